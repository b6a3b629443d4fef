// Stands in for the Maps SDK's BitmapDescriptor: a marker image, which nothing here draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
