/*
 * Checks rules kept by kit classes, reached through the app's own callers: the saved language
 * index and the settings and menu titles it drives, the stored car location, how a day of prayer
 * times finds today and its current prayer from the server date, the toast
 * FTMainActivity.checkError shows for each error type, and two input conditions. Several checks
 * read static fields of FTSZMSettings, which the language switches and the serverDate assignments
 * set.
 */
package com.landarel.szgm;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.landarel.szgm.configuration.FTApplication;
import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.modellibrary.models.FTLocation;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.ui.activity.FTMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ae.s4m.androidkit.menu.FTMenuItem;
import ae.s4m.androidkit.menu.FTProjectHelper;
import ae.s4m.androidkit.utils.FTError;
import ae.s4m.androidkit.utils.UISettings;
import ae.s4m.androidkit.validation.custom.conditions.US2ConditionLength;
import ae.s4m.androidkit.validation.custom.conditions.US2ConditionPayAmountPresent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the kit's classes carry, through the app's own callers. */
@RunWith(RobolectricTestRunner.class)
public class KitRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saves the index, then has FTApplication update the locale from the current configuration;
     * index 1 gives Arabic and right-to-left, and index 0 gives English, as the first test checks.
     */
    private void language(int index) {
        FTSZMSharedPreferenceHelper.savePreferredLanguage(context, index);
        ((FTApplication) context).updateLocale(context.getResources().getConfiguration());
    }

    @Test
    public void languageIsKeptAndMenuTitlesFollowIt() {
        // The menu's second entry, whose English title is Visitor Services.
        FTMenuItem services = FTProjectHelper.Instance().menu.subMenu.get(1);
        language(1);
        assertEquals(UISettings.FTLanguageDirection.FTLanguageDirectionRightToLeft, FTSZMSettings.languageDirection);
        assertEquals("ar", FTSZMSettings.languageIndex);
        // The title is looked up in R.string against the context, so it follows the language just
        // applied.
        assertEquals("خدمات الزوار", services.getTitle(R.string.class, context));
        language(0);
        assertEquals(UISettings.FTLanguage.English, FTSZMSettings.languageCode);
        assertEquals("Visitor Services", services.getTitle(R.string.class, context));
        // The image is resolved from R.drawable whatever the language.
        assertEquals(R.drawable.ic_menu_item, services.getImage(R.drawable.class));
    }

    @Test
    public void carLocationIsKept() {
        // Nothing has been saved yet, so the latitude reads 0.
        assertEquals(0, FTSZMSharedPreferenceHelper.getCurrentLocationLatitude(context), 0);
        FTLocation location = new FTLocation();
        location.latitude = "24.412604";
        location.longitude = "54.475340";
        // The coordinates go in as strings and come back as numbers; the parking location saved
        // here is what the getCurrentLocation getters return.
        FTSZMSharedPreferenceHelper.saveParkingLocation(context, location);
        assertEquals(24.412604, FTSZMSharedPreferenceHelper.getCurrentLocationLatitude(context), 1e-5);
        assertEquals(54.475340, FTSZMSharedPreferenceHelper.getCurrentLocationLongitude(context), 1e-5);
    }

    /** The day's date and each time are turned into the server date's form to find today and its current prayer. */
    @Test
    public void prayerDayAndCurrentPrayerFollowTheServerDate() {
        FTPrayerTime day = new FTPrayerTime();
        // The day's date has no leading zero while the server date does, and isToday still holds.
        day.date = "12/5/2024";
        day.fajr = "5:28 AM";
        day.shurooq = "6:48 AM";
        day.zuhr = "12:15 PM";
        day.asr = "3:14 PM";
        day.maghrib = "5:38 PM";
        day.isha = "6:58 PM";
        FTSZMSettings.serverDate = "12/05/2024 01:30 PM";
        // setData builds the six-entry prayer list and decides isToday from the serverDate set
        // just before.
        day.setData();
        assertTrue(day.isToday);
        // At 1:30 PM the last time passed is 12:15 PM, the third entry, so the index is 2 and that
        // entry is flagged current.
        assertEquals(2, day.getCurrentPrayerTimeIndex());
        assertTrue(day.prayerTimeDataList.get(2).isCurrentPrayerTime);
        FTSZMSettings.serverDate = "12/05/2024 03:14 PM";
        // The index is recomputed from serverDate on each call: at exactly 3:14 PM, the fourth
        // time, it is still 2, so a prayer's own minute does not yet make it current.
        assertEquals(2, day.getCurrentPrayerTimeIndex());
        FTSZMSettings.serverDate = "12/05/2024 04:00 AM";
        // At 4:00 AM, before the first time of 5:28 AM, no prayer is current and the index is -1.
        assertEquals(-1, day.getCurrentPrayerTimeIndex());
        FTSZMSettings.serverDate = "12/06/2024 01:30 PM";
        // A server date on the next day makes isCurrentDate false.
        assertFalse(day.isCurrentDate());
    }

    @Test
    public void checkErrorShowsTheErrorsMessage() {
        FTMainActivity activity = Robolectric.buildActivity(FTMainActivity.class).setup().get();
        // A null error counts as no error and returns true; each real error returns false and
        // toasts its own message.
        assertTrue(activity.checkError(null));
        assertFalse(activity.checkError(new FTError(R.string.unableToSaveLocation)));
        assertEquals(context.getString(R.string.unableToSaveLocation), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.checkError(new TimeoutError()));
        assertEquals(context.getString(R.string.connectionTimeoutError), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.checkError(new NoConnectionError()));
        assertEquals(context.getString(R.string.noInternetConnectionError), ShadowToast.getTextOfLatestToast());
        // A ServerError is reported with the session timeout message.
        assertFalse(activity.checkError(new ServerError()));
        assertEquals(context.getString(R.string.sessionTimeOutError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conditionsFailOnAnEmptyValue() {
        US2ConditionLength length = new US2ConditionLength(1, 3);
        // Empty and null values fail; with bounds 1 and 3, "ab" fails and "abc" passes.
        assertFalse(length.check(""));
        assertFalse(length.check(null));
        assertFalse(length.check("ab"));
        assertTrue(length.check("abc"));
        assertFalse(new US2ConditionPayAmountPresent(1).check(""));
    }
}
