/*
 * Turns incoming Firebase data messages into a system notification that opens FTSplashActivity.
 * Only the data map is read, and a notification is shown only when both the screen key and the
 * message key are present. The screen value chooses which module the splash activity is told to
 * open. On Android O and later a channel is created before posting. Every notification uses id 0,
 * so a new message replaces the one still showing.
 */
package com.landarel.szgm.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.ui.activity.FTSplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class SZGMFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();
        // The screen value, such as "Ramadan" or "Event", picks the tap target in
        // sendNotification, and any other value falls to the notifications module.
        String moduleId = data.get(FTSZMConstants.FCM_PAYLOAD_KEY_SCREEN);
        String message = data.get(FTSZMConstants.FCM_PAYLOAD_KEY_MESSAGE);

        // A payload missing either key is dropped without any notification.
        if (moduleId != null && message != null)
            sendNotification(moduleId, message);

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param notificationModuleId module the notification belongs to.
     * @param message FCM message received.
     */
    private void sendNotification(String notificationModuleId, String message) {

        Intent intent = new Intent(this, FTSplashActivity.class);
        // Matching ignores case, so "ramadan" or "EVENT" also select these branches; only the
        // fallback branch also passes the message text on to the activity.
        if (notificationModuleId.equalsIgnoreCase("Ramadan")) {

            intent.putExtra(FTSZMConstants.EXTRA_KEY_FROM_NOTIFICATION, true);
            intent.putExtra(FTSZMConstants.EXTRA_KEY_NOTIFICATION_MODULE, FTSZMConstants.EXTRA_KEY_RAMADAN);
        } else if (notificationModuleId.equalsIgnoreCase("Event")) {

            intent.putExtra(FTSZMConstants.EXTRA_KEY_FROM_NOTIFICATION, true);
            intent.putExtra(FTSZMConstants.EXTRA_KEY_NOTIFICATION_MODULE, FTSZMConstants.EXTRA_KEY_EVENTS);
        } else {

            intent.putExtra(FTSZMConstants.EXTRA_KEY_FROM_NOTIFICATION, true);
            intent.putExtra(FTSZMConstants.EXTRA_KEY_NOTIFICATION_MODULE, FTSZMConstants.EXTRA_KEY_NOTIFICATIONS);
            intent.putExtra(FTSZMConstants.FCM_PAYLOAD_KEY_MESSAGE, message);
        }

        // With CLEAR_TOP, if FTSplashActivity is already in the task, the activities above it are
        // closed before it is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so tapping the notification
        // launches the activity a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; the builder below always passes the channel id, which
        // NotificationCompat ignores on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // We run on at least 'oreo'
            NotificationChannel channel = new NotificationChannel(
                    getResources().getString(R.string.channel_id),
                    getResources().getString(R.string.channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription(getResources().getString(R.string.channel_description));

            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                getResources().getString(R.string.channel_id))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getResources().getString(R.string.sheikhZayedGrandMosque))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // The fixed id 0 means a later message replaces the earlier notification instead of adding
        // a second one.
        notificationManager.notify(0, notificationBuilder.build());

    }
}
