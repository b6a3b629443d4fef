/*
 * Tests the qibla compass on the prayer-times screen, opened through PrayerTimeTest.prayerTimes.
 * compass grants location permission, simulates a fix in Cairo on the shadow LocationManager and
 * registers an orientation sensor, all before the screen opens. The tests send sensor readings and
 * read the start and end angles of the views' rotation animations by reflection. They also check
 * four more things: location updates end after the first fix, FTQiblaDirection's two angle methods
 * agree, pausing or stopping the fragment lets go of the sensor and the location client, and with
 * location off the screen sends the user to the location settings. JUnit builds a new instance per
 * test, so the fields below start fresh each time.
 */
package com.landarel.szgm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.landarel.szgm.utils.location.FTLocationManager;
import com.landarel.szgm.utils.qibla.FTQiblaDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QiblaTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * Reads a private float of the view's current animation by field name, here mToDegrees or
     * mFromDegrees, the rotation's end or start angle in degrees.
     */
    private static float degrees(Activity screen, String view, String end) {
        return ReflectionHelpers.getField(Screens.find(screen, view).getAnimation(), end);
    }

    /**
     * Filled in by compass; the first test reuses it to compute the expected qibla angle for the
     * same place.
     */
    private final Location cairo = new Location(LocationManager.GPS_PROVIDER);
    private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));

    /** The prayer times with the compass, the device in Cairo with an orientation sensor. */
    private Activity compass() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        cairo.setLatitude(30.0444);
        cairo.setLongitude(31.2357);
        cairo.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(cairo);
        // The sensor has to exist before the screen opens, or the fragment has nothing to listen
        // to.
        sensors.addSensor(orientation);
        return PrayerTimeTest.prayerTimes("button2", null);
    }

    /** From Cairo the Kaaba lies south-east; the pin's old longitude (21.42) put it south-west. */
    @Test
    public void compassTurnsWithTheSensorAndThePinPointsToTheKaaba() throws Exception {
        Activity screen = compass();
        // A heading of 30 degrees; the north rose must turn the other way, ending at -30.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{30, 0, 0}).build());
        assertEquals(-30, degrees(screen, "northcompass", "mToDegrees"), 0);
        // The true heading is the sensor's magnetic 30 degrees plus Cairo's magnetic declination
        // now, so the pin starts at the qibla angle less that heading, within 1 degree.
        float heading = 30 + new GeomagneticField(30.0444f, 31.2357f, 0, System.currentTimeMillis()).getDeclination();
        assertEquals(new FTQiblaDirection().getQiblaDirectionAngle(cairo) - heading, degrees(screen, "compassContainer", "mFromDegrees"), 1);
    }

    /** With no fix cached, the screen asks for updates and takes the first fix; the updates end there. */
    @Test
    public void updatesEndAtTheFirstFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PrayerTimeTest.prayerTimes("button2", null);
        // No fix is cached here, so the screen must have registered a listener for updates.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        Location cairo = new Location(LocationManager.GPS_PROVIDER);
        cairo.setLatitude(30.0444);
        cairo.setLongitude(31.2357);
        shadowOf(locations).simulateLocation(cairo);
        // Lets the screen handle the fix and remove its listener before the list is checked.
        Screens.settle();
        assertEquals(Collections.emptyList(), shadowOf(locations).getLocationUpdateListeners());
    }

    /** The bearing from north, in degrees, as the great-circle bearing gives it: Cairo south-east, Abu Dhabi west. */
    @Test
    public void directionFromNorthIsTheBearingToTheKaaba() {
        // Cairo and Abu Dhabi; the two methods must agree within 0.01 degree for both.
        for (double[] place : new double[][]{{30.0444, 31.2357}, {24.4128, 54.4750}}) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(place[0]);
            location.setLongitude(place[1]);
            assertEquals(new FTQiblaDirection().getQiblaDirectionAngle(location), FTQiblaDirection.getQiblaDirectionFromNorth(location), 0.01);
        }
    }

    /** Paused, the compass leaves the sensor and resumes it after the next fix; stopped, no location client stays connected. */
    @Test
    public void compassLetsGoOfSensorAndLocationWhenLeft() throws Exception {
        Activity screen = compass();
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.fragment_container);
        // setMaxLifecycle moves only this fragment: STARTED stands for paused, RESUMED for resumed
        // again, CREATED for stopped.
        Consumer<Lifecycle.State> lifecycle = state -> fragments.beginTransaction().setMaxLifecycle(fragment, state).commitNow();
        assertTrue(sensors.hasListener((SensorEventListener) fragment));
        lifecycle.accept(Lifecycle.State.STARTED);
        assertFalse(sensors.hasListener((SensorEventListener) fragment));
        lifecycle.accept(Lifecycle.State.RESUMED);
        // The sensor listener only comes back after the next fix, which settling lets arrive.
        Screens.settle();
        assertTrue(sensors.hasListener((SensorEventListener) fragment));

        // Taken while the fragment is still started, so the same client can be checked after the
        // stop.
        Object client = ((FTLocationManager) ReflectionHelpers.getField(fragment, "locationManager")).getGoogleApiClient();
        lifecycle.accept(Lifecycle.State.CREATED);
        assertFalse(ReflectionHelpers.<Boolean>getField(client, "connected"));
    }

    @Test
    public void locationOffAsksToTurnItOn() throws Exception {
        shadowOf(locations).setLocationEnabled(false);
        Activity screen = PrayerTimeTest.prayerTimes("button2", null);
        // With location disabled the screen shows a dialog asking to turn it on.
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.useGoogleLocationServicesPrompt)));
        // button1 is the dialog's positive button; it must open the system location settings.
        Screens.tap(screen, "button1");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
