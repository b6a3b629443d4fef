/*
 * Obtains one device location through Google Play services and hands it to the registered
 * FTLocationListener. The constructor checks that Play services are usable, showing the platform
 * error dialog if not, and otherwise builds a GoogleApiClient with this object as its connection
 * callbacks. Nothing here connects that client, so onConnected runs only after a caller connects
 * the one returned by getGoogleApiClient. onConnected then checks permissions and uses either the
 * cached fix or one fresh update.
 */
package com.landarel.szgm.utils.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class FTLocationManager  extends LocationCallback
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Must really be an FTSZMBaseActivity, because the error dialog and the suspend and failure
     * messages cast it, so any other Activity throws ClassCastException there.
     */
    private Activity mContext;

    private GoogleApiClient mGoogleApiClient;
    private FTLocationListener mLocationListener;
    private static final int UPDATE_INTERVAL = 5000; // 5 sec
    private static final int FASTEST_INTERVAL = 2000; // 2 sec
    private Location mLastLocation;

    public FTLocationManager(Activity context) {
        mContext = context;
        // When the check fails, mGoogleApiClient stays null, and getGoogleApiClient returns null
        // to the caller.
        if(checkIfGooglePlayServicesAreAvailable())
            buildGoogleApiClient();
    }


    /**
     * Registers this instance for both connection and failure callbacks; the built client is not
     * yet connected.
     */
    synchronized private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    private boolean checkIfGooglePlayServicesAreAvailable() {
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        // Показываем ошибку, если она присутствует
        if (errorCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(errorCode, (FTSZMBaseActivity) mContext, 0).show();
            return false;
        } else
            return true;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Both fine and coarse permission must be granted; if either is missing, the else branch
        // asks for both and no location is fetched during this connection.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(UPDATE_INTERVAL);
            locationRequest.setFastestInterval(FASTEST_INTERVAL);

            // The cached last location is used first. Periodic high-accuracy updates (every 5 s,
            // at most every 2 s) are requested only when there is no cached fix, until one arrives.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(mContext, location -> {
                        // The success listener is tied to the activity, so it is dropped if the
                        // activity stops before the task completes; a null result means there is
                        // no cached fix.
                        if (location != null) {
                            mLastLocation = location;
                            // mLocationListener is called without a null check, so
                            // setLocationListener must run before the client connects.
                            mLocationListener.onLocationReceived(location);
                        } else {
                            // With a null Looper, results come on the looper of the calling
                            // thread, here the one running the success listener.
                            fusedLocationClient.requestLocationUpdates(
                                    locationRequest,
                                    new LocationCallback() {
                                        @Override
                                        public void onLocationResult(@NonNull LocationResult locationResult) {
                                            if (locationResult.getLastLocation() != null) {
                                                mLastLocation = locationResult.getLastLocation();
                                                mLocationListener.onLocationReceived(locationResult.getLastLocation());
                                                // Here this is the anonymous callback, so updates
                                                // stop after the first non-null fix, which makes the
                                                // request one-shot.
                                                fusedLocationClient.removeLocationUpdates(this);
                                            }
                                        }
                                    },
                                    null /* Looper */
                            );
                        }
                    });
        } else {
            // Request code 1 marks this prompt; its result is not handled in this class, so a fix
            // is fetched only on a later onConnected.
            ActivityCompat.requestPermissions(mContext, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1);
        }
    }

    /**
     * Both connection callbacks only show a message through the base activity; they neither retry
     * nor reconnect.
     */
    @Override
    public void onConnectionSuspended(int i) {
        ((FTSZMBaseActivity) mContext).showMsg(mContext.getString(R.string.suspended));
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        ((FTSZMBaseActivity) mContext).showMsg(mContext.getString(R.string.noNetworkConnectivity));
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public void setLocationListener(FTLocationListener listener) {
        mLocationListener = listener;
    }
}
