/*
 * Walks the home screen's news pager and then a news item in FTMainActivity. The arrows move
 * between the pager's two pages, a page opens its details, share hands the story to a chooser, and
 * back returns to the list, whose rows open their own details. assertShows checks each stop by the
 * fragment in the container, the first text on screen and a text found anywhere on it.
 */
package com.landarel.szgm;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** The fragment shown, the toolbar's title and a text on the screen. */
    private static void assertShows(Activity main, String fragment, String title, String text) {
        // Joins the fragment's simple name to the screen texts, so one startsWith checks both the
        // fragment and the toolbar title, which must come first; the whole string is the failure
        // message.
        String shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getClass().getSimpleName() + "\n" + Screens.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith(fragment + "\n" + title + "\n") && shown.contains(text));
    }

    @Test
    public void pagerArrowsThenPageDetailShareAndBackToTheList() throws Exception {
        Activity home = Screens.home(false);
        ViewPager pager = (ViewPager) Screens.find(home, "jazzyViewPager");
        // Page 0 shows only the right arrow; page 1, the last, shows only the left.
        assertNull(Screens.find(home, "newsLeftArrowButton"));
        Screens.tap(home, "newsRightArrowButton");
        assertEquals(1, pager.getCurrentItem());
        assertNull(Screens.find(home, "newsRightArrowButton"));
        Screens.tap(home, "newsLeftArrowButton");
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(Screens.find(home, "newsRightArrowButton"));

        // #0 picks the first view with that id.
        Screens.tap(home, "newsLayout#0");
        Activity main = Screens.follow(home);
        assertShows(main, "FTNewsDetailsFragment", "Extended opening hours", "[web] <html><body><h2>Extended opening hours");
        Screens.tap(main, "menu_item_share");
        // Share starts a chooser; the send intent itself is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/html", share.getAction() + " " + share.getType());
        assertEquals("News: Extended opening hours", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Guided tours run every hour."));

        Screens.tap(main, "back");
        // Back lands on the list, whose first row shows the title and then the date.
        assertShows(main, "FTNewsListFragment", "News", "Extended opening hours\n01/03/2025\n");
        Screens.tap(main, "viewContainer#1");
        assertShows(main, "FTNewsDetailsFragment", "New visitor centre", "[web] <html><body><h2>New visitor centre");
    }
}
