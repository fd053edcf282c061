package com.zenbeno.nektarapps.LoginController;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.LocationServicesController.LocationService;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import nektarserver.NektarServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the replacement web API, signs the seeded user in through the login screen (as a user
 * does) and opens the menu activity that the login hands over to.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInTest {
    protected NektarServer server;
    protected ActivityController<MenuActivity> menuController;
    protected MenuActivity menu;

    @Before
    public void signIn() throws Exception {
        server = NektarServer.start();
        // Robolectric keeps the app's static fields from the test before; a new process has made
        // no menu choice yet.
        MenuActivity.selectedMenuChoiceId = -1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> login.isMinimumVersion);
        ((TextView) login.findViewById(R.id.login_username)).setText("fieldtech");
        ((TextView) login.findViewById(R.id.login_password)).setText("fieldpass1");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("sign-in did not open the menu", next);
        // Robolectric binds services with a null binder; Android would create the service and hand
        // over its binder.
        Intent location = new Intent(RuntimeEnvironment.getApplication(), LocationService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(location,
                location.getComponent(),
                Robolectric.buildService(LocationService.class, location).create().get().onBind(location));
        menuController = Robolectric.buildActivity(MenuActivity.class, next).setup();
        menu = menuController.get();
        idle();
    }

    @After
    public void stopServer() throws InterruptedException {
        // The app's AsyncTasks that are still running hand their results over here, and not to the
        // next test's setup, which has no activity thread yet.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        NektarServer.stopRunning();
    }

    /** Runs the main looper while background work (the app's threads and AsyncTasks) finishes. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** True when a shown dialog's message is exactly the given text. */
    protected static boolean dialogShowing(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                return true;
            }
        }
        return false;
    }

    /** The position of the first row that matches, or -1. */
    protected static int rowIndex(List<?> rows, Predicate<Object> match) {
        for (int i = 0; i < rows.size(); i++) {
            if (match.test(rows.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls the row into view and taps it. */
    protected static void clickRow(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the shown alert whose message is the given text. */
    protected static void answerDialog(String message, int button) throws InterruptedException {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())
                    && dialog instanceof androidx.appcompat.app.AlertDialog) {
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows: " + message);
    }

    /**
     * Taps a scan button and lets the camera scanner (ZXing, on a device with a camera) read the
     * given code.
     */
    protected void scanTag(View scanButton, String code) throws InterruptedException {
        NektarApplication.hasCameraFeature = true;
        NektarApplication.getMainSharedPreferences().edit().putString("Input_ScanningFramework", "ZXing").commit();
        scanButton.performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scanner = shadowOf(menu).getNextStartedActivityForResult();
        assertNotNull("the scanner was not started", scanner);
        shadowOf(menu).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        idle();
    }

    /** The client has the V2 functions switched on, and the app has read its details again. */
    protected void useV2Client() throws InterruptedException {
        server.store().object("Client").addProperty("V2Enabled", true);
        Thread details = new Thread(CoreDataFunctions::FetchClientDetails);
        details.start();
        details.join();
    }

    /** Signs in through a new login screen, as a user does, and returns the intent that opens the menu. */
    protected static Intent signInAs(String user, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_username)).setText(user);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Taps the row of a list screen whose setting is named so (scrolled into view first). */
    protected static void clickRow(NektarToolbarListFragment<?> list, String name) throws Exception {
        for (int i = 0; i < list.arrayList.size(); i++) {
            Object row = list.arrayList.get(i);
            Field field = null;
            try {
                field = row.getClass().getField("settingName");
                field.setAccessible(true);
            } catch (NoSuchFieldException notASetting) {
                continue;
            }
            if (name.equals(field.get(row))) {
                list.recyclerView.scrollToPosition(i);
                idle();
                list.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row named " + name);
    }
}
