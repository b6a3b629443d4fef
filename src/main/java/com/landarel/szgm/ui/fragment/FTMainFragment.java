/*
 * Shows a fixed screen built from the fragment_main layout, with no state or logic; onCreateView
 * and getLayoutView name the same layout.
 */
package com.landarel.szgm.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.fragment.FTSZMBaseFragment;

public class FTMainFragment extends FTSZMBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // false leaves attaching to the fragment manager.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_main;
    }

}
