/*
 * Loads the Ramadan list from the network and shows it with FTRamdanAdapter under a fixed Ramadan
 * title. onActivityCreated shows the loading dialog and starts the request. The completion
 * callback fills the list when the data is valid and always closes the dialog, unless the fragment
 * has lost its activity.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.fragment.FTBaseRecyclerFragment;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.FTRamadanModel;
import com.landarel.szgm.utils.adapter.FTRamdanAdapter;

import java.util.ArrayList;

public class FTRamadanListFragment extends FTBaseRecyclerFragment {
    private FTListener<ArrayList<FTRamadanModel>> completionBlock = new FTListener<ArrayList<FTRamadanModel>>() {
        @Override
        public void onResponse(ArrayList<FTRamadanModel> models, VolleyError error) {
            if (getActivityContext() == null) {
                return;
            }
            // With an error or no data, no adapter is set, so the list stays as it was.
            if (getActivityContext().checkError(error) && models != null) {
                FTRamdanAdapter adapter = new FTRamdanAdapter(getActivityContext(), models);
                mRecyclerView.setAdapter(adapter);
            }
            getActivityContext().dismissLoadingDialog();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivityContext().toolbarTitleView.setText(getString(R.string.ramadan));
        getActivityContext().showLoadingDialog();
        FTRamadanModel.loadRamadanData(completionBlock);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the same adapter again when the fragment resumes, so its rows are redrawn; until
        // the first response arrives this sets null.
        mRecyclerView.setAdapter(mRecyclerView.getAdapter());
    }

    @Override
    protected void addChildLayouts() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }
}
