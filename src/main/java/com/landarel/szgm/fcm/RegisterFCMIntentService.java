/*
 * Fetches the Firebase instance-ID token on the service's worker thread and hands it to
 * FTFcmTokenModel for server registration once the token task succeeds. A shared-preference flag
 * records whether starting the request threw an exception. A local "registrationComplete"
 * broadcast goes out in either case, so parts of the app waiting on registration always hear back.
 */
package com.landarel.szgm.fcm;

import ae.s4m.androidkit.utils.FTUtils;
import ae.s4m.androidkit.utils.Logs;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landarel.szgm.configuration.FTSZMConstants;
import com.landarel.szgm.modellibrary.models.FTFcmTokenModel;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Register cloud messaging token.
 */
public class RegisterFCMIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegisterFCMIntentService() {
        // The name passed to the superclass is used for the IntentService worker thread.
        super(TAG);
    }

    /**
     * Register the token with shared pref and server.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getInstanceId returns a Task, and the success listener runs later when the task
            // completes, so nothing below this statement waits for the token.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {

                            String token = instanceIdResult.getToken();
                            Logs.v(TAG, "FCM Registration Token: " + token);

                            sendRegistrationToServer(token);
                        }
                    });

            // This runs right after the listener is attached, before the token result is known, so
            // true records only that no exception was thrown here.
            FTUtils.storeInSharedPref(FTSZMConstants.SHARED_PREF_KEY_SENT_TOKEN_TO_SERVER, true, this);
        } catch (Exception e) {

            Logs.v(TAG, "Failed to complete token refresh", e);

            FTUtils.storeInSharedPref(FTSZMConstants.SHARED_PREF_KEY_SENT_TOKEN_TO_SERVER, false, this);
        }
        // This is sent on both the success and the exception path, so receivers registered with
        // LocalBroadcastManager for this action always get one signal per handled intent.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        FTFcmTokenModel.registerFCMToken(token);
    }

}
