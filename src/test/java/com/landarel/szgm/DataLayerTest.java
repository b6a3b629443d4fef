/*
 * Loads each model through its static load method from a local content server started before every
 * test, then checks parsing, language choice, parcel round trips and error delivery. load hands a
 * listener to the given starter, settles so that answers arrive, and requires exactly one
 * callback. It keeps that callback's error in the error field. loaded then requires that error to
 * be null, and the error test reads its status code. language saves a language index and reapplies
 * the locale; index 0 gives English content and 1 Arabic.
 */
package com.landarel.szgm;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import com.android.volley.VolleyError;
import com.landarel.szgm.configuration.FTApplication;
import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.modellibrary.models.FTArchitecture;
import com.landarel.szgm.modellibrary.models.FTAudioDua;
import com.landarel.szgm.modellibrary.models.FTEvents;
import com.landarel.szgm.modellibrary.models.FTGalleryModel;
import com.landarel.szgm.modellibrary.models.FTNews;
import com.landarel.szgm.modellibrary.models.FTRamadanModel;
import com.landarel.szgm.modellibrary.models.FTVideo;
import com.landarel.szgm.modellibrary.models.FTVisitingTime;
import com.landarel.szgm.modellibrary.models.FTVisitorServices;
import com.landarel.szgm.modellibrary.models.FTWebURLSettings;
import com.landarel.szgm.modellibrary.models.HijriCalendar;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.ui.activity.FTMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The first commit's models, through FTOperationDataManager, against the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the base URL of the running server, used to check image URLs and to restore the
     * server property.
     */
    private String server;
    /**
     * This holds the error of the latest callback, so each load overwrites it.
     */
    private VolleyError error;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Screens.settle();
    }

    private void language(int index) {
        FTSZMSharedPreferenceHelper.savePreferredLanguage(context, index);
        ((FTApplication) context).updateLocale(context.getResources().getConfiguration());
    }

    /** Starts the load, lets the answer come in and gives the one result the listener got. */
    private <T> T load(Consumer<FTListener<T>> load) {
        // A list is used rather than a single variable so that a missing or repeated callback
        // shows up in the count.
        List<T> results = new ArrayList<>();
        load.accept((result, error) -> {
            results.add(result);
            this.error = error;
        });
        Screens.settle();
        // Zero means no answer arrived before settling, and two means the listener was called
        // twice.
        assertEquals(1, results.size());
        return results.get(0);
    }

    private <T> T loaded(Consumer<FTListener<T>> load) {
        T result = load(load);
        assertNull(error);
        return result;
    }

    @Test
    public void modelsParseWhatTheServerAnswers() {
        language(0);
        assertEquals("/E-Services", loaded(FTWebURLSettings::loadWebUrlSettings).eServiceEng);
        // The server date has the form dd/MM/yyyy hh:mm with AM or PM.
        assertTrue(loaded(FTWebURLSettings::loadServerDate).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M"));
        FTNews news = loaded(FTNews::loadNewsList).get(0);
        assertEquals("Extended opening hours", news.title);
        assertTrue(news.htmlContent.startsWith("<html>"));
        List<FTEvents> events = loaded(FTEvents::loadEventsList);
        // Events must be a separate list from news, not a copy of it.
        assertTrue(!events.isEmpty() && !events.get(0).title.equals(news.title));
        assertEquals("Guided tours", loaded(FTVisitorServices::loadVisitorServiceList).get(0).title);
        assertTrue(loaded(FTVisitingTime::loadVisitorTime).htmlContent.contains("<html"));
        assertEquals("en", loaded(HijriCalendar::getHijriCalendar).language);
        assertEquals(2, loaded(FTVideo::loadVideoList).size());
        // Gallery image URLs must be absolute and built on the server's base URL.
        assertTrue(loaded(FTGalleryModel::loadGallery).get(0).imageURL.startsWith(server));
        assertNotNull(loaded(FTArchitecture::loadArchitectureList).get(0).description);
        assertNotNull(loaded(FTAudioDua::loadAudioList).get(0).duaURL);
        assertNotNull(loaded(FTRamadanModel::loadRamadanInfoData).get(0).description);
    }

    @Test
    public void arabicParametersChooseArabicContent() {
        language(1);
        // \p{InArabic} requires the title's first character to come from the Arabic block.
        assertTrue(loaded(FTNews::loadNewsList).get(0).title.matches("\\p{InArabic}.*"));
        assertTrue(loaded(FTVisitorServices::loadVisitorServiceList).get(0).title.matches("\\p{InArabic}.*"));
        assertEquals("ar", loaded(HijriCalendar::getHijriCalendar).language);
        language(0);
    }

    /** The month's days come in order of the day's prayers, with Dhuhr near 12:15 at the mosque in December. */
    @Test
    public void prayerTimesOfDecemberAreSane() {
        language(0);
        // The type witness is needed because loadPrayerTime reports an ArrayList. "12" asks for
        // month 12.
        List<FTPrayerTime> days = this.<ArrayList<FTPrayerTime>>loaded(listener -> FTPrayerTime.loadPrayerTime(listener, "12", "true"));
        assertEquals(31, days.size());
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
        for (FTPrayerTime day : days) {
            // previous restarts at midnight each day, so the six times must rise strictly within
            // every day. An equal or earlier time fails, and the day and time are named in the
            // message.
            LocalTime previous = LocalTime.MIN;
            for (String time : new String[]{day.fajr, day.shurooq, day.zuhr, day.asr, day.maghrib, day.isha}) {
                LocalTime at = LocalTime.parse(time, clock);
                assertTrue(day.date + " " + time, at.isAfter(previous));
                previous = at;
            }
            LocalTime dhuhr = LocalTime.parse(day.zuhr, clock);
            // Both bounds are exclusive, so 12:05 and 12:30 themselves fail.
            assertTrue(day.zuhr, dhuhr.isAfter(LocalTime.of(12, 5)) && dhuhr.isBefore(LocalTime.of(12, 30)));
        }
    }

    @Test
    public void backToEnglishPutsTheGravitiesBack() {
        language(1);
        language(0);
        // The gravities are static settings, so switching Arabic and back must restore START and
        // END.
        assertEquals(Gravity.START, FTSZMSettings.startGravity);
        assertEquals(Gravity.END, FTSZMSettings.endGravity);
    }

    /** The language changes while the calendars come: none in the app's language still reaches the listener. */
    @Test
    public void hijriCalendarWithNoneInTheAppsLanguageReportsNone() {
        language(0);
        // The language changes inside the starter, after the request has gone out but before
        // settling. The answers therefore arrive under Arabic, and the result must be null with no
        // error.
        assertNull(this.<HijriCalendar>loaded(listener -> {
            HijriCalendar.getHijriCalendar(listener);
            language(1);
        }));
        language(0);
    }

    private static <T extends Parcelable> T parcelled(T model, Parcelable.Creator<T> creator) {
        // The model is written, the parcel is rewound to 0, and it is read back through its
        // creator. Without the rewind, the creator would read from the end of the data.
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void parcelledModelsComeBackWhole() {
        language(0);
        FTVideo video = loaded(FTVideo::loadVideoList).get(0);
        FTVideo copy = parcelled(video, FTVideo.CREATOR);
        // Joining the four fields compares them all in one assertion.
        assertEquals(video.videoID + video.title + video.thumbnailURL + video.movieURL, copy.videoID + copy.title + copy.thumbnailURL + copy.movieURL);
        // The static serverDate stays set after this test. Its first ten characters, dd/MM/yyyy,
        // become the prayer day, which must count as today after setData.
        FTSZMSettings.serverDate = loaded(FTWebURLSettings::loadServerDate);
        FTPrayerTime today = new FTPrayerTime();
        today.date = FTSZMSettings.serverDate.substring(0, 10);
        FTPrayerTime restored = parcelled(today, FTPrayerTime.CREATOR);
        restored.setData();
        assertTrue(restored.isToday);
    }

    @Test
    public void serverErrorReachesTheListenerAsAnError() {
        // Pointing the server property at a path the server lacks makes the request answer 404.
        // finally restores the base for later loads.
        System.setProperty(ContentServer.PROPERTY, server + "missing/");
        try {
            // On failure the listener gets a null result.
            assertNull(load(FTNews::loadNewsList));
        } finally {
            System.setProperty(ContentServer.PROPERTY, server);
        }
        assertEquals(404, error.networkResponse.statusCode);
        // checkError on a newly set-up FTMainActivity must return false for this 404 error.
        assertFalse(Robolectric.buildActivity(FTMainActivity.class).setup().get().checkError(error));
    }
}
