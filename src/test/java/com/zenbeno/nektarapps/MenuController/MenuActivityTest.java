/*
 * Exercises MenuActivity paths that leave the screen or come in from outside it. Logout must be
 * confirmed and then restarts login in a fresh task. A widget action passes through auto sign-in
 * and the menu to open settings. Biometric registration offered on the menu is later used by the
 * login screen. Each test builds real activities with Robolectric and relies on idle(), waitFor()
 * and answerDialog() from SignedInTest to run queued work and answer the dialogs.
 */
package com.zenbeno.nektarapps.MenuController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.TextView;

import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.SettingsController.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

public class MenuActivityTest extends SignedInTest {

    @Test
    public void logoutAsksFirstThenStartsTheLoginScreenInANewTask() throws Exception {
        menu.onNavigationDrawerItemSelected(0, 16, menu.getString(R.string.menu_title_logout));
        // The confirmation dialog is posted, so the looper must run before answerDialog can find
        // it.
        idle();
        answerDialog(menu.getString(R.string.logout_confirmation_msg), DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking with both flags checks that each is set while ignoring any other flags on the
        // intent.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, next.getFlags() & newTask);
        assertTrue(menu.isFinishing());
        // Logout resets the remembered selection to -1, its no-selection value.
        assertEquals(-1, MenuActivity.selectedMenuChoiceId);
    }

    @Test
    public void widgetActionSignsInAndTheMenuOpensItsScreen() throws Exception {
        // With remember-me stored, the login screen opened by the widget intent signs in and moves
        // on without any input.
        NektarApplication.updateMainSharePreferences("Login_RememberMe", true);
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).setAction("ACTION_SETTINGS_VIEW");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, widget).setup().get();
        // Sign-in finishes asynchronously, so the test waits until login has started its next
        // activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The widget's action survives the trip through login onto the intent for the menu.
        assertEquals("ACTION_SETTINGS_VIEW", next.getAction());

        // The menu built from that forwarded intent swaps its container to SettingsFragment once
        // it handles the action.
        MenuActivity opened = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        waitFor(() -> opened.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
    }

    @Test
    public void biometricSignInUsesTheUserRegisteredOnTheMenu() throws Exception {
        // The device's fingerprint hardware, enrolled.
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // The shadow manager now reports that biometric authentication is possible, which makes
        // the menu offer registration after sign-in.
        biometrics.setCanAuthenticate(true);
        MenuActivity registering = Robolectric.buildActivity(MenuActivity.class, signInAs("fieldtech", "fieldpass1")).setup().get();
        idle();
        answerDialog("Would you like to register this user for biometric login?", DialogInterface.BUTTON_POSITIVE);
        // The positive answer stores 1 under this key; the -1 default shows whether the key was
        // never written.
        assertEquals(1, NektarApplication.getIntFromSharedPrefs("Login_BiometricLoginEnabled", -1));

        // A new login screen reads the stored setting and relabels its button for biometric
        // sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        assertEquals(login.getString(R.string.login_with_biometrics_title),
                ((TextView) login.findViewById(R.id.login_button)).getText().toString());
        login.findViewById(R.id.login_button).performClick();
        idle();
        // Completing the pending prompt lets login fill in the registered username and start the
        // menu.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("fieldtech", ((TextView) login.findViewById(R.id.login_username)).getText().toString());
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
