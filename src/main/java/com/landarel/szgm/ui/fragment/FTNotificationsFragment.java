/*
 * Shows a single message screen. onCreateView inflates the layout named by getLayoutView, reads a
 * title and a message from the fragment arguments, and puts them in the toolbar title and the
 * message text view. The public hasOptionsMenu flag is false unless a caller changes it before
 * onActivityCreated, and it decides whether the fragment contributes an options menu.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.fragment.FTSZMBaseFragment;

public class FTNotificationsFragment extends FTSZMBaseFragment {

    private TextView tvAlertMessage;
    private String fragmentTitle,strAlertMessage;

    public boolean hasOptionsMenu = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutView(), container, false);
        tvAlertMessage = rootView.findViewById(R.id.tvNotificationMessage);
        getBundledDataFromIntent();
        getActivityContext().toolbarTitleView.setText(fragmentTitle);
        tvAlertMessage.setText(strAlertMessage);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(hasOptionsMenu);
    }

    private void getBundledDataFromIntent() {
        Bundle bundle = getArguments();
        // Without arguments both strings stay null, so the toolbar title and the message text view
        // are given null.
        if (bundle!=null){
            fragmentTitle = bundle.getString("fragmentTitle");
            strAlertMessage = bundle.getString("ks");
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.notification_view_layout;
    }
}
