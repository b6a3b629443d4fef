// Stands in for Google Play services' LocationRequest: how often updates may come.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long fastestInterval;

    /**
     * Updates come from GPS and network whatever the priority, so it is not kept.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /**
     * LocationManager takes only the shortest gap (setFastestInterval), so this is not kept.
     */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }
}
