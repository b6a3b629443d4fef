/*
 * Shows a map centred on a fixed point with a red marker, plus a bottom bar of email, directions
 * and phone buttons. onCreateView first prompts to open location settings when neither location
 * provider is on, then asks for the map asynchronously if Play services is available. onMapReady
 * enables the my-location layer when both location permissions are held, otherwise it requests
 * them. It then adds the marker, animates the camera once, redraws both markers on each location
 * change and attaches the button bar. The phone dialog and its two listeners work through the
 * shared alertDialog field, built by getAlertDialog.
 */
package com.landarel.szgm.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.configuration.base.fragment.FTSZMBaseFragment;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;
import com.landarel.szgm.ui.view.ButtonView;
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

public class FTContactFragment extends FTSZMBaseFragment implements View.OnClickListener, OnMapReadyCallback {

    private Button emailImageBtn;
    private Button locationImageBtn;
    private Button phoneImageBtn;
    private ButtonView buttonView;
    /**
     * Root view from the base class, kept so onMapReady can attach the button bar to it.
     */
    private View view;
    private GoogleMap googleMap;
    private Location myLocation;
    /**
     * Set on the first onMapReady. While it is non-null the camera is not animated again for this
     * instance.
     */
    private CameraPosition cameraPosition;
    /**
     * Holds the phone dialog so cancelClickListener can cancel it.
     */
    private AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = super.onCreateView(inflater, container, savedInstanceState);

        // The settings prompt is checked each time the view is created, before the map is
        // requested.
        checkGPSSetting();

        // Errors while setting up the map, such as a missing map fragment, are printed and leave
        // the screen without a map.
        try {
            initializeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    protected int getLayoutView(){
        return R.layout.map_layout;
    }


    private void initializeMap() {
        if (isGooglePlayServicesAvailable()) {
            // The map is a nested fragment in map_layout, so it is looked up through the child
            // fragment manager.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
        // On any result other than SUCCESS, Play services shows its own resolution dialog (request
        // code 0) and the map is skipped.
        if (status != ConnectionResult.SUCCESS) {
            googleApiAvailability.getErrorDialog(getActivity(), status, 0).show();
            return false;
        } else
            return true;
    }

    public void addButtonView(View view) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent and then added with RelativeLayout rules: pinned to the
        // bottom, centred, with margins of 16 pixels on the left, right and bottom.
        View bottomView = inflater.inflate(R.layout.contact_bottom_bar, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        int margin = 16;
        params.setMargins(margin, 0, margin, margin);
        ((ViewGroup) view).addView(bottomView, params);


        emailImageBtn = bottomView.findViewById(R.id.emailImageBtn);
        locationImageBtn = bottomView.findViewById(R.id.locationImageBtn);
        phoneImageBtn = bottomView.findViewById(R.id.phoneImageBtn);

        emailImageBtn.setOnClickListener(this);
        locationImageBtn.setOnClickListener(this);
        phoneImageBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        // Clicks are routed by view id, and any other id is ignored.
        switch (v.getId()) {
            case R.id.emailImageBtn:
                openEmailClient();
                break;
            case R.id.locationImageBtn:
                showMosqueLocation();
                break;
            case R.id.phoneImageBtn:
                showCallButtonDialog();
                break;
        }
    }

    private void checkGPSSetting(){
        LocationManager lm = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Both start false, so a provider whose check throws counts as disabled.
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // The prompt appears only when both providers are off. Agree opens the location settings
        // screen and disagree just closes the dialog.
        if(!gps_enabled && !network_enabled) {
            // notify user

            ((FTSZMBaseActivity)getActivity()).getAlertDialog(getString(R.string.useGoogleLocationServicesPrompt), getString(R.string.useGoogleLocationServices),getString(R.string.agree),getString(R.string.disagree),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivity(gpsOptionsIntent);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        }
    }

    private void openEmailClient() {
        Intent intent= new Intent(Intent.ACTION_SEND);
        // A plain-text send with the configured contact address as recipient. The chooser, with an
        // empty title, lets the user pick the app.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL,new String[]{FTSZMSettings.ftWebURLSettings.contactEmail});
        startActivity(Intent.createChooser(intent, ""));
    }

    private void showCallButtonDialog() {
        TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
        // With no SIM the positive label is null, so AlertDialog hides that button and only OK,
        // which cancels, is shown.
        if(telephonyManager.getSimState()==TelephonyManager.SIM_STATE_ABSENT){
            alertDialog = getAlertDialog(FTSZMSettings.ftWebURLSettings.contactTelephone, getString(R.string.confirmation), null, getString(R.string.ok), callClickListener, cancelClickListener);
        }
        else{
            alertDialog = getAlertDialog(FTSZMSettings.ftWebURLSettings.contactTelephone, getString(R.string.confirmation), getString(R.string.call), getString(R.string.cancel), callClickListener, cancelClickListener);
        }
        alertDialog.show();
    }

    DialogInterface.OnClickListener callClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // ACTION_CALL places the call directly and needs the CALL_PHONE permission; without it
            // the dialer opens with the number. The number dialed comes from R.string.phoneNumber,
            // not from the contactTelephone shown in the dialog.
            Intent intent = new Intent(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+ getActivity().getString(R.string.phoneNumber)));
            getActivity().startActivity(intent);
        }
    };

    DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The dialog is built non-cancelable, so this button is the way to close it.
            alertDialog.cancel();
        }
    };


    /**
     * The title and each button are added only when their argument is non-null, and a null
     * listener omits its button whatever its text. Back and outside taps do not close the dialog.
     * The window is asked for a width of 600 pixels.
     */
    public AlertDialog getAlertDialog(String message, String title, String positiveButtonText, String negativeButtonText,final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);

        if (title != null)
            builder.setTitle(title);
        if (positiveListener != null)
            builder.setPositiveButton(positiveButtonText, positiveListener);
        if (negativeListener != null)
            builder.setNegativeButton(negativeButtonText, negativeListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }


    private void showMosqueLocation() {
        double latitude = 24.412604;
        double longitude = 54.475340;


        // Gives "google.navigation:q=24.412604,54.47534&mode=d", since String.valueOf drops the
        // trailing zero; mode=d asks for driving directions. setPackage sends the intent only to
        // the Google Maps app.
        Uri gmmIntentUri = Uri.parse("google.navigation:q="+String.valueOf(latitude) + "," + String.valueOf(longitude)+"&mode=d");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 1 matches the request in onMapReady. A grant runs initializeMap again, so a new
        // onMapReady can now enable the my-location layer.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    initializeMap();
            }
        }

    }

    @Override
    public void onMapReady(final GoogleMap map) {

        this.googleMap = map;
        // Both fine and coarse location must be granted. Otherwise they are requested, and the
        // marker and camera setup still go ahead.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            this.googleMap.setMyLocationEnabled(true);
        else
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        if (this.googleMap != null){

            double latitude = 24.412604;
            double longitude = 54.475340;

            final LatLng latLng = new LatLng(latitude, longitude);
            // Kept final so the location listener can add the same marker options again after
            // clearing the map.
            final MarkerOptions mosqueMarker = new MarkerOptions().position(latLng).title(getActivity().getString(R.string.sheikhZayedGrandMosque)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

            this.googleMap.addMarker(mosqueMarker);

            // Only the first onMapReady of this instance moves the camera, to zoom level 8 on the
            // fixed point.
            if (cameraPosition == null) {
                cameraPosition = new CameraPosition.Builder().target(latLng).zoom(8).build();
                this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

            this.googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

                @Override
                public void onMyLocationChange(Location location) {

                    // clear removes every marker, so the listener redraws the user's marker and
                    // the fixed one on each update.
                    googleMap.clear();
                    myLocation = location;

                    LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MarkerOptions myMarker = new MarkerOptions().position(myLatLng).title(getActivity().getString(R.string.myLocation)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    myMarker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    googleMap.addMarker(myMarker);

                    googleMap.addMarker(mosqueMarker);

                }
            });
            // The button bar is added only once the map is ready, so its buttons do not exist
            // before then.
            addButtonView(view);


        }

    }



}
