/*
 * Builds the contact screen: it sets the toolbar title, fills the email and phone text from the
 * global web settings, and gives each action an icon and a row that both lead to the same handler.
 * Email opens a send chooser, and location starts navigation in Google Maps. Phone first checks
 * CALL_PHONE, either asking for it or going straight to the confirmation dialog. A grant comes
 * back through onRequestPermissionsResult to that same dialog, whose positive button dials the
 * number currently shown. The alertDialog field is shared between showCallButtonDialog, which
 * creates it, and cancelClickListener, which cancels it.
 */
package com.landarel.szgm.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.landarel.szgm.R;
import com.landarel.szgm.configuration.base.activity.FTSZMBaseActivity;
import com.landarel.szgm.configuration.base.fragment.FTSZMBaseFragment;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;

public class  FTContactUsFragment extends FTSZMBaseFragment implements View.OnClickListener{

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when the
     * returned code equals this value.
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 9990;

    /**
     * Holds the dialog most recently built by showCallButtonDialog, so the cancel listener can
     * close it; it is assigned before the dialog is shown, so it is set whenever a button can be
     * pressed.
     */
    private AlertDialog alertDialog;

    private RelativeLayout emailRelativeLayout,phoneRelativeLayout,locationRelativeLayout;
    private ImageView emailImageView,phoneImageView,locationImageView;
    private TextView contactPhoneTextView,contactEmailTextView;

    /**
     * Positive button of the call dialog; the tel: URI is built from whatever the phone text view
     * shows at click time, either the settings value or the layout's own text.
     */
    DialogInterface.OnClickListener callClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // ACTION_CALL places the call directly, which is why the CALL_PHONE check runs before
            // this dialog can appear.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + contactPhoneTextView.getText()));
            getActivityContext().startActivity(intent);

        }
    };

    DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            alertDialog.cancel();

        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Sets the toolbar title each time the view is created, so returning to this screen
        // restores it.
        getActivityContext().toolbarTitleView.setText(getString(R.string.contactUs));

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View mainView = inflater.inflate(R.layout.fragment_contactus, container, false);

        initializeViews(mainView);

        return mainView;
    }
    private void initializeViews(View mainView) {
        emailImageView = mainView.findViewById(R.id.baseListEmailImageView);
        phoneImageView = mainView.findViewById(R.id.baseListPhoneImageView);
        locationImageView = mainView.findViewById(R.id.baseListLocationImageView);

        emailRelativeLayout = mainView.findViewById(R.id.contactEmailRelativeLayout);
        phoneRelativeLayout = mainView.findViewById(R.id.contactPhoneRelativeLayout);
        locationRelativeLayout = mainView.findViewById(R.id.contactLocationRelativeLayout);

        contactPhoneTextView = mainView.findViewById(R.id.contactPhoneTextView);
        contactEmailTextView = mainView.findViewById(R.id.contactEmailTextView);

        // When no web settings are loaded, both text views keep the text from the layout.
        if(FTSZMSettings.ftWebURLSettings !=null){
            contactEmailTextView.setText(FTSZMSettings.ftWebURLSettings.contactEmail);
            contactPhoneTextView.setText(FTSZMSettings.ftWebURLSettings.contactTelephone);
        }
        // The icon and the row of each action share this fragment as listener, so onClick tells
        // them apart only by view id.
        emailImageView.setOnClickListener(this);
        phoneImageView.setOnClickListener(this);
        locationImageView.setOnClickListener(this);
        emailRelativeLayout.setOnClickListener(this);
        phoneRelativeLayout.setOnClickListener(this);
        locationRelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each icon id and its row id lead to the same action; any other id is ignored.
        switch (v.getId()) {

            case R.id.baseListEmailImageView:
                openEmailClient();
                break;
            case R.id.baseListPhoneImageView:
                checkCallPermission();
                break;
            case R.id.baseListLocationImageView:
                showMosqueLocation();
                break;

            case R.id.contactEmailRelativeLayout:
                openEmailClient();
                break;
            case R.id.contactPhoneRelativeLayout:
                checkCallPermission();
                break;
            case R.id.contactLocationRelativeLayout:
                showMosqueLocation();
                break;

            default:
                break;

        }

    }

    /**
     * Sends a text/plain share intent with the displayed address as the only entry of EXTRA_EMAIL;
     * no subject or body is set, and the chooser has an empty title.
     */
    private void openEmailClient() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        String[] emailList = {contactEmailTextView.getText().toString()};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailList);
        startActivity(Intent.createChooser(emailIntent, ""));
    }

    private void checkCallPermission() {


        // Calling the fragment's requestPermissions, not the activity's, routes the answer to this
        // fragment's onRequestPermissionsResult.
        int permissionCheck =
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE);


        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }
        else {
            showCallButtonDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Other request codes are passed only to the superclass and otherwise ignored here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {

            // An empty result array, as when the request is interrupted, is treated like a denial
            // and shows the toast.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                showCallButtonDialog();

            } else {
               Toast.makeText(requireActivity(),getString(R.string.permission_allow), Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    /**
     * The message is the phone number; tablets get an "ok" label on the positive button and phones
     * a "call" label, with the same two listeners.
     */
    private void showCallButtonDialog() {
        if (FTSZMBaseActivity.isTablet(getActivityContext())) {
            alertDialog = getActivityContext().getAlertDialog(contactPhoneTextView.getText().toString(), getString(R.string.confirmation), getString(R.string.ok),getString(R.string.cancel),
                    callClickListener, cancelClickListener);
        }else {
            alertDialog = getActivityContext().getAlertDialog(contactPhoneTextView.getText().toString(), getString(R.string.confirmation), getString(R.string.call),getString(R.string.cancel),
                                       callClickListener, cancelClickListener);
        }
        alertDialog.show();
    }

    private void showMosqueLocation() {

        // Fixed coordinates; String.valueOf drops trailing zeros, so the URI reads
        // q=24.412604,54.47534 followed by &mode=d, the driving mode of the navigation URI.
        double mosqueLatitude = 24.412604;
        double mosqueLongitude = 54.475340;

        String strUri = "google.navigation:q=" + String.valueOf(mosqueLatitude) + "," + String.valueOf(mosqueLongitude) + "&mode=d";
        Uri gmmIntentUri = Uri.parse(strUri);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricts the intent to the Google Maps package, so no other map app can handle it.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);

    }


    /**
     * Returns the same layout that onCreateView inflates.
     */
    @Override
    protected int getLayoutView() {
        return R.layout.fragment_contactus;
    }
}
