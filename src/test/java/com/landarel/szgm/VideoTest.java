/*
 * Opens the videos screen from home grid item 8 and reads which fragment fills fragment_container
 * together with the texts on screen. It checks this while rows are tapped, the footer opens more
 * videos and back is pressed. On the default phone layout, back goes from the more-videos list to
 * the list and then finishes the activity. On an xlarge landscape tablet, one back finishes it.
 */
package com.landarel.szgm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static Activity videos() throws Exception {
        return Screens.tapAndFollow(Screens.home(false), "gridItem8Button");
    }

    /**
     * Joins the fragment's simple class name and the window's texts with a newline, so one
     * startsWith checks both, and the assertion message prints the whole screen when it fails.
     */
    private static String shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getClass().getSimpleName() + "\n" + Screens.texts(main.getWindow().getDecorView());
    }

    @Test
    public void rowsOpenYoutubeAndTheFooterMoreVideosThenBackReturnsToTheList() throws Exception {
        Activity main = videos();
        assertTrue(shown(main), shown(main).startsWith("FTVideoListFragment\nVideos\nHome\nA walk through the mosque\nThe art of the domes\n"));
        // The stand-in's wide thumbnail, not the square placeholder.
        BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) Screens.find(main, "videoThumbnailView#1")).getDrawable();
        assertTrue(thumbnail.getBitmap().getWidth() > thumbnail.getBitmap().getHeight());
        Screens.tap(main, "videoTitleView#1");
        Intent watch = shadowOf(main).getNextStartedActivity();
        // Action and data are joined into one string, so a single assertion reports a mismatch in
        // either of them.
        assertEquals(Intent.ACTION_VIEW + " vnd.youtube://Vd2gHiJkL02", watch.getAction() + " " + watch.getData());

        Screens.tap(main, "scroll");
        Screens.tap(main, "buttonMoreVideo");
        assertTrue(shown(main), shown(main).startsWith("FTMoreVideoListFragment\nVideos\nShare\nHome\n[web] https://www.youtube.com/user/szgmc"));
        Screens.tap(main, "back");
        assertTrue(shown(main), shown(main).startsWith("FTVideoListFragment\nVideos\nHome\nA walk through the mosque\n"));
        Screens.tap(main, "back");
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onATabletBackFromMoreVideosClosesTheScreen() throws Exception {
        Activity main = videos();
        Screens.tap(main, "buttonMoreVideo");
        Screens.tap(main, "back");
        assertTrue(main.isFinishing());
    }
}
