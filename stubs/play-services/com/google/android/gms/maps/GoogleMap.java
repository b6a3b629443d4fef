// Stands in for the Maps SDK's GoogleMap: keeps its markers, camera, my-location flag and listener; draws nothing.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition cameraPosition;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public void clear() {
        markers.clear();
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Nothing here tracks the device, so the listener is only kept; a run may call it.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public OnMyLocationChangeListener getOnMyLocationChangeListener() {
        return onMyLocationChangeListener;
    }
}
