/*
 * Wraps the Intercom client in static helpers that identify the signed-in user and open the help
 * center or messenger. User fields come from Auth.getAuth(), the client name and id from
 * UserConstants, and the device id from the "NEKTAR" shared preferences. registerUserToIntercom
 * sets the user hash, registers the identified user and then pushes the attributes. updateUser
 * builds the same attributes but only sets the hash and updates. The help and messenger entry
 * points register first, so each screen opens for the current account, and logoutIntercom clears
 * the identity.
 */
package com.zenbeno.nektarapps.LoginController

import android.content.Context
import android.os.Build
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth
import com.zenbeno.nektarapps.R
import io.intercom.android.sdk.Company
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

class IntercomController {
    companion object {
        fun registerUserToIntercom(context: Context) {
            // Below Lollipop (API 21) this method returns before building anything or touching
            // Intercom.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return
            val prefs = context.getSharedPreferences("NEKTAR", Context.MODE_PRIVATE)
            val authObject = Auth.getAuth()

            // The company groups the user under the client's name and id, so users can be grouped
            // by client in Intercom.
            val company = Company.Builder().withName(UserConstants.clientName).withCompanyId(UserConstants.getClientId()).build()

            // The custom attributes copy the Auth record. android_device_id falls back to "-1"
            // when "Device_UDID" was never stored, and the build number is a fixed 207 rather than
            // read from the package.
            val userAttributes = UserAttributes.Builder()
                .withCustomAttribute("username", authObject.userName)
                .withCustomAttribute("client_id", authObject.clientId)
                .withCustomAttribute("database_id", authObject.databaseId)
                .withCustomAttribute("product_name", context.getString(R.string.app_name))
                .withCustomAttribute("android_device_id", prefs.getString("Device_UDID", "-1"))
                .withCustomAttribute("android_build_number", 207)
                .withCompany(company)
                .build()

            // identityId serves as the Intercom user id, with the email and the attributes
            // attached to the same registration.
            val userRegistration = Registration.create().withUserId(authObject.identityId).withEmail(authObject.email)
                .withUserAttributes(userAttributes)

            val intercom = Intercom.client()
            // The hash is set before registerIdentifiedUser, so the registration is sent with it.
            // The attributes are then pushed again through updateUser.
            intercom.setUserHash(authObject.intercomUserHash)
            intercom.registerIdentifiedUser(userRegistration)
            intercom.updateUser(userAttributes)
        }

        /**
         * Unlike registerUserToIntercom, this method never calls registerIdentifiedUser. It only
         * sets the hash and sends the rebuilt attributes.
         */
        fun updateUser(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return
            val prefs = context.getSharedPreferences("NEKTAR", Context.MODE_PRIVATE)
            val authObject = Auth.getAuth()
            val company = Company.Builder().withName(UserConstants.clientName).withCompanyId(UserConstants.getClientId()).build()

            val userAttributes = UserAttributes.Builder()
                .withCustomAttribute("username", authObject.userName)
                .withCustomAttribute("client_id", authObject.clientId)
                .withCustomAttribute("database_id", authObject.databaseId)
                .withCustomAttribute("product_name", context.getString(R.string.app_name))
                .withCustomAttribute("android_device_id", prefs.getString("Device_UDID", "-1"))
                .withCustomAttribute("android_build_number", 207)
                .withCompany(company)
                .build()

            val userRegistration = Registration.create().withUserId(authObject.identityId).withEmail(authObject.email)
                .withUserAttributes(userAttributes)

            val intercom = Intercom.client()
            intercom.setUserHash(authObject.intercomUserHash)
            intercom.updateUser(userAttributes)
        }

        fun logoutIntercom() {
            // The same Lollipop guard as the other calls, so logout does nothing on older devices.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return
            val intercom = Intercom.client()
            intercom.logout()
        }

        fun showHelp(context: Context) {
            // Registration runs before the help center opens, so it shows the current account.
            registerUserToIntercom(context)
            Intercom.client().displayHelpCenter()
        }

        fun showMessenger(context: Context) {
            registerUserToIntercom(context)
            showMessenger(context, "")
        }

        fun showMessenger(context: Context, message: String?) {
            registerUserToIntercom(context)
            // A null, empty or whitespace-only message opens the messenger home. Any other text
            // opens the composer prefilled with it, so "Hi" leads to displayMessageComposer("Hi").
            // The one-argument overload passes "" and takes the first branch.
            if (message.isNullOrBlank())
                Intercom.client().displayMessenger()
            else
                Intercom.client().displayMessageComposer(message)
        }

        fun getAppVersion(context: Context): String {
            val manager: PackageManager = context.packageManager
            // Looks up this app's own package, and the result is "0.0" when the lookup throws
            // NameNotFoundException.
            return try {
                val info: PackageInfo = manager.getPackageInfo(context.packageName, 0)
                info.versionName!!
            } catch (e: PackageManager.NameNotFoundException) {
                "0.0"
            }
        }

        fun logEvent(eventString: String) {
            // The event name goes straight to Intercom, with no Lollipop check and no registration
            // first.
            Intercom.client().logEvent(eventString)
        }
    }
}
