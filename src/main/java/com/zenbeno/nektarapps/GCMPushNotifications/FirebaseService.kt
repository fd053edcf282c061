/*
 * Turns Firebase Cloud Messaging traffic into the app's own notifications. A new token starts
 * RegistrationIntentService, but only while the NEKTAR preferences record a successful sign in. An
 * incoming push is reduced to a title, a body and an optional sender, then handed to
 * showNotification. The notification is posted on the channel whose id is the app_portal_id
 * string, the same id createChannelAndHandleNotifications registers. pendingIntentForAction reads
 * the Login_RememberMe and Login_Success flags to decide whether a tap opens the menu or the
 * sign-in screen.
 */
package com.zenbeno.nektarapps.GCMPushNotifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.LoginController.LoginActivity
import com.zenbeno.nektarapps.MenuController.MenuActivity
import com.zenbeno.nektarapps.R

/**
 * Receives the pushes that the notification hub relays through Firebase Cloud Messaging and shows
 * each one as notification 0, which opens the message center or replies to the sender.
 */
class FirebaseService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i(TAG, "The FCM token was refreshed")

        // The hub registration is renewed only for a signed-in user, whose tags it carries.
        val prefs = getSharedPreferences("NEKTAR", Context.MODE_PRIVATE)
        // Before a successful sign in nothing is started here, so the new token is not registered
        // from this method.
        if (!prefs.getBoolean("Login_Success", false)) {
            return
        }
        try {
            // From Android O, startService throws IllegalStateException while the app is in the
            // background. The catch logs it instead of crashing the messaging service.
            startService(Intent(this, RegistrationIntentService::class.java))
        } catch (e: Exception) {
            Log.e(TAG, "Unable to renew the notification hub registration", e)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val data = remoteMessage.data
        // Notification payload fields win over data fields. For example, a data-only push with
        // title "Pump 4" and message "Check valve" uses both as given. With no title at all the
        // app name is used, and a missing body becomes empty.
        val title = remoteMessage.notification?.title ?: data["title"] ?: getString(R.string.app_name)
        val body = remoteMessage.notification?.body ?: data["message"] ?: data["body"] ?: ""
        val fromUserName = data["fromUserName"]
        // A missing or non-numeric id, such as "abc", becomes 0. The reply action depends only on
        // fromUserName, so it can still appear with id 0.
        val fromUserID = data["fromUserID"]?.toIntOrNull() ?: 0

        Log.d(TAG, "Push notification received: $title")
        showNotification(this, title, body, fromUserName, fromUserID)
    }

    companion object {
        private val TAG = FirebaseService::class.java.name
        const val NOTIFICATION_ID = 0

        /**
         * Creates the channel the pushes are shown on and lets Firebase deliver them.
         */
        fun createChannelAndHandleNotifications(context: Context) {
            // Notification channels exist only from Android O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                notificationManager?.createNotificationChannel(
                    NotificationChannel(context.getString(R.string.app_portal_id), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
                )
            }

            try {
                // FirebaseMessaging.getInstance throws when the Firebase app was never
                // initialised, so the failure is logged and not thrown.
                FirebaseMessaging.getInstance().isAutoInitEnabled = true
            } catch (e: Exception) {
                Log.e(TAG, "Firebase messaging is not available", e)
            }
        }

        fun showNotification(context: Context, title: String, body: String, fromUserName: String?, fromUserID: Int) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return

            // The channel id must match the created channel, or Android O and later do not show
            // the notification.
            val builder = NotificationCompat.Builder(context, context.getString(R.string.app_portal_id))
                .setSmallIcon(R.drawable.app_notification_icon)
                .setColor(ContextCompat.getColor(context, R.color.red))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(pendingIntentForAction(context, "ACTION_MESSAGE_VIEW", null, 1))

            // A message from a user can be answered straight from the notification.
            if (!fromUserName.isNullOrEmpty()) {
                val replyExtras = Bundle()
                replyExtras.putString("fromUserName", fromUserName)
                replyExtras.putInt("fromUserID", fromUserID)
                builder.addAction(0, context.getString(R.string.menu_reply_title), pendingIntentForAction(context, "ACTION_MESSAGE_REPLY", replyExtras, 2))
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating the channel here too covers a push that arrives before
                // createChannelAndHandleNotifications ran.
                notificationManager.createNotificationChannel(
                    NotificationChannel(context.getString(R.string.app_portal_id), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
            notificationManager.notify(NOTIFICATION_ID, builder.build())
        }

        /**
         * A remembered, signed-in user goes straight to the menu; anyone else signs in first and
         * the login screen passes the action on.
         */
        private fun pendingIntentForAction(context: Context, action: String, extras: Bundle?, requestCode: Int): PendingIntent {
            val prefs = context.getSharedPreferences("NEKTAR", Context.MODE_PRIVATE)
            // Both flags must be true. A remembered user whose last sign in did not succeed still
            // lands on LoginActivity.
            val loginSuccess = prefs.getBoolean("Login_RememberMe", false) && prefs.getBoolean("Login_Success", false)
            val intent = Intent(context, if (loginSuccess) MenuActivity::class.java else LoginActivity::class.java)
            intent.action = action
            if (extras != null) {
                intent.putExtras(extras)
            }
            // NEW_TASK is needed because the context can be the service rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // CANCEL_CURRENT drops a matching earlier PendingIntent, so the extras just put in are
            // the ones delivered.
            var flags = PendingIntent.FLAG_CANCEL_CURRENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = flags or PendingIntent.FLAG_IMMUTABLE
            }
            return PendingIntent.getActivity(context, requestCode, intent, flags)
        }
    }
}
