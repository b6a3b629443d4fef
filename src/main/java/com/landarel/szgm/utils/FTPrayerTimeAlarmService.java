/*
 * Started by FTPrayerTimeNotificationReceiver, it posts one notification for a prayer alarm when
 * the alarm's scheduled time is within the last five minutes, then stops. It reads a prayer-name
 * string id, an alarm type that chooses the azan or iqama sound and label, the scheduled time, and
 * an FTPrayerTimeData parcel. A prayerType of 5 in that parcel gets no sound and a short vibration
 * instead. Every start ends with stopSelf and START_NOT_STICKY.
 */
package com.landarel.szgm.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.landarel.szgm.R;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FTPrayerTimeAlarmService extends Service{

    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        // The extra is a string resource id. The asr label is used when the extra is absent.
        int prayerNameId = intent.getIntExtra("PrayerType", R.string.asr);

        String name = "";
        // An id that resolves to no string throws, and the asr label is used instead.
        try{
            name = getResources().getString(prayerNameId);
        }catch (Exception e){
            e.printStackTrace();
            name = getString(R.string.asr);
        }


        // Alarm type decides between the azan and the iqama sound
        String alarmType = intent.getStringExtra("AlarmType");


        String path = "android.resource://com.landarel.szgm/raw/azzan";
        // The AlarmType extra must be present, since it is dereferenced here without a null check.
        if (alarmType.equalsIgnoreCase("AlarmIqama")) {
            path = "android.resource://com.landarel.szgm/raw/iqamah";
            name += " ("+getString(R.string.iqama)+")";
        }
        int requestCode = intent.getIntExtra("AlarmRequestCode", 2);
        // The zone does not affect getTimeInMillis, which counts from the epoch, so dateNow is
        // simply the current instant.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+4"));
        Date dateNow = new Date(calendar.getTimeInMillis());
        Date calculatedDate = new Date(intent.getLongExtra("time", calendar.getTimeInMillis()));
        // toMinutes truncates. For example, scheduled 12:00 and now 12:03:30 gives 3, so the
        // notice posts. Now 12:05 gives 5, and now 11:59 gives -1; both are skipped. A missing
        // "time" extra defaults to now, which gives 0.
        long differenceInMinutes = TimeUnit.MILLISECONDS.toMinutes( dateNow.getTime() - calculatedDate.getTime());
        Log.v("notification Date", calculatedDate+"  "+differenceInMinutes);

        // Must be non-null whenever the five-minute window is met, because its prayerType is read
        // below.
        FTPrayerTimeData data = intent.getParcelableExtra("data");

        if(differenceInMinutes < 5 && differenceInMinutes >= 0){
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent onNotificationClickIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (onNotificationClickIntent != null) {
                onNotificationClickIntent.setPackage(null);
                onNotificationClickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }

            Uri sound = Uri.parse(path);

            // FLAG_IMMUTABLE is needed for PendingIntents from Android 12 on, which require an
            // explicit mutability flag.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    this.getApplicationContext(),
                    0,
                    onNotificationClickIntent,
                    PendingIntent.FLAG_IMMUTABLE);

            Notification.Builder builder = new Notification.Builder(this);
            // From API 26 a notification shows, and sounds, only through its channel: one channel
            // per sound (sunrise's has none).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the sound URI's string, and "null" for the soundless case. An
                // existing channel's sound cannot be changed by creating it again, so each sound
                // needs its own id.
                Uri channelSound = data.prayerType != 5 ? sound : null;
                NotificationChannel channel = new NotificationChannel(String.valueOf(channelSound), getString(channelSound == null
                        ? R.string.sunrise : alarmType.equalsIgnoreCase("AlarmIqama") ? R.string.iqama : R.string.azzan), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(channelSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(channel.getId());
            }
            Notification notification =
                    builder
                            .setContentTitle(getResources().getString(R.string.sheikhZayedGrandMosque)
                            )
                            .setContentText(name)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentIntent(contentIntent)
                            .setSound(data.prayerType != 5?sound:null)
                            .addAction(R.drawable.ic_launcher, getString(R.string.yes), contentIntent).build();

            if(data.prayerType == 5){
                Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 500 milliseconds
                if(vibrator != null){
                    vibrator.vibrate(500);
                }
            }

            // Removes the notification when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Uses the fixed id 0, so each new prayer notice replaces the previous one.
            notificationManager.notify(0, notification);

        }

        // The one notice is posted, so the service ends. Not sticky, so the system never restarts
        // the service with a null intent, which the code above dereferences.
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
