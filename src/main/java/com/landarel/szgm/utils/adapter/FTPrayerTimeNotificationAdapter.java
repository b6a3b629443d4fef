/*
 * Shows one row per prayer with azzan and iqama switches, and turns those switches into scheduled
 * alarms and stored preferences. Each bind reads the stored on/off state through the activity,
 * shows it on the switches and attaches listeners that capture the row's position and parsed time.
 * A switch change records both switch states in two adapter-wide flags. resetAllAlarms then reads
 * every stored day from the PRAYER_TIME JSON and sets or cancels one alarm per future day through
 * setAlarm. Finally savePrayerNotification writes the flags back to the row's model and to
 * preferences. The flags are shared by all rows, so each listener sets both of them before the
 * reset runs.
 */
package com.landarel.szgm.utils.adapter;

import ae.s4m.androidkit.menu.FTProjectHelper;
import ae.s4m.androidkit.utils.FTSharedPreferencesHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;
import com.landarel.szgm.utils.FTPrayerTimeNotificationReceiver;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FTPrayerTimeNotificationAdapter extends RecyclerView.Adapter<FTPrayerTimeNotificationAdapter.ViewHolder> {

    /**
     * Rows' models. Bind and savePrayerNotification write azzanStatus and iqamaStatus back into
     * these same entries, and each entry's index field picks the matching prayer from every stored
     * day.
     */
    List<FTPrayerTimeData> dataList;
    private FTSZMBaseActivity activityContext;

    /**
     * Shared across all rows, not kept per row. A listener sets both flags from its own row's
     * switches just before resetAllAlarms, and savePrayerNotification reads them at the end of
     * that call.
     */
    private boolean isIqamaChecked = false;
    private boolean isAzzanChecked = false;

    /**
     * Holds the row's views, found once when the holder is created so that each bind does not
     * search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView notificatonHeading;
        private TextView azzanNotificatonHeading;
        private TextView iqmaNotificatonHeading;
        private RelativeLayout azzanNotificationLayout;
        private RelativeLayout iqmaNotificationLayout;
        private ImageView notificationIcon;
        private ToggleButton iqamaSwitch;
        private ToggleButton azzanSwitch;
        ViewGroup container;

        public ViewHolder(View itemView) {
            super(itemView);

            this.container = itemView.findViewById(R.id.viewContainer);
            notificatonHeading = itemView.findViewById(R.id.notificatonHeading);
            notificationIcon = itemView.findViewById(R.id.notificationIcon);
            azzanNotificatonHeading = itemView.findViewById(R.id.azzanNotificationTitle);
            iqmaNotificatonHeading = itemView.findViewById(R.id.iqmaNotificationTitle);
            iqamaSwitch = itemView.findViewById(R.id.iqamaSwitch);
            azzanSwitch = itemView.findViewById(R.id.azzanSwitch);
            azzanNotificationLayout = itemView.findViewById(R.id.azzanNotificationLayout);
            iqmaNotificationLayout = itemView.findViewById(R.id.iqmaNotificationLayout);
        }
    }

    public FTPrayerTimeNotificationAdapter(FTSZMBaseActivity context, List<FTPrayerTimeData> dataList) {
        activityContext = context;
        this.dataList = dataList;
    }

    /**
     * Inflates with the parent so layout params apply, but without attaching, as RecyclerView adds
     * the view itself.
     */
    @Override
    public FTPrayerTimeNotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {

        // Inflate the custom layout
        View notificationView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_prayertime_notification_row, parent, false);

        // Return a new holder instance
        return new ViewHolder(notificationView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // title is a string resource id, resolved here into the heading text.
        viewHolder.notificatonHeading.setText(activityContext.getResources().getString(dataList.get(position).title));
        // Status is re-read from preferences on every bind rather than taken from the model, so a
        // recycled row shows the stored state. The listeners of the row's former position are
        // removed first, so showing that state sets no alarms.
        dataList.get(position).azzanStatus = activityContext.getAzzanStatus(dataList.get(position));
        dataList.get(position).iqamaStatus = activityContext.getIqamaStatus(dataList.get(position));
        viewHolder.azzanSwitch.setOnCheckedChangeListener(null);
        viewHolder.iqamaSwitch.setOnCheckedChangeListener(null);
        viewHolder.azzanSwitch.setChecked(dataList.get(position).azzanStatus != 0);
        viewHolder.iqamaSwitch.setChecked(dataList.get(position).iqamaStatus != 0);

        // The row at position 1 shows a single switch labelled as a notification and hides its
        // iqama controls; a recycled row gets them back at any other position.
        if (position == 1) {
            viewHolder.azzanNotificatonHeading.setText(activityContext.getString(R.string.notification));
            viewHolder.iqamaSwitch.setVisibility(View.GONE);
            viewHolder.iqmaNotificatonHeading.setVisibility(View.GONE);
        } else {
            viewHolder.azzanNotificatonHeading.setText(activityContext.getString(R.string.azzan));
            viewHolder.iqamaSwitch.setVisibility(View.VISIBLE);
            viewHolder.iqmaNotificatonHeading.setVisibility(View.VISIBLE);
        }

        // The current prayer's row is drawn grey at full opacity, and the others use the custom
        // color at half opacity. Both branches set the background, alpha, text color and icon, so
        // a recycled row carries nothing over.
        if (dataList.get(position).isCurrentPrayerTime) {
            viewHolder.container.setBackgroundColor(activityContext.getResources().getColor(R.color.szm_grey_color));
            viewHolder.container.setAlpha(1F);
            viewHolder.notificatonHeading.setTextColor(activityContext.getResources().getColor(R.color.white));

            viewHolder.notificationIcon.setImageResource(dataList.get(position).selectIcon);
        } else {
            viewHolder.container.setBackgroundColor(activityContext.getResources().getColor(R.color.szm_custom_color));
            viewHolder.container.setAlpha(0.5F);
            viewHolder.notificatonHeading.setTextColor(activityContext.getResources().getColor(R.color.white));

            viewHolder.notificationIcon.setImageResource(dataList.get(position).selectIcon);
        }

        // The time must read as hour, colon, minute, space, then more text; for example "5:07 AM"
        // gives hour 5 and minute 7. A string with no colon, or no space after the minutes, makes
        // substring throw while binding.
        final String prayerTimeText = dataList.get(position).time;
        String trimmedTime = prayerTimeText.trim();
        String hourText = trimmedTime.substring(0, trimmedTime.indexOf(":"));
        final int hour = Integer.parseInt(hourText);
        final int minute = Integer.parseInt(trimmedTime.substring(trimmedTime.indexOf(":") + 1, trimmedTime.indexOf(" ")));

        // These listeners capture this bind's position, so a row rebound to another position gets
        // new listeners that replace these.
        viewHolder.iqamaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked)
                    isIqamaChecked = true;
                else
                    isIqamaChecked = false;

                // The other switch is read as well, because savePrayerNotification stores both
                // flags and they may still hold another row's values.
                isAzzanChecked = viewHolder.azzanSwitch.isChecked();

                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+4"));
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute + 10);
                cal.set(Calendar.SECOND, 0);

                // The iqama alarms follow the iqama switch.
                if (isIqamaChecked)
                    resetAllAlarms(position, true, true);
                else
                    resetAllAlarms(position, true, false);
            }
        });

        viewHolder.azzanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked)
                    isAzzanChecked = true;
                else
                    isAzzanChecked = false;

                isIqamaChecked = viewHolder.iqamaSwitch.isChecked();

                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+4"));
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, 0);

                // Only the azzan alarms change here; the row's iqama alarms are left as they are.
                if (isAzzanChecked)
                    resetAllAlarms(position, false, true);
                else
                    resetAllAlarms(position, false, false);
            }
        });
    }

    /**
     * Sets or cancels this row's prayer alarm for every stored day. The row's entry index selects
     * the same prayer in each day's list.
     */
    private void resetAllAlarms(int position, boolean isIqama, boolean isEnableAlarm) {

        // Gson needs the full generic type to build a List of FTPrayerTime rather than a list of
        // raw maps.
        Type listType = new TypeToken<List<FTPrayerTime>>() {
        }.getType();
        String prayerTimeJson = FTSharedPreferencesHelper.getStringFromSharedPref("PRAYER_TIME",
                "", activityContext);
        List<FTPrayerTime> prayerTimeList = FTProjectHelper.Instance().Gson.fromJson(prayerTimeJson,
                listType);

        for (FTPrayerTime prayerTime : prayerTimeList) {
            // setData is called on each day before that day's prayerTimeDataList is read.
            prayerTime.setData();
            String selectedAzanTime = prayerTime.prayerTimeDataList.get(dataList.get(position).index).time;

            // Same hour and minute parsing as in bind, plus the last two characters taken as the
            // AM/PM marker.
            int selectedHour = Integer.parseInt(selectedAzanTime.substring(0, selectedAzanTime.indexOf(":")));
            int selectedMinute = Integer.parseInt(selectedAzanTime.substring(selectedAzanTime.indexOf(":") + 1, selectedAzanTime.indexOf(" ")));
            String ampmString = selectedAzanTime.substring(selectedAzanTime.length() - 2, selectedAzanTime.length());
            // Dates are split on slashes, with the month first, the day second and the year third.
            String[] dateArray = prayerTime.date.split("/");
            int day = Integer.parseInt(dateArray[1]);
            int month = Integer.parseInt(dateArray[0]);
            int year = Integer.parseInt(dateArray[2]);

            // The fields below are read as GMT+4 wall-clock time, whatever the device's own zone
            // is.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+4"));
            cal.set(Calendar.MONTH, month - 1); // Note: zero based!
            cal.set(Calendar.DAY_OF_MONTH, day);
            // Calendar.HOUR is the 12-hour field, so 12 becomes 0 and AM_PM picks the half of the
            // day: "12:30 PM" gives 12:30 and "12:15 AM" gives 00:15.
            cal.set(Calendar.HOUR, selectedHour % 12);
            cal.set(Calendar.MINUTE, selectedMinute);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.AM_PM, ampmString.equalsIgnoreCase("AM") ? Calendar.AM : Calendar.PM);

            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+4"));

            Date todayDate = new Date(now.getTimeInMillis());
            Date alarmDate = new Date(cal.getTimeInMillis());
            long diff = alarmDate.getTime() - todayDate.getTime();
            // TimeUnit truncates toward zero, so a time up to a day in the past still gives 0
            // days, and the before check below is what skips it. For example, an alarm three hours
            // ago gives days 0, but now is not before it, so neither set nor cancel runs for that
            // day.
            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            if (days >= 0) {
                if (now.before(cal)) {
                    if (!isIqama) {
                        // The request code is the alarm time in milliseconds cut to an int. The
                        // same day and prayer therefore always map to the same code, so disabling
                        // finds the alarm that enabling set.
                        setAlarm((int) cal.getTimeInMillis(), cal.getTimeInMillis(), isEnableAlarm, "AlarmAzzan", prayerTime.prayerTimeDataList.get(dataList.get(position).index));
                    } else {
                        // Iqama fires ten minutes after the azzan, which also gives it a request
                        // code distinct from that day's azzan alarm.
                        long iqamaTime = cal.getTimeInMillis() + TimeUnit.MINUTES.toMillis(10L);
                        setAlarm((int) iqamaTime, iqamaTime, isEnableAlarm, "AlarmIqama", prayerTime.prayerTimeDataList.get(dataList.get(position).index));
                    }
                }
            }
        }

        // Saved after the loop, so the stored flags change only once the alarms have been updated.
        savePrayerNotification(position);
    }

    /**
     * Copies the shared flags into the row's model and into preferences, keyed by prayerType. The
     * notification row (type 5) stores only the azzan flag, and an unknown type updates the model
     * but stores nothing.
     */
    private void savePrayerNotification(int position) {

        dataList.get(position).azzanStatus = isAzzanChecked ? 1 : 0;
        dataList.get(position).iqamaStatus = isIqamaChecked ? 1 : 0;

        // Prayer types: 0 Fajr, 1 Dhur, 2 Asr, 3 Magrib, 4 Isha, 5 general notification
        switch (dataList.get(position).prayerType) {

            case 0:
                FTSharedPreferencesHelper.storeInSharedPref("FAJR_ASN", isAzzanChecked, activityContext);
                FTSharedPreferencesHelper.storeInSharedPref("FAJR_IQM", isIqamaChecked, activityContext);
                break;
            case 1:
                FTSharedPreferencesHelper.storeInSharedPref("DHUR_ASN", isAzzanChecked, activityContext);
                FTSharedPreferencesHelper.storeInSharedPref("DHUR_IQM", isIqamaChecked, activityContext);
                break;
            case 2:
                FTSharedPreferencesHelper.storeInSharedPref("ASR_ASN", isAzzanChecked, activityContext);
                FTSharedPreferencesHelper.storeInSharedPref("ASR_IQM", isIqamaChecked, activityContext);
                break;
            case 3:
                FTSharedPreferencesHelper.storeInSharedPref("MAGRIB_ASN", isAzzanChecked, activityContext);
                FTSharedPreferencesHelper.storeInSharedPref("MAGRIB_IQM", isIqamaChecked, activityContext);
                break;
            case 4:
                FTSharedPreferencesHelper.storeInSharedPref("ISHA_ASN", isAzzanChecked, activityContext);
                FTSharedPreferencesHelper.storeInSharedPref("ISHA_IQM", isIqamaChecked, activityContext);
                break;
            case 5:
                FTSharedPreferencesHelper.storeInSharedPref("NOTIFICATION", isAzzanChecked, activityContext);
                break;
            default:
                break;
        }
    }

    /**
     * Bundles the alarm details for FTPrayerTimeNotificationReceiver. PrayerType carries the
     * prayer's title resource id, not its prayerType.
     */
    public void setAlarm(int requestCode, long millisTime, boolean isEnable, String alarmType, FTPrayerTimeData data) {
        Intent intent = new Intent(activityContext, FTPrayerTimeNotificationReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("AlarmRequestCode", requestCode);
        bundle.putInt("PrayerType", data.title);
        bundle.putString("AlarmType", alarmType);
        bundle.putLong("time", millisTime);
        bundle.putParcelable("data", data);
        intent.putExtras(bundle);
        // The extras are not part of PendingIntent matching. The receiver class, the request code
        // and the flags, immutable as the home sets the month's alarms, decide which alarm this is.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activityContext, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        // Any alarm with the same code is cancelled first, so enabling replaces an earlier alarm
        // and disabling only cancels.
        cancelAlarmIfExists(requestCode, intent);
        if (isEnable) {
            AlarmManager alarmManager = (AlarmManager) activityContext.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires at the wall-clock millisecond value and wakes the device if it is
            // asleep. set lets the system batch delivery on newer Android versions, so the alarm
            // may fire somewhat late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, millisTime, pendingIntent);
        }
    }

    /**
     * Rebuilds a PendingIntent with the same receiver class and request code, so
     * AlarmManager.cancel matches the stored alarm. Any exception is printed and the call returns
     * normally.
     */
    public void cancelAlarmIfExists(int requestCode, Intent intent) {
        try {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activityContext, requestCode,
                    intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) activityContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // One row per entry in dataList.
        return dataList.size();
    }
}
