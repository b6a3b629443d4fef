/*
 * Dialog form of the prayer notification list, pinned to the end edge of the screen. onCreateView
 * inflates the shared recycler layout and hides its empty-list view. onActivityCreated reads the
 * "Model" argument and attaches FTPrayerTimeNotificationAdapter to it. onResume sizes and places
 * the dialog window each time the dialog comes back.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.utils.adapter.FTPrayerTimeNotificationAdapter;

public class FTPrayerTimeNotificationFragment_NewTab extends DialogFragment {

    FTPrayerTime selectedPrayerTime;
    RecyclerView.Adapter mAdapter;
    RecyclerView mRecyclerView;
    private int[] location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's own layout parameters are not applied here;
        // the dialog window is sized in onResume instead.
        View rootView = inflater.inflate(R.layout.recycler_base_layout, null);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        RelativeLayout emptyLayout = rootView.findViewById(R.id.emptyListLayout);
        // The empty-list view is always hidden, even when the prayer has no entries.
        emptyLayout.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        selectedPrayerTime = args.getParcelable("Model");
        location = args.getIntArray("location");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The activity is cast to FTSZMBaseActivity, which the adapter needs, so the dialog must
        // be shown from such an activity.
        mAdapter = new FTPrayerTimeNotificationAdapter(((FTSZMBaseActivity) getActivity()), selectedPrayerTime.prayerTimeDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is a fixed 1000 by 1000 pixels, not dp, so the share of the screen it covers
        // depends on the display density.
        int width = 1000;
        int height = 1000;

        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.END);

        final WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Shifts the window 50 pixels vertically from where its gravity places it.
        lp.y = 50;
        getDialog().getWindow().setAttributes(lp);
    }
}
