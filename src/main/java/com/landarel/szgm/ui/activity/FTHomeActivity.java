/*
 * Home screen of the app. When a network is present, onCreate starts a chain of requests: web URL
 * settings, then the server date, then the news list and the month's prayer times, with each step
 * started only from the previous step's successful callback. The prayer times are cached in shared
 * preferences and turned into AlarmManager alarms that fire FTPrayerTimeNotificationReceiver, and
 * their request codes are kept in hashmapAlarms so the first-launch dialog can cancel them. Grid
 * buttons open FTMainActivity with a bundle naming a fragment, its title and an optional URL,
 * while the Hijri button either downloads and opens a calendar file or shows a web page. The news
 * pager, its arrow buttons and selectedNewsIndex stay in step through onPageSelected.
 */
package com.landarel.szgm.ui.activity;

import ae.s4m.androidkit.menu.FTProjectHelper;
import ae.s4m.androidkit.utils.FTSharedPreferencesHelper;
import ae.s4m.androidkit.utils.FTUtils;
import ae.s4m.androidkit.utils.Logs;
import ae.s4m.androidkit.utils.UISettings;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.FTApplication;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.fcm.RegisterFCMIntentService;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.modellibrary.configuration.foundation.FTBaseConfiguration;
import com.landarel.szgm.modellibrary.models.FTNews;
import com.landarel.szgm.modellibrary.models.FTWebURLSettings;
import com.landarel.szgm.modellibrary.models.HijriCalendar;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;
import com.landarel.szgm.ui.view.FTSZMPager;
import com.landarel.szgm.utils.FTDownloadManager;
import com.landarel.szgm.utils.FTPrayerTimeNotificationReceiver;
import com.landarel.szgm.utils.adapter.FTAPositionDataBinder;
import com.landarel.szgm.utils.adapter.FTGenericPagerAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Every clickable view wired in findViews reports to onClick below, which maps the view id to a
 * fragment shown inside FTMainActivity.
 */
public class FTHomeActivity extends FTSZMBaseActivity implements View.OnClickListener {
    private FTSZMPager newsPager;
    private Button visitorServicesButton;
    private Button bookYourTourButton;
    private Button eServicesButton;
    private Button eventsButton;
    private Button prayerTimingsButton;
    private Button ramadanButton;
    private ImageButton galleryButton;
    private ImageButton newsLeftArrowButton;
    private ImageButton newsRightArrowButton;
    private ImageButton suggestionButton;
    private ImageButton parkingButton;
    private ImageButton contactButton;
    private ImageButton videoButton;
    private ImageButton languageButton;
    private ImageButton virtualTourButton;
    /**
     * This flag has two meanings in turn. onCreate loads it from the "sentTokenToServer"
     * preference, and registerReceiver sets it once the local receiver is registered. While it is
     * true, no registration happens.
     */
    private boolean isReceiverRegistered;
    /**
     * Starts empty so the arrow and pager code can read its size before the news request returns.
     * newsCompletionBlock replaces the whole list.
     */
    private ArrayList<FTNews> newsList = new ArrayList<>();
    /**
     * Index of the page shown in newsPager. onPageSelected keeps it in step, and the arrow buttons
     * move it.
     */
    private int selectedNewsIndex = 0;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    FTPrayerTime prayerTime;
    /**
     * Month number taken from the server date in loadNewsAndPrayerTime. It is sent with the prayer
     * time request and saved by disableAllAlarms.
     */
    int month;
    /**
     * Counts setAlarm calls for logging only.
     */
    int alarmCount = 0;
    /**
     * Copied from the web URL settings. Until they arrive it stays false, so the Hijri button
     * takes the web page path. After a download it also chooses between the PDF viewer and the
     * image viewer.
     */
    private boolean isHijriPdfEnabled;
    /**
     * Maps each alarm request code to the Intent used to build its PendingIntent, so the same pair
     * can be rebuilt to cancel it. Only alarms set by this activity instance are recorded here.
     */
    HashMap<Integer, Object> hashmapAlarms = new HashMap<>();
    /**
     * File name from the latest Hijri response. It names the file in the public Downloads folder
     * and is matched against the title of the finished download.
     */
    private String hijriCalendarFileName = "";
    /**
     * Set only when the user confirms a download. The completion receiver ignores broadcasts while
     * it is null.
     */
    private FTDownloadManager ftDownloadManager;
    private String alertMessage;

    /**
     * Handles the Hijri calendar response. If the stored file name matches the response's name and
     * the file is still in Downloads, the file opens at once. Otherwise a dialog quoting the file
     * size offers a download.
     */
    private FTListener<HijriCalendar> hijriCalendarCompletionBlock = new FTListener<HijriCalendar>() {
        @Override
        public void onResponse(final HijriCalendar calendar, VolleyError error) {
            dismissLoadingDialog();
            if (checkError(error) && calendar != null) {
                hijriCalendarFileName = calendar.fileName;
                // hijriCalendarFileName is assigned first because isHijriCalendarExist builds its
                // path from that field. The preference is written only in
                // onHijriDownloadCompleted, so a file counts as cached only after a download of it
                // finished.
                if (FTSharedPreferencesHelper.getStringFromSharedPref("HijriCalendarFileName", "", FTHomeActivity.this).equalsIgnoreCase(calendar.fileName) && isHijriCalendarExist()) {
                    openFile(calendar.fileName);
                } else {
                    getAlertDialog(String.format(getString(R.string.download_hijri_calendar), calendar.fileSize)
                            , getString(R.string.download), getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The completion receiver is registered before the download
                                    // starts, so an early completion broadcast is not missed. The
                                    // download URL is the PDF portal base with the file name
                                    // appended, and the same name is given to the download.
                                    registerReceiver(hijriCalendarDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                    ftDownloadManager = new FTDownloadManager(FTHomeActivity.this, FTBaseConfiguration.Instance().getFarabiSZGMPdfPortal() + calendar.fileName, calendar.fileName);
                                    ftDownloadManager.startDownload();
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        }
    };

    /**
     * Reacts to DownloadManager completion broadcasts by looking up the download id they carry. It
     * acts only when that download succeeded and its title equals hijriCalendarFileName, compared
     * ignoring case.
     */
    BroadcastReceiver hijriCalendarDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                if (ftDownloadManager == null) {
                    return;
                }

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
                Cursor c = ftDownloadManager.downloadManager.query(query);
                // The title is read only when the query finds the row and that row's status is
                // STATUS_SUCCESSFUL.
                String title = "";
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                        title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    }
                }
                // The cursor is closed before the name check, since only the copied title is
                // needed after this point.
                c.close();
                if (title.equalsIgnoreCase(hijriCalendarFileName)) {
                    onHijriDownloadCompleted();
                }
            }
        }
    };

    private void onHijriButtonClicked() {
        dismissLoadingDialog();
    }

    /**
     * Handles the month's prayer times. It caches them as JSON, schedules azan and iqama alarms
     * for each prayer still ahead, completes any routing requested by a notification, and then
     * shows the first-launch question.
     */
    private FTListener<ArrayList<FTPrayerTime>> completionBlock = new FTListener<ArrayList<FTPrayerTime>>() {
        public void onResponse(ArrayList<FTPrayerTime> ftPrayerTimes, VolleyError error) {
            if (ftPrayerTimes != null && error == null) {
                // Only a response without an error replaces the cached month; a failed request
                // keeps it.
                FTSharedPreferencesHelper.storeInSharedPref("PRAYER_TIME", FTProjectHelper.Instance().Gson.toJson(ftPrayerTimes), getApplicationContext());
                for (int count = 0; count < ftPrayerTimes.size(); count++) {
                    // prayerTime and ftPrayerTime refer to the same list element, which gets
                    // setData and then setDataForFutureDate before its prayerTimeDataList is read.
                    // The field ends up holding the last day in the list.
                    prayerTime = ftPrayerTimes.get(count);
                    prayerTime.setData();
                    FTPrayerTime ftPrayerTime = ftPrayerTimes.get(count);
                    ftPrayerTime.setDataForFutureDate();
                    // Only the first six entries of each day's prayerTimeDataList are considered.
                    for (int index = 0; index < 6; index++) {
                        int iqamaDelayMinutes = 0;
                        String time = ftPrayerTime.prayerTimeDataList.get(index).time;
                        // The time is parsed as "h:mm AA". For "4:35 PM", hour is 4 from the text
                        // before the colon, min is 35 from the text between the colon and the
                        // space, and amPM is the last two characters, "PM".
                        int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
                        int min = Integer.parseInt(time.substring(time.indexOf(":") + 1, time.indexOf(" ")));
                        String amPM = time.substring(time.length() - 2, time.length());
                        // The date is split as month/day/year. Calendar months start at zero, so a
                        // first part of "03" sets MONTH to 2, which is March.
                        String[] datearray = ftPrayerTime.date.split("/");
                        // The target and the current time are both built in the fixed GMT+4 zone,
                        // so the wall-clock fields are read in one zone and the two instants
                        // compare consistently. The millis handed to AlarmManager are absolute.
                        Calendar alarmTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+4"));
                        alarmTime.set(Calendar.MONTH, Integer.parseInt(datearray[0]) - 1);
                        alarmTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(datearray[1]));
                        alarmTime.set(Calendar.YEAR, Integer.parseInt(datearray[2]));
                        // Calendar.HOUR runs from 0 to 11 and works together with AM_PM. "12:10
                        // PM" becomes HOUR 0 with PM, which is 12:10 in the afternoon, and "12:10
                        // AM" becomes 00:10.
                        alarmTime.set(Calendar.HOUR, hour % 12);
                        alarmTime.set(Calendar.MINUTE, min);
                        alarmTime.set(Calendar.SECOND, 0);
                        alarmTime.set(Calendar.MILLISECOND, 0);
                        // Any suffix other than "AM", in any letter case, is taken as PM.
                        int amPmFormat = !amPM.equalsIgnoreCase("AM") ? Calendar.PM : Calendar.AM;
                        alarmTime.set(Calendar.AM_PM, amPmFormat);
                        Calendar currentcal = Calendar.getInstance(TimeZone.getTimeZone("GMT+4"));
                        Date now = new Date(currentcal.getTimeInMillis());
                        Date target = new Date(alarmTime.getTimeInMillis());
                        // DAYS.convert truncates toward zero, so a time a few hours in the past
                        // gives 0 and passes the diff check; the before check below is what drops
                        // it. A time a full day or more in the past gives a negative diff and is
                        // skipped early.
                        long diff = TimeUnit.DAYS.convert(target.getTime() - now.getTime(), TimeUnit.MILLISECONDS);

                        if (diff >= 0) {
                            if (currentcal.before(alarmTime)) {
                                Log.e("inside", diff + "" + target);
                                // The id is the trigger time in millis cut to its low 32 bits by
                                // the int cast. Scheduling the same prayer time again gives the same
                                // request code, so it replaces the earlier alarm instead of adding
                                // a second one.
                                int notificationId = (int) alarmTime.getTimeInMillis();
                                // getAzzanStatus and getIqamaStatus decide, per prayer, whether
                                // each kind of alarm is wanted. Only a status of 1 schedules it.
                                if (getAzzanStatus(ftPrayerTime.prayerTimeDataList.get(index)) == 1) {
                                    setAlarm(notificationId, alarmTime.getTimeInMillis(), true, "AlarmAzzan", ftPrayerTime.prayerTimeDataList.get(index));
                                }
                                if ((getIqamaStatus(ftPrayerTime.prayerTimeDataList.get(index)) == 1)) {
                                    // minutes between azan and iqama for each prayer
                                    switch (ftPrayerTime.prayerTimeDataList.get(index).prayerType) {
                                        case 0:
                                            iqamaDelayMinutes = 25;
                                            break;
                                        case 1:
                                            iqamaDelayMinutes = 20;
                                            break;
                                        case 2:
                                            iqamaDelayMinutes = 20;
                                            break;
                                        case 3:
                                            iqamaDelayMinutes = 8;
                                            break;
                                        case 4:
                                            iqamaDelayMinutes = 20;
                                            break;
                                    }
                                    // Prayer types outside 0 to 4 leave the delay at 0, so they
                                    // get no iqama alarm.
                                    if (iqamaDelayMinutes > 0) {
                                        // The iqama request code is the azan trigger time plus the
                                        // delay, cut to int. For a 20 minute delay it differs from
                                        // the azan code by 1,200,000, so it does not replace the
                                        // azan alarm.
                                        setAlarm((int) (alarmTime.getTimeInMillis() + TimeUnit.MINUTES.toMillis(iqamaDelayMinutes)), alarmTime.getTimeInMillis() + TimeUnit.MINUTES.toMillis(iqamaDelayMinutes), true, "AlarmIqama", ftPrayerTime.prayerTimeDataList.get(index));
                                    }
                                }
                            }
                        }
                    }
                }
                dismissLoadingDialog();

                // fromNotification and moduleId choose where to go once the alarms are set. Module
                // 1 runs the gridItem2 (Hijri) click, module 2 runs the events click, and module 3
                // opens the notifications fragment with the "ks" text from the launching intent.
                if (fromNotification) {
                    if (moduleId == 1) {
                        onClick(ramadanButton);
                    } else if (moduleId == 2) {
                        onClick(eventsButton);
                    } else if (moduleId == 3) {
                        alertMessage = getIntent().getStringExtra("ks");
                        Intent intent = new Intent(FTHomeActivity.this, FTMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fragmentTitle", getString(R.string.notification));
                        bundle.putSerializable("fragment", "FTNotificationsFragment");
                        bundle.putSerializable("ks", alertMessage);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                }
                // Reached only after the prayer times loaded successfully, and after any
                // notification routing.
                showAzzanNotificationDialogAtFirstLaunch();
            }
        }
    };
    /**
     * The "yes" answer to the first-launch question. It marks the question as answered, cancels
     * every alarm recorded in hashmapAlarms, then stores false for the notification preferences
     * and saves the current month.
     */
    public DialogInterface.OnClickListener disableAzzanNotificationClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            FTUtils.storeInSharedPref(FTSZMConstants.SHARED_PREF_KEY_FIRST_LAUNCH, true, FTHomeActivity.this);
            // Cancelling does not change hashmapAlarms, so walking its key set while calling
            // cancelAlarmIfExists raises no concurrent modification.
            Set<Integer> keys = hashmapAlarms.keySet();
            Iterator<Integer> itr = keys.iterator();
            while (itr.hasNext()) {
                Integer key = itr.next();
                Intent intent = (Intent) hashmapAlarms.get(key);
                cancelAlarmIfExists(key, intent);
                Logs.v("Del--", key + " = " + intent);
            }
            disableAllAlarms();
        }
    };

    /**
     * The "no" answer only marks the question as answered. It is not asked again, and the
     * scheduled alarms stay.
     */
    public DialogInterface.OnClickListener disableAzzanNotificationCancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            FTUtils.storeInSharedPref(FTSZMConstants.SHARED_PREF_KEY_FIRST_LAUNCH, true, FTHomeActivity.this);
            dialog.dismiss();
        }
    };

    /**
     * Fills one news page with the item's title and description. Tapping the page opens
     * FTNewsDetailsFragment, with the item's htmlContent passed under "url".
     */
    private FTAPositionDataBinder<FTNews> newsItemBinder = new FTAPositionDataBinder<FTNews>() {
        public void bind(final FTNews model, View view, int index) {
            TextView newsTitle = view.findViewById(R.id.newsTitle);
            newsTitle.setText(model.title);

            TextView newsDescription = view.findViewById(R.id.newsDescription);
            newsDescription.setText(model.description);
            RelativeLayout newsLayout = view.findViewById(R.id.newsLayout);
            newsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FTHomeActivity.this, FTMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", model.htmlContent);
                    bundle.putString("fragmentTitle", model.title);
                    bundle.putSerializable("fragment", "FTNewsDetailsFragment");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });
        }
    };

    /**
     * A successful response replaces newsList and rebuilds the pager. A failed one leaves the old
     * list and pager in place.
     */
    private FTListener<ArrayList<FTNews>> newsCompletionBlock = new FTListener<ArrayList<FTNews>>() {
        public void onResponse(ArrayList<FTNews> news, VolleyError error) {

            if (checkError(error) && news != null) {
                newsList = news;
                bindNewsData();
            }
        }
    };

    /**
     * First step of the startup chain. On success it publishes the settings in FTSZMSettings,
     * keeps the Hijri PDF flag and requests the server date. On failure the chain stops here, and
     * news and prayer times are not loaded.
     */
    private FTListener<FTWebURLSettings> webURLCompletionBlock = new FTListener<FTWebURLSettings>() {
        @Override
        public void onResponse(FTWebURLSettings settings, VolleyError error) {
            // The dialog is dismissed first and shown again for the next request, so one spinner
            // covers each step.
            dismissLoadingDialog();
            if (settings != null && error == null) {
                FTSZMSettings.ftWebURLSettings = settings;
                isHijriPdfEnabled = settings.hijriPDF;
                showLoadingDialog();
                FTWebURLSettings.loadServerDate(serverDateCompletionBlock);
            }
        }
    };

    /**
     * Second step of the chain. It stores the server date globally, which loadNewsAndPrayerTime
     * needs to pick the month, and then starts the final requests.
     */
    private FTListener<String> serverDateCompletionBlock = new FTListener<String>() {
        @Override
        public void onResponse(String date, VolleyError error) {
            dismissLoadingDialog();
            if (date != null && error == null) {
                FTSZMSettings.serverDate = date;
                loadNewsAndPrayerTime();
            }
        }
    };

    /**
     * Reformats the stored server date from "MM/dd/yyyy hh:mm aa" into day and month only, as
     * "ddMM".
     */
    private String getServerDateAndMonth() {
        return FTUtils.getFormattedDate(FTSZMSettings.serverDate, "MM/dd/yyyy hh:mm aa", "ddMM");
    }

    /**
     * Shows the notification question until one of its two answers stores the first-launch flag as
     * true.
     */
    private void showAzzanNotificationDialogAtFirstLaunch() {
        boolean isFirstLaunchPassed = FTUtils.getBooleanFromSharedPref(FTSZMConstants.SHARED_PREF_KEY_FIRST_LAUNCH, this);
        if (!isFirstLaunchPassed) {
            getAlertDialog(getString(R.string.azzan_msg_first_launch), "", getString(R.string.yes), getString(R.string.no),
                    disableAzzanNotificationClickListener, disableAzzanNotificationCancelClickListener).show();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.home_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a network nothing is requested and no receiver is created, so the
        // registerReceiver call in onResume does nothing.
        if (isNetworkAvailable()) {
            showLoadingDialog();
            FTWebURLSettings.loadWebUrlSettings(webURLCompletionBlock);
            // When the token was already sent, this flag is true. No receiver is made and the FCM
            // registration service is not started.
            isReceiverRegistered = FTUtils.getBooleanFromSharedPref("sentTokenToServer", FTHomeActivity.this);
            if (!isReceiverRegistered) {
                // Listens on the local "registrationComplete" action once registerReceiver runs.
                mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        FTUtils.getBooleanFromSharedPref("sentTokenToServer", context);
                    }
                };

                registerReceiver();
                // The registration service starts only when Play Services reports success.
                if (checkPlayServices()) {
                    Intent intent = new Intent(this, RegisterFCMIntentService.class);
                    startService(intent);
                }
            }
        } else {
            showMsg(getString(R.string.noInternetConnectionError));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate. The flag check in registerReceiver prevents a second
        // registration.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        // Null when no network was present at creation or when the token had already been sent.
        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * The flag guard keeps the receiver from being registered twice when onResume runs after
     * onCreate. Without a network no receiver is made, and none is registered.
     */
    private void registerReceiver() {
        if (!isReceiverRegistered && mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Returns true only when Play Services is available. A resolvable problem shows the fix dialog
     * with request code 9000, and any other problem closes the activity. Both of these cases
     * return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Logs.v("GCM", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void findViews() {
        // The pager reports to onClick too. Its id has no case there, so a click on it falls to
        // the default branch.
        newsPager = findViewById(R.id.jazzyViewPager);
        newsPager.setOnClickListener(this);
        visitorServicesButton = findViewById(R.id.gridItem1Button);
        visitorServicesButton.setOnClickListener(this);
        ramadanButton = findViewById(R.id.gridItem2Button);
        ramadanButton.setOnClickListener(this);
        bookYourTourButton = findViewById(R.id.gridItem3Button);
        bookYourTourButton.setOnClickListener(this);
        eServicesButton = findViewById(R.id.gridItem4Button);
        eServicesButton.setOnClickListener(this);
        eventsButton = findViewById(R.id.gridItem5Button);
        eventsButton.setOnClickListener(this);
        prayerTimingsButton = findViewById(R.id.gridItem6Button);
        prayerTimingsButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.gridItem7Button);
        galleryButton.setOnClickListener(this);
        videoButton = findViewById(R.id.gridItem8Button);
        videoButton.setOnClickListener(this);
        virtualTourButton = findViewById(R.id.gridItem9Button);
        virtualTourButton.setOnClickListener(this);
        parkingButton = findViewById(R.id.gridItem10Button);
        parkingButton.setOnClickListener(this);
        newsLeftArrowButton = findViewById(R.id.newsLeftArrowButton);
        newsLeftArrowButton.setOnClickListener(FTHomeActivity.this);
        newsRightArrowButton = findViewById(R.id.newsRightArrowButton);
        newsRightArrowButton.setOnClickListener(FTHomeActivity.this);
        suggestionButton = findViewById(R.id.suggestionsButton);
        suggestionButton.setOnClickListener(FTHomeActivity.this);
        languageButton = findViewById(R.id.languageButton);
        languageButton.setOnClickListener(FTHomeActivity.this);
        // Both branches reach the same result: Arabic shows icon_language_en, and any other
        // language shows icon_language.
        if (isTablet(this)) {
            languageButton.setBackground(getResources().getDrawable(R.drawable.icon_language));
            if (FTSZMSettings.languageCode.equals(UISettings.FTLanguage.ar)) {
                languageButton.setBackground(getResources().getDrawable(R.drawable.icon_language_en));
            }
        } else {
            if (FTSZMSettings.languageCode.equals(UISettings.FTLanguage.ar)) {
                languageButton.setBackground(getResources().getDrawable(R.drawable.icon_language_en));
            } else {
                languageButton.setBackground(getResources().getDrawable(R.drawable.icon_language));
            }
        }

        contactButton = findViewById(R.id.contactButton);
        contactButton.setOnClickListener(FTHomeActivity.this);
    }

    /**
     * The news request and the prayer time request run independently, each with its own callback.
     */
    private void loadNewsAndPrayerTime() {
        FTNews.loadNewsList(newsCompletionBlock);

        String serverDate = FTSZMSettings.serverDate;
        // month is the first "/" part of the server date, so a date starting "03/" gives 3. If the
        // date is null, month keeps its previous value, which starts at 0.
        if (serverDate != null) {
            month = Integer.parseInt(serverDate.split("/")[0]);
        }
        FTSharedPreferencesHelper.getIntFromSharedPref("month", -1, "month", this);
        // The month and the text "true" are passed as strings to the prayer time request.
        FTPrayerTime.loadPrayerTime(completionBlock, String.valueOf(month), String.valueOf(true));
    }

    /**
     * Stores false for the master notification switch and for both alarm kinds of each prayer key,
     * then saves the current month under "month".
     */
    private void disableAllAlarms() {
        FTSharedPreferencesHelper.storeInSharedPref("NOTIFICATION", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("FAJR_ASN", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("FAJR_IQM", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("DHUR_ASN", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("DHUR_IQM", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("ASR_ASN", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("ASR_IQM", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("MAGRIB_ASN", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("MAGRIB_IQM", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("ISHA_ASN", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("ISHA_IQM", false, this);
        FTSharedPreferencesHelper.storeInSharedPref("month", month, "month", this);
    }

    /**
     * Schedules one alarm whose PendingIntent uses notificationId as its request code. Any alarm
     * already set with that code is cancelled first, so a second call with the same id reschedules
     * rather than duplicates. With enabled false the method only cancels and records.
     */
    public void setAlarm(int notificationId, long time, boolean enabled, String alarmType, FTPrayerTimeData prayerTimeData) {
        Logs.v("Ala--", "" + alarmCount++);
        Intent intent = new Intent(this, FTPrayerTimeNotificationReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("AlarmRequestCode", notificationId);
        bundle.putInt("PrayerType", prayerTimeData.title);
        bundle.putString("AlarmType", alarmType);
        bundle.putLong("time", time);
        Log.d("time", time + "");
        // The extras carry the request code, prayer title, alarm kind, trigger time and the
        // parcelable prayer data for FTPrayerTimeNotificationReceiver to read.
        bundle.putParcelable("data", prayerTimeData);
        intent.putExtras(bundle);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
        // PendingIntent matching ignores extras, so this cancel finds an earlier alarm with the
        // same request code and receiver class even if its extras differed.
        cancelAlarmIfExists(notificationId, intent);
        if (enabled) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP takes wall-clock millis and wakes the device. On newer Android versions,
            // set may deliver the alarm inexactly.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pIntent);
        }
        // The alarm is recorded even when disabled, so the first-launch "yes" answer cancels it
        // along with the rest.
        hashmapAlarms.put(notificationId, intent);
        Logs.v("Add--", notificationId + " = " + intent);
    }

    public void cancelAlarmIfExists(int notificationId, Intent intent) {
        try {
            // Any failure to build or cancel the PendingIntent is logged and swallowed, so a
            // missing alarm never interrupts scheduling.
            // The mutability flag must match setAlarm's, or a different PendingIntent is made and
            // nothing is cancelled.
            PendingIntent sender = PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts with the arrows for page 0 and a new adapter over the current newsList.
     */
    private void bindNewsData() {
        updateNewsArrowVisibility(0);
        newsPager.setAdapter(new FTGenericPagerAdapter(newsPager, newsList, R.layout.news_element_layout, newsItemBinder) {
            @Override
            public void onPageSelected(int position) {
                selectedNewsIndex = position;
                updateNewsArrowVisibility(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Maps the clicked id to a title string and a fragment name, then opens FTMainActivity.
        // The arrows, the language button and the PDF form of the Hijri button act here and return
        // without opening it.
        Intent intent = new Intent(this, FTMainActivity.class);
        String fragmentClassName = null;
        Bundle bundle = new Bundle();
        int titleId = R.string.visitorServices;
        switch (view.getId()) {
            case R.id.gridItem1Button:
            // gridItem1, and any id without a case of its own such as the news pager's, opens the
            // visitor services list.
            default:
                fragmentClassName = "FTVisitorServicesListFragment";
                break;
            // Without the PDF flag this case leaves fragmentClassName null, so the Hijri page
            // opens in the web view, as openHijriWebUrl does.
            case R.id.gridItem2Button:
                if (isHijriPdfEnabled) {
                    showPdf();
                    return;
                } else {
                    titleId = R.string.hijri_calendar;
                }
                break;
            case R.id.gridItem3Button:
                fragmentClassName = "FTArchitectureFragment";
                titleId = R.string.architecture;
                break;
            // Cases that set only a title, such as e-services and suggestions, end in
            // FTWebViewFragment with the URL found for that title.
            case R.id.gridItem4Button:
                titleId = R.string.eServices;
                break;
            case R.id.gridItem5Button:
                titleId = R.string.events;
                fragmentClassName = "FTEventsFragment";
                break;
            case R.id.gridItem6Button:
                titleId = R.string.prayerTimings;
                fragmentClassName = "FTPrayerTimeFragment";
                break;
            case R.id.gridItem7Button:
                fragmentClassName = "FTGalleryFragment";
                titleId = R.string.gallery;
                break;
            case R.id.gridItem8Button:
                fragmentClassName = "FTVideoListFragment";
                titleId = R.string.video;
                break;
            case R.id.gridItem9Button:
                fragmentClassName = "FTAudioDuaFragment";
                titleId = R.string.audiodua;
                break;
            case R.id.gridItem10Button:
                titleId = R.string.parking;
                fragmentClassName = "FTSZMMapFragment";
                break;

            case R.id.newsLeftArrowButton:
                updateNewsDisplay(false);
                return;

            case R.id.newsRightArrowButton:
                updateNewsDisplay(true);
                return;

            case R.id.suggestionsButton:
                titleId = R.string.suggestions;
                break;
            case R.id.languageButton:
                changeLanguage();
                return;
            case R.id.contactButton:
                titleId = R.string.contactUs;
                if (isTablet(this)) {
                    fragmentClassName = "FTContactFragment";
                } else {
                    fragmentClassName = "FTContactUsFragment";
                }
                break;

        }
        // Null here means no case chose a fragment.
        if (fragmentClassName == null) {
            fragmentClassName = "FTWebViewFragment";
        }
        String url = "";
        // The URL is looked up by the title's display text. Offline, a message is shown but the
        // fragment still opens, just without a "url" entry.
        if (isNetworkAvailable()) {
            url = getWebServiceURL(getString(titleId));
        } else {
            showMsg(getString(R.string.noInternetConnectionError));
        }
        if (url != null && url.length() > 0) {
            bundle.putSerializable("url", url);
        }
        bundle.putString("fragmentTitle", getString(titleId));
        bundle.putSerializable("fragment", fragmentClassName);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Fetches the calendar only when the storage permissions are held. Otherwise hasPermission
     * requests them, and onRequestPermissionsResult repeats the fetch.
     */
    private void showPdf() {
        if (hasPermission()) {
            showLoadingDialog();
            HijriCalendar.getHijriCalendar(hijriCalendarCompletionBlock);
        }
    }

    /**
     * SDK 33 and above are asked for media read permissions; older versions are asked for legacy
     * storage access. If any permission is missing, a request is made and false is returned, and
     * the flow resumes in onRequestPermissionsResult.
     */
    boolean hasPermission() {
        ArrayList<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> permissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(p);
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    1);
            return false;
        }
        return true;
    }

    /**
     * Any request code is accepted and only the first result is checked, so granting the first
     * permission in the request continues the Hijri flow. It fetches the calendar when the PDF
     * flag is set and opens the web page otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isHijriPdfEnabled) {
                HijriCalendar.getHijriCalendar(hijriCalendarCompletionBlock);
            } else {
                openHijriWebUrl();
            }
        }
    }

    /**
     * Opens the Hijri page in FTWebViewFragment with the URL found for the Hijri title. Offline,
     * it shows a message and opens the fragment without a URL.
     */
    private void openHijriWebUrl() {
        Intent intent = new Intent(this, FTMainActivity.class);
        String fragmentClassName = null;
        Bundle bundle = new Bundle();
        int titleId = R.string.hijri_calendar;
        fragmentClassName = "FTWebViewFragment";
        String url = "";
        if (isNetworkAvailable()) {
            url = getWebServiceURL(getString(titleId));
        } else {
            showMsg(getString(R.string.noInternetConnectionError));
        }
        if (url != null && url.length() > 0) {
            bundle.putSerializable("url", url);
        }
        bundle.putString("fragmentTitle", getString(titleId));
        bundle.putSerializable("fragment", fragmentClassName);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    private void updateNewsArrowVisibility(int position) {
        // The last page hides the right arrow, and the first page hides the left one. With a
        // single item, position 0 is also the last, so both arrows are hidden.
        if (position == newsList.size() - 1) {
            findViewById(R.id.newsRightArrowButton).setVisibility(View.GONE);
            findViewById(R.id.newsLeftArrowButton).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        } else {
            if (position == 0) {
                findViewById(R.id.newsLeftArrowButton).setVisibility(View.GONE);
                findViewById(R.id.newsRightArrowButton).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.newsLeftArrowButton).setVisibility(View.VISIBLE);
                findViewById(R.id.newsRightArrowButton).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves one page forward or back, clamped between 0 and the last index, then shows that page.
     */
    private void updateNewsDisplay(boolean isAscending) {
        if (isAscending) {
            if (selectedNewsIndex < newsList.size() - 1) {
                selectedNewsIndex++;
            }
        } else {
            if (selectedNewsIndex > 0) {
                selectedNewsIndex--;
            }
        }
        newsPager.setCurrentItem(selectedNewsIndex);
    }

    /**
     * Switches the stored language between 0 and 1, restarts at FTSplashActivity in a fresh task,
     * and ends the process with System.exit(0). The app then starts again under the new language.
     */
    private void changeLanguage() {
        int preferredLanguage = FTSZMSharedPreferenceHelper.getPreferredLanguage(getApplicationContext());
        ((FTApplication) getApplicationContext()).changeLanguage(preferredLanguage == 0 ? 1 : 0);

        Intent intent = new Intent(this, FTSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        System.exit(0);
    }

    /**
     * Opens the named file from the public Downloads folder as a PDF. The file is shared through
     * the app's FileProvider, whose authority is the package name plus ".provider", with read
     * permission granted. A chooser is shown, and a toast appears when no app can view the file.
     */
    public void openFile(String calendarFileName) {
        File file = null;
        Intent target = null;

        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + calendarFileName);

        target = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

        target.setDataAndType(fileUri, "application/pdf");
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = Intent.createChooser(target, getString(R.string.open_file));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMsg(getString(R.string.pdf_viewer_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Works like openFile, but offers the file to image viewers.
     */
    public void openPNGFile(String calendarFileName) {
        File file = null;
        Intent target = null;

        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + calendarFileName);

        target = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

        target.setDataAndType(fileUri, "image/*");
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = Intent.createChooser(target, getString(R.string.open_file));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMsg(getString(R.string.pdf_viewer_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the path from hijriCalendarFileName, so it checks the name from the last response,
     * not the stored one.
     */
    private boolean isHijriCalendarExist() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + hijriCalendarFileName);
        if (file.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Runs once the matching download has succeeded. It unregisters the receiver so later
     * downloads are ignored and stores the name so the next tap opens the file without
     * downloading. It then opens the file as a PDF or an image, depending on the flag.
     */
    private void onHijriDownloadCompleted() {
        dismissLoadingDialog();
        unregisterReceiver(hijriCalendarDownloadReceiver);
        FTSharedPreferencesHelper.storeInSharedPref("HijriCalendarFileName", hijriCalendarFileName, getApplicationContext());
        if (isHijriPdfEnabled) {
            openFile(hijriCalendarFileName);
        } else {
            openPNGFile(hijriCalendarFileName);
        }
    }

    /**
     * A network that is still connecting counts as available, so a request may still fail after
     * this returns true.
     */
    private boolean isNetworkAvailable() {
        Context context = getApplicationContext();
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Passes the File object itself, not a path string, under "url" to FTWebViewFragment.
     */
    public void openFileInWebView(String calendarFileName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + calendarFileName);

        Intent intent = new Intent(this, FTMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", file);
        bundle.putString("fragmentTitle", "Calander");
        bundle.putSerializable("fragment", "FTWebViewFragment");
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }
}
