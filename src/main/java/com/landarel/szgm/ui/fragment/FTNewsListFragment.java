/*
 * Shows a list of news items in a recycler view. When the host activity is created, the fragment
 * sets the toolbar title, shows a loading dialog and asks FTNews to load the list. The completion
 * listener then installs an FTNewsRVAdapter and dismisses the dialog. addChildLayouts sets a
 * vertical linear layout, plus a background drawable on non-tablet screens. The toolbar menu is
 * rebuilt from the share menu with its share item hidden, and stepping back pops the fragment and
 * finishes the activity.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.configuration.base.fragment.FTBaseRecyclerFragment;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.FTNews;
import com.landarel.szgm.utils.adapter.FTNewsRVAdapter;

import java.util.ArrayList;

public class FTNewsListFragment extends FTBaseRecyclerFragment {

    private FTListener<ArrayList<FTNews>> completionBlock = new FTListener<ArrayList<FTNews>>() {
        @Override
        public void onResponse(ArrayList<FTNews> response, VolleyError error) {
            // When getActivityContext returns null, the listener returns before touching any view
            // or the dialog.
            if (getActivityContext() == null) {
                return;
            }
            // The adapter is replaced only for a non-null list that also passes the activity's
            // error check, but the loading dialog is dismissed in either case.
            if (response != null && getActivityContext().checkError(error)) {
                FTNewsRVAdapter adapter = new FTNewsRVAdapter(getActivityContext(), response);
                mRecyclerView.setAdapter(adapter);
            }
            getActivityContext().dismissLoadingDialog();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getActivityContext().toolbarTitleView.setText(getString(R.string.newsTitle));
        getActivityContext().showLoadingDialog();
        FTNews.loadNewsList(completionBlock);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the toolbar menu first keeps repeated menu creation from stacking items.
        getActivityContext().toolbar.getMenu().clear();
        getActivityContext().toolbar.inflateMenu(R.menu.share_menu);
        MenuItem shareItem = getMenuItem(R.id.menu_item_share);
        shareItem.setVisible(false);
    }

    @Override
    protected void addChildLayouts() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        if (!FTSZMBaseActivity.isTablet(getActivityContext())) {
            mRecyclerView.setBackground(getActivityContext().getResources().getDrawable(R.drawable.bg));
        }
    }

    @Override
    protected void stepBackHandler() {
        popFragment();
        getActivityContext().finish();
    }
}
