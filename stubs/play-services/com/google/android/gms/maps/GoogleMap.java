// Stands in for the Maps SDK's GoogleMap: keeps its markers and camera, draws nothing; its my-location layer
// reports the device's fixes through the fused location stand-in (Android's LocationManager).
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition cameraPosition;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    /**
     * Returns nothing in this stub, while the Maps SDK returns the Marker it added.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public void clear() {
        markers.clear();
    }

    /**
     * The camera jumps straight to the new position in this stub, while the Maps SDK moves it
     * there over time.
     */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /**
     * Gives null in this stub until animateCamera is first called, while the Maps SDK's map starts
     * with a position.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Turning the layer on starts it: the last known fix, then each update, goes to the my-location listener
     * while the layer stays on.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !myLocationEnabled) {
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
            client.getLastLocation().addOnSuccessListener(this::showMyLocation);
            client.requestLocationUpdates(new LocationRequest(), new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    showMyLocation(result.getLastLocation());
                }
            }, Looper.getMainLooper());
        }
        myLocationEnabled = enabled;
    }

    private void showMyLocation(Location location) {
        if (myLocationEnabled && location != null && onMyLocationChangeListener != null)
            onMyLocationChangeListener.onMyLocationChange(location);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }
}
