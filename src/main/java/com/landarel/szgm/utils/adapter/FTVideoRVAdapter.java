package com.landarel.szgm.utils.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.FTVideo;
import com.landarel.szgm.ui.fragment.FTMoreVideoListFragment;
import com.landarel.szgm.utils.FTImageLoader;

import java.util.List;

/**
 * Shows one row per video, followed by a single footer row that opens the full video list.
 */
public class FTVideoRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FTSZMBaseActivity activityContext;
    private List<FTVideo> videoList;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_BUTTON = 0;

    /**
     * Constructor that accepts the context and data list to be bound
     *
     * @param videoList the data set to be displayed in the list RecyclerView
     */
    public FTVideoRVAdapter(FTSZMBaseActivity activityContext, List<FTVideo> videoList) {
        this.activityContext = activityContext;
        this.videoList = videoList;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are videos, and the position equal to size is the footer. With 5
        // videos, positions 0 to 4 are rows and 5 is the footer. An empty list yields only the
        // footer.
        if (position <= videoList.size() - 1)
            return TYPE_ITEM;
        return TYPE_BUTTON;
    }

    public void openVideoLink(int position) {

        // The vnd.youtube scheme plus the video ID hands playback to whichever app handles that
        // URI, not to an in-app player.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube://" + videoList.get(position).videoID));
        activityContext.startActivity(intent);
    }

    /**
     * When the adapter needs us to create a ViewHolder, it calls onCreateViewHolder(). Here
     * the method inflates video_footer.xml or video_item_row.xml and returns a
     * new ViewHolder, which holds the layout.
     *
     * @return a ViewHolder instance
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BUTTON) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_footer, parent, false);
            return new VHFooter(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_row, parent, false);
            return new ViewHolder(view);
        }
        return null;
    }

    /**
     * onBindViewHolder() is responsible for binding data to the component views
     * from a data model to the fields of the ViewHolder instance. Here the method accesses the data
     * model and populates the layout with data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Holders are told apart by class rather than by view type. Each branch must therefore
        // match the holder that onCreateViewHolder builds for that type.
        if (holder instanceof FTVideoRVAdapter.ViewHolder) {
            FTVideoRVAdapter.ViewHolder videoHolder = (FTVideoRVAdapter.ViewHolder) holder;

            // Thumbnail Icon View
            videoHolder.videoThumbnailView.setImageUrl(videoList
                    .get(position).thumbnailURL, FTImageLoader.Instance(activityContext)
                    .getImageLoader());
            // Thumbnail Icon view OnClick
            videoHolder.videoThumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVideoLink(position);
                }
            });
            //Text View
            videoHolder.videoTitleView
                    .setText(videoList.get(position).title);
            //Text View On Click
            videoHolder.videoTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVideoLink(position);
                }
            });
            //Set on view clicked to navigate the video
            videoHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVideoLink(position);
                }
            });

        } else if (holder instanceof FTVideoRVAdapter.VHFooter) {
            VHFooter vhFooter = (VHFooter) holder;
            vhFooter.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The footer always opens the same channel page, titled with the video section
                    // name.
                    bundle.putSerializable("url", "https://www.youtube.com/user/szgmc");
                    bundle.putString("fragmentTitle", activityContext.getString(R.string.video));
                    FTMoreVideoListFragment moreVideoListFragment = new FTMoreVideoListFragment();
                    moreVideoListFragment.setArguments(bundle);
                    activityContext.replaceFragment(moreVideoListFragment, false, false, R.id.fragment_container, "FTMoreVideoListFragment");
                }
            });
        }
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     *
     * @return size of data list
     */
    @Override
    public int getItemCount() {
        // The count is always one more than the list, which matches getItemViewType. Without the
        // +1 the footer would never be shown.
        return videoList.size() + 1; // extra item for the "more videos" footer
    }

    class VHFooter extends RecyclerView.ViewHolder {
        Button button;

        public VHFooter(View v) {
            super(v);
            button = v.findViewById(R.id.buttonMoreVideo);
        }
    }

    /**
     * Provide a reference to the type of views you are using (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        NetworkImageView videoThumbnailView;
        TextView videoTitleView;

        public ViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.viewContainer);
            videoThumbnailView = v.findViewById(R.id.videoThumbnailView);
            // This image is shown until the thumbnail URL has loaded.
            videoThumbnailView
                    .setDefaultImageResId(R.drawable.default_image_loader);
            videoTitleView = v.findViewById(R.id.videoTitleView);
        }
    }
}
