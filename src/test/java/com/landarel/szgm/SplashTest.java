/*
 * Drives the launch screen under Robolectric: picking an entry in language_spinner must store "ar"
 * under app_lang in the private "settings" preferences, and the screen that follows must show the
 * download label from the Arabic resources and, when tapped, start a store page whose hl parameter
 * is "ar".
 */
package com.landarel.szgm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void choosingArabicKeepsItRebuildsTheScreenAndTheStorePageFollows() throws Exception {
        // ContentServer.start creates the local server only on its first call and sets the
        // szgm.contentServer system property on every call, so it runs before the launch intent
        // starts the app.
        ContentServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertFalse(splash.isFinishing());
        Screens.tap(splash, "language_spinner");
        Screens.tap(splash, "text1#1");
        assertEquals("ar", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("app_lang", null));
        Activity arabic = Screens.follow(splash);
        // The expected label is read from the app's own resource through a copy of the
        // configuration set to Arabic, so the check holds whatever the translated text is.
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.setLocale(new Locale("ar"));
        assertEquals(app.createConfigurationContext(configuration).getString(R.string.download_app),
                ((TextView) Screens.find(arabic, "download_app_button")).getText().toString());
        Screens.tap(arabic, "download_app_button");
        // getNextStartedActivity returns the intent the tap started, and its data is the store
        // address checked below.
        Uri store = shadowOf(arabic).getNextStartedActivity().getData();
        assertTrue(store.toString().startsWith("https://play.google.com/store/apps/details?id="));
        assertEquals("ar", store.getQueryParameter("hl"));
    }
}
