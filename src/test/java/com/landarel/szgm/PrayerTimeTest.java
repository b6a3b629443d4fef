/*
 * Tests the prayer-times screen under Robolectric, reached from the home screen against the local
 * content server. prayerTimes starts the home activity, answers its first-launch prompt, can
 * overwrite the clock part of FTSZMSettings.serverDate, then taps the sixth grid item and starts
 * the activity that tap launched; QiblaTest reuses it. month and today read back the month the
 * home screen cached as JSON, so the expected values come from the same data the screen shows. The
 * phone test checks the date header, the six rows and which row is highlighted; the tablet test
 * checks the current and next prayer late at night.
 */
package com.landarel.szgm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.ui.activity.FTHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimeTest {

    /** Home, its first-launch prompt answered, then the prayer times; serverTime ("hh:mm aa") sets today's server clock. */
    static Activity prayerTimes(String answer, String serverTime) throws IOException {
        ContentServer.start();
        Activity home = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FTHomeActivity.class));
        Screens.tap(home, answer);
        // Keeps the first 11 characters the home screen loaded into serverDate and replaces the
        // rest with the given clock time. This must come after the home screen's loads have
        // settled and before the grid tap opens the screen that reads it.
        if (serverTime != null) FTSZMSettings.serverDate = FTSZMSettings.serverDate.substring(0, 11) + serverTime;
        Screens.tap(home, "gridItem6Button");
        return Screens.follow(home);
    }

    /** The month the home screen cached, each day's six entries set. */
    static List<FTPrayerTime> month() {
        // The month is stored as a JSON list under PRAYER_TIME; the TypeToken keeps the element
        // type so Gson builds FTPrayerTime objects rather than maps.
        List<FTPrayerTime> days = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("PRAYER_TIME", null), new TypeToken<List<FTPrayerTime>>() {}.getType());
        // Gson fills only the stored fields; setData runs on each day before any field is read.
        for (FTPrayerTime day : days) day.setData();
        return days;
    }

    private static FTPrayerTime today() {
        // The first day flagged isToday wins; a month with none fails the test here rather than
        // returning null.
        for (FTPrayerTime day : month()) if (day.isToday) return day;
        throw new AssertionError("no today");
    }

    @Test
    public void phoneShowsTodayAndMarksTheCurrentPrayer() throws IOException {
        // A server clock of 1 PM falls in the Dhuhr slot, so Dhuhr is the only row the expected
        // text marks with a star.
        Activity screen = prayerTimes("button2", "01:00 PM");
        FTPrayerTime today = today();
        // texts puts one text per line, so the Hijri and Gregorian dates must sit in consecutive
        // text views.
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains(today.hijriDate + "\n" + today.gregorianDate + "\n"));
        RecyclerView list = (RecyclerView) Screens.find(screen, "prayerRecyclerView");
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position gets a fresh holder of view type 0 and is bound directly, so every
            // adapter item is checked whether or not it is laid out on screen.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            // A row counts as marked when its container's background colour equals szm_grey_color;
            // it then ends with " *".
            rows.append(((TextView) row.itemView.findViewById(R.id.prayerTitleView)).getText()).append(' ')
                    .append(((TextView) row.itemView.findViewById(R.id.prayerTimeView)).getText())
                    .append(((ColorDrawable) row.itemView.findViewById(R.id.viewContainer).getBackground()).getColor()
                            == screen.getColor(R.color.szm_grey_color) ? " *\n" : "\n");
        }
        assertEquals("Fajr " + today.fajr + "\nSunrise " + today.shurooq + "\nDhuhr " + today.zuhr + " *\nAsr " + today.asr
                + "\nMaghrib " + today.maghrib + "\nIsha " + today.isha + "\n", rows.toString());

        // An empty month, which the stand-in never answers, given to the screen's own handler.
        FTListener<ArrayList<FTPrayerTime>> answer = ReflectionHelpers.getField(((FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_container), "completionBlock");
        // Calls the fragment's own listener with an empty list and no second argument, which must
        // bring up the not-available dialog.
        answer.onResponse(new ArrayList<>(), null);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(screen.getString(R.string.prayer_time_not_available)));
    }

    /** After Isha the next prayer is tomorrow's Fajr (before the mend: IndexOutOfBounds). */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsCurrentAndNextPrayerWithTimeLeft() throws IOException {
        // 11:30 PM is after Isha; the xlarge-land qualifier selects the tablet layout.
        Activity screen = prayerTimes("button2", "11:30 PM");
        String texts = Screens.texts(screen.getWindow().getDecorView());
        // (?s) lets .* span lines; after "Isha-" and its time, Fajr must follow as the next
        // prayer, with a time left of the form digits:digits.
        assertTrue(texts, texts.matches("(?s).*\nIsha-" + today().isha + "\nNext prayer: Fajr\n\\d+:\\d+\n.*"));
    }
}
