// Stands in for Google Play services' LocationServices: the fused location client over Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    /**
     * Names the location API for GoogleApiClient.Builder.addApi.
     */
    public static final Object API = new Object();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
