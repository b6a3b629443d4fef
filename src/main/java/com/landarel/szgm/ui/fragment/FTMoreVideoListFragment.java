/*
 * Web view screen for more videos. On tablets, stepping back finishes the activity; on phones it
 * pops itself and shows FTVideoListFragment in the fragment container. The options menu is always
 * forced on.
 */
package com.landarel.szgm.ui.fragment;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;

public class FTMoreVideoListFragment extends FTWebViewFragment {

    @Override
    protected void stepBackHandler() {
        if (FTSZMBaseActivity.isTablet(getActivityContext())) {
            getActivity().finish();
        } else {
            popFragment();
            getActivityContext().isStepBackFragment = true;
            // The step-back flag is set before the list fragment replaces this one.
            FTVideoListFragment contentFragment = new FTVideoListFragment();
            // Dynamically adds Fragment(FTVideoListFragment)
            getActivityContext().replaceFragment(contentFragment, true, false, R.id.fragment_container, "FTVideoListFragment");
        }
    }


    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        // The options menu is always enabled, whatever is requested
        super.setHasOptionsMenu(true);
    }
}
