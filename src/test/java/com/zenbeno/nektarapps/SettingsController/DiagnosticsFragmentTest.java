/*
 * Tests the diagnostics settings page for an ordinary user and for an administrator. An ordinary
 * user sees the device id but neither of the administrator rows, and cannot change verbose
 * logging. An administrator can turn on the testing API and emulate another client. Emulating a
 * client starts the login activity with an emulate action, and signing in through it stores the
 * chosen client's id and short name. Both tests read and write the same main shared preferences.
 */
package com.zenbeno.nektarapps.SettingsController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DiagnosticsFragmentTest extends SignedInTest {
    /**
     * These are the app's main preferences. The tests check keys in them directly, after the
     * screens have written or refused to write them.
     */
    private final SharedPreferences prefs = NektarApplication.getMainSharedPreferences();

    /**
     * Diagnostics is opened as a child of the settings fragment and found by its tag. It is
     * reached from whichever menu activity is passed in, so the same helper serves both signed-in
     * users.
     */
    private static DiagnosticsFragment openDiagnostics(MenuActivity screen) throws Exception {
        screen.onNavigationDrawerItemSelected(0, 11, screen.getString(R.string.menu_title_settings));
        idle();
        SettingsFragment settings = (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        clickRow(settings, screen.getString(R.string.diagnostics_text));
        return (DiagnosticsFragment) settings.getChildFragmentManager().findFragmentByTag("DiagnosticsFragment");
    }

    /**
     * Returns the first Setting row with that name, or null if there is none. The tests use the
     * null result to show that a row is hidden.
     */
    private static DiagnosticsFragment.Setting row(DiagnosticsFragment diagnostics, String name) {
        for (Object row : diagnostics.arrayList) {
            if (row instanceof DiagnosticsFragment.Setting && name.equals(((DiagnosticsFragment.Setting) row).settingName)) {
                return (DiagnosticsFragment.Setting) row;
            }
        }
        return null;
    }

    @Test
    public void userSeesTheDeviceButNoAdministratorRowsAndLoggingStaysOn() throws Exception {
        DiagnosticsFragment diagnostics = openDiagnostics(menu);
        // The expected id is the ANDROID_ID set by the test application, in upper case.
        assertEquals("5E1F0C2A9B7D4E36", row(diagnostics, menu.getString(R.string.device_id_text)).settingValue);
        assertEquals(null, row(diagnostics, "Client Emulation"));
        assertEquals(null, row(diagnostics, menu.getString(R.string.enable_testing_api_text)));

        clickRow(diagnostics, menu.getString(R.string.verbose_logging_text));
        assertEquals("This setting cannot be modified. Please contact us if you are having issues.", ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast, and the preference key is never written.
        assertFalse(prefs.contains("Logging_VerboseEnabled"));
    }

    @Test
    public void administratorEmulatesAnotherClientAndTheMenuReopens() throws Exception {
        // A second menu activity is built for the administrator, since the inherited one belongs
        // to the ordinary user.
        MenuActivity admin = Robolectric.buildActivity(MenuActivity.class, signInAs("supervisor", "superpass1")).setup().get();
        idle();
        DiagnosticsFragment diagnostics = openDiagnostics(admin);
        clickRow(diagnostics, admin.getString(R.string.enable_testing_api_text));
        assertTrue(prefs.getBoolean("API_TestingEnabled", false));

        clickRow(diagnostics, "Client Emulation");
        ListboxDialog clients = (ListboxDialog) diagnostics.getChildFragmentManager().findFragmentByTag("ListboxDialog");
        ListView list = clients.getDialog().findViewById(R.id.dialog_listview);
        // Every row named "NWU" is clicked. Clicking a row closes the choice and starts the
        // emulate intent.
        for (int i = 0; i < list.getCount(); i++) {
            if ("NWU".equals(((ListItem) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
        Intent emulate = shadowOf(admin).getNextStartedActivity();
        assertEquals("ACTION_EMULATE_CLIENT", emulate.getAction());

        // Sign in again, now as the chosen client.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, emulate).setup().get();
        idle();
        ((TextView) login.findViewById(R.id.login_username)).setText("supervisor");
        ((TextView) login.findViewById(R.id.login_password)).setText("superpass1");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After signing in, the stored client is the one chosen in the list.
        assertEquals("2", prefs.getString("Client_ClientID", ""));
        assertEquals("NWU", prefs.getString("Client_ClientShortName", ""));
    }
}
