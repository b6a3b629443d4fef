/*
 * Lists Ramadan information titles and opens each entry's description in a web view fragment when
 * a row is tapped. On tablets the adapter also tracks the selected row in focusedItem and marks it
 * selected on bind. It also opens the first entry on the first bind, so the content area is filled
 * before any tap. On phones a tap just replaces the screen.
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
import com.landarel.szgm.modellibrary.models.FTRamadanModel;
import com.landarel.szgm.ui.fragment.FTWebViewFragment;

import java.util.List;

public class FTRamadanInfoAdapter extends RecyclerView.Adapter<FTRamadanInfoAdapter.ViewHolder> {

    private FTSZMBaseActivity activityContext;
    private List<FTRamadanModel> ramadanInfoList;

    /**
     * Position of the selected row, used only on tablets. It starts at 0, so the first row shows
     * as selected.
     */
    private int focusedItem = 0;
    /**
     * Set once the first entry has been opened automatically, so later binds of row 0 do not open
     * it again.
     */
    private boolean firstItemOpened;


    public class ViewHolder extends RecyclerView.ViewHolder {

        ViewGroup container;
        TextView ramadanTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.viewContainer);
            ramadanTextView = itemView.findViewById(R.id.tvRamandanMenuText);
        }
    }

    public FTRamadanInfoAdapter(FTSZMBaseActivity activityContext, List<FTRamadanModel> ramadanInfoList) {
        this.activityContext = activityContext;
        this.ramadanInfoList = ramadanInfoList;
    }

    public void openHTMLContent(int position) {

        FTWebViewFragment ftWebViewFragment = new FTWebViewFragment();
        Bundle bundle = new Bundle();

        // Tablets title the web view with the general Ramadan string, and phones use the entry's
        // own title.
        if (FTSZMBaseActivity.isTablet(activityContext)) {

            bundle.putString("fragmentTitle", activityContext.getString(R.string.ramadan));
        } else {

            bundle.putString("fragmentTitle", ramadanInfoList.get(position).infoTitle);
        }

        // The entry's description is handed to FTWebViewFragment under the "url" key.
        bundle.putSerializable("url", ramadanInfoList.get(position).description);
        ftWebViewFragment.setArguments(bundle);
        activityContext.replaceFragment(ftWebViewFragment, true, false, R.id.fragment_container, "FTWebViewFragment");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ramadan_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (FTSZMBaseActivity.isTablet(activityContext)){
            // Only tablets mark the selected row. Phones never call setSelected, so their rows
            // keep the layout's default state.
            holder.container.setSelected(focusedItem == position);
        }

        holder.ramadanTextView.setText(ramadanInfoList.get(position).infoTitle);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openHTMLContent(position);

                // The position captured at bind becomes the selection. The full refresh then
                // rebinds every row, so the old selection clears and the new one is marked.
                focusedItem = position;
                notifyDataSetChanged();
            }
        });

        // On tablets, the first bind opens the first entry's content while focusedItem is still 0,
        // so the content pane is filled once before any tap.
        if (FTSZMBaseActivity.isTablet(activityContext)) {
            if (focusedItem == 0 && !firstItemOpened) {
                firstItemOpened = true;
                openHTMLContent(focusedItem);
            }
        }
    }

    @Override
    public int getItemCount() {
        return ramadanInfoList.size();
    }
}
