/*
 * Checks push-notification handling: registering the device's token with the notification hub, and
 * turning a received message into a notification. The first test seeds Firebase's stored token,
 * runs RegistrationIntentService, and compares the saved registration id with one made from the
 * same token and tags. The second test feeds a RemoteMessage to FirebaseService and reads
 * notification 0, its view intent and its reply action through Robolectric's shadows.
 */
package com.zenbeno.nektarapps.GCMPushNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushNotificationsTest extends SignedInTest {

    @Test
    public void deviceRegistersItsPushTokenWithTheSignedInUsersTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Play services gave this device its push token earlier; Firebase keeps it (for a week) in
        // its token store, one per process, which under Robolectric outlives each test's app.
        FirebaseInstanceId.getInstance();
        // getInstance runs first so the static store exists; its private SharedPreferences is then
        // reached through reflection to write the token entry.
        Field storeField = FirebaseInstanceId.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(null);
        // The entry is stamped with the current time, so the seeded token is within its kept
        // period when the service reads it.
        Field prefsField = store.getClass().getDeclaredField("store");
        prefsField.setAccessible(true);
        ((SharedPreferences) prefsField.get(store)).edit()
                .putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*",
                        "{\"token\":\"fcm-token-7\",\"appVersion\":\"207\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();

        // On a device with Play services the sign-in starts the registration; Robolectric has
        // none, so the test starts it as the system would.
        Intent register = new Intent(app, RegistrationIntentService.class);
        // The service is created and then started with flags 0 and start id 1, as the system would
        // start it.
        Robolectric.buildService(RegistrationIntentService.class, register).create().startCommand(0, 1);
        SharedPreferences prefs = app.getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
        // The test waits for the registration id to be saved, then checks the token that was used.
        waitFor(() -> prefs.contains("NotificationHub_RegistrationID"));
        assertEquals("fcm-token-7", prefs.getString("pushToken", ""));
        // The registration is made again with the same token and the user, client and platform
        // tags, and its id must match the one the service saved.
        String expected = new NotificationHub(app.getString(R.string.hub_name), app.getString(R.string.hub_listen_connection_string), app)
                .register("fcm-token-7", "userName:fieldtech", "userID:1", "clientID:1", "platform:Android").getRegistrationId();
        assertEquals(expected, prefs.getString("NotificationHub_RegistrationID", ""));
    }

    @Test
    public void pushIsShownAsNotificationZeroWithViewAndReplyActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created but not started; onMessageReceived is called on it directly.
        FirebaseService messaging = Robolectric.buildService(FirebaseService.class).create().get();
        Bundle push = new Bundle();
        push.putString("title", "New message");
        push.putString("message", "The hydrant on King St is leaking.");
        push.putString("fromUserName", "supervisor");
        push.putString("fromUserID", "2");
        // The bundle's strings become the message's data.
        messaging.onMessageReceived(new RemoteMessage(push));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message is shown under notification id 0.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("New message", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The hydrant on King St is leaking.", shown.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent.
        Intent view = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("ACTION_MESSAGE_VIEW", view.getAction());
        // Without a remembered sign-in the user signs in first, and the login passes the action on.
        assertEquals(LoginActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(app.getString(R.string.menu_reply_title), shown.actions[0].title.toString());
        Intent reply = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals("ACTION_MESSAGE_REPLY", reply.getAction());
        assertEquals("supervisor", reply.getStringExtra("fromUserName"));
        // The sender id arrives as the string "2" and is passed on as the int 2.
        assertEquals(2, reply.getIntExtra("fromUserID", 0));

        // A notice that no user sent can't be answered.
        push.remove("fromUserName");
        // The second message reuses notification id 0 and replaces the first, so the lookup reads
        // the new one.
        messaging.onMessageReceived(new RemoteMessage(push));
        assertNull(shadowOf(notifications).getNotification(0).actions);
    }
}
