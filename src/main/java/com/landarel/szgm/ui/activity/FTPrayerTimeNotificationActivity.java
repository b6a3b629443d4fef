/*
 * Shows a prayer time notification fragment in a narrowed window. onCreate resizes the window and
 * hands the intent's "bundle" extra to FTPrayerTimeNotificationFragment_New as its arguments.
 * openApp closes this activity and starts the app's launch activity only when no process of this
 * package is in the foreground.
 */
package com.landarel.szgm.ui.activity;

import ae.s4m.androidkit.utils.Logs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.ui.fragment.FTPrayerTimeNotificationFragment_New;

import java.util.List;

public class FTPrayerTimeNotificationActivity extends FTSZMBaseActivity {

	FTPrayerTime selectedPrayerTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_view);
		// The window is shifted 100 px left of its gravity position, is 250 px wide and is as tall
		// as its content; all values are raw pixels.
		WindowManager.LayoutParams params = this.getWindow().getAttributes();  
		params.x = -100;  
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = 250;
		this.getWindow().setAttributes(params);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		FTPrayerTimeNotificationFragment_New fragment = new FTPrayerTimeNotificationFragment_New();
		fragment.setArguments(bundle);
		replaceFragment(fragment, true, false, R.id.fragment_container, "FTPrayerTimeNotificationFragment_New");
	}

	private void openApp(Context context) {
		Logs.v("App Opened", "openApp");
		// finish runs first, and the foreground check and launch below still execute in the same
		// call.
		this.finish();
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
	    boolean isAppInForeground = false;
	    String packageName = context.getPackageName();
	    // A process counts as foreground when its name equals this app's package name and its
	    // importance is IMPORTANCE_FOREGROUND.
	    for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
	        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
	                && processInfo.processName.equals(packageName)) {
	            isAppInForeground = true;
	        }
	    }
	    Logs.v("App Opened", "isAppInForeground == > "+isAppInForeground);
	    if (!isAppInForeground) 
	    {
	    Logs.v("App Opened", "isAppInForeground == false");
	    PackageManager packageManager = context.getPackageManager();
	    try {
	        // The launch intent is requested for a fixed package name rather than
	        // context.getPackageName(); a null result, or any exception, means nothing is started.
	        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.landarel.szgm");

	        if (launchIntent != null) {
	        	 Logs.v("App Opened", "before opening the app");
	            launchIntent.setAction(Intent.ACTION_MAIN);
	            context.startActivity(launchIntent);
	        }

	    } catch (Exception e) {
	        //do nothing
	    }
	    }
	}
}
