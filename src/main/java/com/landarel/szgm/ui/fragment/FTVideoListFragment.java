/*
 * Loads the video list from the network and shows it with FTVideoRVAdapter. onActivityCreated sets
 * the title, shows the loading dialog and starts the request. The completion callback fills the
 * list when the data is valid and closes the dialog. Going back closes the whole activity.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.fragment.FTBaseRecyclerFragment;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.FTVideo;
import com.landarel.szgm.utils.adapter.FTVideoRVAdapter;

import java.util.ArrayList;

public class FTVideoListFragment extends FTBaseRecyclerFragment {

    private FTListener<ArrayList<FTVideo>> completionBlock = new FTListener<ArrayList<FTVideo>>() {
        @Override
        public void onResponse(ArrayList<FTVideo> models, VolleyError error) {
            if (getActivityContext() == null) {
                return;
            }
            // Only data that passes checkError and is not null replaces the adapter.
            if (getActivityContext().checkError(error) && models != null) {
                FTVideoRVAdapter adapter = new FTVideoRVAdapter(getActivityContext(), models);
                mRecyclerView.setAdapter(adapter);
            }
            // Closed on both success and failure, so a failed load does not leave the loading
            // dialog showing.
            getActivityContext().dismissLoadingDialog();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivityContext().toolbarTitleView.setText(getString(R.string.video));
        getActivityContext().showLoadingDialog();
        FTVideo.loadVideoList(completionBlock);
    }

    @Override
    protected void addChildLayouts() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Back pops this fragment and then finishes the activity, so it does not return to an earlier
     * screen in the same activity.
     */
    @Override
    protected void stepBackHandler() {
        popFragment();
        getActivityContext().finish();
    }
}
