/*
 * Loads the architecture list over the network and shows it in a vertical RecyclerView.
 * onActivityCreated sets the toolbar title, shows the loading dialog and starts the load with
 * completionBlock. The callback installs a fresh adapter for the reply and then closes the dialog.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.fragment.FTBaseRecyclerFragment;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.FTArchitecture;
import com.landarel.szgm.utils.adapter.FTArchitectureRVAdapter;

import java.util.ArrayList;

public class FTArchitectureFragment extends FTBaseRecyclerFragment {

    /**
     * The reply is dropped when the fragment has no activity. The adapter is set only when
     * checkError accepts the error and a list arrived. The dialog is dismissed either way, so a
     * failed load also ends the loading state.
     */
    private FTListener<ArrayList<FTArchitecture>> completionBlock = new FTListener<ArrayList<FTArchitecture>>() {
        @Override
        public void onResponse(ArrayList<FTArchitecture> response, VolleyError error) {
            if (getActivityContext() != null) {
                if (getActivityContext().checkError(error)) {
                    if (response != null) {
                        FTArchitectureRVAdapter adapter = new FTArchitectureRVAdapter(getActivityContext(), response);
                        mRecyclerView.setAdapter(adapter);
                    }
                }
                getActivityContext().dismissLoadingDialog();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivityContext().toolbarTitleView.setText(getString(R.string.architecture));

        // The dialog is shown before the call so the dismiss in completionBlock always has a
        // dialog to close.
        getActivityContext().showLoadingDialog();
        // API Call
        FTArchitecture.loadArchitectureList(completionBlock);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the same adapter again makes RecyclerView discard and rebind its visible rows,
        // so they are redrawn on return. Before the load ends the adapter is null, and passing
        // null is allowed.
        mRecyclerView.setAdapter(mRecyclerView.getAdapter());
    }

    @Override
    protected void addChildLayouts() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }
}
