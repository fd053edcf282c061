/*
 * Drives the settings screen under Robolectric for a signed-in user. It checks that tapping rows
 * writes the expected shared preferences, changes the navigation drawer, posts and clears the
 * ongoing widget notification, and lists the scanner tile. Every test starts with openSettings,
 * which selects the settings drawer entry and reads back the fragment left in the main container.
 * openRow then taps a row and fetches the screen it added to the settings fragment's child
 * manager, under that screen's tag.
 */
package com.zenbeno.nektarapps.SettingsController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.zenbeno.nektarapps.CustomControls.CustomNumberPicker;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.MenuController.NavigationDrawerFragment;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.SettingsController.AddNewDeviceFragment.AddNewDeviceFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyFragmentViewHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsFragmentTest extends SignedInTest {
    /**
     * Read back with false or empty defaults, so an assertion passes only if a tapped row actually
     * stored the value.
     */
    private final SharedPreferences prefs = NektarApplication.getMainSharedPreferences();

    private SettingsFragment openSettings() throws InterruptedException {
        menu.onNavigationDrawerItemSelected(0, 11, menu.getString(R.string.menu_title_settings));
        idle();
        // The cast assumes the selection put a SettingsFragment in the container: another fragment
        // there throws ClassCastException, and an empty container returns null.
        return (SettingsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private NektarToolbarListFragment<?> openRow(SettingsFragment settings, int title, String tag) throws Exception {
        clickRow(settings, menu.getString(title));
        // This gives null if the tap added no fragment under the tag.
        return (NektarToolbarListFragment<?>) settings.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Depth-first search that returns the first CustomNumberPicker in child order, or null if
     * there is none.
     */
    private static CustomNumberPicker numberPicker(View view) {
        if (view instanceof CustomNumberPicker) {
            return (CustomNumberPicker) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view that is not a group ends
        // the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CustomNumberPicker found = numberPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void rowsStoreTheirPreferences() throws Exception {
        SettingsFragment settings = openSettings();
        clickRow(settings, menu.getString(R.string.barcode_entry_text));
        clickRow(settings, "Use Default List Order");
        clickRow(settings, menu.getString(R.string.force_offline_mode_text));
        clickRow(settings, menu.getString(R.string.open_links_in_browser_text));
        clickRow(settings, menu.getString(R.string.photo_upload_quality));
        // Every dialog shown so far is checked, but only one that is still showing and holds a
        // picker is answered.
        for (Dialog picker : ShadowDialog.getShownDialogs()) {
            if (picker.isShowing() && numberPicker(picker.getWindow().getDecorView()) != null) {
                // The search is repeated rather than kept, so both calls find the same first
                // picker.
                numberPicker(picker.getWindow().getDecorView()).setValue(2);
                // button1 is the positive button of a platform alert dialog, so this confirms the
                // picked value.
                picker.findViewById(android.R.id.button1).performClick();
            }
        }
        idle();

        assertTrue(prefs.getBoolean("Input_BarcodeTextEntryEnabled", false));
        // This row is found by its literal label rather than a string resource.
        assertTrue(prefs.getBoolean("Input_UseDefaultListOrder", false));
        assertTrue(prefs.getBoolean("Input_ForceOfflineEnabled", false));
        assertTrue(prefs.getBoolean("General_OpenLinksInBrowser", false));
        // The picker value 2 set above is stored as the high-quality label text, not as the
        // number.
        assertEquals(menu.getString(R.string.quality_high_text), prefs.getString("Photos_PhotoUploadQuality", ""));
    }

    @Test
    public void switchedOffMenuRowLeavesTheDrawerAndStreamliningRowsStore() throws Exception {
        SettingsFragment settings = openSettings();
        NektarToolbarListFragment<?> customize = openRow(settings, R.string.customize_menu_title_text, "CustomizeMenuFragment");
        // Before anything is toggled, the customize screen must agree with the drawer about which
        // entries are on.
        assertTrue("work orders show switched on, as the drawer lists them", customize.arrayList.stream().anyMatch(o -> o instanceof CustomizeMenuFragment.MenuSetting
                && ((CustomizeMenuFragment.MenuSetting) o).settingKey.equals("workOrdersEnabled") && ((CustomizeMenuFragment.MenuSetting) o).isChecked));
        clickRow(customize, menu.getString(R.string.menu_title_clone_tag));
        ((DialogFragment) customize).dismiss();
        idle();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) menu.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // A position of -1 means the drawer no longer offers the choice with this id, while the
        // next assertion shows that others stay.
        assertEquals(-1, drawer.getPositionOfMenuChoiceById(9));
        assertTrue(drawer.getPositionOfMenuChoiceById(10) >= 0);

        // Each streamlining screen is opened, and one of its rows is tapped straight away, without
        // keeping a reference.
        clickRow(openRow(settings, R.string.input_streamlining_text, "InputStreamliningFragment"), menu.getString(R.string.auto_refresh_search_title));
        clickRow(openRow(settings, R.string.photo_streamlining_text, "PhotoStreamliningFragment"), menu.getString(R.string.auto_choose_camera_text));
        assertTrue(prefs.getBoolean("Input_AutoRefreshSearch", false));
        assertTrue(prefs.getBoolean("PhotoStreamlining_AutoChooseCamera", false));
    }

    @Test
    public void widgetSwitchPostsTheOngoingNotificationWhoseButtonsOpenTheApp() throws Exception {
        SettingsFragment settings = openSettings();
        clickRow(settings, menu.getString(R.string.notification_widget_title_text));
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The widget is looked up under notification id 1, which must match the id the app posts
        // with.
        Notification widget = shadowOf(notifications).getNotification(1);
        assertNotNull(widget);
        // FLAG_ONGOING_EVENT being set means the user cannot swipe the notification away.
        assertTrue((widget.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The expanded RemoteViews are inflated into a throwaway FrameLayout so that a real button
        // exists to click.
        View buttons = widget.bigContentView.apply(context, new FrameLayout(context));
        buttons.findViewById(R.id.app_settings).performClick();
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ACTION_SETTINGS_VIEW", opened.getAction());
        // The button routes through the login activity with a settings action instead of opening
        // settings directly.
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());

        // Tapping the same switch a second time turns the widget off and cancels notification id
        // 1.
        clickRow(settings, menu.getString(R.string.notification_widget_title_text));
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void addNewDevicesShowsTheScannerTile() throws Exception {
        SettingsFragment settings = openSettings();
        AddNewDeviceFragment devices = (AddNewDeviceFragment) openRow(settings, R.string.add_new_devices_title_text, "AddNewDeviceFragment");
        int tile = rowIndex(devices.arrayList, o -> o instanceof AddNewDeviceFragment.DeviceTypeItem);
        // The tile's view holder is null until the list has laid it out, hence the wait before the
        // cast.
        waitFor(() -> devices.recyclerView.findViewHolderForAdapterPosition(tile) != null);
        EmptyFragmentViewHolder holder = (EmptyFragmentViewHolder) devices.recyclerView.findViewHolderForAdapterPosition(tile);
        assertEquals(menu.getString(R.string.socket_mobile_title), holder.titleLabel.getText().toString());
    }
}
