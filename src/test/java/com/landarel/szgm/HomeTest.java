/*
 * Drives the home screen through Robolectric and checks what a first launch leaves behind: the
 * news on screen, a month of prayer times saved under PRAYER_TIME, prayer alarms scheduled, and a
 * dialog about those alarms. Each test launches through home(), which starts the content server
 * before the activity, and reads alarms and screen texts through the two helpers. The answer given
 * in that dialog decides whether the alarms stay, and a second launch checks that the question is
 * not asked again. Other tests cover an offline start, the language button and where each grid
 * button leads.
 */
package com.landarel.szgm;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;
import com.landarel.szgm.ui.activity.FTHomeActivity;
import com.landarel.szgm.ui.activity.FTMainActivity;
import com.landarel.szgm.ui.activity.FTSplashActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Starts the content server, then the home activity; a second call in the same test relaunches
     * home over the preferences the first launch saved.
     */
    private Activity home() throws Exception {
        ContentServer.start();
        return Screens.start(new Intent(app, FTHomeActivity.class));
    }

    /**
     * Queries the shadow AlarmManager again on each call, so a later call sees alarms cancelled
     * since the last one.
     */
    private static List<ScheduledAlarm> alarms(Activity home) {
        return shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static String screen(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void startLoadsNewsAndMonthSetsAlarmsAtPrayerTimesAndNoKeepsThem() throws Exception {
        Activity home = home();
        assertTrue(screen(home).contains("Extended opening hours"));
        String month = PreferenceManager.getDefaultSharedPreferences(app).getString("PRAYER_TIME", "[]");
        // The saved month has one entry per day of the current month in GMT+4, so a 30-day month
        // there gives 30 entries; the alarm clock below uses the same zone.
        assertEquals(YearMonth.now(ZoneOffset.ofHours(4)).lengthOfMonth(), new JSONArray(month).length());
        List<ScheduledAlarm> alarms = alarms(home);
        // Only the month's last evening may have no prayer left to alarm.
        assertTrue(!alarms.isEmpty() || LocalDate.now(ZoneOffset.ofHours(4)).plusDays(1).getDayOfMonth() == 1);
        // Formats trigger times the way prayer times are written, e.g. 12:15 PM, in GMT+4, so a
        // trigger instant can be compared with its prayer's text.
        SimpleDateFormat clock = new SimpleDateFormat("h:mm a", Locale.US);
        clock.setTimeZone(TimeZone.getTimeZone("GMT+4"));
        for (ScheduledAlarm alarm : alarms) {
            Bundle extras = shadowOf(alarm.operation).getSavedIntent().getExtras();
            // Every alarm lies ahead; none is set for a prayer that has already passed.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            // Only AlarmAzzan alarms carry a prayer whose time must match; alarms of other types
            // are only checked for lying ahead.
            if (extras.getString("AlarmType").equals("AlarmAzzan")) { // at its prayer's time: 12 PM is noon, not midnight
                assertEquals(((FTPrayerTimeData) extras.getParcelable("data")).time, clock.format(alarm.triggerAtTime));
            }
        }
        // The first launch asks, in a dialog, about the prayer alarms just set.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.azzan_msg_first_launch)));
        // button2 is the dialog's negative button; answering with it leaves the alarm count
        // unchanged.
        Screens.tap(home, "button2");
        assertEquals(alarms.size(), alarms(home).size());
        // A second launch does not ask again, so the latest dialog is the first one, now
        // dismissed.
        home();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void yesCancelsTheAlarmsAndTurnsThemOff() throws Exception {
        Activity home = home();
        // button1, the dialog's positive button, cancels every scheduled alarm.
        Screens.tap(home, "button1");
        assertTrue(alarms(home).isEmpty());
        // The choice persists: a relaunch schedules no alarms and shows no question.
        assertTrue(alarms(home()).isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkSaysSoAndLoadsNothing() throws Exception {
        // A null active network makes the device read as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity home = home();
        assertEquals(app.getString(R.string.noInternetConnectionError), ShadowToast.getTextOfLatestToast());
        // Nothing is loaded, so there is no news on screen and no alarms.
        assertFalse(screen(home).contains("Extended opening hours"));
        assertTrue(alarms(home).isEmpty());
        // No receiver is registered: the token service's broadcast reaches none.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("registrationComplete"));
        // The test passes as long as settling after this broadcast throws nothing.
        Screens.settle();
    }

    @Test
    public void languageButtonSwitchesToArabicAndRestarts() throws Exception {
        Activity home = home();
        // Dismisses the first-launch question before the language button is tapped.
        Screens.tap(home, "button2");
        Screens.tap(home, "languageButton");
        // Index 1 is the Arabic preference, as KitRulesTest shows.
        assertEquals(1, FTSZMSharedPreferenceHelper.getPreferredLanguage(app));
        // The switch restarts at the splash activity with FLAG_ACTIVITY_CLEAR_TASK set, so the old
        // task is cleared.
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(FTSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Resolves the expected Arabic title through an ar configuration rather than hard-coding
        // the translation; a relaunched home must show it.
        Configuration arabic = new Configuration(app.getResources().getConfiguration());
        arabic.setLocale(new Locale("ar"));
        assertTrue(screen(home()).contains(app.createConfigurationContext(arabic).getString(R.string.visitorServices)));
    }

    @Test
    public void gridButtonsOpenTheirScreens() throws Exception {
        // Each row holds the button's view id, the fragment FTMainActivity must show, the string
        // resource name of its title and, for web pages, the url path; a row of three expects no
        // url.
        String[][] grid = {{"gridItem1Button", "FTVisitorServicesListFragment", "visitorServices"},
                {"gridItem3Button", "FTArchitectureFragment", "architecture", "/tours-booking-form-eservice"},
                {"gridItem4Button", "FTWebViewFragment", "eServices", "/E-Services"}, {"gridItem5Button", "FTEventsFragment", "events"},
                {"gridItem6Button", "FTPrayerTimeFragment", "prayerTimings"}, {"gridItem7Button", "FTGalleryFragment", "gallery"},
                {"gridItem8Button", "FTVideoListFragment", "video"}, {"gridItem9Button", "FTAudioDuaFragment", "audiodua"},
                {"gridItem10Button", "FTSZMMapFragment", "parking"},
                {"suggestionsButton", "FTWebViewFragment", "suggestions", "/suggestion-complaint"},
                {"contactButton", "FTContactUsFragment", "contactUs"}};
        Activity home = home();
        // Answers the first-launch question before the grid is tapped.
        Screens.tap(home, "button2");
        for (String[] button : grid) {
            Screens.tap(home, button[0]);
            // Each tap starts FTMainActivity, and getNextStartedActivity takes that intent off the
            // queue, so each pass reads the intent its own tap started.
            Intent main = shadowOf(home).getNextStartedActivity();
            assertEquals(FTMainActivity.class.getName(), main.getComponent().getClassName());
            Bundle bundle = main.getBundleExtra("bundle");
            assertEquals(button[0], button[1], bundle.getString("fragment"));
            // The title is looked up by resource name, e.g. eServices for gridItem4Button.
            assertEquals(app.getString(app.getResources().getIdentifier(button[2], "string", app.getPackageName())),
                    bundle.getString("fragmentTitle"));
            // A row of three compares against null, so gridItem5Button, for example, must carry no
            // url.
            assertEquals(button[0], button.length > 3 ? button[3] : null, bundle.getString("url"));
        }
    }
}
