/*
 * Exercises the photo gallery opened from the seventh grid button: the thumbnail grid, the
 * full-screen pager with its page counter and arrows, sharing one photo, and select mode sharing
 * several. openGallery runs before each test; it calls Screens.sharedStorage before building the
 * home screen and then opens the gallery into main. Shared photos are checked by decoding them
 * from their content URIs and testing orientation. Photos 1 and 2 are wider than tall, and photo 3
 * is taller than wide.
 */
package com.landarel.szgm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.landarel.szgm.modellibrary.models.FTGalleryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * This is reassigned before each test, so no test sees another's screen.
     */
    private Activity main;

    @Before
    public void openGallery() throws Exception {
        Screens.sharedStorage();
        main = Screens.tapAndFollow(Screens.home(false), "gridItem7Button");
    }

    /** The stand-in's photos 1 and 2 are landscape, photo 3 portrait. */
    private static boolean portrait(Bitmap bitmap) {
        // A square bitmap counts as landscape.
        return bitmap.getHeight() > bitmap.getWidth();
    }

    private Bitmap thumbnail(int n) {
        return ((BitmapDrawable) ((ImageView) Screens.find(main, "galleryThumbnailView#" + n)).getDrawable()).getBitmap();
    }

    private Bitmap shared(Uri uri) throws Exception {
        // The URI must lie under the app provider's pictures path with an IMG_ name. On failure,
        // the message shows the URI.
        assertTrue(uri.toString(), uri.toString().startsWith("content://com.landarel.szgm.provider/pictures/IMG_"));
        return BitmapFactory.decodeStream(main.getContentResolver().openInputStream(uri));
    }

    /** The chooser the app started and the intent it carries. */
    private Intent sent() {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing must go through a chooser, and the real intent travels inside it.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void gridOpensAPhotoFullScreenThatPagesAndShares() throws Exception {
        // The thumbnails keep the photos' orientation.
        assertTrue(!portrait(thumbnail(0)) && portrait(thumbnail(2)));
        Screens.tap(main, "galleryThumbnailView#1");
        // The counter is 1-based, so the thumbnail at index 1 shows "2 of 3".
        assertEquals("2 of 3", ((TextView) Screens.find(main, "pageNumberTextView")).getText().toString());
        assertNotNull(Screens.find(main, "galleryLeftImgBtn"));
        Screens.tap(main, "galleryRightImgBtn");
        assertEquals("3 of 3", ((TextView) Screens.find(main, "pageNumberTextView")).getText().toString());
        // On the last page the right arrow is gone. The left arrow was checked earlier on the
        // middle page.
        assertNull(Screens.find(main, "galleryRightImgBtn"));

        Screens.tap(main, "menu_item_share");
        Intent send = sent();
        assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());
        // Sharing from the pager sends the current page, photo 3, so the decoded image must be
        // portrait.
        assertTrue(portrait(shared(send.getParcelableExtra(Intent.EXTRA_STREAM))));
    }

    /** Share, then back to the grid before the photo's request fails (the photo is gone from the server). */
    @Test
    public void shareLeftBeforeThePhotoFailsKeepsTheGrid() throws Exception {
        Screens.tap(main, "galleryThumbnailView#0");
        Fragment full = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment's private list is read by reflection. The first photo is then pointed at a
        // name the server lacks, so its request fails.
        List<FTGalleryModel> photos = ReflectionHelpers.getField(full, "galleryModelList");
        photos.get(0).imageURL = ContentServer.start() + "missing.jpg";
        // performClick is used without settling, so the back press comes before the photo
        // request's answer.
        Screens.find(main, "menu_item_share").performClick();
        main.onBackPressed();
        Screens.settle();
        // After the failure has been handled, the grid must still be showing.
        assertNotNull(Screens.find(main, "galleryThumbnailView#0"));
    }

    @Test
    public void selectModeSharesTheTickedPhotosAndAsksForOneWhenNoneIs() throws Exception {
        Screens.tap(main, "menu_item_select");
        // With nothing ticked, share must show the toast and start nothing.
        Screens.tap(main, "menu_item_share");
        assertEquals(main.getString(R.string.pleaseSelectPhotosToShare), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // In select mode, tapping a thumbnail ticks it.
        for (int n = 0; n < 3; n++) Screens.tap(main, "galleryThumbnailView#" + n);
        Screens.tap(main, "menu_item_share");
        Intent send = sent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE + " image/*", send.getAction() + " " + send.getType());
        // One file each, though all are written within a second.
        List<Uri> photos = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // All three URIs must differ even when the files are written within the same second.
        assertEquals(3, new HashSet<>(photos).size());
        // The stream keeps the grid's order, with the two landscape photos first and the portrait
        // one last.
        assertTrue(!portrait(shared(photos.get(0))) && !portrait(shared(photos.get(1))) && portrait(shared(photos.get(2))));
    }
}
