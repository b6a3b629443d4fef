// Stands in for Google Play services' FusedLocationProviderClient: hands on to Android's LocationManager (GPS and network).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    /**
     * The application's LocationManager, the one that holds the device's fixes whatever context is handed in.
     */
    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newer of the providers' last known fixes, or null when neither has one.
     */
    public Task<Location> getLastLocation() {
        Location last = null;
        for (String provider : PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime()))
                last = location;
        }
        return new Task<>(last);
    }

    /**
     * Each provider's updates, at most one per fastest interval, go to the callback on the looper
     * (the calling thread's when null), until removeLocationUpdates.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        for (String provider : PROVIDERS) {
            LocationListener listener = location -> callback.onLocationResult(new LocationResult(location));
            listeners.computeIfAbsent(callback, registered -> new ArrayList<>()).add(listener);
            locationManager.requestLocationUpdates(provider, request.fastestInterval, 0, listener,
                    looper != null ? looper : Looper.myLooper());
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> removed = listeners.remove(callback);
        if (removed != null)
            for (LocationListener listener : removed)
                locationManager.removeUpdates(listener);
        return new Task<>(null);
    }
}
