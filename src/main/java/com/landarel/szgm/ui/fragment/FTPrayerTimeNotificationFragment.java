/*
 * Shows one prayer's alarm settings and schedules or cancels its daily azan and iqama alarms
 * through AlarmManager. onCreateView reads the chosen prayer from the "Model" argument and loads
 * both saved on/off states from shared preferences. Those states seed the two switches, and the
 * switch listeners keep the boolean fields in step. On save, the prayer's clock time is parsed
 * into an azan alarm and an iqama alarm 15 minutes later. Each alarm is first cancelled, then set
 * again if its switch is on. The states are then saved, and the prayer list is shown again.
 */
package com.landarel.szgm.ui.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.configuration.base.fragment.FTSZMBaseFragment;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;
import com.landarel.szgm.utils.FTPrayerTimeNotificationReceiver;

import java.util.Calendar;

public class FTPrayerTimeNotificationFragment extends FTSZMBaseFragment {

    private CompoundButton iqamaSwitch, azzanSwitch;
    private TextView notificationHeading;
    private Button saveButton;

    /**
     * Working copies of the switch states; they start from the saved statuses, follow every
     * toggle, and are read only when Save is pressed.
     */
    private boolean isIqamaChecked = false;
    private boolean isAzzanChecked = false;
    /**
     * Prayer passed in the "Model" argument; its title, time and two request codes drive the
     * heading, both alarms and the saved preference keys.
     */
    private FTPrayerTimeData selectedPrayerTimeData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivityContext().toolbarTitleView.setText(getString(R.string.prayerTimings));
        Bundle args = getArguments();
        // Arguments must be present and hold a "Model" parcelable, or the lines below fail on
        // null.
        selectedPrayerTimeData = args.getParcelable("Model");

        // Each status is stored under its request code turned into a string, so the azan and iqama
        // settings of one prayer have separate keys.
        selectedPrayerTimeData.azzanStatus = FTSZMSharedPreferenceHelper.getPrayerTimeNotification(getActivityContext(), String.valueOf(selectedPrayerTimeData.azzanRequestCode));
        selectedPrayerTimeData.iqamaStatus = FTSZMSharedPreferenceHelper.getPrayerTimeNotification(getActivityContext(), String.valueOf(selectedPrayerTimeData.iqamaRequestCode));

        // Any non-zero saved status counts as on; the save handler only ever writes 1 or 0.
        isIqamaChecked = selectedPrayerTimeData.iqamaStatus != 0;
        isAzzanChecked = selectedPrayerTimeData.azzanStatus != 0;

        View view = inflater.inflate(getLayoutView(), container, false);
        initializeViews(view);


        return view;
    }

    private void initializeViews(View view) {

        notificationHeading = view.findViewById(R.id.notificatonHeading);
        // title is a string resource id, not text, so it is resolved here and passed to the
        // receiver as an int.
        notificationHeading.setText(getResources().getString(selectedPrayerTimeData.title));
        iqamaSwitch = view.findViewById(R.id.iqamaSwitch);
        azzanSwitch = view.findViewById(R.id.azzanSwitch);
        saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(saveOnClickListener);

        // Getting the status
        iqamaSwitch.setChecked(isIqamaChecked);
        iqamaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The toggle is enabled
                    isIqamaChecked = true;
                } else {
                    isIqamaChecked = false;
                    // The toggle is disabled
                }
            }
        });
        azzanSwitch.setChecked(isAzzanChecked);
        azzanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The toggle is enabled
                    isAzzanChecked = true;

                } else {
                    // The toggle is disabled
                    isAzzanChecked = false;
                }
            }
        });
    }

    View.OnClickListener saveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The time is "h:mm AM" or "h:mm PM", as the prayer list gives it, so "1:05 PM" gives
            // hour 13 and minute 5.
            String time = selectedPrayerTimeData.time.trim();

            // The calendar starts from the current date and time. Only hour, minute and second are
            // replaced, so the alarm is set for today, or for tomorrow once today's time has passed.
            Calendar calendar = Calendar.getInstance();
            // The hour is taken modulo 12 before adding 12 for PM, so "12:30 AM" gives 0 and
            // "12:15 PM" gives 12 rather than 24.
            int hour = Integer.parseInt(time.substring(0, time.indexOf(":"))) % 12 + (time.toUpperCase().endsWith("AM") ? 0 : 12);
            // Exactly two characters after the colon are read, so the minutes must always be
            // written with two digits, as in "6:05".
            int min = Integer.parseInt(time.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);

            setAlarm(selectedPrayerTimeData.azzanRequestCode, calendar.getTimeInMillis(), isAzzanChecked, "AlarmAzzan");

            // A fresh calendar is used, so the iqama day is worked out on its own and not from a
            // day already added to the azan calendar.
            Calendar iqamaCalendar = Calendar.getInstance();
            iqamaCalendar.set(Calendar.HOUR_OF_DAY, hour);
            // Calendar is lenient by default, so a minute past 59 rolls into the next hour: a 5:50
            // azan gives an iqama at 6:05.
            iqamaCalendar.set(Calendar.MINUTE, min + 15);
            iqamaCalendar.set(Calendar.SECOND, 0);
            if (iqamaCalendar.before(Calendar.getInstance())) iqamaCalendar.add(Calendar.DAY_OF_MONTH, 1);

            setAlarm(selectedPrayerTimeData.iqamaRequestCode, iqamaCalendar.getTimeInMillis(), isIqamaChecked, "AlarmIqama");

            // Statuses are saved only after both alarms are set, as 1 or 0, matching the non-zero
            // check done when the screen opens.
            selectedPrayerTimeData.azzanStatus = isAzzanChecked ? 1 : 0;
            selectedPrayerTimeData.iqamaStatus = isIqamaChecked ? 1 : 0;

            FTSZMSharedPreferenceHelper.savePrayerTimeNotification(getActivityContext(), selectedPrayerTimeData);

            showPrayerTimeFragment();
        }
    };

    /**
     * Builds the broadcast for one alarm type, always removes any alarm already set under
     * requestCode, and then sets a new daily alarm only when isOn is true.
     */
    public void setAlarm(int requestCode, long timeInMillis, boolean isOn, String alarmType) {

        Intent alarmIntent = new Intent(getActivityContext(), FTPrayerTimeNotificationReceiver.class);

        // Attach bundle and add extra
        Bundle attachBundle = new Bundle();
        // The receiver gets the prayer title id, the alarm type string and the request code as
        // extras.
        attachBundle.putInt("PrayerType", selectedPrayerTimeData.title);
        attachBundle.putString("AlarmType", alarmType);
        attachBundle.putInt("AlarmRequestCode", requestCode);

        alarmIntent.putExtras(attachBundle);

        // Alarms are matched by request code and intent target, so this PendingIntent matches one
        // made earlier for the same code even when the extras differ.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivityContext(), requestCode, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        // Cancelling first means that turning a switch off removes the old alarm, and turning it
        // on never leaves two alarms for the same code.
        cancelAlarmIfExists(requestCode, alarmIntent);
        if (isOn) {
            AlarmManager manager = (AlarmManager) getActivityContext().getSystemService(Context.ALARM_SERVICE);
            // Repeats every 24 hours from the first trigger time and wakes the device when it
            // fires.
            manager.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Any exception from the cancel is caught and printed, so a failed cancel does not stop the
     * save.
     */
    public void cancelAlarmIfExists(int requestCode, Intent intent) {
        try {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivityContext(), requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getActivityContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_prayertime_notification;
    }

    @Override
    protected void stepBackHandler() {
        // Marks the activity as moving back before the list fragment is shown.
        getActivityContext().isStepBackFragment = true;

        showPrayerTimeFragment();
    }

    /**
     * Pops this fragment and puts a new prayer list into fragment_container; both Save and back
     * navigation end here.
     */
    private void showPrayerTimeFragment() {
        popFragment();
        FTPrayerTimeFragment fragment = new FTPrayerTimeFragment();
        getActivityContext().replaceFragment(fragment, false, false, R.id.fragment_container, FTPrayerTimeFragment.class.getSimpleName());
    }
}
