/*
 * Copies the alarm extras from the broadcast into an explicit intent for FTPrayerTimeAlarmService
 * and starts that service. The time-window check and the notification itself happen in the
 * service.
 */
package com.landarel.szgm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class FTPrayerTimeNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The broadcast must carry extras, because the bundle is used without a null check.
        Bundle bundle = intent.getExtras();

        String alarmType = bundle.getString("AlarmType");
        int prayerType = bundle.getInt("PrayerType");
        int alarmRequestCode = bundle.getInt("AlarmRequestCode");

        Intent serviceIntent = new Intent(context, FTPrayerTimeAlarmService.class);
        serviceIntent.putExtra("AlarmType", alarmType);
        serviceIntent.putExtra("PrayerType", prayerType);
        serviceIntent.putExtra("AlarmRequestCode", alarmRequestCode);
        // An absent "time" becomes 0, so the service computes a difference of decades and posts
        // nothing.
        serviceIntent.putExtra("time", bundle.getLong("time"));
        Parcelable data = bundle.getParcelable("data");
        serviceIntent.putExtra("data", data);
        context.startService(serviceIntent);



    }
}
