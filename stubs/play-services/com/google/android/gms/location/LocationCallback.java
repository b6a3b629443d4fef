// Stands in for Google Play services' LocationCallback: told each location update.
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
