/*
 * Tests the second home grid button, which offers the Hijri calendar. With the PDF setting on, it
 * asks for storage permissions first, confirms the download with its size, downloads the file once
 * through DownloadManager and opens it through a chooser. With the setting off, it opens an image
 * page instead. MEDIA lists the permissions requested on the Android version that runs here.
 */
package com.landarel.szgm;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HijriCalendarTest {
    /**
     * These are the three media permissions asked for on the running SDK. The first test grants
     * them up front so that no request is made.
     */
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};

    @Test
    public void downloadsTheCalendarOnceAndOpensIt() throws Exception {
        Screens.sharedStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        Activity home = Screens.home(false);
        Screens.tap(home, "gridItem2Button");
        // The confirm dialog's message is the download_hijri_calendar string filled with the size
        // "1 KB".
        assertEquals(home.getString(R.string.download_hijri_calendar, "1 KB"), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Screens.tap(home, "button1");

        Screens.host();
        assertOpensThePdf(home);

        // The second tap must open the file already downloaded, and the request count stays at 1.
        Screens.tap(home, "gridItem2Button");
        assertOpensThePdf(home);
        assertEquals(1, shadowOf(home.getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    public void withThePdfOffOpensTodaysHijriImage() throws Exception {
        // The property applies only while the home screen is built, and finally clears it even if
        // building throws.
        System.setProperty("szgm.setting.HijriPDF", "false");
        Activity home;
        try {
            home = Screens.home(false);
        } finally {
            System.clearProperty("szgm.setting.HijriPDF");
        }
        Screens.tap(home, "gridItem2Button");
        // The image URL travels in the "bundle" extra under the key "url".
        String url = (String) shadowOf(home).getNextStartedActivity().getBundleExtra("bundle").getSerializable("url");
        // The name must be a four-digit number followed by _en.png.
        assertTrue(url, url.matches(".*/Hijri/\\d{4}_en\\.png"));
    }

    /** Only SDK 35 runs here; SDK_INT says 30 for one tap to take the Android 10-12 branch, which has no READ_MEDIA_*. */
    @Test
    public void asksForTheStoragePermissionsOfTheRunningAndroid() throws Exception {
        Activity home = Screens.home(false);
        Screens.tap(home, "gridItem2Button");
        // With nothing granted, the tap must request the three media permissions.
        assertArrayEquals(MEDIA, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            Screens.find(home, "gridItem2Button").performClick();
        } finally {
            // SDK_INT is restored in finally, so later code sees the real value even if the click
            // throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    private static void assertOpensThePdf(Activity home) {
        Intent view = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The PDF must be served as hijri-calendar.pdf through the app's own provider.
        assertTrue(view.getDataString(), view.getDataString().matches("content://com\\.landarel\\.szgm\\.provider/.*/hijri-calendar\\.pdf"));
    }
}
