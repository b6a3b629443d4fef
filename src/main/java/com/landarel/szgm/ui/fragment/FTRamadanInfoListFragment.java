/*
 * Loads the Ramadan information list from the network and shows it with FTRamadanInfoAdapter.
 * onActivityCreated sets the toolbar title from the "fragmentTitle" argument, shows the loading
 * dialog and starts the request. The completion callback then fills the list and closes the
 * dialog.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.landarel.szgm.configuration.base.fragment.FTBaseRecyclerFragment;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.FTRamadanModel;
import com.landarel.szgm.utils.adapter.FTRamadanInfoAdapter;

import java.util.ArrayList;

public class FTRamadanInfoListFragment extends FTBaseRecyclerFragment {
    /**
     * Runs when the request ends; if the fragment has no activity by then, nothing is touched.
     */
    private FTListener<ArrayList<FTRamadanModel>> completionBlock = new FTListener<ArrayList<FTRamadanModel>>() {
        @Override
        public void onResponse(ArrayList<FTRamadanModel> ramadanModels, VolleyError error) {
            if (getActivityContext() == null) {
                return;
            }
            // The adapter is set only when checkError accepts the error and data arrived;
            // otherwise the list keeps its earlier adapter, if any.
            if (getActivityContext().checkError(error) && ramadanModels != null) {
                FTRamadanInfoAdapter adapter = new FTRamadanInfoAdapter(getActivityContext(), ramadanModels);
                mRecyclerView.setAdapter(adapter);
            }
            // The loading dialog is closed whether the load succeeded or not.
            getActivityContext().dismissLoadingDialog();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivityContext().toolbarTitleView.setText(getFragmentTitle());
        getActivityContext().showLoadingDialog();
        FTRamadanModel.loadRamadanInfoData(completionBlock);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the current adapter again so the rows are bound afresh on return; before the first
        // response this is null and stays null.
        mRecyclerView.setAdapter(mRecyclerView.getAdapter());
    }

    @Override
    protected void addChildLayouts() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Returns an empty string when there are no arguments, and null when the arguments lack
     * "fragmentTitle".
     */
    protected String getFragmentTitle() {
        String title = "";
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("fragmentTitle");
        }
        return title;
    }
}
