/*
 * Home screen that inflates home_view_layout and, in findViews, looks up its grid, gallery menu,
 * news pager with its arrow buttons, and bottom menu. After the lookups, findViews calls
 * bindViews, which reads FTProjectHelper's shared menu subMenu as an ArrayList.
 */
package com.landarel.szgm.ui.activity;

import ae.s4m.androidkit.menu.FTMenuItem;
import ae.s4m.androidkit.menu.FTProjectHelper;

import android.os.Bundle;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.ui.view.FTSZMPager;

import java.util.ArrayList;

public class FTSZMHomeActivity extends FTSZMBaseActivity {
	private GridLayout mainGridlayout;
	private LinearLayout galleryMenuLayout;
	private FTSZMPager newsPager;
	private ImageButton newsLeftArrowButton, newsRightArrowButton;

	private LinearLayout bottomMenuLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

	@Override
	protected int getLayoutView() {
		return R.layout.home_view_layout;

	}

	@Override
	protected void findViews() {
		mainGridlayout = findViewById(R.id.mainGridlayout);
		galleryMenuLayout = findViewById(R.id.galleryMenuLayout);
		newsPager = findViewById(R.id.jazzyViewPager);
		newsLeftArrowButton = findViewById(R.id.newsLeftArrowButton);
		newsRightArrowButton = findViewById(R.id.newsRightArrowButton);
		bottomMenuLayout = findViewById(R.id.bottomMenuLayout);
		// bindViews runs after every lookup, so code there can rely on all these fields being set.
		bindViews();
	}
	
	private void bindViews() {
		ArrayList<FTMenuItem> arrayList = (ArrayList<FTMenuItem>) FTProjectHelper.Instance().menu.subMenu;
	}

}
