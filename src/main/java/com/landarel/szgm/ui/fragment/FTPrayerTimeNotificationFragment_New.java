/*
 * Phone-screen list of one prayer time's notification entries, taken from the "Model" argument and
 * shown by FTPrayerTimeNotificationAdapter. The base recycler fragment calls addChildLayouts to
 * give the list a vertical layout, and onActivityCreated attaches the adapter. Going back returns
 * to the prayer list.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.configuration.base.fragment.FTBaseRecyclerFragment;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.utils.adapter.FTPrayerTimeNotificationAdapter;

public class FTPrayerTimeNotificationFragment_New extends FTBaseRecyclerFragment {

    FTPrayerTime selectedPrayerTime;
    RecyclerView.Adapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On tablets the toolbar title is left as it is; only phones set it to the prayer timings
        // title.
        if (!FTSZMBaseActivity.isTablet(getActivityContext())) {
            ((FTSZMBaseActivity) getActivity()).toolbarTitleView.setText(getString(R.string.prayerTimings));
        }

        Bundle args = getArguments();
        selectedPrayerTime = args.getParcelable("Model");

        // The adapter gets the prayer's data list from the arguments, which must hold a "Model"
        // parcelable.
        mAdapter = new FTPrayerTimeNotificationAdapter(getActivityContext(), selectedPrayerTime.prayerTimeDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void addChildLayouts() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Sets the step-back flag, pops this fragment and shows a new prayer list fragment.
     */
    @Override
    protected void stepBackHandler() {
        getActivityContext().isStepBackFragment = true;

        showPrayerTimeFragment();
    }

    private void showPrayerTimeFragment() {
        popFragment();
        FTPrayerTimeFragment fragment = new FTPrayerTimeFragment();
        getActivityContext().replaceFragment(fragment, false, false, R.id.fragment_container, FTPrayerTimeFragment.class.getSimpleName());
    }
}
