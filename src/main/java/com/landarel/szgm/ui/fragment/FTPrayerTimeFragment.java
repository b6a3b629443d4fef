/*
 * Shows the day's prayer times next to a compass whose pin turns toward a fixed destination.
 * onActivityCreated hides the compass, shows a loading dialog and asks FTPrayerTime for the
 * current month's times. The completion listener picks the entry flagged as today, fills the date
 * views and adapters, and reveals the compass. Lifecycle callbacks build and connect an
 * FTLocationManager, whose listener stores each fix and registers the orientation sensor. Every
 * sensor event then rotates the north image and the pin container. Tablets get two lists plus
 * current and next prayer details, while phones get one recycler view.
 */
package com.landarel.szgm.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.configuration.base.fragment.FTSZMBaseFragment;
import com.landarel.szgm.modellibrary.configuration.FTListener;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTime;
import com.landarel.szgm.modellibrary.models.prayerTime.FTPrayerTimeData;
import com.landarel.szgm.utils.adapter.FTPrayerTimeLVAdapter;
import com.landarel.szgm.utils.adapter.FTPrayerTimeRVAdapter;
import com.landarel.szgm.utils.location.FTLocationListener;
import com.landarel.szgm.utils.location.FTLocationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class FTPrayerTimeFragment extends FTSZMBaseFragment implements SensorEventListener {
    private ImageView image, pinImg;
    private RelativeLayout qiblaElement, compassContainer;
    /**
     * Rotation last applied to the north image, in degrees; each sensor event animates from this
     * value to the new reading and then stores the new one.
     */
    private float currentDegree = 0f;
    private TextView currentPrayerTimeTextView, nextPrayerTimeTextView, prayerNextTimeTitleTextView;
    private FTPrayerTimeLVAdapter lvAdapter, lvAdapter2;
    /**
     * Last fix delivered by locationListener; it stays null until the first fix, and while null
     * rotatePin draws nothing.
     */
    private Location myLocation;
    private RecyclerView prayerRecyclerView;
    private FTPrayerTimeRVAdapter mAdapter;
    /**
     * Set inside the completion loop; if no entry is flagged as today, it is left holding the last
     * entry of the response.
     */
    FTPrayerTime prayerTime;
    TextView notificationTextView;
    ImageButton btnSettings;
    private SensorManager mSensorManager;
    /**
     * Platform location service, used here only to ask whether the GPS and network providers are
     * enabled.
     */
    private LocationManager lm;
    /**
     * Null until a provider is found enabled; after that, every initializeLocation call
     * disconnects it and replaces it with a new instance.
     */
    private FTLocationManager locationManager;

    private FTListener<ArrayList<FTPrayerTime>> completionBlock = new FTListener<ArrayList<FTPrayerTime>>() {
        @SuppressWarnings("ResultOfMethodCallIgnored")
        @Override
        public void onResponse(ArrayList<FTPrayerTime> response, VolleyError error) {
            if (getActivityContext() == null) {
                return;
            }
            if (getActivityContext().checkError(error) && (response != null)) {
                // An empty month still reveals the compass, since the compass does not depend on
                // the timings.
                if (response.isEmpty()) {
                    getActivityContext().showDialogMsg(getResources().getString(R.string.prayer_time_not_available));
                    showCompass();
                    getActivityContext().dismissLoadingDialog();
                    return;
                }

                // setData is called on each entry in turn until the first one flagged isToday,
                // which fills the date views and adapters and ends the loop.
                for (int i = 0; i < response.size(); i++) {
                    prayerTime = response.get(i);
                    prayerTime.setData();
                    if (prayerTime.isToday) {
                        TextView arabicDateView = findView(R.id.arabicDateView);
                        TextView englishDateView = findView(R.id.englishDateView);

                        arabicDateView.setText(prayerTime.hijriDate);
                        englishDateView.setText(prayerTime.gregorianDate);

                        getTodayPrayerTime();

                        showCompass();
                        getActivityContext().dismissLoadingDialog();
                        break;
                    }
                }
            } else {
                // On an error or a null response, the compass is still shown, only without
                // timings.
                getActivityContext().dismissLoadingDialog();
                showCompass();
            }
        }
    };

    /**
     * Reads prayerTime, which the completion loop has just set to today's entry, and fills either
     * the tablet views or the phone recycler.
     */
    private void getTodayPrayerTime() {
        FTPrayerTime item = prayerTime;
        if (FTSZMBaseActivity.isTablet(getActivityContext())) {
            if (item != null) {
                // Before Fajr the current prayer is the last Isha; after Isha the next one is Fajr.
                int size = item.prayerTimeDataList.size();
                // Adding size before the modulo maps an index of -1 to the last entry. For
                // example, with six entries -1 becomes (-1+6)%6 = 5, and the next index is (5+1)%6
                // = 0.
                int current = (item.getCurrentPrayerTimeIndex() + size) % size;
                // The title field is a string resource id, resolved here and joined to the time
                // with a hyphen.
                currentPrayerTimeTextView.setText(getActivityContext().getResources().getString(item.prayerTimeDataList.get(current).title) + "-" + item.prayerTimeDataList.get(current).time);
                prayerNextTimeTitleTextView.setText(String.format(getString(R.string.nextPrayerTime), getString(item.prayerTimeDataList.get((current + 1) % size).title)));
                // Only the next prayer's time is needed to compute the countdown.
                getTimeDifference(item.prayerTimeDataList.get((current + 1) % size).time);
            }

            ListView lv = findView(R.id.prayerTimeListView1);
            ListView lv2 = findView(R.id.prayerTimeListView2);

            ArrayList<FTPrayerTimeData> dataList = new ArrayList<>();
            ArrayList<FTPrayerTimeData> dataList2 = new ArrayList<>();

            // Even indexes go to the first list and odd ones to the second, so five entries split
            // into 0, 2, 4 and 1, 3.
            for (int index = 0; index < prayerTime.prayerTimeDataList.size(); index++) {

                if (index % 2 == 0) {
                    dataList.add(prayerTime.prayerTimeDataList.get(index));
                } else {
                    dataList2.add(prayerTime.prayerTimeDataList.get(index));
                }
            }

            // The two adapters differ only in their half of the list and the boolean flag passed
            // to each.
            lvAdapter = new FTPrayerTimeLVAdapter(getActivityContext(), prayerTime, dataList, true);
            lv.setAdapter(lvAdapter);

            lvAdapter2 = new FTPrayerTimeLVAdapter(getActivityContext(), prayerTime, dataList2, false);
            lv2.setAdapter(lvAdapter2);
        } else {
            // Phones show every entry in one recycler view, laid out by the single-column grid set
            // in onActivityCreated.
            mAdapter = new FTPrayerTimeRVAdapter(getActivityContext(), prayerTime, prayerTime.prayerTimeDataList);
            prayerRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivityContext().toolbarTitleView.setText(getString(R.string.prayerTimings));

        View rootView = inflater.inflate(R.layout.fragment_prayertime, container, false);
        initializeViews(rootView);
        return rootView;
    }

    private void initializeViews(View rootView) {
        qiblaElement = rootView.findViewById(R.id.qiblaElement);
        // These lookups are scoped to qiblaElement rather than the whole root view.
        image = qiblaElement.findViewById(R.id.northcompass);
        pinImg = qiblaElement.findViewById(R.id.compasspin);
        compassContainer = qiblaElement.findViewById(R.id.compassContainer);

        // The sensor manager is fetched here and again in onActivityCreated; onPause and
        // locationListener both depend on it being non-null.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        currentPrayerTimeTextView = rootView.findViewById(R.id.prayerCurrentTimeValueTextView);
        nextPrayerTimeTextView = rootView.findViewById(R.id.prayerNextTimeValueTextView);
        prayerNextTimeTitleTextView = rootView.findViewById(R.id.prayerNextTimeTitleTextView);

        prayerRecyclerView = rootView.findViewById(R.id.prayerRecyclerView);

        notificationTextView = rootView.findViewById(R.id.notificationTextView);
        btnSettings = rootView.findViewById(R.id.settingsButton);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotification(view);
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivityContext().toolbarTitleView.setText(getString(R.string.prayerTimings));

        // A grid with one column lays the entries out as a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivityContext(), 1);
        prayerRecyclerView.setLayoutManager(gridLayoutManager);
        prayerRecyclerView.setHasFixedSize(true);
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // The compass and the tablet-only controls stay hidden until the completion listener calls
        // showCompass.
        qiblaElement.setVisibility(View.GONE);
        btnSettings.setVisibility(View.INVISIBLE);
        notificationTextView.setVisibility(View.INVISIBLE);
        getActivityContext().showLoadingDialog();
        // Calendar.MONTH is zero-based, so adding one sends 1 to 12; for example, March is 2 and
        // is sent as "3". The second argument is the string "false".
        FTPrayerTime.loadPrayerTime(completionBlock, String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), String.valueOf(false));
    }

    private void showCompass() {
        qiblaElement.setVisibility(View.VISIBLE);
        // Only tablets show the settings button and notification text; phones keep them invisible.
        if (FTSZMBaseActivity.isTablet(getActivityContext())) {
            btnSettings.setVisibility(View.VISIBLE);
            notificationTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a 12-hour time such as "5:07 PM". Splitting on ':' gives "5" and "07 PM", and the
     * second part is split on the space into minutes and the marker. A string lacking either
     * separator throws ArrayIndexOutOfBoundsException.
     */
    private void getTimeDifference(String time) {
        String[] timeParts = time.split(":");
        String[] minuteAndAmPm = timeParts[1].split(" ");
        boolean isPM = minuteAndAmPm[1].equals("PM");
        // isPM stays true only for PM times whose hour is not 12.
        if (isPM && !timeParts[0].equals("12")) {
            isPM = true;
        } else {
            isPM = false;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar combines HOUR with AM_PM as AM_PM*12 + HOUR, so "5:07 PM" becomes 17:07 and
        // "12:30 PM", set as hour 12 with AM, becomes 12:30.
        c.set(Calendar.HOUR, Integer.valueOf(timeParts[0]));
        c.set(Calendar.MINUTE, Integer.valueOf(minuteAndAmPm[0]));
        c.set(Calendar.AM_PM, isPM ? Calendar.PM : Calendar.AM);

        //compare the two times
        long diff = (c.getTimeInMillis() - System.currentTimeMillis());
        // A time already past today is tomorrow's (Fajr after Isha).
        if (diff < 0) diff += TimeUnit.DAYS.toMillis(1);
        // Hours and minutes are printed without zero padding, so a difference of 3 h 5 min shows
        // as "3:5".
        nextPrayerTimeTextView.setText(String.format("%s:%s", String.valueOf(TimeUnit.MILLISECONDS.toHours(diff)), String.valueOf(TimeUnit.MILLISECONDS.toMinutes(diff) % 60)));
    }

    /**
     * Opens the notification dialog, passing the loaded prayerTime under "Model" and the tapped
     * button's on-screen x and y under "location".
     */
    public void openNotification(View view) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("Model", prayerTime);

        // Get button coordinates
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bundle.putIntArray("location", location);

        DialogFragment dialogFragment = new FTPrayerTimeNotificationFragment_NewTab();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "TAG");
    }

    @Override
    public void onStart() {
        super.onStart();
        // initializeLocation runs in onStart, onResume and onStop. When a manager already exists,
        // each call disconnects it and builds a new one, so this connect acts on the fresh client.
        initializeLocation();
        if (locationManager != null) {
            locationManager.getGoogleApiClient().connect();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        initializeLocation();
        if (locationManager != null) {
            locationManager.getGoogleApiClient().connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        initializeLocation();
        // Because initializeLocation just rebuilt the manager, this disconnect acts on the client
        // created a moment ago.
        if (locationManager != null) {
            locationManager.getGoogleApiClient().disconnect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The next location, which onResume asks for again, registers the sensor anew.
        mSensorManager.unregisterListener(this);
    }

    /**
     * When both GPS and network providers are disabled, the user is offered the system location
     * settings. Otherwise a location manager is created, and it is rebuilt on every later call,
     * the previous one disconnected first.
     */
    private void initializeLocation() {
        if (locationManager == null) {
            // lm is fetched only while no fix has arrived; otherwise the earlier instance is
            // reused.
            if (myLocation == null) {
                lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            }
            boolean gps_enabled = false;
            boolean network_enabled = false;
            try {
                // Any exception from isProviderEnabled is swallowed, and that provider counts as
                // disabled.
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }
            // Declining only dismisses the dialog. locationManager stays null, so the next
            // lifecycle call checks the providers again.
            if (!gps_enabled && !network_enabled) {
                ((FTSZMBaseActivity)getActivity()).getAlertDialog(getString(R.string.useGoogleLocationServicesPrompt),
                        getString(R.string.useGoogleLocationServices),
                        getString(R.string.agree),
                        getString(R.string.disagree),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                getActivity().startActivity(gpsOptionsIntent);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            } else {
                locationManager = new FTLocationManager(getActivity());
                locationManager.setLocationListener(locationListener);
            }
        } else {
            // The old client is disconnected before its manager is replaced.
            locationManager.getGoogleApiClient().disconnect();
            locationManager = new FTLocationManager(getActivity());
            locationManager.setLocationListener(locationListener);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For the orientation sensor, values[0] is the azimuth in degrees. It is rounded and
        // negated so the north image turns against the device heading; a heading of 90.4 rotates
        // the image to -90.
        float degree = Math.round(event.values[0]);
        degree = -degree;

        RotateAnimation ra = new RotateAnimation(currentDegree, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(200);
        // setFillAfter keeps the final rotation after the 200 ms animation, which matches the
        // currentDegree the next event starts from.
        ra.setFillAfter(true);
        image.startAnimation(ra);

        currentDegree = degree;
        rotatePin(event);
    }

    /**
     * Turns the pin container toward the fixed destination relative to the device heading. It does
     * nothing before the first location fix or for a null event.
     */
    private void rotatePin(SensorEvent event) {
        Location curr = getCurrentLocation();

        if (curr != null && event != null) {
            float bearing = Math.round(event.values[0]);

            //Builds Magnetic Data - World Magnetic Model
            GeomagneticField geomagneticField = new GeomagneticField(
                    (float) curr.getLatitude(),
                    (float) curr.getLongitude(),
                    (float) curr.getAltitude(),
                    System.currentTimeMillis()
            );

            // Adding the declination converts the magnetic heading to a true-north one, which
            // matches bearingTo, since bearingTo is measured from true north.
            bearing += geomagneticField.getDeclination();

            Location destination = new Location("Destination2");
            destination.setLatitude(21.422495);
            destination.setLongitude(39.826195);

            float normalizedBearing = bearing < 0 ? 360 + bearing : bearing;
            if (normalizedBearing > 20 && normalizedBearing < 180)
                pinImg.setImageResource(R.drawable.compassarrow);
            else
                pinImg.setImageResource(R.drawable.compassarrow);

            float targetMyBearing = curr.bearingTo(destination);    //this is based on gps, and is the true north bearing from current position to destination.

            // bearingTo returns -180 to 180; both wraps keep the angle within 0 to 360. For
            // example, a bearing of -60 becomes 300, and with a heading of 310 that gives -10,
            // which wraps to 350.
            targetMyBearing = targetMyBearing < 0 ? 360 + targetMyBearing : targetMyBearing;
            targetMyBearing -= bearing;
            targetMyBearing = targetMyBearing < 0 ? 360 + targetMyBearing : targetMyBearing;

            // Start and end angles are equal, so the container jumps straight to the angle and
            // fillAfter holds it there.
            RotateAnimation ra = new RotateAnimation(targetMyBearing, targetMyBearing, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(210);
            ra.setFillAfter(true);
            compassContainer.startAnimation(ra);
        }
    }

    /**
     * Returns a new Location with only latitude and longitude copied, or null before the first
     * fix, so rotatePin passes an altitude of 0 to GeomagneticField.
     */
    private Location getCurrentLocation() {
        Location tempLoc = null;
        if (myLocation != null) {
            tempLoc = new Location("currentLocation");
            tempLoc.setLatitude(myLocation.getLatitude());
            tempLoc.setLongitude(myLocation.getLongitude());
        }
        return tempLoc;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_prayertime;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Each fix replaces myLocation and registers this fragment for orientation events at game
     * rate; onPause unregisters it.
     */
    FTLocationListener locationListener = new FTLocationListener() {
        @Override
        public void onLocationReceived(Location location) {
            myLocation = location;
            mSensorManager.registerListener(FTPrayerTimeFragment.this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        }
    };
}
