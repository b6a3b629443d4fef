package com.landarel.szgm.utils.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.FTRamadanModel;
import com.landarel.szgm.ui.fragment.FTWebViewFragment;

import java.util.List;

/**
 * Lists the Ramadan menu entries. Each entry's title and image are resource ids, and a tap opens
 * that entry's page in a web view fragment.
 */
public class FTRamdanAdapter extends RecyclerView.Adapter<FTRamdanAdapter.ViewHolder> {

    private FTSZMBaseActivity activityContext;
    private List<FTRamadanModel> ramadanServicesList;
    private int focusedItem;
    private boolean firstItemOpened;

    /**
     * Constructor
     *
     * @param ramadanServicesList the Ramadan menu entries to display
     */
    public FTRamdanAdapter(FTSZMBaseActivity activityContext, List<FTRamadanModel> ramadanServicesList) {
        super();
        // Index 0 starts focused, so on tablets the first entry is highlighted before any tap.
        focusedItem = 0;
        this.activityContext = activityContext;
        this.ramadanServicesList = ramadanServicesList;
    }

    /**
     * @param position: position of the clicked item;
     *                  opens its content in a web view fragment
     */
    public void openHTMLContent(int position) {
        FTWebViewFragment webViewFragment = new FTWebViewFragment();
        Bundle bundle = new Bundle();
        // On tablets the page is titled with the section name. Phones use the tapped entry's
        // title.
        if (FTSZMBaseActivity.isTablet(activityContext)) {
            bundle.putString("fragmentTitle", activityContext.getString(R.string.ramadan));
        } else {
            bundle.putString("fragmentTitle", activityContext.getString(ramadanServicesList.get(position).title));
        }
        // Only positions 0 and 1 have a page. Entry 0 reads its URL from the entry itself and
        // entry 1 from a static field of FTRamadanModel. For any other position the bundle is
        // built but no fragment is replaced.
        if (position == 0) {
            bundle.putSerializable("url", ramadanServicesList.get(position).getStrEmsakiaRamadanUrl());
            webViewFragment.setArguments(bundle);
            activityContext.replaceFragment(webViewFragment, true, false, R.id.fragment_container, "FTWebViewFragment");
        } else if (position == 1) {
            bundle.putSerializable("url", FTRamadanModel.strRamadanLecturesScheduleUrl);
            webViewFragment.setArguments(bundle);
            activityContext.replaceFragment(webViewFragment, true, false, R.id.fragment_container, "FTWebViewFragment");
        }
    }

    /**
     * When the adapter needs us to create a ViewHolder, it calls onCreateViewHolder(). Here
     * the method inflates item_ramadan_module.xml and returns a
     * new ViewHolder, which holds the layout.
     *
     * @return a ViewHolder instance
     */
    @Override
    public FTRamdanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ramadan_module, parent, false);
        return new ViewHolder(view);
    }

    /**
     * onBindViewHolder() is responsible for binding data to the component views
     * from a data model to the fields of the ViewHolder instance. Here the method accesses the data
     * model and populates the layout with data.
     */
    @Override
    public void onBindViewHolder(final FTRamdanAdapter.ViewHolder holder, final int position) {
        //Check if selected and change the background color
        if (FTSZMBaseActivity.isTablet(activityContext)) {
            // The selection highlight is only applied on tablets. Phones never mark a row as
            // selected.
            holder.container.setSelected(focusedItem == position);
        }
        //Text View
        holder.ramadanTextView.setText(ramadanServicesList.get(position).title);
        // Thumbnail View
        holder.ramadanThumbnailView.setImageResource(ramadanServicesList.get(position).image);

        // set on click listener for the view
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHTMLContent(position);
                // Focus is stored after opening the page. notifyDataSetChanged then rebinds every
                // row, so only the newly focused row is drawn selected.
                focusedItem = position;
                //Reload - update data in adapter
                notifyDataSetChanged();
            }
        });

        //Load first record
        if (FTSZMBaseActivity.isTablet(activityContext)) {
            // On tablets, while focus is still on index 0, the first bind opens the first entry,
            // once. This fills the content area before the user taps anything.
            if (focusedItem == 0 && !firstItemOpened) {
                firstItemOpened = true;
                openHTMLContent(focusedItem);
            }
        }
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     *
     * @return size of data list
     */
    @Override
    public int getItemCount() {
        return ramadanServicesList.size();
    }

    /**
     * Provide a reference to the type of views you are using (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        ImageView ramadanThumbnailView;
        TextView ramadanTextView;

        public ViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.viewContainer);
            ramadanThumbnailView = v.findViewById(R.id.ramadanMenuThumbnailView);
            ramadanTextView = v.findViewById(R.id.tvRamandanMenuText);
        }
    }
}
