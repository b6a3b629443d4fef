/*
 * Drives the contact screen, opened from the home screen's contact button, on a phone layout and
 * on an xlarge landscape tablet layout, and checks the intents it starts for mail, calls and
 * directions. open builds the screen, assertMailsTheSettingsAddress reads the next started chooser
 * and checks its address, and answer replies to the permission request the activity started last.
 * Every check takes the next started activity from the shadow, and taking it also removes it. The
 * order of taps and reads must therefore follow the order in which the activity starts intents.
 */
package com.landarel.szgm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.landarel.szgm.modellibrary.configuration.FTSZMSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * The phone row and the tablet button must both start navigation with this data string. Its
     * longitude is the one the tablet test expects on the map marker.
     */
    private static final String DIRECTIONS = "google.navigation:q=24.412604,54.47534&mode=d";

    @Test
    public void phoneMailsCallsTheShownNumberAndGivesDirections() throws Exception {
        Activity contact = open();
        // The shown address must be exactly the contactEmail value from the settings.
        assertEquals(FTSZMSettings.ftWebURLSettings.contactEmail, ((TextView) Screens.find(contact, "contactEmailTextView")).getText().toString());
        Screens.tap(contact, "contactEmailRelativeLayout");
        assertMailsTheSettingsAddress(contact);

        // The first tap asks for a permission instead of calling. Denying it is expected to show
        // the permission_allow toast.
        Screens.tap(contact, "contactPhoneRelativeLayout");
        answer(contact, false);
        assertEquals(contact.getString(R.string.permission_allow), ShadowToast.getTextOfLatestToast());
        // After the grant, button1 confirms the dialog, and the call must carry ACTION_CALL and a
        // tel: URI built from contactTelephone.
        Screens.tap(contact, "contactPhoneRelativeLayout");
        answer(contact, true);
        Screens.tap(contact, "button1");
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + FTSZMSettings.ftWebURLSettings.contactTelephone, call.getDataString());

        Screens.tap(contact, "contactLocationRelativeLayout");
        assertEquals(DIRECTIONS, shadowOf(contact).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsTheMosqueOnTheMapWithMailDirectionsAndPhone() throws Exception {
        Activity contact = open();
        answer(contact, true); // the location prompt of the first use; the map then shows where the user is
        // getMapAsync reports through a callback, so the values are gathered in lists. Asserting
        // List.of(true) also proves the callback ran once before the assertions.
        List<MarkerOptions> markers = new ArrayList<>();
        List<Boolean> myLocation = new ArrayList<>();
        ((SupportMapFragment) ((FragmentActivity) contact).getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> {
            markers.addAll(map.getMarkers());
            myLocation.add(map.isMyLocationEnabled());
        });
        assertEquals(List.of(true), myLocation);
        assertEquals(contact.getString(R.string.sheikhZayedGrandMosque), markers.get(0).getTitle());
        // A delta of 0 means the marker's longitude must match exactly.
        assertEquals(54.475340, markers.get(0).getPosition().longitude, 0);

        Screens.tap(contact, "emailImageBtn");
        assertMailsTheSettingsAddress(contact);
        Screens.tap(contact, "locationImageBtn");
        assertEquals(DIRECTIONS, shadowOf(contact).getNextStartedActivity().getDataString());
        Screens.tap(contact, "phoneImageBtn");
        // The tablet phone button first shows a dialog whose message is the number itself.
        assertEquals(FTSZMSettings.ftWebURLSettings.contactTelephone, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Screens.tap(contact, "button1");
        assertEquals(Intent.ACTION_DIAL, shadowOf(contact).getNextStartedActivity().getAction()); // calling not allowed
        // Granting CALL_PHONE directly, with no prompt answered, makes the same confirm start
        // ACTION_CALL instead of ACTION_DIAL.
        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Screens.tap(contact, "phoneImageBtn");
        Screens.tap(contact, "button1");
        assertEquals(Intent.ACTION_CALL, shadowOf(contact).getNextStartedActivity().getAction());
    }

    private static Activity open() throws Exception {
        // false asks for the non-Arabic home screen, the same flag ContentListsTest passes as
        // arabic.
        return Screens.tapAndFollow(Screens.home(false), "contactButton");
    }

    private static void assertMailsTheSettingsAddress(Activity contact) {
        // Mail goes through a chooser, and the send intent sits inside it under EXTRA_INTENT. The
        // settings address must be the only entry in EXTRA_EMAIL.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{FTSZMSettings.ftWebURLSettings.contactEmail}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** Answers the permission request the activity made last, as the user would in the system's dialog. */
    private static void answer(Activity activity, boolean allow) {
        // The request is itself a started intent, so it must be the next unread one. Reading it
        // consumes it.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granting on the application before delivering the result keeps the permission state and
        // the reported result in agreement.
        if (allow) shadowOf(activity.getApplication()).grantPermissions(names);
        // There is one result per requested name, all granted or all denied.
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Settling here lets the toast or dialog caused by the result appear before the caller's
        // next assertion.
        Screens.settle();
    }
}
