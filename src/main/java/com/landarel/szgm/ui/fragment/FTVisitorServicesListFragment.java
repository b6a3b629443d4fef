/*
 * Loads the list of visitor services from the network and shows it with
 * FTVisitorServicesRVAdapter. onActivityCreated sets the title, shows the loading dialog and
 * starts the request. The completion callback fills the list, selects its first row and closes the
 * dialog. onResume sets the current adapter again.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.fragment.FTBaseRecyclerFragment;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.FTVisitorServices;
import com.landarel.szgm.utils.adapter.FTVisitorServicesRVAdapter;

import java.util.ArrayList;

public class FTVisitorServicesListFragment extends FTBaseRecyclerFragment {

    private FTListener<ArrayList<FTVisitorServices>> completionBlock = new FTListener<ArrayList<FTVisitorServices>>() {
        @Override
        public void onResponse(ArrayList<FTVisitorServices> models, VolleyError error) {
            if (getActivityContext() == null) {
                return;
            }
            if (getActivityContext().checkError(error) && models != null) {
                FTVisitorServicesRVAdapter adapter = new FTVisitorServicesRVAdapter(getActivityContext(), models);
                mRecyclerView.setAdapter(adapter);
                // The first service is selected only when the list has at least one item, so an
                // empty result selects nothing; false is passed as the second argument.
                if(models != null && models.size() > 0){
                    adapter.setSelectedItem(0, false);
                }
            }
            // Runs after both success and failure while the activity exists, so the dialog does
            // not stay open.
            getActivityContext().dismissLoadingDialog();
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivityContext().toolbarTitleView.setText(getString(R.string.visitorServices));
        getActivityContext().showLoadingDialog();
        FTVisitorServices.loadVisitorServiceList(completionBlock);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the same adapter again on resume to refresh its rows; before data arrives the
        // adapter is null.
        mRecyclerView.setAdapter(mRecyclerView.getAdapter());
    }

    @Override
    protected void addChildLayouts() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }
}
