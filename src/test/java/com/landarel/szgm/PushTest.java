/*
 * Tests push messaging. Launching the home activity queues RegisterFCMIntentService; once
 * Screens.host runs it, the content server holds one more token, and a second launch queues no
 * service. SZGMFcmListenerService is then fed data messages directly: a message carrying only one
 * of MODULE_ID and ks posts nothing, and one carrying both posts a notification whose tap opens
 * the splash activity with the module number and the text. The second test starts the home
 * activity with notification extras for modules 3, 2 and 1 and checks where each leads.
 */
package com.landarel.szgm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.landarel.szgm.fcm.RegisterFCMIntentService;
import com.landarel.szgm.fcm.SZGMFcmListenerService;
import com.landarel.szgm.ui.activity.FTHomeActivity;
import com.landarel.szgm.ui.activity.FTSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void sendsTheTokenOnceAndPostsDataMessages() throws Exception {
        ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Counted first, so the check below is of the one token this launch adds, whatever the
        // server already held.
        int known = ContentServer.registeredTokens().size();
        Screens.start(new Intent(app, FTHomeActivity.class));
        // peek leaves the service queued, so host below still finds it and runs it.
        assertEquals(RegisterFCMIntentService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        Screens.host();
        assertEquals(known + 1, ContentServer.registeredTokens().size());
        Screens.start(new Intent(app, FTHomeActivity.class));
        // get takes from the queue; host has already consumed the first start, so null means the
        // second launch queued nothing.
        assertNull(shadowOf(app).getNextStartedService());

        SZGMFcmListenerService service = Robolectric.setupService(SZGMFcmListenerService.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Each of these two messages lacks one key, and neither may post a notification.
        service.onMessageReceived(new RemoteMessage(Map.of("MODULE_ID", "News")));
        service.onMessageReceived(new RemoteMessage(Map.of("ks", "Doors open at 9")));
        assertEquals(0, shadowOf(notifications).size());
        service.onMessageReceived(new RemoteMessage(Map.of("MODULE_ID", "News", "ks", "Doors open at 9")));
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Doors open at 9", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FTSplashActivity.class.getName(), tap.getComponent().getClassName());
        // The module named "News" in the message reaches the tap intent as 3, the same number the
        // second test uses for the notification screen.
        assertEquals(3, tap.getIntExtra("notificationModule", 0));
        assertEquals("Doors open at 9", tap.getStringExtra("ks"));
    }

    @Test
    public void homeFromANotificationOpensItsModule() throws Exception {
        ContentServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Activity home = Screens.start(fromNotification(3).putExtra("ks", "Doors open at 9"));
        // Module 3 starts the notification activity; follow starts it so its title and message can
        // be read.
        Activity shown = Screens.follow(home);
        assertEquals(List.of(shown.getString(R.string.notification), "Doors open at 9"),
                List.of(((TextView) Screens.find(shown, "toolBarTitle")).getText().toString(),
                        ((TextView) Screens.find(shown, "tvNotificationMessage")).getText().toString()));

        home = Screens.start(fromNotification(2));
        // Module 2's launch is only inspected, not started: the bundle names the fragment the next
        // activity would host.
        assertEquals("FTEventsFragment", shadowOf(home).getNextStartedActivity().getBundleExtra("bundle").getSerializable("fragment"));

        home = Screens.start(fromNotification(1));
        // Module 1 shows a dialog instead of an activity; its message must mention the size "1
        // KB".
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("1 KB"));
    }

    /**
     * Builds the launch a tapped notification gives the home activity: the fromNotification flag
     * plus the module number.
     */
    private static Intent fromNotification(int module) {
        return new Intent(RuntimeEnvironment.getApplication(), FTHomeActivity.class)
                .putExtra("fromNotification", true).putExtra("notificationModule", module);
    }
}
