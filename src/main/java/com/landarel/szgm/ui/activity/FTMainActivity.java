/*
 * Hosts fragments chosen by name in a layout with a side drawer and a toolbar, and on tablets a
 * second "menu" pane beside the main pane. onCreate reads a fragment name and title from the
 * launching intent's "bundle" extra. The drawer list is built from the shared FTProjectHelper menu
 * and swaps fragments when an item is tapped. Both paths turn names into instances through
 * createFragment, and each decides by name whether the menu pane is shown or hidden.
 * getShareImageFile is a separate helper that writes a bitmap to a PNG file.
 */
package com.landarel.szgm.ui.activity;

import ae.s4m.androidkit.adapters.FTADataBinder;
import ae.s4m.androidkit.adapters.FTGenericAdapter;
import ae.s4m.androidkit.menu.FTMenuItem;
import ae.s4m.androidkit.menu.FTProjectHelper;
import ae.s4m.androidkit.utils.HUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FTMainActivity extends FTSZMBaseActivity {

	private RelativeLayout titleLayout;

	private int drawerState = DrawerLayout.STATE_IDLE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the "bundle" extra nothing is added, so the containers stay as the layout
		// defines them.
		if (getIntent().hasExtra("bundle")) {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			String fragmentString = bundle.getString("fragment");
			String title = bundle.getString("fragmentTitle");
			// Only these five names can fill the tablet menu pane when the activity is opened by
			// intent, and the match ignores case.
			boolean isMenuFragment = fragmentString
					.equalsIgnoreCase("FTRamadanListFragment")
					|| fragmentString
							.equalsIgnoreCase("FTNewsDetailsFragment")
					|| fragmentString
							.equalsIgnoreCase("FTVisitorServicesListFragment")
					|| fragmentString.equalsIgnoreCase("FTEventsFragment")
					|| fragmentString
							.equalsIgnoreCase("FTArchitectureFragment");
			if (isTablet(this) && isMenuFragment) {
				Fragment fragment = createFragment(fragmentString);
				// A news details request puts the news list in the menu pane instead, while the
				// main pane below still gets the details fragment.
				if(fragmentString.equalsIgnoreCase("FTNewsDetailsFragment")){
					fragment = createFragment("FTNewsListFragment");							
				}
				// The same bundle becomes the arguments of both fragments, so each sees the
				// "fragment" and "fragmentTitle" keys.
				fragment.setArguments(bundle);
				addFragment(fragment, fragmentString,
						R.id.fragment_menu_container);
			} else {
				// On phones, or for any other name, the menu pane is hidden so the main pane takes
				// the space.
				FrameLayout frameLayout = findView(R.id.fragment_menu_container);
				frameLayout.setVisibility(View.GONE);
			}
			Fragment fragment = createFragment(fragmentString);
			fragment.setArguments(bundle);
			addFragment(fragment, fragmentString, R.id.fragment_container);
			toolbarTitleView.setText(title);
		}
	}

	@Override
	protected int getLayoutView() {
		return R.layout.base_view;
	}

	private DrawerLayout mDrawerLayout;
	private RelativeLayout mDrawerListLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void findViews() {
		// Drawer setup runs only when the inflated layout contains the drawer list; otherwise the
		// drawer, toggle and toolbar fields keep their earlier values.
		if (findViewById(R.id.drawer_list) != null) {
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerListLayout = findViewById(R.id.drawer_relative_layout);
			mDrawerList = findViewById(R.id.drawer_list);

			toolbar = findViewById(R.id.toolbarElement);
			setSupportActionBar(toolbar);
			toolbarTitleView = toolbar.findViewById(R.id.toolBarTitle);

			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					toolbar, R.string.drawer_open, R.string.drawer_close);

			mDrawerLayout.setDrawerListener(mDrawerToggle);
			// The hamburger indicator is turned off and a custom navigation icon is set, so the
			// click listener below, not the toggle's default behaviour, opens and closes the
			// drawer.
			mDrawerToggle.setDrawerIndicatorEnabled(false);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			toolbar.setNavigationIcon(R.drawable.ic_action_menubtn);

			mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle();
				}
			});

			// Rows come from FTProjectHelper's menu subMenu, and row positions index that same
			// list in onDrawerClickListener, so the two must stay in step.
			mDrawerList.setAdapter(new FTGenericAdapter<FTMenuItem>(this,
					(ArrayList<FTMenuItem>) FTProjectHelper.Instance().menu.subMenu,
					R.layout.side_menu_row, menuDataBinder));
			mDrawerList.setOnItemClickListener(onDrawerClickListener);

			// syncState aligns the toggle with the drawer's current open or closed state after
			// setup.
			mDrawerToggle.syncState();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu items are inflated into the toolbar itself and handled by menuItemClickListener
		// rather than by onOptionsItemSelected.
		toolbar.inflateMenu(R.menu.home_menu);
		toolbar.setOnMenuItemClickListener(menuItemClickListener);
		return true;
	}

	protected Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			int id = item.getItemId();
			switch (id) {
			// The home item closes this activity; any other id returns false so the click is not
			// consumed.
			case R.id.menu_item_home:
				FTMainActivity.this.finish();
				return true;
			default:
				return false;
			}
		}
	};

	/**
	 * Only tablets change the title element's visibility; on phones the call does nothing, and it
	 * also does nothing when the layout lacks title_Element.
	 */
	public void setTitleVisibility(int visibility) {
		Context context = getApplicationContext();
		if (isTablet(context)) {
			titleLayout = findViewById(R.id.title_Element);
			if (titleLayout != null) {
				titleLayout.setVisibility(visibility);
			}
		}
	}

	/**
	 * Closes the start-edge drawer if any part of it is visible, otherwise opens it.
	 */
	private void toggle() {
		if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else {
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	/**
	 * Looks up the class for fragmentName in FTProjectHelper's classHelper and creates it with its
	 * no-argument constructor; if construction throws one of the caught exceptions, the trace is
	 * printed and null is returned.
	 */
	private Fragment createFragment(String fragmentName) {
		Class<? extends Fragment> fragmentClass;
		Fragment fragment = null;
		fragmentClass = FTProjectHelper.Instance().classHelper
				.getFragment(fragmentName);

		try {
			fragment = fragmentClass.newInstance();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return fragment;
	}

	private AdapterView.OnItemClickListener onDrawerClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {

			try {
				FTMainActivity.this.mDrawerLayout
						.closeDrawer(mDrawerListLayout);
				// Row 0 closes the activity instead of opening a fragment.
				if (position == 0) {
					FTMainActivity.this.finish();
				} else if (FTProjectHelper.Instance().menu.subMenu
						.get(position).title.equalsIgnoreCase("qr")) {
							// Rows whose title is "qr", compared ignoring case, only show the
							// qr_alert message.
							FTMainActivity.this.showDialogMsg(getResources()
									.getString(
											R.string.qr_alert));
				} else if (FTProjectHelper.Instance().menu.subMenu.get(position)
						.getFragment() != null) {
					boolean isMenuFragment = false;
					// The "Model" extra is dropped from the intent before a new fragment opens.
					FTMainActivity.this.getIntent().removeExtra("Model");
					Fragment fragment = FTProjectHelper.Instance().menu.subMenu
							.get(position).getFragment().newInstance();

					// The item's personalizedName, passed to createFragment, decides which
					// fragment is shown.
					String fragmentString = FTProjectHelper.Instance().menu.subMenu
							.get(position).properties.personalizedName;
					if (isTablet(FTMainActivity.this)) {
						// On tablets the contact entry maps to a different fragment name,
						// FTContactFragment.
						if (fragmentString
								.equalsIgnoreCase("FTContactUsFragment")) {
							fragmentString = "FTContactFragment";
						}
						// These five names go to the tablet menu pane; the set differs from
						// onCreate's, adding FTRamadanInfoListFragment and lacking
						// FTNewsDetailsFragment.
						if (fragmentString
								.equalsIgnoreCase("FTVisitorServicesListFragment")
								|| fragmentString
										.equalsIgnoreCase("FTEventsFragment")
								|| fragmentString
										.equalsIgnoreCase("FTArchitectureFragment")
								|| fragmentString
										.equalsIgnoreCase("FTRamadanListFragment")
								|| fragmentString
										.equalsIgnoreCase("FTRamadanInfoListFragment")) {
							isMenuFragment = true;
						}
					}
					Bundle args = new Bundle();
					// Items whose extras hold a "WebServiceFunction" key get a "url" argument from
					// getWebServiceURL, keyed by the item's title string.
					if (FTProjectHelper.Instance().menu.subMenu.get(position).extras
							.containsKey("WebServiceFunction")) {
						String webServiceKey = FTProjectHelper.Instance().menu.subMenu
								.get(position).getTitle(R.string.class,
										getApplicationContext());
						args.putSerializable("url",
								getWebServiceURL(webServiceKey));
					}
					args.putString("fragmentTitle", FTProjectHelper.Instance().menu.subMenu
							.get(position).getTitle(R.string.class,
									getApplicationContext()));
					Fragment newFragment;
					// On a menu-pane match the same name is instantiated twice: one instance fills
					// the menu pane and another fills the main pane, both with these args.
					if (isTablet(FTMainActivity.this) && isMenuFragment) {
						FrameLayout frameLayout = findView(R.id.fragment_menu_container);
						frameLayout.setVisibility(View.VISIBLE);
						newFragment = createFragment(fragmentString);
						newFragment.setArguments(args);
						replaceFragment(newFragment, false, false,
								R.id.fragment_menu_container, fragmentString);
					} else {
						FrameLayout frameLayout = findView(R.id.fragment_menu_container);
						frameLayout.setVisibility(View.GONE);
					}
					newFragment = createFragment(fragmentString);
					newFragment.setArguments(args);
					toolbarTitleView.setText(FTProjectHelper.Instance().menu.subMenu
							.get(position).getTitle(R.string.class,
									getApplicationContext()));
					
					
					// Phones clear the fragment back stack before each drawer selection, while
					// tablets keep earlier entries.
					if(!isTablet(FTMainActivity.this))
					{
						clearFragmentBackStack();
					}
				
					replaceFragment(newFragment, false, false,
							R.id.fragment_container, fragmentString);
				}

			} catch (InstantiationException | IllegalAccessException e) {
			}

		}

	};

	/**
	 * Fills each side_menu_row with the item's drawable from getImage and its text from
	 * HUtil.getString, both resolved against the app's R classes.
	 */
	private FTADataBinder<FTMenuItem> menuDataBinder = new FTADataBinder<FTMenuItem>() {

		@Override
		public void bind(FTMenuItem item, View convertView) {
			ImageView imageView = convertView
					.findViewById(R.id.baseListRowImageView);
			imageView.setImageResource(item.getImage(R.drawable.class));
			((TextView) convertView.findViewById(R.id.baseListRowTextView))
					.setText(HUtil.getString(R.string.class,
							FTMainActivity.this, item.title));
		}

	};

	// Saves the bitmap as a PNG in the external Pictures directory and returns the file
	public File getShareImageFile(Bitmap bitmap, String fileName) {

		FileOutputStream fileOutputStream = null;
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.US).format(new Date());

		// A null fileName falls back to a yyyyMMdd_HHmmss timestamp in US locale; either way the
		// name gets an IMG_ prefix and a .png suffix, so "scan" becomes "IMG_scan.png".
		if (fileName == null)
			fileName = timeStamp;

		fileName = "IMG_" + fileName + ".png";

		// The target is the Pictures folder under the external storage root; the directory is not
		// created here.
		File filesDir = new File(Environment.getExternalStorageDirectory(),
				Environment.DIRECTORY_PICTURES);

		File imageFile = new File(filesDir, fileName);
		try {
			fileOutputStream = new FileOutputStream(imageFile);
			// Quality 100 is passed, which PNG, being lossless, ignores.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {

				}
			}
		}
		return imageFile;
	}

}
