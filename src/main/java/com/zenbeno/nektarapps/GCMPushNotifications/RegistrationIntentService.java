/*
 * Fetches the current Firebase messaging token and registers it with an Azure Notification Hub,
 * tagging the registration with the stored login user name, user ID and client ID. onHandleIntent
 * awaits the token on the service's worker thread. sendRegistrationToNotificationHub then compares
 * it with the token and registration ID saved in the "NEKTAR" shared preferences, and calls the
 * hub only when either differs. A successful registration writes both values back, which lets the
 * next run skip the network call. After each attempt a local "registrationComplete" broadcast is
 * sent.
 */
package com.zenbeno.nektarapps.GCMPushNotifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.messaging.Registration;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.R;

import java.util.Objects;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getName();
    public RegistrationIntentService() {
        // The TAG string becomes the name IntentService gives its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Tasks.await blocks this worker thread until the instance-ID task finishes; a failed
            // or interrupted task throws into the outer catch, which skips registration but still
            // reaches the completion broadcast.
            String FCM_token = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();

            Log.i(TAG, "Initiating NotificationHub registration process with FCM token " + FCM_token);
            try {
                // onHandleIntent runs on a worker thread, so the hub registration's network call
                // is made here and finishes before the service stops.
                sendRegistrationToNotificationHub(FCM_token);
            } catch (Exception e) {
                // Only exceptions escaping sendRegistrationToNotificationHub land here, since hub
                // errors are caught inside registerTokenOnNotificationHub.
                Log.e(TAG, "Failed to send token to notification hub", e);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // This broadcast fires once the registration attempt has ended, whether or not it succeeded;
        // a receiver cannot treat it as proof that registration succeeded.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Registers the FCM token on the notification hub unless it is already registered with the same token.
     *
     * @param FCM_Token The new token.
     */
    private void sendRegistrationToNotificationHub(String FCM_Token) {
        SharedPreferences sharedPref = getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
        // A missing registration ID reads as null while a missing stored token reads as an empty
        // string, so a first run takes the registration branch through the null check.
        String regID = sharedPref.getString("NotificationHub_RegistrationID", null);
        String pushToken = sharedPref.getString("pushToken", "");
        // Example: a saved ID with stored token "abc" and a fresh token "abd" fails equals and
        // re-registers; the same token with a saved ID only logs.
        if (regID == null || !pushToken.equals(FCM_Token)) {
            registerTokenOnNotificationHub(sharedPref, FCM_Token, regID);
        } else {
            Log.i(TAG, "Already registered - RegId : " + regID);
        }
    }

    private void registerTokenOnNotificationHub(SharedPreferences sharedPref, String FCM_token, String prevRegID) {
        try {
            String hubName = getString(R.string.hub_name);
            String hubListenConnectionString = getString(R.string.hub_listen_connection_string);
            NotificationHub hub = new NotificationHub(hubName, hubListenConnectionString, this);
            Log.i(TAG, "Attempting to register to " + hub.getNotificationHubPath() +
                    " with token : " + FCM_token);
            // register is a blocking network call; each tag is a "key:value" string whose value is
            // empty when that login preference is absent.
            Registration registration = hub.register(FCM_token,
                    "userName:" + sharedPref.getString("Login_userName", ""),
                    "userID:" + sharedPref.getString("Login_userID", ""),
                    "clientID:" + sharedPref.getString("Login_clientID", ""),
                    "platform:Android");
            String regID = registration.getRegistrationId();
            Log.test("AZURE REGISTRATION URI>>>>>>>>>>", "<<<<<<<<<<" + registration.getURI() + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            Log.test("AZURE REGISTRATION HUB PATH>>>>>>>>>>", "<<<<<<<<<<" + registration.getNotificationHubPath() + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>");

            Log.i(TAG, "New NotificationHub registered successfully. The regId is : " + regID);
            // Preferences change only after register returns, so a failure in any earlier step
            // leaves the stored pair untouched and the next run tries again.
            sharedPref.edit()
                    .putString("pushToken", FCM_token)
                    .putString("NotificationHub_RegistrationID", regID)
                    .apply();
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }

    /**
     * Runs the hub check off the main thread through AsyncTask and drops its service reference
     * when it finishes or is cancelled, so the task does not keep the service reachable.
     */
    private static class SendTokenToHub extends AsyncTask<Void, Void, Void> {

        String token;
        RegistrationIntentService service;
        public SendTokenToHub(String token, RegistrationIntentService service) {
            this.token = token;
            this.service = service;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Objects.requireNonNull(service).sendRegistrationToNotificationHub(token);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            service = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            service = null;
        }
    }
}
