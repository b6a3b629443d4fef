package com.landarel.szgm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. It starts the content-server stand-in, points the app at it,
 * starts the manifest's launcher activity (or -Dactivity=Name) as a phone (Launch#phone) or a tablet
 * (Launch#tablet), in English or Arabic (-Dlang=ar), taps the views named in -Dtap=id[#n],... as a user would
 * (following the activities the app starts), then prints the texts on screen and saves a PNG of it under target/.
 * -Dlocation=lat,lon gives the device a location fix (off: location turned off), -Dheading=deg an orientation sensor
 * that reads this heading after the taps; -Dgrant=NAME,... grants the app these android.permission.NAMEs;
 * -Dnetwork=off leaves the device offline; -Dextras=name=value,... puts extras on the started activity's intent;
 * -Dmessage=KEY=value;... delivers a push data message to the app. As the system, it runs the services the app
 * starts and ends its downloads; with -Dwait=minutes the device runs on that long after the taps, and each alarm the
 * app scheduled fires when its time comes by the real clock. It prints the alarms scheduled, the notifications posted
 * and the tokens the content server registered. The tap "notification" taps the latest notification.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void phone() throws Exception {
        start();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tablet() throws Exception {
        start();
    }

    private void start() throws Exception {
        ContentServer.start();
        Screens.language("ar".equals(System.getProperty("lang")));
        Context context = RuntimeEnvironment.getApplication();
        String location = System.getProperty("location");
        if ("off".equals(location)) {
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        } else if (location != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(location.split(",")[0]));
            fix.setLongitude(Double.parseDouble(location.split(",")[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        }
        if ("off".equals(System.getProperty("network"))) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Screens.sharedStorage();
        for (String permission : System.getProperty("grant", "").split(",")) {
            if (!permission.isEmpty()) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + permission);
        }

        String heading = System.getProperty("heading");
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        if (heading != null) {
            shadowOf(sensors).addSensor(orientation);
            ShadowView.setUseRealViewAnimations(true); // so that the saved screen shows the turned compass
        }

        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(context, Class.forName("com.landarel.szgm.ui.activity." + name));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.isEmpty()) continue;
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            if (value.matches("true|false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else intent.putExtra(key, value);
        }
        Set<Activity> shown = new HashSet<>();
        Activity activity = Screens.start(intent);
        shown.add(activity);
        Screens.host();
        activity = Screens.follow(activity);
        shown.add(activity);
        String message = System.getProperty("message");
        if (message != null) {
            Map<String, String> data = new HashMap<>();
            for (String pair : message.split(";")) data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            ResolveInfo messaging = context.getPackageManager().queryIntentServices(
                    new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0).get(0);
            ((FirebaseMessagingService) Robolectric.setupService(Class.forName(messaging.serviceInfo.name)
                    .asSubclass(FirebaseMessagingService.class))).onMessageReceived(new RemoteMessage(data));
            Screens.settle();
        }
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) continue;
            System.out.println("tap " + tap);
            if (tap.equals("notification")) {
                List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
                activity = Screens.start(shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent());
            } else {
                Screens.tap(activity, tap);
                Screens.host();
                activity = Screens.follow(activity);
            }
            shown.add(activity);
        }
        if (heading != null) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{Float.parseFloat(heading), 0, 0}).build());
            Screens.settle();
        }
        // As the system: each alarm the app scheduled fires at its time (none early); its receiver runs, then the
        // service that starts.
        long end = System.currentTimeMillis() + Long.parseLong(System.getProperty("wait", "0")) * 60_000L;
        for (; System.currentTimeMillis() < end; Screens.settle()) {
            for (Context screen : shown) {
                ShadowAlarmManager alarms = shadowOf(screen.getSystemService(AlarmManager.class));
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    if (alarm.triggerAtTime > System.currentTimeMillis()) continue;
                    System.out.println("alarm fired: " + shadowOf(alarm.operation).getSavedIntent().getStringExtra("AlarmType")
                            + " of " + new Date(alarm.triggerAtTime));
                    alarms.fireAlarm(alarm);
                    Screens.settle();
                    Screens.host();
                }
            }
        }
        print(activity);
        int alarms = 0;
        for (Context screen : shown) alarms += shadowOf(screen.getSystemService(AlarmManager.class)).getScheduledAlarms().size();
        System.out.println("alarms scheduled: " + alarms);
        for (Notification notification : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (!ContentServer.registeredTokens().isEmpty()) System.out.println("content server, registered tokens: " + ContentServer.registeredTokens());
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        System.out.print(Screens.texts(decor));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            System.out.print(Screens.texts(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getPath());
    }
}
