package com.landarel.szgm.utils.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.FTVisitorServices;
import com.landarel.szgm.ui.fragment.FTWebViewFragment;
import com.landarel.szgm.utils.FTImageLoader;

import java.util.List;

/**
 * Lists visitor services. Each entry's description field holds the URL that a tap opens in a web
 * view fragment.
 */
public class FTVisitorServicesRVAdapter extends RecyclerView.Adapter<FTVisitorServicesRVAdapter.ViewHolder> {

    private FTSZMBaseActivity activityContext;
    private List<FTVisitorServices> visitorServicesList;
    private int focusedItem;

    /**
     * Constructor
     *
     * @param visitorServicesList the visitor services to display
     */
    public FTVisitorServicesRVAdapter(FTSZMBaseActivity activityContext, List<FTVisitorServices> visitorServicesList) {
        super();
        // Index 0 starts focused, so on tablets the first row is highlighted until another one is
        // chosen.
        focusedItem = 0;
        this.activityContext = activityContext;
        this.visitorServicesList = visitorServicesList;
    }

    /**
     * @param position: position of the clicked item;
     *                  opens its content in a web view fragment
     */
    public void openHTMLContent(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", visitorServicesList.get(position).description);
        // Tablets title the page with the section name, while phones use the entry's own title.
        if (FTSZMBaseActivity.isTablet(activityContext)) {
            bundle.putString("fragmentTitle", activityContext.getString(R.string.visitorServices));
        } else {
            bundle.putString("fragmentTitle", visitorServicesList.get(position).title);
        }
        FTWebViewFragment webViewFragment = new FTWebViewFragment();
        //the item at index 3 shows the options menu
        if (position == 3) {
            webViewFragment.hasOptionsMenu = true;
        }
        webViewFragment.setArguments(bundle);
        activityContext.replaceFragment(webViewFragment, true, false, R.id.fragment_container, "FTWebViewFragment");
    }

    /**
     * When the adapter needs us to create a ViewHolder, it calls onCreateViewHolder(). Here
     * the method inflates visitor_services_item_row.xml and returns a
     * new ViewHolder, which holds the layout.
     *
     * @return a ViewHolder instance
     */
    @Override
    public FTVisitorServicesRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visitor_services_item_row, parent, false);
        return new ViewHolder(view);
    }

    /**
     * onBindViewHolder() is responsible for binding data to the component views
     * from a data model to the fields of the ViewHolder instance. Here the method accesses the data
     * model and populates the layout with data.
     */
    @Override
    public void onBindViewHolder(final FTVisitorServicesRVAdapter.ViewHolder holder, final int position) {
        //Check if selected and change the background color
        if (FTSZMBaseActivity.isTablet(activityContext)) {
            // Only tablets highlight the focused row.
            holder.container.setSelected(focusedItem == position);
        }
        // Thumbnail Icon View
        holder.servicesThumbnailView.setImageUrl(visitorServicesList
                .get(position).imageURL, FTImageLoader.Instance(activityContext)
                .getImageLoader());
        //Text View
        holder.servicesTitleView.setText(visitorServicesList.get(position).title);

        // set on click listener for the view
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks pass true, so a tap opens the item on phones and tablets alike.
                setSelectedItem(position, true);
            }
        });
    }

    /**
     * Stores the focus and then opens the item. It always opens when openItem is true, and
     * otherwise only on tablets. In every case all rows are rebound, so the highlight moves to
     * index.
     */
    public void setSelectedItem(int index, boolean openItem) {
        focusedItem = index;
        if (openItem) {
            openHTMLContent(index);
        } else if (FTSZMBaseActivity.isTablet(activityContext)) {
            openHTMLContent(focusedItem);
        }
        //Reload - update data in adapter
        notifyDataSetChanged();
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     *
     * @return size of data list
     */
    @Override
    public int getItemCount() {
        return visitorServicesList.size();
    }

    /**
     * Provide a reference to the type of views you are using (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        NetworkImageView servicesThumbnailView;
        TextView servicesTitleView;

        public ViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.viewContainer);
            servicesThumbnailView = v.findViewById(R.id.servicesThumbnailView);
            servicesThumbnailView
                    .setDefaultImageResId(R.drawable.dedfault_image_icon_loader);
            servicesTitleView = v.findViewById(R.id.servicesTitleView);
        }
    }
}
