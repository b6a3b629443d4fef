/*
 * Shows the list of events: when the activity is created it sets the title, shows a loading dialog
 * and starts an asynchronous load whose result arrives in completionBlock. The callback fills the
 * recycler view with an adapter, or, for an empty result, shows a dialog on tablets or an inline
 * message on phones. It then dismisses the loading dialog. addChildLayouts supplies the vertical
 * layout manager the list needs.
 */
package com.landarel.szgm.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.configuration.base.fragment.FTBaseRecyclerFragment;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.FTEvents;
import com.landarel.szgm.utils.adapter.FTEventsRVAdapter;

import java.util.ArrayList;

public class FTEventsFragment extends FTBaseRecyclerFragment {

    private FTListener<ArrayList<FTEvents>> completionBlock = new FTListener<ArrayList<FTEvents>>() {
        @Override
        public void onResponse(ArrayList<FTEvents> ftEventsResult, VolleyError error) {

            // The response can arrive after the fragment has lost its activity; it then returns at
            // once, without touching views or the loading dialog.
            if (getActivityContext() == null)
                return;

            // The result is used only when checkError returns true; either way the code falls
            // through to dismiss the loading dialog.
            if (getActivityContext().checkError(error)) {
                // A null list and a list of size zero are both handled as no events.
                boolean hasEvents = ftEventsResult != null && ftEventsResult.size() > 0;

                if (hasEvents) {

                    // Show the loaded events in the list
                    FTEventsRVAdapter adapter = new FTEventsRVAdapter(getActivityContext(), ftEventsResult);
                    mRecyclerView.setAdapter(adapter);

                } else {
                    if (FTSZMBaseActivity.isTablet(getActivityContext())) {
                        // isDialogShown is a static flag, so it toggles across responses: the
                        // first empty response shows the dialog and sets it to true, the next
                        // empty one only resets it to false, and the one after shows the dialog
                        // again.
                        if (!FTSZMConstants.isDialogShown) {
                            getActivityContext().showDialogMsg("", getString(R.string.noEventsAvailable), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Pressing the button pops this fragment and then finishes the
                                    // whole activity.
                                    getFragmentManager().popBackStack();
                                    getActivity().finish();
                                }
                            }, false);
                            FTSZMConstants.isDialogShown = true;
                        } else {
                            FTSZMConstants.isDialogShown = false;
                        }
                    } else {
                        showEmptyListMessage(getString(R.string.noEventsAvailable));

                    }
                }
            }
            getActivityContext().dismissLoadingDialog();

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The title and loading dialog are set before the request starts, so the dialog is already
        // showing when the callback dismisses it.
        getActivityContext().toolbarTitleView.setText(getString(R.string.events));
        getActivityContext().showLoadingDialog();
        FTEvents.loadEventsList(completionBlock);

    }

    @Override
    protected void addChildLayouts() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }
}
