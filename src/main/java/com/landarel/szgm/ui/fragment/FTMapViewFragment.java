/*
 * Shows a map with the device position and a stored parking spot, and lets the user save the
 * current position as the parking location. onViewCreated prompts when no location provider is on,
 * adds the ButtonView and requests the map. onMapReady enables the my-location layer or asks for
 * the location permissions, draws the car marker from shared preferences and installs a listener
 * that redraws both markers on each position change. The latest position is kept in myLocation,
 * which the button's callback checks before offering the save dialog; saving writes to preferences
 * and runs onMapReady again.
 */
package com.landarel.szgm.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.FTSZMSharedPreferenceHelper;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.configuration.base.fragment.FTSZMBaseFragment;
import com.landarel.szgm.modellibrary.models.FTLocation;
import com.landarel.szgm.ui.view.ButtonView;
import com.landarel.szgm.utils.location.FTLocationListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class FTMapViewFragment extends FTSZMBaseFragment implements OnMapReadyCallback
{

    /**
     * Last position reported by the map's my-location listener; null until the first update, which
     * the camera logic uses to detect the first update.
     */
    private Location myLocation;
    /**
     * Set only in onMapReady; saveClickListener checks it for null before redrawing.
     */
    private GoogleMap googleMap;
    private ButtonView buttonView;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root view comes from the base fragment; it is kept so the button can later be added
        // to it.
        view= super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    /**
     * Called from onViewCreated and again after a location permission grant. Each call requests
     * the map again, and the listener is attached to the buttonView created in addButtonView, so
     * addButtonView must run first.
     */
    private void initializeMap()
    {
        if (isGooglePlayServicesAvailable())
        {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
        // Runs even when Play services are missing, so the button still reacts without a map.
        buttonView.setLocationListener(locationListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        checkGPSSetting();
        addButtonView(view);
        initializeMap();
    }

    private boolean isGooglePlayServicesAvailable()
    {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
        if (status == ConnectionResult.SUCCESS)
        {
            return true;
        }
        else
        {
            // For any status other than SUCCESS, the library's error dialog is shown with request
            // code 0 and the map is not requested.
            googleApiAvailability.getErrorDialog(getActivity(), status, 0).show();
            return false;
        }
    }

    /**
     * Ignores the position it is given and decides from myLocation, so saving is offered only
     * after the map has reported at least one position of its own.
     */
    FTLocationListener locationListener = new FTLocationListener()
    {
        @Override
        public void onLocationReceived(Location location)
        {
            if (myLocation != null)
            {
                showSavingDialog();
            }
            else
            {
                ((FTSZMBaseActivity) getActivity()).showMsg(getString(R.string.unableToSaveLocation));
            }
        }
    };

    private double degreesToRadians(double degrees) {
        return degrees * (Math.PI / 180.0);
    }

    private double radiansToDegrees(double radians) {
        return radians * (180.0 / Math.PI);
    }

    /**
     * Initial bearing on a sphere from the start point to the end point, in degrees clockwise from
     * north. atan2 yields -180 to 180, and negatives are shifted by 360. From (0,0) to (0,1): y =
     * sin(1°) > 0 and x = 0, giving 90 (east). To (1,0): y = 0 and x > 0, giving 0 (north). To
     * (0,-1): -90 becomes 270.
     */
    private float calculateDirectionAngle(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {

        float lat1 = (float)degreesToRadians(startLatitude);
        float long1 = (float)degreesToRadians(startLongitude);
        float lat2 = (float)degreesToRadians(endLatitude);
        float long2 = (float)degreesToRadians(endLongitude);

        double dLon = long2 - long1;

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);

        float direction = (float)radiansToDegrees(Math.atan2(y, x));
        return direction >= 0 ? direction : 360f + direction;
    }


    private void showSavingDialog()
    {

        // Defaults to the "update" wording; a stored latitude of exactly 0 counts as no saved spot
        // and switches to the "save" wording.
        String messageToSave = getString(R.string.areYouSureWantToUpdateParkingLocation);

        double storedLatitude = FTSZMSharedPreferenceHelper.getCurrentLocationLatitude(getActivity());
        if (storedLatitude == 0)
            messageToSave = getString(R.string.areYouSureWantToSaveParkingLocation);

        // The positive button runs saveClickListener and the negative one only dismisses.
        AlertDialog alertDialog = ((FTSZMBaseActivity) getActivity()).getAlertDialog(messageToSave, getString(R.string.confirm), getString(R.string.save), getString(R.string.cancel), saveClickListener, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Creates the ButtonView and slides it into the root view. The root must be a ViewGroup for
     * the cast to succeed.
     */
    public void addButtonView(View view)
    {
        // Fills the parent, is aligned to the bottom and is centred horizontally, with margins of
        // 16 pixels on the left, right and bottom; setMargins takes pixels, not dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        params.setMargins(16, 0, 16, 16);

        buttonView = new ButtonView(getActivity());
        buttonView.slideIn((ViewGroup) view, params);
    }

    DialogInterface.OnClickListener saveClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // myLocation is non-null here because the dialog is only shown after locationListener
            // saw it set; the coordinates are stored as strings.
            FTLocation ftLocation = new FTLocation();
            ftLocation.longitude = String.valueOf(myLocation.getLongitude());
            ftLocation.latitude = String.valueOf(myLocation.getLatitude());


            FTSZMSharedPreferenceHelper.saveParkingLocation(getActivity(), ftLocation);

            ((FTSZMBaseActivity) getActivity()).showMsg(getString(R.string.yourCarLocationIsStored));

            // Refreshes the button label after saving, presumably so it reflects the now-stored
            // location.
            if (buttonView != null)
                buttonView.setButtonText();
            // Runs the map setup again so the car marker and the bearing use the new position.
            if (googleMap != null)
                onMapReady(googleMap);
        }
    };

    /**
     * Warns only when both the GPS and the network providers are off. Each provider is checked in
     * its own try, so a failure on one leaves that flag false without skipping the other.
     */
    private void checkGPSSetting()
    {
        boolean isGpsEnabled = false;
        boolean isNetworkEnabled = false;

        LocationManager mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        try {
            isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isGpsEnabled && !isNetworkEnabled)
        {
            AlertDialog alertDialog = ((FTSZMBaseActivity) getActivity()).getAlertDialog(getString(R.string.useGoogleLocationServicesPrompt), getString(R.string.useGoogleLocationServices), getString(R.string.agree), getString(R.string.disagree), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Opens the system location source settings; the map keeps loading while the
                    // user is there.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivity(intent);
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.map_layout;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults){
        // 1 is the request code passed in onMapReady. Only the first result, fine location, is
        // checked, and a grant runs initializeMap again so onMapReady can enable the my-location
        // layer.
        if(requestCode == 1){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializeMap();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        // The my-location layer is enabled only when both fine and coarse location are granted.
        // Otherwise both are requested, and setup continues below without it.
        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);

        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }

        if (googleMap != null)
        {

            // Reads the saved parking spot from preferences; a value of 0 in either coordinate
            // counts as no saved spot, and no car marker is made.
            float floatLatitude = FTSZMSharedPreferenceHelper.getCurrentLocationLatitude(getActivity());
            float floatLongitude= FTSZMSharedPreferenceHelper.getCurrentLocationLongitude(getActivity());
            MarkerOptions parkingPositionMarker = null;

            if (floatLatitude != 0 && floatLongitude != 0)
            {
                LatLng latLng = new LatLng(floatLatitude,floatLongitude);
                // A flat marker anchored at its centre, so it lies on the map and turns with it.
                parkingPositionMarker = new MarkerOptions().position(latLng).title(getActivity().getString(R.string.carLocation)).flat(true).anchor(0.5f,0.5f);
                parkingPositionMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_carpin));
                googleMap.addMarker(parkingPositionMarker);
            }


            // The listener captures these copies, so it keeps using the spot that was stored when
            // onMapReady ran.
            final MarkerOptions finalParkingPositionMarker = parkingPositionMarker;
            final float finalFloatLatitude = floatLatitude;
            final float finalFloatLongitude = floatLongitude;

            this.googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener()
            {
                @Override
                public void onMyLocationChange(Location location)
                {
                    // clear removes every marker, so the car marker is added again on each update
                    // before the position marker.
                    googleMap.clear();

                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // The camera moves to zoom level 16 only on the first update, so later updates
                    // don't keep pulling the view back.
                    if (myLocation == null)
                    {
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    myLocation = location;
                    float markerRotation=0;

                    if (finalParkingPositionMarker != null)
                    {
                        googleMap.addMarker(finalParkingPositionMarker);
                        // The position marker is rotated to point at the car; with no saved spot
                        // the rotation stays 0.
                        markerRotation = calculateDirectionAngle(location.getLatitude(),location.getLongitude(), finalFloatLatitude, finalFloatLongitude);
                    }

                    MarkerOptions myPositionMarker = new MarkerOptions().position(latLng).title(getActivity().getString(R.string.myLocation)).flat(true).anchor(0.5f, 0.5f).rotation(markerRotation);

                    myPositionMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation));

                    googleMap.addMarker(myPositionMarker);

                }
            });


        }
        // The map passed to onMapReady is stored directly, so this message appears only when that
        // map is null.
        if (googleMap == null)
        {
            ((FTSZMBaseActivity) getActivity()).showMsg(getString(R.string.unableToSaveLocation));
        }
    }
}
