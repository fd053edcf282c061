package com.zenbeno.nektarapps.LoginController

import android.content.Context
import android.content.SharedPreferences
import androidx.biometric.BiometricManager

/**
 * The sign-in credentials kept on the device: those of the last successful sign in
 * (User_UserName / User_Password), the temporary copy the offline sign in compares against
 * (Temp_User_UserName / Temp_User_Password) and those registered for biometric sign in. They live
 * in their own app-private preferences file, apart from the main "NEKTAR" preferences.
 */
object LoginCredentials {

    private const val CREDENTIALS_PREFS = "NEKTAR_CREDENTIALS"

    private const val KEY_USER_NAME = "User_UserName"
    private const val KEY_PASSWORD = "User_Password"
    private const val KEY_TEMP_USER_NAME = "Temp_User_UserName"
    private const val KEY_TEMP_PASSWORD = "Temp_User_Password"
    private const val KEY_BIOMETRIC_USER_NAME = "Biometric_User_UserName"
    private const val KEY_BIOMETRIC_PASSWORD = "Biometric_User_Password"

    /**
     * What BiometricManager.canAuthenticate() reported when the sign-in screen last checked; 0
     * (BIOMETRIC_SUCCESS) means biometric sign in can be used.
     */
    var biometricsStatus: Int = BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE

    data class AuthCredentials(val username: String, val password: String)

    fun getEncryptedSharedPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(CREDENTIALS_PREFS, Context.MODE_PRIVATE)

    fun getAuthCredentials(context: Context): AuthCredentials =
        readCredentials(context, KEY_USER_NAME, KEY_PASSWORD)

    fun getTempAuthCredentials(context: Context): AuthCredentials =
        readCredentials(context, KEY_TEMP_USER_NAME, KEY_TEMP_PASSWORD)

    fun getBiometricAuthCredentials(context: Context): AuthCredentials =
        readCredentials(context, KEY_BIOMETRIC_USER_NAME, KEY_BIOMETRIC_PASSWORD)

    /**
     * Registers the credentials for biometric sign in. Returns false, storing nothing, when the
     * user name or password is empty.
     */
    fun setBiometricAuthCredentials(context: Context, credentials: AuthCredentials): Boolean {
        if (credentials.username.isEmpty() || credentials.password.isEmpty())
            return false
        return getEncryptedSharedPreferences(context).edit()
            .putString(KEY_BIOMETRIC_USER_NAME, credentials.username)
            .putString(KEY_BIOMETRIC_PASSWORD, credentials.password)
            .commit()
    }

    fun removeBiometricAuthCredentials(context: Context) {
        getEncryptedSharedPreferences(context).edit()
            .remove(KEY_BIOMETRIC_USER_NAME)
            .remove(KEY_BIOMETRIC_PASSWORD)
            .apply()
    }

    fun isABiometricUserRegistered(context: Context): Boolean =
        getBiometricAuthCredentials(context).username.isNotEmpty()

    /**
     * True when the given credentials belong to another user than the one registered for
     * biometric sign in.
     */
    fun hasUserChanged(context: Context, credentials: AuthCredentials): Boolean =
        !getBiometricAuthCredentials(context).username.equals(credentials.username, ignoreCase = true)

    private fun readCredentials(context: Context, userNameKey: String, passwordKey: String): AuthCredentials {
        val prefs = getEncryptedSharedPreferences(context)
        return AuthCredentials(prefs.getString(userNameKey, "") ?: "", prefs.getString(passwordKey, "") ?: "")
    }
}
