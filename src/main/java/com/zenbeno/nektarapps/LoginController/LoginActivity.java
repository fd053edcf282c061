/*
 * Runs the sign-in screen and decides how a login attempt ends. On create it opens the private
 * "NEKTAR" preferences, shows a permission summary, and starts a background version check. It also
 * prepares an optional biometric prompt and wires up the form. A login click opens either the
 * biometric prompt or processLogin. processLogin runs a reachability test off the UI thread, then
 * either authenticates online (processOnlineLogin, then fetchOAuthToken, then processPostAuth) or
 * checks the typed credentials against stored temporary ones offline. Results come back as alert
 * dialogs or as a MenuActivity launch. Shared state is held in the flags isEmulating,
 * isTransitioningView, isInBiometricsAuthMode and isMinimumVersion, plus preference keys such as
 * Login_RememberMe and Login_Success.
 */
package com.zenbeno.nektarapps.LoginController;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.AppValidation;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomDialogsController.TwoFactorAuthDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.CustomUtils.Utils.Utils;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetails;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.Functions.ReachabilityTest;
import com.zenbeno.nektarapps.GCMPushNotifications.FirebaseService;
import com.zenbeno.nektarapps.GCMPushNotifications.RegistrationIntentService;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getName();

    /**
     * Registered in onResume and unregistered in onPause for the local "registrationComplete"
     * broadcast, each only when the field is non-null.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Opened in onCreate; setLoginSuccess and getLoginSuccess reopen it when it is still null, so
     * they can run before onCreate has assigned it.
     */
    SharedPreferences sharedPrefs;

    /**
     * Looked up again by every setUpViews call and cleared in onDestroy.
     * triggerTransitionForAction and the password field's editor action both drive the login flow
     * through performClick on it.
     */
    private Button loginButton;
    /**
     * Created only when canAuthenticate reports success; while it stays null, loginClicked always
     * falls back to password login.
     */
    private BiometricPrompt biometricPrompt;

    /**
     * isTransitioningView is set by triggerTransitionForAction for view actions and reset in
     * getBundleParameters; while true, MenuActivity receives this intent's extras, action and task
     * flags. isEmulating is set by ACTION_EMULATE_CLIENT, is passed to authenticateUser, skips the
     * client-details wipe and is cleared after a successful emulated login.
     */
    private boolean isTransitioningView = false, isEmulating = false;

    /**
     * isMinimumVersion starts true, so login is not blocked before CheckMinimumVersionAsync
     * delivers its result. isAuthenticating stops the biometric callback from starting a second
     * login while one is being dispatched.
     */
    boolean blackBerryOrNoGooglePlay, isBiometricsAuthAvailable, isAuthenticating, isInBiometricsAuthMode, shouldRememberUser, isMinimumVersion = true;
    /**
     * Holds a non-success value until initialiseBiometricDialog overwrites it with
     * canAuthenticate(); startMenuActivity forwards it to MenuActivity as "biometricsAuthStatus".
     */
    int biometricsStatus = BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;

    /**
     * Both stay null until checkMinimumVersion sets them; showUpdateNotification only logs them.
     */
    String latestPublishedVersion = null, currentVersion = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sharedPrefs = this.getSharedPreferences("NEKTAR",MODE_PRIVATE);

        // An OS string of "qnx" marks a device treated as lacking Play services: checkPlayServices
        // returns false for it, and the update notification uses the market scheme instead of the
        // web store page.
        blackBerryOrNoGooglePlay = NektarApplication.getOsString().equalsIgnoreCase("qnx");

        setupForcedMethods();

        displayPermissionSummary();

        String clientID = sharedPrefs.getString("Login_clientID",null);

        // The barcode detector is built only on such a device and only before any client ID has
        // been stored, that is, before the first successful login.
        if (blackBerryOrNoGooglePlay && clientID == null) {
            buildBarcodeReader();

            Log.i(TAG,"This device is having trouble downloading Android Vision libs. If the problems continues, it will just fallback to ZXing");
        }

        setVersionNumberLabel();

        // Runs on the thread pool so the network call stays off the UI thread; isMinimumVersion is
        // replaced only in onPostExecute.
        new CheckMinimumVersionAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Must run before setUpViews, because setUpViews calls isBiometricsAvailable, which reads
        // the biometrics status this call stores in LoginCredentials.
        initialiseBiometricDialog();

        setUpViews();

        // The ongoing shortcut notification is posted only when the user has enabled the widget
        // preference.
        if (sharedPrefs.getBoolean("Input_NotificationWidgetEnabled",false)) {
            setUpNotificationWidget();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Replays any action carried by the launching intent. onPause nulls that action, so
        // returning to the screen does not trigger the same transition again.
        getBundleParameters();

        // onCreate has already bound the layout, so hiding the loading image here reveals the
        // form.
        hideSplashScreen();
    }

    @Override
    public void onResume() {
        // Re-reads the remember-me preference and refills or re-labels the form each time the
        // screen returns to the foreground.
        setUpViews();

        if(mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        }

        if (loginButton != null) {
            // Re-enables the button and hides the progress overlay, in case a login was left in
            // progress when the screen was left.
            enableDisableLogin(true);
        }

        boolean shouldRememberMe = sharedPrefs.getBoolean("Login_RememberMe", false);

        // Without remember-me, both fields are emptied on every resume, so typed credentials do
        // not survive leaving the screen.
        if (!shouldRememberMe) {
            clearLoginCreds();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (getIntent() != null) {
            // Clearing the action stops the next onStart from replaying a notification or widget
            // action that has already been handled.
            getIntent().setAction(null);
        }

        if(mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Utils.clearTextLineCache();
        
        super.onDestroy();

        // Dropping the button and the prompt here releases their hold on this activity's views and
        // callbacks once it is destroyed.
        loginButton = null;

        biometricPrompt = null;
    }

    public void getBundleParameters() {
        Intent intent = getIntent();

        // Reset before dispatch so that only an action on the current intent can switch on extras
        // forwarding in startMenuActivity.
        isTransitioningView = false;

        if (intent != null) {
            String action = intent.getAction();

            if (action != null) {
                triggerTransitionForAction(action);
            }
        }
    }

    /**
     * Picks one of three modes: remembered user (saved credentials filled in), biometric login
     * (button relabelled and fields watched), or plain sign-in. Called from onCreate and from
     * every onResume.
     */
    public void setUpViews() {
        loginButton = findViewById(R.id.login_button);

        shouldRememberUser = sharedPrefs.getBoolean("Login_RememberMe", false);

        TextInputEditText usernameEditText = findViewById(R.id.login_username);
        TextInputEditText passwordEditText = findViewById(R.id.login_password);

        passwordEditText.setOnEditorActionListener((v, actionId, event) -> {
            // IME_ACTION_UNSPECIFIED is accepted along with GO and DONE, so an enter key that
            // reports no specific action also submits the form.
            if ((loginButton != null) && (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                loginButton.performClick();

                return true;
            }

            return false;
        });

        if (shouldRememberUser) {
            // Saved credentials are about to be filled in, so the button must run a password login
            // rather than open the biometric prompt.
            isInBiometricsAuthMode = false;

            LoginCredentials.AuthCredentials authCredentials = LoginCredentials.INSTANCE.getAuthCredentials(getApplicationContext());

            if (usernameEditText != null) {
                usernameEditText.setText(authCredentials.getUsername());
            }

            if (passwordEditText != null) {
                passwordEditText.setText(authCredentials.getPassword());
            }

            // Keeps the soft keyboard hidden because the fields are already filled; any failure
            // here is ignored so the form still works.
            try {
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } catch (Exception | Error ignore) {}

        } else if (isBiometricsAvailable()) {
            // Only the label changes here; isInBiometricsAuthMode keeps its current value until
            // the watcher below switches it.
            loginButton.setText(getString(R.string.login_with_biometrics_title));

            TextWatcher biometricModeWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                // Switches the button between biometric and regular sign in as the fields are filled or emptied
                public void afterTextChanged(Editable s) {
                    if (shouldRememberUser) {
                        return;
                    }

                    // Example: in biometric mode, typing "a" in the username gives length 1 and
                    // switches to plain sign-in. Any password text does the same from either mode.
                    // Clearing both fields later restores biometric mode. processBiometricAuth's
                    // setText calls pass through here too and leave plain mode on.
                    if ((isInBiometricsAuthMode && usernameEditText.length() > 0) || passwordEditText.length() > 0) {
                        isInBiometricsAuthMode = false;

                        loginButton.setText(getString(R.string.title_sign_in));

                    } else if (!isInBiometricsAuthMode && usernameEditText.length() == 0 && passwordEditText.length() == 0) {
                        isInBiometricsAuthMode = true;

                        loginButton.setText(getString(R.string.login_with_biometrics_title));
                    }
                }
            };

            if (usernameEditText != null) {
                usernameEditText.addTextChangedListener(biometricModeWatcher);
            }

            if (passwordEditText != null) {
                passwordEditText.addTextChangedListener(biometricModeWatcher);
            }

        } else {
            loginButton.setText(getString(R.string.title_sign_in));
        }

        TextView rememberMeTextView = findViewById(R.id.title_text_view);

        if (rememberMeTextView != null) {
            rememberMeTextView.setText(getString(R.string.remember_me_text));
            rememberMeTextView.setTextColor(ContextCompat.getColor(this, R.color.lightGray));
        }

        FontAwesomeSwitch rememberMeSwitch = findViewById(R.id.toggle_switch);

        if (rememberMeSwitch != null) {
            // The stored value is applied before this call attaches its listener, so restoring it
            // does not run updateRememberMeDefaults from this listener.
            rememberMeSwitch.setChecked(shouldRememberUser);

            rememberMeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateRememberMeDefaults());
        }
    }

    /**
     * Empties both fields; onResume calls it when remember-me is off.
     */
    private void clearLoginCreds() {
        TextInputEditText usernameEditText = findViewById(R.id.login_username);
        TextInputEditText passwordEditText = findViewById(R.id.login_password);

        if (usernameEditText != null) {
            usernameEditText.setText("");
        }

        if (passwordEditText != null) {
            passwordEditText.setText("");
        }
    }

    private void hideSplashScreen() {
        ImageView loadingImageView = findViewById(R.id.loading_image_view);

        // Only a currently visible image is hidden; INVISIBLE keeps its layout space.
        if (loadingImageView != null && loadingImageView.getVisibility()== View.VISIBLE) {
            loadingImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void registerWithNotificationHubs() {
        Log.i(TAG," Registering with Notification Hub");

        // The registration service is started only when checkPlayServices reports Play services as
        // usable. The notification channel setup below runs in every case.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);

            startService(intent);
        }

        FirebaseService.Companion.createChannelAndHandleNotifications(getApplicationContext());
    }


    /**
     * Runs on processOnlineLogin's worker thread. Returns a fresh, unfilled Auth when either field
     * is missing or empty, and marks each empty field as required. Otherwise it returns whatever
     * authenticateUser produces for the "password" grant, with the optional two-factor code and
     * the emulation flag.
     */
    public Auth fetchOAuthToken(String authCode) {

        Log.d(TAG,"Fetching OAuth token...");

        TextInputEditText userNameEditText = findViewById(R.id.login_username);
        TextInputEditText passwordEditText = findViewById(R.id.login_password);

        Auth auth = new Auth();

        if ((userNameEditText != null) && (passwordEditText != null)) {
            String userName = userNameEditText.getText().toString();
            String password= passwordEditText.getText().toString();

            if (!userName.isEmpty() && !password.isEmpty()) {
                auth = CoreDataFunctions.authenticateUser(userName,password, "password",authCode,isEmulating);

            } else {
                if (userName.isEmpty()) {
                    userNameEditText.setError(getString(R.string.required_field_msg));
                }

                if (password.isEmpty()) {
                    passwordEditText.setError(getString(R.string.required_field_msg));
                }
            }
        }

        return auth;
    }

    /**
     * Called from a worker thread after a successful token fetch, so every UI change below is
     * posted with runOnUiThread. The emulation branch saves the selected client and clears sync
     * tables. The normal branch fetches user details, resets local data on a user change,
     * registers the device and checks permissions before opening the menu.
     */
    public void processPostAuth(boolean wasAuthenticated,Auth auth) {
        if (wasAuthenticated) {
            if (isEmulating) {
                ClientDetails selectedClient = ClientDetails.getSelectedClient();

                if (selectedClient != null) {
                    // Client preferences are stored only when a client was selected; the client ID
                    // comes from the token reply, not from the selected client.
                    sharedPrefs.edit()
                            .putString("Client_ClientID", String.valueOf(auth.getClientId()))
                            .putString("Client_ClientName", selectedClient.getClientName())
                            .putString("Client_ClientShortName",selectedClient.getClientShortName())
                            .apply();
                }

                CoreDataFunctions.clearAllSyncRelatedDataTables();

                isEmulating = false;

                startMenuActivity();

            } else {
                // After this fetch, the user and client IDs are read back from preferences; an
                // empty or missing user ID is treated as "no details received".
                CoreDataFunctions.FetchUserDetails();

                String userID = sharedPrefs.getString("User_UserID", "");
                String clientID = sharedPrefs.getString("User_ClientID", "");

                if (userID != null && !userID.isEmpty()) {
                    SharedPreferences.Editor editor = sharedPrefs.edit();

                    // checkForUserChange also returns true when no previous user was stored, so
                    // the first login on a device takes this branch and clears client-specific
                    // data as well.
                    if (checkForUserChange(userID)) {
                        editor.putString("Login_userName",auth.getUserName());

                        editor.putString("Login_userID",userID);
                        editor.putString("Login_clientID",clientID);

                        editor.putBoolean("User_HasProfilePic", false);

                        CoreDataFunctions.clearAllClientSpecificDataEntities();
                        // The wipe also took the new user's own token reply; keep it
                        Auth.insertAuth(auth);
                    }

                    // The device ID is generated once from ANDROID_ID in upper case and then
                    // reused across logins.
                    if (!sharedPrefs.contains("Device_UDID")) {
                        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();

                        editor.putString("Device_UDID", deviceID);
                    }

                    // commit blocks until the edits are written; on this worker thread that does
                    // not stall the UI, and the values are in place before the following fetches
                    // and notifyServerOfDevice run.
                    editor.commit();

                    registerWithNotificationHubs();

                    CoreDataFunctions.FetchClientDetails();

                    boolean clientAllowsApp = authorizeClientForApp();

                    // authorizeClientForApp has already posted its own dialog and re-enabled
                    // login, so this branch just stops the rest of the login.
                    if (!clientAllowsApp) {
                        return;
                    }

                    CoreDataFunctions.FetchClientSettings();
                    CoreDataFunctions.FetchMobilePermissions();
                    MessageFunctions.FetchUnreadMessageCounts();

                    // Reports this device using the Device_UDID stored just above; it shows a
                    // dialog only when the server replies with success false.
                    notifyServerOfDevice(userID);

                    // Init intercom
                    IntercomController.Companion.registerUserToIntercom(getApplicationContext());

                    // Check that this user has appropriate client permissions
                    boolean userHasNoPerms = !Permission.hasMenuPermissions(getString(R.string.menu_permission_id), getString(R.string.view_all_menu_permission_id));

                    // Runs after FetchMobilePermissions so that it checks the freshly fetched
                    // permissions. Without either menu permission the user stays on this screen.
                    if (userHasNoPerms) {
                        Log.e(TAG, "User has no menu permissions. Blocking user from logging in and providing an error message.");

                        runOnUiThread(new Runnable() {
                            public void run() {
                                enableDisableLogin(true);
                                showAlertDialog(getString(R.string.login_failed_alert_text), getString(R.string.unable_login_bad_perms_msg));
                            }
                        });

                    } else {
                        Log.v(TAG, "User has menu permissions. Launching the menu and default content screen.");

                        runOnUiThread(() -> {
                            // Login_Success is recorded before the menu opens, so notification and
                            // widget intents built afterwards target MenuActivity when remember-me
                            // is on.
                            setLoginSuccess(true);

                            startMenuActivity();
                        });
                    }
                } else {
                    Log.e(TAG, "An error occurred getting details for the user. The user was authenticated successfully but no details were received.");

                    runOnUiThread(() -> {
                        enableDisableLogin(true);

                        showAlertDialog(getString(R.string.auth_failed_alert_text), getString(R.string.user_details_retrieving_err_msg));
                    });
                }
            }
        } else {
            runOnUiThread(() -> {
                enableDisableLogin(true);

                // Prefers the server's error text kept by CoreDataFunctions and falls back to the
                // generic retrieval message when that text is null or empty.
                String errorMessage = CoreDataFunctions.authError;

                if (errorMessage != null && !errorMessage.isEmpty()) {
                    showAlertDialog(getString(R.string.auth_failed_alert_text), errorMessage);

                } else {
                    showAlertDialog(getString(R.string.auth_failed_alert_text), getString(R.string.user_details_retrieving_err_msg));
                }
            });
        }
    }

    /**
     * Finishes this screen and opens the menu. For a notification or widget transition, it also
     * passes on the original extras, action and biometrics status, and starts the menu as the root
     * of a cleared task.
     */
    public void startMenuActivity() {
        Intent menuIntent = new Intent(LoginActivity.this, MenuActivity.class);

        if (isTransitioningView) {
            if (this.getIntent().getExtras() != null) {
                menuIntent.putExtras(this.getIntent().getExtras());
            }

            menuIntent.putExtra("biometricsAuthStatus", biometricsStatus);

            // NEW_TASK with CLEAR_TASK makes the menu the only activity in its task, and
            // NO_HISTORY keeps it off the back stack once the user leaves it.
            menuIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            menuIntent.setAction(this.getIntent().getAction());
        }

        finish();

        startActivity(menuIntent);
    }

    public void loginClicked(View view) {
        // The prompt opens only in biometric mode with a prompt available; requireNonNull throws
        // if createPromptInfo returns null. Every other click is a password login with no
        // two-factor code.
        if (isInBiometricsAuthMode && biometricPrompt != null) {
            biometricPrompt.authenticate(Objects.requireNonNull(BiometricPromptUtils.INSTANCE.createPromptInfo(this)));

        } else {
            processLogin(null);
        }
    }

    /**
     * Steps run in a fixed order: disable the button, reset Login_Success, wipe client details
     * unless emulating, check the version gate, validate the fields, then test reachability.
     * authCode is null for a first attempt and holds the code entered in the two-factor dialog on
     * a retry.
     */
    public void processLogin(final String authCode) {
        enableDisableLogin(false);

        setLoginSuccess(false);

        if (!isEmulating) {
            ClientDetails.deleteAllClientDetails();
        }

        // The value comes from CheckMinimumVersionAsync, or the default true if that task has not
        // finished yet.
        if (isMinimumVersion) {
            Log.d(TAG, isEmulating ? "Emulating Client Login..." : "Logging in...");

            TextInputEditText userNameEditText = findViewById(R.id.login_username);
            TextInputEditText passwordEditText = findViewById(R.id.login_password);

            if ((userNameEditText != null) && (passwordEditText != null)) {
                String userName = userNameEditText.getText().toString();
                String password= passwordEditText.getText().toString();

                if (!userName.isEmpty() && !password.isEmpty()) {
                    // ReachabilityTest returns the string "Success" when the server is reachable.
                    // Any other string is treated as the error message to show if the offline
                    // check also fails.
                    final AsyncTask<?, ?, String> reachabilityTest = new ReachabilityTest(this).execute();

                    // get() blocks until the reachability task ends, so the wait happens on a
                    // plain thread and the result is posted back to the UI thread.
                    new Thread(() -> {
                        String errorMsg;

                        try {
                            errorMsg = reachabilityTest.get();
                        } catch (Exception ex) {
                            // An interrupted or failed reachability task leads to the offline
                            // path, with the unknown-error text as its message.
                            errorMsg = getString(R.string.unknown_error_msg);
                        }

                        final String reachabilityResult = errorMsg;

                        runOnUiThread(() -> {
                            if (reachabilityResult.equals("Success")) {
                                processOnlineLogin(authCode);

                            } else {
                                processOfflineLogin(userName, password, reachabilityResult);
                            }

                            // Cleared as soon as the online or offline path has been started, not
                            // when it completes; the online path keeps running on its own thread.
                            isAuthenticating = false;
                        });
                    }).start();

                } else {
                    if (userName.isEmpty()) {
                        userNameEditText.setError(getString(R.string.required_field_msg));
                    }

                    if (password.isEmpty()) {
                        passwordEditText.setError(getString(R.string.required_field_msg));
                    }

                    enableDisableLogin(true);

                    isAuthenticating = false;
                }
            }
        } else {
            // Below the minimum version, login is refused and the dialog's button opens the store
            // page.
            showUpdateAlertDialog(getString(R.string.error_text), getString(R.string.minimum_version_requirement_error_msg, getAppName()));

            enableDisableLogin(true);
        }
    }

    private void processOnlineLogin(final String authCode) {
        // Network authentication must stay off the UI thread, so the token fetch and
        // processPostAuth run on this thread. Dialogs are posted back with runOnUiThread.
        new Thread() {
            public void run() {
                try {
                    Auth auth = fetchOAuthToken(authCode);

                    // Error kinds are checked in this order: the two-factor phone error (shown as
                    // a plain failure), then other two-factor errors (which ask for a code), then
                    // any remaining error, and only after that success.
                    if (auth.wasTwoFactorAuthPhoneError()) {
                        Log.d(TAG, "A 2fa_phone error occurred while authenticating user. The error is as follows: " + auth.getError());

                        runOnUiThread(() -> {
                            enableDisableLogin(true);

                            showAlertDialog(getString(R.string.auth_failed_alert_text), auth.getErrorDescription());
                        });

                    } else if (auth.wasTwoFactorAuthError()) {
                        Log.d(TAG, "A 2fa error occurred while authenticating user. The error is as follows: " + auth.getError());

                        // The dialog's finished listener calls processLogin with the entered code,
                        // restarting the whole flow. A non-null authCode at this point therefore
                        // means a submitted code was rejected, and the user is told so as well.
                        showTwoFactorAuthDialog();

                        if (authCode != null) {
                            runOnUiThread(() -> showAlertDialog(getString(R.string.invalid_code), getString(R.string.invalid_code_msg)));
                        }

                    } else if (auth.hasError()) {
                        Log.d(TAG, "An error occurred while authenticating user. The error is as follows: " + auth.getError());

                        runOnUiThread(() -> {
                            // The button is not re-enabled here directly; the dialog's positive
                            // button does that through the two-argument showAlertDialog.
                            showAlertDialog(getString(R.string.login_failed_alert_text), auth.getErrorDescription());
                        });

                    } else {
                        processPostAuth(true,auth);
                    }

                } catch (Exception ex) {
                    // If logging or posting the first dialog throws, the inner catch falls back to
                    // a generic unknown-error dialog so the button still gets re-enabled.
                    try {
                        Log.e(TAG,"An exception occurred while logging in. The errors is: " + ex, ex);

                        runOnUiThread(() -> {
                            enableDisableLogin(true);

                            showAlertDialog(getString(R.string.auth_failed_alert_text), getString(R.string.user_details_retrieving_err_msg));
                        });

                    } catch (Exception exc) {
                        runOnUiThread(() -> {
                            enableDisableLogin(true);

                            showAlertDialog(getString(R.string.unknown_error_text), getString(R.string.unknown_error_msg));
                        });

                        Log.e(TAG,"An error occurred while logging in. The errors is: " + exc, exc);
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on the UI thread when the server cannot be reached. The typed credentials must match
     * the stored temporary ones exactly, case included. A match leads to the stored-permission
     * check and the menu. A mismatch shows the reachability error message.
     */
    private void processOfflineLogin(String userName, String password, String errorMsg) {
        NektarApplication.logUserOnCrashlytics();

        final LoginCredentials.AuthCredentials tempAuthCredentials = LoginCredentials.INSTANCE.getTempAuthCredentials(getApplicationContext());
        String tempUserName = tempAuthCredentials.getUsername();
        String tempPassword = tempAuthCredentials.getPassword();

        if (userName.equals(tempUserName) && password.equals(tempPassword)) {
            // Check that this user has appropriate client permissions
            boolean userHasNoPerms = !Permission.hasMenuPermissions(getString(R.string.menu_permission_id), getString(R.string.view_all_menu_permission_id));

            if (userHasNoPerms) {
                Log.d(TAG, "User has no menu permissions. Blocking user from logging in and providing an error message.");

                runOnUiThread(new Runnable() {
                    public void run() {
                        enableDisableLogin(true);
                        showAlertDialog(getString(R.string.login_failed_alert_text), getString(R.string.unable_login_bad_perms_msg));
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setLoginSuccess(true);

                        Intent menuIntent = new Intent(LoginActivity.this, MenuActivity.class);

                        // Unlike startMenuActivity, this path neither finishes the login screen
                        // nor forwards the biometrics status, although it applies the same
                        // transition flags.
                        if (isTransitioningView) {
                            if (getIntent().getExtras() != null) {
                                menuIntent.putExtras(getIntent().getExtras());
                            }

                            menuIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            menuIntent.setAction(getIntent().getAction());
                        }

                        startActivity(menuIntent);
                    }
                });
            }
        } else {
            enableDisableLogin(true);

            showAlertDialog(getString(R.string.unable_to_connect_text), errorMsg);
        }
    }

    public void setVersionNumberLabel() {
        PackageManager manager = getPackageManager();
        String versionNumber;

        try {
            // Uses the package's versionName, so the label can differ from the value
            // getVersionNumber sends to the server; an unknown package leaves the label unchanged.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionNumber = info.versionName;

            ((TextView) findViewById(R.id.version_label)).setText(String.format("v. %s", versionNumber));
        } catch (PackageManager.NameNotFoundException ignore) {}
    }

    /**
     * Saves the switch state as Login_RememberMe, leaves biometric mode through updateLoginButton,
     * and writes -1 to Login_BiometricLoginEnabled on every toggle.
     */
    public void updateRememberMeDefaults() {
        FontAwesomeSwitch rememberMeSwitch = findViewById(R.id.toggle_switch);

        if (rememberMeSwitch != null) {
            shouldRememberUser = rememberMeSwitch.isChecked();

            updateLoginButton();

            sharedPrefs.edit()
                    .putBoolean("Login_RememberMe", shouldRememberUser)
                    .putInt("Login_BiometricLoginEnabled",-1)
                    .apply();
        }
    }

    private void updateLoginButton() {
        // Any switch change forces plain sign-in, whatever the field contents are.
        isInBiometricsAuthMode = false;

        if (loginButton != null) {
            loginButton.setText(getString(R.string.title_sign_in));
        }
    }

    @Deprecated
    public void startNewFeaturesDialog() {
        DialogFragment dialog = NewFeaturesFragment.newInstance();

        dialog.show(getSupportFragmentManager(),"NewFeatures");
    }

    /**
     * The finished listener feeds the entered code back into processLogin; dismissing the dialog
     * re-enables the button so the user can try again.
     */
    public void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog twoFactorAuthDialog = TwoFactorAuthDialog.newInstance();

        twoFactorAuthDialog.setOnFinishedListener(this::processLogin);

        twoFactorAuthDialog.setOnDismissListener(() -> enableDisableLogin(true));

        twoFactorAuthDialog.show(getSupportFragmentManager(),"TwoFactorAuth");
    }

    /**
     * Opens the password-reset page on the web host with the typed username, which may be empty,
     * as the user_name parameter. The path comes from one of two string resources, chosen by
     * allowV2Functions.
     */
    public void showForgotPasswordDialog(View view) {
        TextInputEditText userNameEditText = findViewById(R.id.login_username);
        String userName = "";

        if (userNameEditText != null) {
            userName = userNameEditText.getText().toString();
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority(UserConstants.getWebHostname())
                .appendPath(getString(UserConstants.allowV2Functions()? R.string.account_forgot_password_beta : R.string.account_forgot_password))
                .appendQueryParameter("forgot_password","true")
                .appendQueryParameter("user_name",userName);

        Uri uri = builder.build();

        NektarBrowserFragment.openCustomTabsOrFallback(getApplicationContext(), getSupportFragmentManager(), uri, TAG);
    }

    /**
     * Example: stored "42" and new "42" gives false; new "43" gives true. With nothing stored,
     * "42" is saved and the method returns true, so a first login counts as a user change.
     */
    public boolean checkForUserChange(String newUserID) {
        String lastUserID = sharedPrefs.getString("Login_userID",null);

        if (lastUserID != null) {
            return !newUserID.equals(lastUserID);

        } else {
            sharedPrefs.edit().putString("Login_userID",newUserID).apply();

            return true;
        }
    }

    /**
     * Writes the user ID, email and client ID. The profile-picture flag is reset only when a
     * different user ID was stored before; the first store leaves it untouched.
     */
    public void updateUserDetails(String userID,String userEmail,String clientID) {
        String lastUserID = sharedPrefs.getString("User_UserID",null);

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("User_UserID",userID);
        editor.putString("User_UserEmail",userEmail);
        editor.putString("User_ClientID",clientID);

        if (lastUserID != null && !lastUserID.equals(userID)) {
            editor.putBoolean("User_HasProfilePic", false);
        }

        editor.apply();
    }

    /**
     * Stores true only when the login succeeded and remember-me is on. For example, success with
     * remember-me off still writes false, so widget and notification intents keep pointing at the
     * login screen.
     */
    public void setLoginSuccess(boolean _isSuccess) {
        if (sharedPrefs == null) {
            sharedPrefs = this.getSharedPreferences("NEKTAR",MODE_PRIVATE);
        }

        boolean shouldRememberMe = sharedPrefs.getBoolean("Login_RememberMe", false),
                loginSuccess = _isSuccess && shouldRememberMe;

        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("Login_Success",loginSuccess);
        editor.apply();
    }

    /**
     * Both flags must be true. Notification and widget builders use this to choose between opening
     * MenuActivity directly and opening this screen.
     */
    public boolean getLoginSuccess() {
        if (sharedPrefs == null) {
            sharedPrefs = this.getSharedPreferences("NEKTAR",MODE_PRIVATE);
        }

        boolean shouldRememberMe = sharedPrefs.getBoolean("Login_RememberMe", false),
                loginSuccess = sharedPrefs.getBoolean("Login_Success",false);

        return shouldRememberMe && loginSuccess;
    }

    /**
     * Runs on the login worker thread. It posts device details (UDID, or "N/A" when unset,
     * platform label, model, OS version, encoded Bluetooth name, app version, user ID, product
     * name) as JSON. Only an explicit success false gets a dialog; a null reply or any exception
     * is ignored.
     */
    public void notifyServerOfDevice(String userID) {
        boolean isBlackBerryDevice = NektarApplication.getOsString().equalsIgnoreCase("qnx");
        // The platform label follows the same "qnx" OS-string check as blackBerryOrNoGooglePlay.
        String platform = isBlackBerryDevice ? "BlackBerry" : "Android";
        String udid = sharedPrefs.getString("Device_UDID","N/A");

        try {
            JsonObject requestJson = new JsonObject();

            requestJson.addProperty("UDID", udid);
            requestJson.addProperty("Platform", platform);
            requestJson.addProperty("Model", getPhoneModel());
            requestJson.addProperty("OSVersion", getPhoneOSVersion());
            requestJson.addProperty("DeviceName", HelperFunctions.UTF8Encode(getPhoneName()));
            requestJson.addProperty("AppVersion",getVersionNumber());
            requestJson.addProperty("LastUserID",userID);
            requestJson.addProperty("ProductName",getAppName());

            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.notify_server_of_device_post_beta));

            Uri uri = builder.build();

            JsonElement jsonElement = CoreDataFunctions.makePostJsonRequest(uri.toString(),requestJson);

            if (jsonElement != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();

                NektarResult result = gson.fromJson(jsonElement, NektarResult.class);

                if (!result.success) {
                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_server_notified_msg));
                }
            }
        } catch (Exception ignore) {}
    }

    /**
     * Called from CheckMinimumVersionAsync.doInBackground. A null reply, a null or unsuccessful
     * result, or a null payload each show a dialog and return false. An invalid version shows a
     * non-cancelable message and the update notification. Only a thrown exception returns true.
     */
    public boolean isAppVersionValid() {
        boolean isVersionValid;

        try {
            String platform = "Android";
            String version = getVersionNumber();

            Uri.Builder builder = new Uri.Builder();

            builder.scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.validate_app_version_get_beta))
                    .appendQueryParameter("platform", platform)
                    .appendQueryParameter("productName",getAppName())
                    .appendQueryParameter("appVersion", version);

            String appValidationUrl = builder.build()
                    .toString();

            JsonElement response = CoreDataFunctions.makeGetJsonRequest(appValidationUrl,false);

            if (response == null){
                showAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg));

                return false;
            }

            Gson gson = new GsonBuilder().serializeNulls().create();

            NektarResult appValidationResult = gson.fromJson(response, NektarResult.class);

            if (appValidationResult == null) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg));

                return false;
            }

            if (!appValidationResult.isSuccess()) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg));

                return false;
            }

            // The result's value field holds the nested validation object, which is parsed a
            // second time with the same Gson instance.
            AppValidation appValidation = gson.fromJson(appValidationResult.value, AppValidation.class);

            if (appValidation == null) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg));

                return false;
            }

            isVersionValid = appValidation.isAppValid();

            if (isVersionValid) {
                Log.v(TAG, "Version is valid");
            } else {
                Log.v(TAG, "Version is not valid");

                // Because the dialog cannot be cancelled, the message stays until its own controls
                // close it.
                TextViewerDialog textViewerDialog = TextViewerDialog.newInstance();

                textViewerDialog.setElementLabel(appValidation.title)
                        .setValue(appValidation.getDisplayMessage())
                        .setIsCancelable(false)
                        .show(getSupportFragmentManager(), "TextViewerDialog");

                showUpdateNotification();
            }

            return isVersionValid;

        } catch (Exception ex) {
            // Treat the version as valid when the check itself fails
            Log.e(TAG, "An error occurred while validating app version. The error is as follows: " + ex, ex);

            return true;
        }
    }

    /**
     * Compares version strings by removing their dots and parsing the digits as one number. Beta
     * builds and a "0.0" on either side always pass. An unsuccessful reply, a null value or any
     * exception returns false.
     */
    public boolean checkMinimumVersion() {
        boolean isMinimumVersion;

        try {
            Uri.Builder builder = new Uri.Builder();

            builder.scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.check_minimum_requirement_get_beta))
                    .appendQueryParameter("platform", "Android");

            String appValidationUrl = builder.build().toString();

            JsonElement response = CoreDataFunctions.makeGetJsonRequest(appValidationUrl);

            if (response == null){
                showAlertDialog(getString(R.string.error_text), getString(R.string.unknown_error_msg));

                return false;
            }

            Gson gson = new GsonBuilder().serializeNulls().create();

            NektarResult appValidationResult = gson.fromJson(response, NektarResult.class);

            if (appValidationResult.isSuccess() && appValidationResult.value != null) {
                JsonObject element = appValidationResult.value.getAsJsonObject();

                // Both fields start as this build's version; latestPublishedVersion is overwritten
                // below only when the server sends CurrentVersion.
                currentVersion = latestPublishedVersion = getVersionNumber();

                String minimumVersionString = "0.0";

                // When the server omits MinimumVersion, the last stored value is used, and "0.0"
                // when none exists; whichever value results is saved again below.
                if (element.has("MinimumVersion")) {
                    minimumVersionString = element.get("MinimumVersion").getAsString();

                } else if (sharedPrefs.contains("MinimumVersion")) {
                    minimumVersionString = sharedPrefs.getString("MinimumVersion", minimumVersionString);
                }

                if (element.has("CurrentVersion")) {
                    latestPublishedVersion = element.get("CurrentVersion").getAsString();
                }

                Log.d(TAG, "Minimum version received, is: " + minimumVersionString + "(" + minimumVersionString.replaceAll("\\.","") + ") Current version is: " + currentVersion + "(" + currentVersion.replaceAll("\\.","") + ")");

                sharedPrefs.edit().putString("MinimumVersion", minimumVersionString).apply();

                if (currentVersion.contains("beta") || minimumVersionString.equals("0.0") || currentVersion.equals("0.0")) {
                    isMinimumVersion = true;

                } else {
                    // Example: minimum "9.0.80" becomes 9080 and current "9.0.85" becomes 9085;
                    // 9085 is not below 9080, so the check passes.
                    float minimumVersion = Float.parseFloat(minimumVersionString.replaceAll("\\.", "")),
                            currentVersionNumber = Float.parseFloat(currentVersion.replaceAll("\\.", ""));

                    if (currentVersionNumber < minimumVersion) {
                        isMinimumVersion = false;

                        Log.d(TAG, "Current version is less than the minimum required version. Prevented user from logging in.");

                    } else {
                        isMinimumVersion = true;
                    }
                }
            } else {
                isMinimumVersion = false;
            }

            return isMinimumVersion;

        } catch (Exception ex) {
            Log.e(TAG, "An error occurred while checking for minimum version. The error is as follows: " + ex, ex);

            return false;
        }
    }

    /**
     * True only when both strings are non-null and differ. For example, "9.0.85" against "9.0.86"
     * gives true, while a null on either side gives false.
     */
    public boolean checkUpdateAvailable(String currentVersion, String latestVersion) {
        return !((latestVersion == null) || (currentVersion == null)) && !currentVersion.equals(latestVersion);
    }

    /**
     * Runs the version check off the UI thread and publishes its result into isMinimumVersion,
     * which processLogin reads before every attempt.
     */
    public class CheckMinimumVersionAsync extends AsyncTask<Void,Void,Boolean> {
        public CheckMinimumVersionAsync() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Check minimum version (and update availability) only when there is an Internet connection
            return !NetworkStatus.getNetworkStatus(TAG) || isAppVersionValid();
        }

        @Override
        protected void onPostExecute(Boolean _isMinVersion) {
            super.onPostExecute(_isMinVersion);

            Log.test("MINIMUM VERSION NUMBER",_isMinVersion.toString());

            // Runs on the UI thread, so this write is visible to processLogin, which also reads
            // the flag on the UI thread.
            isMinimumVersion = _isMinVersion;
        }
    }

    /**
     * Disabled means the progress overlay is visible and the button is grey and unclickable;
     * enabled reverses both. The overlay is looked up without a null check.
     */
    public void enableDisableLogin(boolean isEnabled) {
        findViewById(R.id.progress_bar_layout).setVisibility(!isEnabled ? View.VISIBLE : View.INVISIBLE);

        if (loginButton != null) {
            loginButton.setEnabled(isEnabled);
            loginButton.setBackgroundResource(isEnabled ? R.drawable.button_app_specific : R.drawable.button_gray);
        }
    }

    public boolean authorizeClientForApp() {
        // Returns false when the V2 flag is on for the user but not for this app. The dialog's
        // install button opens the store page of the package named in goToNektarAppPage.
        if (UserConstants.isV2Enabled() && !UserConstants.isAppV2Enabled()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    enableDisableLogin(true);

                    showAlertDialog(getString(R.string.download_required_alert_text), getString(R.string.invalid_nektar_app_msg,getString(R.string.app_name)),"Install Nektar",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToNektarAppPage();
                        }
                    });
                }
            });

            return false;
        }

        return true;
    }

    /**
     * The default positive button re-enables login, which is how error dialogs without their own
     * handler unlock the form.
     */
    public void showAlertDialog(String title, String message) {
        try {
            showAlertDialog(title, message, getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    enableDisableLogin(true);
                }
            });
        } catch (Exception ignore) {}
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its button; any exception from
     * building or showing it is dropped.
     */
    public void showAlertDialog(String title, String message,String positiveButtonText,DialogInterface.OnClickListener positiveButtonClickListener) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonText, positiveButtonClickListener)
                    .create();

            alertDialog.show();

        } catch (Exception ignore) {}
    }

    /**
     * Same as the four-argument form, with an added negative button and its listener.
     */
    public void showAlertDialog(String title, String message,String positiveButtonText,DialogInterface.OnClickListener positiveButtonClickListener,String negativeButtonText,DialogInterface.OnClickListener negativeButtonClickListener) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonText, positiveButtonClickListener)
                    .setNegativeButton(negativeButtonText, negativeButtonClickListener)
                    .create();

            alertDialog.show();

        } catch (Exception ignore) {}
    }

    /**
     * A non-cancelable dialog whose only button opens this app's store page through goToAppPage.
     */
    public void showUpdateAlertDialog(String title, String message) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.update_button_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            goToAppPage();
                        }
                    })
                    .create();

            alertDialog.show();

        } catch (Exception ignore) {}
    }

    /**
     * Availability is queried first, but the "qnx" flag then forces false whatever the result. For
     * a user-resolvable error, an error dialog (request code 9000) and a repair attempt are posted
     * to the UI thread. An unresolvable error finishes this activity. Every non-success result
     * returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        if (blackBerryOrNoGooglePlay) {
            return false;
        }

        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                runOnUiThread(() -> googleAPI.getErrorDialog(this, result, 9000).show());

                runOnUiThread(() -> {
                    try {
                        googleAPI.makeGooglePlayServicesAvailable(this);

                    } catch (Exception ex) {
                        Log.e(TAG, "GooglePlayServices unavailable. Trying to make them available failed.", ex);
                    }
                });

            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }

            return false;
        }

        return true;
    }

    private boolean buildBarcodeReader() {
        // Builds a Vision barcode detector; isOperational reports whether its native dependencies
        // are ready on this device.
        BarcodeDetector detector = new BarcodeDetector.Builder(this).build();

        return detector.isOperational();
    }

    /**
     * Returns a fixed version literal. The "0.0" fallback is one of the values checkMinimumVersion
     * treats as always passing.
     */
    public String getVersionNumber() {
        String version;

        try {
            version = "9.0.85";

        } catch (Exception ex) {
            Log.e(TAG, "Error encountered while getting version number. The error is as follows: " + ex, ex);

            version = "0.0";
        }

        return version;
    }

    public String getPhoneName() {
        String phoneName = "";

        try {
            // An absent adapter or a refused Bluetooth call throws here; the exception is ignored
            // and an empty name is returned.
            phoneName = BluetoothAdapter.getDefaultAdapter().getName();
        } catch (Exception ignore) {}

        if(phoneName == null || phoneName.isEmpty()) {
            phoneName = "";
        }

        return phoneName;
    }

    public String getPhoneModel() {
        String manufacturer = Build.MANUFACTURER,
                model = Build.MODEL;
        // Example: manufacturer "maker" and model "maker x1" give "Maker X1". Model "x1" gives
        // "Maker x1", because only the manufacturer is capitalized there.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }

        return capitalize(manufacturer) + " " + model;
    }

    public String getPhoneOSVersion() {
        int sdkVersion = Build.VERSION.SDK_INT;
        String versionRelease = Build.VERSION.RELEASE;

        // Example: release "10" on SDK 29 gives "10(29)".
        return versionRelease + "(" + String.valueOf(sdkVersion) + ")";//NON-NLS
    }

    /**
     * Upper-cases the first letter of each word. Non-letters keep capitalizeNext unchanged, so
     * "1abc" becomes "1Abc" and "x1 y" becomes "X1 Y". Null or empty input is returned as it is.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }

        StringBuilder builder = new StringBuilder();
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        // Upper-cases the first letter of every word
        for (char c : arr) {
            if ((capitalizeNext && Character.isLetter(c)) || Character.isWhitespace(c)) {
                builder.append(Character.toUpperCase(c));

                capitalizeNext= Character.isWhitespace(c);

            } else {
                builder.append(c);
            }
        }

        return builder.toString();
    }

    public String getAppName() {
        PackageManager pm = getPackageManager();
        String appName = "";

        try {
            // Removes " Beta" or "Beta" from the label, so "App Beta" becomes "App". The name is
            // sent to the server, so the check treats beta and release builds as the same product.
            // Failure leaves an empty string.
            appName = pm.getApplicationLabel(pm.getPackageInfo(getPackageName(), 0).applicationInfo).toString()
                    .replaceAll(" Beta|Beta","");

        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Error encountered while getting version number. The error is as follows: " + ex, ex);
        }

        return appName;
    }

    /**
     * Tries the market scheme first; if no app can handle it, it opens the web store page instead.
     * Other exceptions from the first attempt are ignored.
     */
    public void goToAppPage() {
        final String appPackageName = getPackageName();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));

            startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));

            startActivity(intent);

        } catch (Exception ignore) {}
    }

    /**
     * Same two-step store lookup as goToAppPage, but for a fixed package name other than this
     * app's.
     */
    public void goToNektarAppPage() {
        final String appPackageName = "com.nektar.nektarandroid";

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appPackageName));

            startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));

            startActivity(intent);

        } catch (Exception ignore) {}
    }

    /**
     * Posts notification 500, the ID that ACTION_UPDATE_VIEW later cancels. With offline cache
     * items it shows their count and opens the cache view through MenuActivity or this screen,
     * depending on getLoginSuccess. Otherwise it opens the store page.
     */
    public void showUpdateNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getString(R.string.app_portal_id))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                .setSmallIcon(R.drawable.app_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.red))
                .setContentTitle(getString(R.string.update_available_msg, getString(R.string.app_name)))
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOnlyAlertOnce(false)
                .setSound(alarmSound)
                .setVibrate(new long[] { 1000, 1000})
                .setLights(0xFFFF0000, 3000, 3000)
                .setDefaults(Notification.DEFAULT_ALL)
                .setShowWhen(false);

        try {
            PendingIntent resultPendingIntent;

            // The cache count is narrowed to int before it is displayed and passed to setNumber.
            int messageCount = (int) WorkingCache.getCacheCount();

            if (messageCount > 0) {
                Intent cacheIntent = new Intent(this, getLoginSuccess() ? MenuActivity.class : LoginActivity.class);

                cacheIntent.setAction("ACTION_OFFLINE_CACHE_VIEW");

                // FLAG_CANCEL_CURRENT replaces any earlier intent with request code 500, so the
                // notification always carries the target chosen at this moment.
                resultPendingIntent = PendingIntent.getActivity(this,500,cacheIntent,PendingIntent.FLAG_CANCEL_CURRENT);

                mBuilder.setContentText(getString(R.string.offline_cache_items_update_msg, String.valueOf(messageCount)))
                        .setSubText(getString(R.string.items_in_offline_cache_msg))
                        .setNumber(messageCount)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(getString(R.string.offline_cache_items_update_msg, String.valueOf(messageCount)))
                                .setSummaryText(getString(R.string.items_in_offline_cache_msg)))
                        .addAction(0,getString(R.string.click_to_open_offline_cache_msg),resultPendingIntent)
                        .setContentIntent(resultPendingIntent);
            } else {
                // The market scheme is used on "qnx" devices and the web store page everywhere
                // else.
                String content = blackBerryOrNoGooglePlay ? "market://details?id="  : "https://play.google.com/store/apps/details?id=";
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(content + getPackageName()));

                resultPendingIntent = PendingIntent.getActivity(this,500,browserIntent,PendingIntent.FLAG_CANCEL_CURRENT);

                mBuilder.setContentText(getString(R.string.offline_cache_app_update_msg))
                        .setSubText(getString(R.string.click_to_initiate_update_msg))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(getString(R.string.offline_cache_app_update_msg)))
                        .addAction(R.drawable.app_notification_icon, String.format("%s %s", getString(R.string.click_to_update_msg), getString(R.string.app_name)), resultPendingIntent)
                        .setContentIntent(resultPendingIntent);
            }
        } catch (Exception ignore) {}

        Log.d(TAG, "Current version is: " + currentVersion + " and latest version is: " + latestPublishedVersion + ". Presenting user with update notification");

        if (mNotificationManager != null) {
            // From Android O onward, a notification is dropped unless its channel exists, so the
            // channel is created before notify; creating an existing channel again does not fail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(getString(R.string.app_portal_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

                mNotificationManager.createNotificationChannel(channel);
            }

            mNotificationManager.notify(500,mBuilder.build());
        }
    }

    /**
     * Posts an ongoing, minimum-priority notification with ID 1 whose collapsed and expanded
     * layouts hold shortcut buttons. Each button starts one of the actions that
     * triggerTransitionForAction handles.
     */
    public void setUpNotificationWidget() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,getString(R.string.app_portal_id))
                .setSmallIcon(R.drawable.app_notification_icon)
                .setColor(ContextCompat.getColor(this, R.color.lightGray))
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setAutoCancel(false)
                .setCustomContentView(setupSmallWidgetRemoteViews())
                .setCustomBigContentView(setupBigWidgetRemoteViews())
                .setShowWhen(false);

        if (mNotificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(getString(R.string.app_portal_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

                mNotificationManager.createNotificationChannel(channel);
            }

            mNotificationManager.notify(1,mBuilder.build());
        }
    }

    /**
     * Builds four buttons, each a font glyph drawn to a bitmap at size 18. Every intent uses
     * request code 1; the intents differ by action, so the system keeps them as separate
     * PendingIntents. The target activity is fixed by getLoginSuccess when the views are built.
     */
    public RemoteViews setupSmallWidgetRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_widget_layout);

        TextDrawable createAssetFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_cube), 18);
        remoteViews.setImageViewBitmap(R.id.create_asset_fab, createAssetFAB.convertToBitmap());

        TextDrawable recordTaskFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_clipboard), 18);
        remoteViews.setImageViewBitmap(R.id.record_task_fab, recordTaskFAB.convertToBitmap());

        TextDrawable viewAssetFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_cube), 18);
        remoteViews.setImageViewBitmap(R.id.view_asset_fab, viewAssetFAB.convertToBitmap());

        TextDrawable assetNearMeFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_globe), 18);
        remoteViews.setImageViewBitmap(R.id.assets_near_me_fab, assetNearMeFAB.convertToBitmap());

        Intent createAssetIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        createAssetIntent.setAction("ACTION_CREATE_ASSET_VIEW");
        createAssetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this,1,createAssetIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.create_asset_fab,notificationPendingIntent);

        Intent recordTaskIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        recordTaskIntent.setAction("ACTION_RECORD_TASK_VIEW");
        recordTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationPendingIntent = PendingIntent.getActivity(this,1,recordTaskIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.record_task_fab,notificationPendingIntent);

        Intent viewAssetDataIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        // The action string must match the one checked in triggerTransitionForAction character for
        // character, so both places have to change together.
        viewAssetDataIntent.setAction("ACTION_VEW_ASSET_DATA_VIEW");
        viewAssetDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationPendingIntent = PendingIntent.getActivity(this,1,viewAssetDataIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.view_asset_fab,notificationPendingIntent);

        Intent assetNearMeIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        assetNearMeIntent.setAction("ACTION_ASSET_NEAR_ME_VIEW");
        assetNearMeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationPendingIntent = PendingIntent.getActivity(this,1,assetNearMeIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.assets_near_me_fab,notificationPendingIntent);

        return remoteViews;
    }

    /**
     * Same pattern as the small layout with three more buttons. Request code 2 keeps these
     * PendingIntents apart from the small layout's, so FLAG_CANCEL_CURRENT here does not cancel
     * the collapsed buttons' intents.
     */
    public RemoteViews setupBigWidgetRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_widget_big_layout);

        TextDrawable createAssetFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_cube), 18);
        remoteViews.setImageViewBitmap(R.id.create_asset_fab, createAssetFAB.convertToBitmap());

        TextDrawable recordTaskFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_clipboard), 18);
        remoteViews.setImageViewBitmap(R.id.record_task_fab, recordTaskFAB.convertToBitmap());

        TextDrawable viewAssetFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_cube), 18);
        remoteViews.setImageViewBitmap(R.id.view_asset_fab, viewAssetFAB.convertToBitmap());

        TextDrawable assetNearMeFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_globe), 18);
        remoteViews.setImageViewBitmap(R.id.assets_near_me_fab, assetNearMeFAB.convertToBitmap());

        TextDrawable settingsFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_gears), 18);
        remoteViews.setImageViewBitmap(R.id.app_settings, settingsFAB.convertToBitmap());

        TextDrawable viewMessagesFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_inbox), 18);
        remoteViews.setImageViewBitmap(R.id.view_messages_fab, viewMessagesFAB.convertToBitmap());

        TextDrawable composeMessageFAB = new TextDrawable(getApplicationContext(), getResources(), getString(R.string.fa_pencil_square_o), 18);
        remoteViews.setImageViewBitmap(R.id.compose_msg_fab, composeMessageFAB.convertToBitmap());

        Intent createAssetIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        createAssetIntent.setAction("ACTION_CREATE_ASSET_VIEW");
        createAssetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this,2,createAssetIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.create_asset_fab,notificationPendingIntent);

        Intent recordTaskIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        recordTaskIntent.setAction("ACTION_RECORD_TASK_VIEW");
        recordTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationPendingIntent = PendingIntent.getActivity(this,2,recordTaskIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.record_task_fab,notificationPendingIntent);

        Intent viewAssetDataIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        viewAssetDataIntent.setAction("ACTION_VEW_ASSET_DATA_VIEW");
        viewAssetDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationPendingIntent = PendingIntent.getActivity(this,2,viewAssetDataIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.view_asset_fab,notificationPendingIntent);

        Intent assetNearMeIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        assetNearMeIntent.setAction("ACTION_ASSET_NEAR_ME_VIEW");
        assetNearMeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationPendingIntent = PendingIntent.getActivity(this,2,assetNearMeIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.assets_near_me_fab,notificationPendingIntent);

        Intent settingsIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        settingsIntent.setAction("ACTION_SETTINGS_VIEW");
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationPendingIntent = PendingIntent.getActivity(this,2,settingsIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.app_settings,notificationPendingIntent);

        Intent viewMessagesIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        viewMessagesIntent.setAction("ACTION_MESSAGE_CENTER_VIEW");
        viewMessagesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationPendingIntent = PendingIntent.getActivity(this,2,viewMessagesIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.view_messages_fab,notificationPendingIntent);

        Intent composeMessageIntent = new Intent(this, getLoginSuccess()? MenuActivity.class : LoginActivity.class);
        composeMessageIntent.setAction("ACTION_COMPOSE_MESSAGE_VIEW");
        composeMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationPendingIntent = PendingIntent.getActivity(this,2,composeMessageIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.compose_msg_fab,notificationPendingIntent);

        return remoteViews;
    }

    /**
     * Static, so other classes can cancel this screen's notifications by ID: 0 for messages and
     * 500 for the update notice.
     */
    public static void cancelStatusNotification(Context context,int notifyID) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(notifyID);
        }
    }

    /**
     * Each matched action ends in a simulated login click. That click opens the biometric prompt
     * in biometric mode and otherwise submits whatever the fields hold. ACTION_UPDATE_VIEW instead
     * cancels notification 500 and opens the store. Unknown actions are ignored.
     */
    public void triggerTransitionForAction(String action) {
        if (action.equals("ACTION_EMULATE_CLIENT")) {
            isEmulating = true;

            // The action is cleared at once so that a repeated onStart does not start emulation a
            // second time.
            this.getIntent().setAction(null);

            loginButton.performClick();

        } else if (action.equals("ACTION_MESSAGE_VIEW") || action.equals("ACTION_MESSAGE_REPLY")) {
            isTransitioningView = true;

            cancelStatusNotification(getApplicationContext(),0);

            loginButton.performClick();

        } else if (action.equals("ACTION_CREATE_ASSET_VIEW") || action.equals("ACTION_RECORD_TASK_VIEW") ||
                action.equals("ACTION_VEW_ASSET_DATA_VIEW") || action.equals("ACTION_ASSET_NEAR_ME_VIEW") ||
                action.equals("ACTION_SETTINGS_VIEW") || action.equals("ACTION_OFFLINE_CACHE_VIEW") ||
                action.equals("ACTION_MESSAGE_CENTER_VIEW") || action.equals("ACTION_COMPOSE_MESSAGE_VIEW")) {

            isTransitioningView = true;

            loginButton.performClick();

        } else if (action.equals("ACTION_UPDATE_VIEW")) {
            cancelStatusNotification(getApplicationContext(),500);

            goToAppPage();
        }
    }

    public void getAllNeededSystemPermissions(List<String> permissionsNeeded) {
        // 124 is the request code that comes back with the permission result.
        ActivityCompat.requestPermissions(this,permissionsNeeded.toArray(new String[0]),124);
    }

    /**
     * Returns the listed permissions that checkSelfPermission reports as not granted. Normal-level
     * ones are granted at install when declared, so the list usually holds only runtime
     * permissions still pending.
     */
    public List<String> checkAllSystemPermissions() {
        String[] permissions = new String[] {
                Manifest.permission.INTERNET,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.VIBRATE,
                Manifest.permission.USE_FINGERPRINT,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.FOREGROUND_SERVICE
        };

        List<String> permissionsNeeded = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)!= PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, permission + " permission not granted.");

                permissionsNeeded.add(permission);
            }
        }

        return permissionsNeeded;
    }

    public void displayPermissionSummary() {
        final List<String> permissionsNeeded = checkAllSystemPermissions();

        // The HTML explanation is read from a raw resource. If building or showing the dialog
        // fails, the permissions are requested directly so the request is not skipped.
        if (!permissionsNeeded.isEmpty()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            try {
                // The two-argument fromHtml only exists from Android N onward; older versions use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    alertDialogBuilder.setMessage(Html.fromHtml(readFile(getResources().openRawResource(R.raw.android_required_permissions)), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    alertDialogBuilder.setMessage(Html.fromHtml(readFile(getResources().openRawResource(R.raw.android_required_permissions))));
                }

                alertDialogBuilder
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                getAllNeededSystemPermissions(permissionsNeeded);
                            }
                        }).show();

            } catch (Exception ex) {
                Log.e(TAG, "An error occurred while displaying permissions summary dialog. The error is as follows: " + ex, ex);

                getAllNeededSystemPermissions(permissionsNeeded);
            }
        }
    }

    public static String readFile(InputStream stream) {
        try {
            // Reads the whole stream with the platform default charset. Any exception or Error
            // returns the literal "Error", which the permission dialog would then display.
            String content = IOUtils.toString(stream);

            stream.close();

            return content;
        } catch (Exception | Error ignore) {
            return "Error";
        }
    }

    /**
     * Stores "ZXing" as the Input_ScanningFramework preference.
     */
    private void forceZXingScanner(boolean forceZXing) {
        sharedPrefs.edit()
                .putString("Input_ScanningFramework","ZXing")
                .apply();
    }

    /**
     * Installs an updated security provider on pre-Lollipop devices and initialises a TLSv1.2 context
     */
    protected void checkTls() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The provider is installed asynchronously. The TLSv1.2 context is built only in
                // the success callback, and a failed install runs no code.
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                        try {
                            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

                            // Null arguments make JSSE use its default key managers, trust
                            // managers and random source.
                            sslContext.init(null, null, null);
                            sslContext.createSSLEngine();

                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();

                        } catch (KeyManagementException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onProviderInstallFailed(int i, Intent intent) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the canAuthenticate result both here and in LoginCredentials, which is what
     * isBiometricsAvailable later reads. The prompt, and so biometric login, exists only when that
     * result is success.
     */
    public void initialiseBiometricDialog() {
        BiometricManager biometricManager =  BiometricManager.from(getApplicationContext());

        biometricsStatus = biometricManager.canAuthenticate();

        LoginCredentials.INSTANCE.setBiometricsStatus(biometricsStatus);

        if (biometricsStatus == BiometricManager.BIOMETRIC_SUCCESS) {
            isBiometricsAuthAvailable = isBiometricsAvailable();

            biometricPrompt = BiometricPromptUtils.INSTANCE.createBiometricPrompt(this, s -> {
                // Called once the biometric login has been verified
                if (!isAuthenticating) {
                    processBiometricAuth();
                }

                return null;
            });
        }
    }

    /**
     * Sets isAuthenticating first and then fills both fields from the stored biometric
     * credentials. Those setText calls pass through the mode watcher and switch to plain sign-in
     * before processLogin submits the fields.
     */
    public void processBiometricAuth() {
        isAuthenticating = true;

        Log.i(TAG,"User chose biometric login and was verified. Processing auth");

        LoginCredentials.AuthCredentials authCredentials = LoginCredentials.INSTANCE.getBiometricAuthCredentials(getApplicationContext());

        TextInputEditText usernameEditText = findViewById(R.id.login_username);
        TextInputEditText passwordEditText = findViewById(R.id.login_password);

        if (usernameEditText != null) {
            usernameEditText.setText(authCredentials.getUsername());
        }

        if (passwordEditText != null) {
            passwordEditText.setText(authCredentials.getPassword());
        }

        processLogin(null);
    }

    private boolean isBiometricsAvailable() {
        LoginCredentials loginCredentials = LoginCredentials.INSTANCE;

        // All three conditions must hold: remember-me off, biometrics usable, and a biometric user
        // registered. A remembered user is therefore never offered biometric login.
        return !shouldRememberUser && loginCredentials.getBiometricsStatus() == BiometricManager.BIOMETRIC_SUCCESS && loginCredentials.isABiometricUserRegistered(getApplicationContext());
    }


    private void setupForcedMethods() {
    }
}
