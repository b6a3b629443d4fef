/*
 * Robolectric tests of prayer alarms: switches on the prayer list, recycled list rows, one
 * prayer's settings screen, and a fired alarm posting its notification. scheduled() reads each
 * shadow alarm's saved intent and keeps the trigger times whose AlarmType and PrayerType extras
 * match. ahead() computes the expected times from the cached month in PrayerTimeTest. Screens is
 * used to open screens and to tap or find views by name, with "#n" choosing the nth view of that
 * name.
 */
package com.landarel.szgm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;
import com.landarel.szgm.ui.activity.FTHomeActivity;
import com.landarel.szgm.ui.activity.FTMainActivity;
import com.landarel.szgm.utils.FTPrayerTimeAlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The alarms that this screen's context scheduled (each context has its own AlarmManager here). */
    private static ShadowAlarmManager alarms(Context screen) {
        return shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
    }

    /** Trigger times of the screen's scheduled alarms of this kind for this prayer (its name's string id). */
    private static Set<Long> scheduled(Context screen, String kind, int prayer) {
        Set<Long> times = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(screen).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // PrayerType is compared with the prayer name's string id; an intent without it reads
            // 0 and matches nothing.
            if (kind.equals(intent.getStringExtra("AlarmType")) && intent.getIntExtra("PrayerType", 0) == prayer) times.add(alarm.triggerAtTime);
        }
        return times;
    }

    /** The times still ahead in the cached month of the day-list entry, plus the minutes. */
    private static Set<Long> ahead(int entry, int minutes) throws Exception {
        // Times are parsed in a fixed GMT+4 zone with a US locale, so "h:mm a" reads English AM
        // and PM markers.
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy h:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+4"));
        Set<Long> times = new HashSet<>();
        for (FTPrayerTime day : PrayerTimeTest.month()) {
            // entry indexes the day's prayer list, and minutes shift the time in milliseconds; for
            // example, Asr's entry 3 plus 10 minutes adds 600000 ms.
            long time = format.parse(day.date + " " + day.prayerTimeDataList.get(entry).time).getTime() + minutes * 60_000L;
            // Only times still in the future are kept, since the tests expect no alarms for times
            // already past.
            if (time > System.currentTimeMillis()) times.add(time);
        }
        return times;
    }

    /** All alarms turned off at the first launch; a row opens the settings; Dhuhr's adhan and Asr's iqama on, then off. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void togglesSetAndCancelTheRestOfTheMonthsAlarms() throws Exception {
        Activity screen = PrayerTimeTest.prayerTimes("button1", null);
        Screens.tap(screen, "viewContainer#0");
        // Dhuhr's adhan times come from entry 2, and Asr's iqama times from entry 3 plus 10
        // minutes.
        Set<Long> dhuhr = ahead(2, 0), asrIqama = ahead(3, 10);
        Screens.tap(screen, "azzanSwitch#2");
        Screens.tap(screen, "iqamaSwitch#2");
        assertEquals(dhuhr, scheduled(screen, "AlarmAzzan", R.string.dhuhr));
        assertEquals(asrIqama, scheduled(screen, "AlarmIqama", R.string.asr));
        // Turning on the iqama switch also stores true under ASR_IQM.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ASR_IQM", false));

        Screens.tap(screen, "azzanSwitch#2");
        Screens.tap(screen, "iqamaSwitch#2");
        // A second tap on each switch cancels every alarm scheduled from this screen, not only
        // those two kinds.
        assertEquals(Collections.emptyList(), alarms(screen).getScheduledAlarms());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("DHUR_ASN", true));
    }

    /** Scrolled down, Maghrib gets the row Fajr had: Fajr's adhan, just turned on, stays on. */
    @Test
    public void recycledRowsKeepTheirOwnPrayer() throws Exception {
        Activity screen = PrayerTimeTest.prayerTimes("button1", null);
        Screens.tap(screen, "viewContainer#0");
        ((RecyclerView) Screens.find(screen, "recyclerView")).setItemViewCacheSize(0); // rows scrolled off are reused at once
        Set<Long> fajr = ahead(0, 0);
        Screens.tap(screen, "azzanSwitch#0");
        // Scrolling makes another prayer reuse Fajr's row, so the check is that Fajr's schedule
        // and its stored flag survive.
        Screens.tap(screen, "scroll");
        assertEquals(fajr, scheduled(screen, "AlarmAzzan", R.string.fajr));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("FAJR_ASN", false));
    }

    /** One prayer's own settings screen opens with its saved switches; save sets the adhan, passed today, for tomorrow. */
    @Test
    public void prayerSettingsSaveSetsTheAlarmForItsNextTime() throws Exception {
        // ContentServer is started before the screen opens.
        ContentServer.start();
        FTPrayerTimeData prayer = new FTPrayerTimeData();
        prayer.title = R.string.dhuhr;
        prayer.azzanRequestCode = 5;
        prayer.iqamaRequestCode = 6;
        // One hour ago in "h:mm a" form, which has no date or seconds, so today's time has passed
        // and the alarm must fall on the next day.
        long hourAgo = System.currentTimeMillis() - 3_600_000;
        prayer.time = new SimpleDateFormat("h:mm a", Locale.US).format(new Date(hourAgo));
        Bundle bundle = new Bundle();
        bundle.putString("fragment", "FTPrayerTimeNotificationFragment");
        bundle.putParcelable("Model", prayer);
        Activity screen = Screens.start(new Intent(app, FTMainActivity.class).putExtra("bundle", bundle));
        assertFalse(((CompoundButton) Screens.find(screen, "azzanSwitch")).isChecked());

        Screens.tap(screen, "azzanSwitch");
        Screens.tap(screen, "saveButton");
        long next = alarms(screen).getScheduledAlarms().get(0).triggerAtTime;
        assertEquals(Set.of(next), scheduled(screen, "AlarmAzzan", R.string.dhuhr));
        // The expected time drops seconds and milliseconds, then adds a day, with a one-second
        // tolerance; for example, 10:37:42.5 becomes 10:37:00 the next day.
        assertEquals(hourAgo - hourAgo % 60_000 + 24 * 3_600_000, next, 1_000);
        // The saved setting is keyed by the adhan request code as text.
        assertEquals(1, FTSZMSharedPreferenceHelper.getPrayerTimeNotification(app, "5"));
    }

    /** A fired iqama alarm: the receiver starts the service, which posts the notice with its sound and channel. */
    @Test
    public void firedAlarmPostsTheNotification() throws Exception {
        ContentServer.start();
        FTHomeActivity home = (FTHomeActivity) Screens.start(new Intent(app, FTHomeActivity.class));
        // Schedules an iqama alarm due now for entry 2 of the first cached day.
        home.setAlarm(1, System.currentTimeMillis(), true, "AlarmIqama", PrayerTimeTest.month().get(0).prayerTimeDataList.get(2));
        // Clearing earlier services leaves the receiver's start as the next started service.
        shadowOf(app).clearStartedServices();
        alarms(home).fireAlarm(alarms(home).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The service is built from the intent the receiver started, then created and given a
        // start command.
        Robolectric.buildService(FTPrayerTimeAlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Dhuhr (Iqama)", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("android.resource://com.landarel.szgm/raw/iqamah", manager.getNotificationChannel(notice.getChannelId()).getSound().toString());
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(notice.actions[0].actionIntent).getSavedIntent().getComponent());
    }
}
