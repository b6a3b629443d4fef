/*
 * Callback contract for delivering a single received device location.
 */
package com.landarel.szgm.utils.location;

import android.location.Location;

public interface FTLocationListener {
    public void onLocationReceived(Location location);

}
