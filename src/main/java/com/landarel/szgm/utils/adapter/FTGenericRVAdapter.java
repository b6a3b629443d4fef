/*
 * Base for RecyclerView adapters whose holders are built beforehand and passed in as an array
 * indexed by view type; subclasses must supply onBindViewHolder.
 */
package com.landarel.szgm.utils.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;

import java.util.List;

public abstract class FTGenericRVAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private FTSZMBaseActivity activityContext;
    private List<T> items;
    public RecyclerView.ViewHolder[] viewHolder;

    public FTGenericRVAdapter(FTSZMBaseActivity activityContext, List<T> items, RecyclerView.ViewHolder[] viewHolder)
    {
        this.activityContext = activityContext;
        this.items = items;
        this.viewHolder = viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType must be a valid index into the holder array.
        return viewHolder[viewType];
    }

    @Override
    public int getItemCount()
    {
        // Each holder beyond the first adds one row to the count, so 5 items with 3 holders give
        // 7.
        return items.size() + viewHolder.length - 1;
    }
}
