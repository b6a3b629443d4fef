/*
 * Checks the car-parking screen opened from the home grid, and the ButtonView bar. The first test
 * fails to save while there is no fix, saves after a simulated GPS fix and a confirming tap, then
 * moves the device and reads the map markers, and reopens the screen to find the saved car shown
 * again. The second test puts a ButtonView into a FrameLayout and slides it out and back,
 * advancing the main looper so the slide-out can finish. markers reads the markers from the map
 * fragment nested in the screen's container.
 */
package com.landarel.szgm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.ui.view.ButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    @Test
    public void storesTheCarWhereTheDeviceIsAndShowsBothNextTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both fine and coarse location before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = Screens.home(false);
        Activity parking = Screens.tapAndFollow(home, "gridItem10Button");
        assertEquals(app.getString(R.string.saveCarLocation), ((TextView) Screens.find(parking, "locationText")).getText().toString());
        // With no fix yet, the save fails with unableToSaveLocation.
        Screens.tap(parking, "locationLayout");
        assertEquals(app.getString(R.string.unableToSaveLocation), ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.4139);
        fix.setLongitude(54.4744);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Settles so the fix is delivered before the save tap.
        Screens.settle();
        Screens.tap(parking, "locationLayout");
        // button1, the dialog's positive button, confirms the save.
        Screens.tap(parking, "button1");
        assertEquals(app.getString(R.string.yourCarLocationIsStored), ShadowToast.getTextOfLatestToast());
        // The stored coordinates match the fix.
        assertEquals(24.4139f, FTSZMSharedPreferenceHelper.getCurrentLocationLatitude(app), 0);
        assertEquals(54.4744f, FTSZMSharedPreferenceHelper.getCurrentLocationLongitude(app), 0);
        // The user walks north of the car: the car shows at once, behind the user (bearing 180).
        Location moved = new Location(fix);
        // 24.4200 is about 0.006 degrees, roughly 680 m, north of the car at 24.4139 on the same
        // longitude, so the car lies due south of the user.
        moved.setLatitude(24.4200);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        Screens.settle();
        List<MarkerOptions> shown = markers(parking);
        // The car marker comes first, then the user's marker.
        assertEquals(List.of(app.getString(R.string.carLocation), app.getString(R.string.myLocation)), List.of(shown.get(0).getTitle(), shown.get(1).getTitle()));
        // The user marker's rotation is 180 within one degree.
        assertEquals(180, shown.get(1).getRotation(), 1);

        // Reopening from home finds the saved car, so the label reads updateCarLocation and both
        // markers show.
        parking = Screens.tapAndFollow(home, "gridItem10Button");
        assertEquals(app.getString(R.string.updateCarLocation), ((TextView) Screens.find(parking, "locationText")).getText().toString());
        List<String> markers = new ArrayList<>();
        for (MarkerOptions marker : markers(parking)) markers.add(marker.getTitle());
        assertEquals(List.of(app.getString(R.string.carLocation), app.getString(R.string.myLocation)), markers);
    }

    /** The car button bar goes into the container it is given, and slides out of it and back in. */
    @Test
    public void buttonBarGoesIntoItsContainerAndSlidesBackIn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ButtonView bar = new ButtonView(activity);
        bar.addToView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        assertSame(container, bar.getParent());

        // The bar is removed first, because a view that already has a parent cannot be added to
        // another.
        container.removeView(bar);
        bar.slideIn(container, null);
        bar.slideOut();
        // Two seconds on the main looper let the slide-out finish and take the bar out of the
        // container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(bar.getParent());
        // After sliding out, sliding in adds the bar to the container again.
        bar.slideIn(container, null);
        assertSame(container, bar.getParent());
    }

    /**
     * Collects, through getMapAsync, the markers on the map fragment nested in the parking
     * screen's fragment container.
     */
    private static List<MarkerOptions> markers(Activity parking) {
        List<MarkerOptions> markers = new ArrayList<>();
        ((SupportMapFragment) ((FragmentActivity) parking).getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> markers.addAll(map.getMarkers()));
        return markers;
    }
}
