/*
 * Checks the list screens inside FTMainActivity: visitor services, architecture, events, Ramadan,
 * Ramadan information and visiting times. drawer opens FTMainActivity from the visitor-services
 * button and clicks the drawer row whose title matches. screen joins every text in the window into
 * one newline-separated string, which the tests search. In that string, web content is expected as
 * "[web] " followed by the page's HTML or URL. shared taps the share item and returns the text
 * carried inside the chooser.
 */
package com.landarel.szgm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;

import ae.s4m.androidkit.menu.FTMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visitor services, architecture, events, Ramadan, Ramadan information and visiting times against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {

    /** FTMainActivity (from the visitor-services button) after a tap on the drawer's item with this title. */
    static Activity drawer(boolean arabic, String title) throws Exception {
        Activity main = Screens.tapAndFollow(Screens.home(arabic), "gridItem1Button");
        ListView list = main.findViewById(R.id.drawer_list);
        // Titles are matched against FTMenuItem.title, which holds keys such as "ramadan", as the
        // callers pass. Every matching row is clicked. If no title matches, no row is clicked and
        // the visitor-services screen stays.
        for (int i = 0; i < list.getCount(); i++) {
            if (((FTMenuItem) list.getItemAtPosition(i)).title.equals(title)) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        // Settling after the click lets the new fragment replace the list before the caller reads
        // the screen.
        Screens.settle();
        return main;
    }

    static String screen(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** The text the share menu item sends. */
    static String shared(Activity activity) {
        Screens.tap(activity, "menu_item_share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent, so the text is read from the inner intent's
        // EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void visitorServicesOpenTheirHtmlOrUrlAndTheFourthShares() throws Exception {
        Activity main = Screens.tapAndFollow(Screens.home(false), "gridItem1Button");
        // The four services must be listed in this order.
        assertTrue(screen(main).contains("Guided tours\nDress code\nAccessibility\nVisitor guide\n"));
        // The number after # picks the row by index, so #0 is the first entry.
        Screens.tap(main, "viewContainer#0");
        assertTrue(screen(main).contains("[web] <html><body><h2>Guided tours</h2>"));
        // An entry holding HTML offers no share item. The fourth entry holds a URL and shares that
        // URL.
        assertNull(Screens.find(main, "menu_item_share"));
        // Back returns to the list so the next row can be tapped.
        Screens.tap(main, "back");
        Screens.tap(main, "viewContainer#3");
        assertTrue(screen(main).contains("[web] https://www.mosque-center.example/en/visitor-guide\n"));
        assertEquals("https://www.mosque-center.example/en/visitor-guide", shared(main));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void architectureTabletShowsTheFirstBesideTheListAndSharesTheFourthAsText() throws Exception {
        Activity main = Screens.tapAndFollow(Screens.home(false), "gridItem3Button");
        // On an xlarge landscape screen, the first entry opens beside the list without any tap.
        assertTrue(screen(main).contains("[web] <html><body><h2>The domes</h2>"));
        assertTrue(screen(main).contains("The domes\nThe courtyard\nThe minarets\nThe prayer hall\n"));
        assertEquals(1, ((FragmentActivity) main).getSupportFragmentManager().getBackStackEntryCount()); // the first page opened once
        Screens.tap(main, "viewContainer#3");
        assertTrue(screen(main).contains("[web] <html><body><h2>The prayer hall</h2>"));
        // The shared text is the title, a blank line, the description and a trailing blank line.
        assertEquals("The prayer hall\n\nThe main prayer hall holds one of the largest hand-knotted carpets.\n\n", shared(main));
    }

    @Test
    public void eventsShowTitlesAndDatesAndARowOpensItsPage() throws Exception {
        Activity main = Screens.tapAndFollow(Screens.home(false), "gridItem5Button");
        // Each event row shows "< " and its title, with its date on the next line.
        assertTrue(screen(main).contains("< Quran recitation evening\n20/03/2025\n< Calligraphy exhibition\n05/04/2025\n"));
        Screens.tap(main, "viewContainer#1");
        assertTrue(screen(main).contains("[web] <html><body><h2>Calligraphy exhibition</h2>"));
    }

    private static Activity noEvents() throws Exception {
        // The home screen is built before the property is set, so only the events load started by
        // the tap sees it.
        Activity home = Screens.home(false);
        System.setProperty("szgm.empty", "Events");
        try {
            return Screens.tapAndFollow(home, "gridItem5Button");
        } finally {
            // Clearing the property in finally keeps the full events list for every later test,
            // even when the tap throws.
            System.clearProperty("szgm.empty");
        }
    }

    @Test
    public void noEventsShowTheEmptyViewOnAPhone() throws Exception {
        Activity main = noEvents();
        assertTrue(screen(main).contains(main.getString(R.string.noEventsAvailable)));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void noEventsShowOneDialogOnATabletWhoseOkCloses() throws Exception {
        Activity main = noEvents();
        // Every shown dialog that carries the notice is counted. Exactly one must exist, so a
        // notice shown twice fails.
        long dialogs = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (Screens.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.noEventsAvailable))) dialogs++;
        }
        assertEquals(1, dialogs);
        // OK on that dialog must finish the activity.
        Screens.tap(main, "button1");
        assertTrue(main.isFinishing());
    }

    @Test
    public void ramadanRowsOpenTheirImagePages() throws Exception {
        Activity main = drawer(false, "ramadan");
        assertTrue(screen(main).contains(main.getString(R.string.daily_prayer_timings) + "\n" + main.getString(R.string.ramadan_lectures) + "\n"));
        Screens.tap(main, "viewContainer#0");
        // The server date begins dd/MM/yyyy, as DataLayerTest checks. This takes the month's two
        // digits followed by the day's two to form the image name.
        String ddMM = FTSZMSettings.serverDate.substring(3, 5) + FTSZMSettings.serverDate.substring(0, 2);
        assertTrue(screen(main).contains("[web] http://www.vendor.example/Portal/ramadan/emsakia/" + ddMM + "_en.png\n"));
        Screens.tap(main, "back");
        Screens.tap(main, "viewContainer#1");
        assertTrue(screen(main).contains("[web] http://www.vendor.example/Portal/ramadan/lecture_en.png\n"));
    }

    @Test
    public void ramadanInfoOpensFromTheDrawerAndARowOpensItsPage() throws Exception {
        Activity main = drawer(false, "ramadanInfo");
        // The screen must begin with the Ramadan information title, before its rows.
        assertTrue(screen(main).startsWith(main.getString(R.string.ramadanInfo) + "\n"));
        assertTrue(screen(main).contains("Iftar tents\nTaraweeh prayers\n"));
        Screens.tap(main, "viewContainer#1");
        assertTrue(screen(main).contains("[web] <html><body><h2>Taraweeh prayers</h2>"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void visitingTimesShowTheirTitleAndTheArabicPageOnATablet() throws Exception {
        Activity main = drawer(true, "visitingTime");
        // In Arabic, the title comes first and the page beside it is right-to-left.
        assertTrue(screen(main).startsWith("أوقات الزيارة\n"));
        assertTrue(screen(main).contains("[web] <html dir=\"rtl\"><body><h2>أوقات الزيارة</h2>"));
    }
}
