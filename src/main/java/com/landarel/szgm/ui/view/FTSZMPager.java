package com.landarel.szgm.ui.view;

import ae.s4m.androidkit.custom.viewpager.JazzyViewPager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager (home news, full-screen gallery), declared in the layouts.
 */
public class FTSZMPager extends JazzyViewPager {

    public FTSZMPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
