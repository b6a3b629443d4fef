package com.landarel.szgm;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    @Test
    public void storesTheCarWhereTheDeviceIsAndShowsBothNextTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = Screens.home(false);
        Activity parking = Screens.tapAndFollow(home, "gridItem10Button");
        assertEquals(app.getString(R.string.saveCarLocation), ((TextView) Screens.find(parking, "locationText")).getText().toString());
        Screens.tap(parking, "locationLayout");
        assertEquals(app.getString(R.string.unableToSaveLocation), ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.4139);
        fix.setLongitude(54.4744);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Screens.settle();
        Screens.tap(parking, "locationLayout");
        Screens.tap(parking, "button1");
        assertEquals(app.getString(R.string.yourCarLocationIsStored), ShadowToast.getTextOfLatestToast());
        assertEquals(24.4139f, FTSZMSharedPreferenceHelper.getCurrentLocationLatitude(app), 0);
        assertEquals(54.4744f, FTSZMSharedPreferenceHelper.getCurrentLocationLongitude(app), 0);

        parking = Screens.tapAndFollow(home, "gridItem10Button");
        assertEquals(app.getString(R.string.updateCarLocation), ((TextView) Screens.find(parking, "locationText")).getText().toString());
        List<String> markers = new ArrayList<>();
        ((SupportMapFragment) ((FragmentActivity) parking).getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> {
            for (MarkerOptions marker : map.getMarkers()) markers.add(marker.getTitle());
        });
        assertEquals(List.of(app.getString(R.string.carLocation), app.getString(R.string.myLocation)), markers);
    }
}
