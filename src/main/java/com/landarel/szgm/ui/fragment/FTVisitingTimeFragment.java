/*
 * Shows visiting times as HTML in the web view of its base fragment. The getURL override starts a
 * network load, and the callback loads the returned HTML into the web view and closes the loading
 * dialog.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.FTVisitingTime;

public class FTVisitingTimeFragment extends FTWebViewFragment {

    private FTListener<FTVisitingTime> completionBlock = new FTListener<FTVisitingTime>() {
        @Override
        public void onResponse(FTVisitingTime visitingTime, VolleyError error) {
            if (getActivityContext() != null) {
                if (getActivityContext().checkError(error) && visitingTime != null) {
                    // The HTML content itself, not an address, is kept in the inherited url field
                    // and handed to loadWebView.
                    url = visitingTime.htmlContent;
                    loadWebView(url);
                }
                getActivityContext().dismissLoadingDialog();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivityContext().toolbarTitleView.setText(getString(R.string.visitingTime));
    }

    @Override
    protected void getURL() {
        getActivityContext().showLoadingDialog();
        FTVisitingTime.loadVisitorTime(completionBlock);
    }
}
