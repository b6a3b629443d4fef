/*
 * Lists news rows and opens an FTNewsDetailsFragment with the item's HTML content when a row is
 * tapped. focusedItem marks the row drawn as selected and moves to the tapped row. On tablets the
 * first row's details are also opened automatically, once per adapter instance.
 */
package com.landarel.szgm.utils.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.FTNews;
import com.landarel.szgm.ui.fragment.FTNewsDetailsFragment;

import java.util.List;

/**
 * This is RecyclerView Adapter class and it uses TextView to load News Title, Date And Description
 */
public class FTNewsRVAdapter extends RecyclerView.Adapter<FTNewsRVAdapter.ViewHolder>
{
    private List<FTNews> newsList;
    private FTSZMBaseActivity activityContext;
    private RecyclerView recyclerView;
    /**
     * Starts at 0, so the first row is drawn selected before any tap.
     */
    private int focusedItem = 0;
    /**
     * Guards the automatic tablet open so it happens at most once for this adapter.
     */
    private boolean firstItemOpened;

    public FTNewsRVAdapter(FTSZMBaseActivity activityContext, List<FTNews> newsList)
    {
        this.activityContext = activityContext;
        this.newsList = newsList;
    }

    /**
     * Builds the arguments from the item at pos, so pos must be a valid index into newsList.
     */
    public void openNewsDescription(int pos)
    {
        Bundle bundle = new Bundle();
        // The HTML content travels under the key url as a Serializable.
        bundle.putSerializable("url", newsList.get(pos).htmlContent);
        // Tablets use the generic news title string as the fragment title; phones use the item's
        // own title.
        if (FTSZMBaseActivity.isTablet(activityContext))
        {
            bundle.putString("fragmentTitle", activityContext.getString(R.string.newsTitle));
        }
        else
        {
            bundle.putString("fragmentTitle", newsList.get(pos).title);
        }

        FTNewsDetailsFragment nextFragment = new FTNewsDetailsFragment();
        nextFragment.setArguments(bundle);
        activityContext.replaceFragment(nextFragment, false, false, R.id.fragment_container,
                FTNewsDetailsFragment.class.getSimpleName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_row_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos)
    {
        // Only the row whose position equals focusedItem is marked selected.
        holder.container.setSelected(focusedItem == pos);
        holder.newsRowTitle.setText(newsList.get(pos).title);
        holder.newsDateTextView.setText(newsList.get(pos).date);
        holder.newsRowDescription.setText(newsList.get(pos).title);

        // The listener captures this bind's pos; because notifyDataSetChanged rebinds every row,
        // each listener is replaced with one holding the row's current position.
        holder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openNewsDescription(pos);

                // Updating old as well as new positions
                focusedItem = pos;
                notifyDataSetChanged();
            }
        });

        // On tablets the first item's details open without a tap, once, on the first bind while
        // focusedItem is 0.
        if (FTSZMBaseActivity.isTablet(activityContext))
        {
            if (focusedItem == 0 && !firstItemOpened)
            {
                firstItemOpened = true;
                openNewsDescription(focusedItem);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return newsList.size();
    }

    /**
     * Looks up the row's views once per holder, so binding only sets text and selection state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView newsRowTitle, newsDateTextView, newsRowDescription;
        ViewGroup container;

        public ViewHolder(View itemView)
        {
            super(itemView);

            container = itemView.findViewById(R.id.viewContainer);
            newsRowTitle = itemView.findViewById(R.id.newsRowTitle);
            newsDateTextView =  itemView.findViewById(R.id.newsDateTextView);
            newsRowDescription = itemView.findViewById(R.id.newsRowDescription);
        }
    }
}
