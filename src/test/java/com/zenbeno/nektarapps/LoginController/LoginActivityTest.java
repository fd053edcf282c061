/*
 * Drives the login screen against NektarServer. Before each test the server starts and
 * LoginActivity is built, and the test waits until the version check has passed. Tests type
 * credentials and tap the button as a user would, and some first change the server's store.
 * Results are read from Robolectric's records of started activities, shown dialogs and fragments
 * found by tag. Because relaunching builds a new activity in the same test process, state the app
 * saved on one screen is seen by the next. That carry-over is what the offline and remember-me
 * cases check.
 */
package com.zenbeno.nektarapps.LoginController;

import static com.zenbeno.nektarapps.LoginController.SignedInTest.dialogShowing;
import static com.zenbeno.nektarapps.LoginController.SignedInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;

import nektarserver.NektarServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Reassigned by relaunch(). The lambdas passed to waitFor read this field, so they always look
     * at the newest screen.
     */
    private LoginActivity activity;
    private NektarServer server;

    @Before
    public void launch() throws Exception {
        // Kept so tests can edit the server's store before the app reads it.
        server = NektarServer.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // waitFor gives up after 400 rounds without failing, so a version check that never passes
        // shows up in later assertions instead.
        waitFor(() -> activity.isMinimumVersion);
    }

    @After
    public void stop() {
        NektarServer.stopRunning();
    }

    /**
     * Only enters the values and clicks; each caller waits for the outcome itself.
     */
    private void signIn(String user, String password) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.login_username)).setText(user);
        ((TextView) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void seededUserReachesTheMenu() throws Exception {
        signIn("fieldtech", "fieldpass1");
        // Peeking leaves the intent in place for getNextStartedActivity to consume on the next
        // line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
        signIn("fieldtech", "wrong");
        waitFor(() -> dialogShowing("The user name or password is incorrect."));
        // waitFor returns silently on timeout, so the same condition is asserted again to turn a
        // timeout into a failure.
        assertTrue(dialogShowing("The user name or password is incorrect."));
        // Null means no activity was started, so the screen stayed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private LoginActivity relaunch() throws InterruptedException {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * A fixed wait of ten 50 ms rounds with no condition, half of SignedInTest's idle().
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** A finger's tap: down and up on the view, as the touch screen delivers it. */
    private static void tap(View view) throws InterruptedException {
        // Down at time 0 and up 10 ms later at point (1, 1). This sends the tap through the view's
        // touch handling rather than performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private Fragment fragment(String tag) {
        // Returns null until a fragment with that tag has been added; the waitFor conditions
        // depend on that.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(int id, Object... args) {
        // Formats the string resource with the given arguments, so expected messages match the
        // app's own text.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void launchShowsThePermissionSummaryAndARejectedVersionBlocksSignIn() throws Exception {
        // Robolectric grants no runtime permission, so the summary of the needed ones comes first.
        TextView summary = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // This class grants no permissions, so the latest dialog after setup is the summary.
        assertTrue(summary.getText().toString().contains("Permissions this app needs"));

        // Raising the minimum to 10.0.0 only takes effect in a new version check, hence the
        // relaunch.
        server.store().object("AppVersions").addProperty("MinimumVersion", "10.0.0");
        relaunch();
        // Also waiting for the dialog shows the check has actually reported, not merely that the
        // flag reads false.
        waitFor(() -> !activity.isMinimumVersion && fragment("TextViewerDialog") != null);
        assertFalse(activity.isMinimumVersion);
        // Not cancelable, so the user cannot dismiss the rejection.
        assertFalse(((DialogFragment) fragment("TextViewerDialog")).isCancelable());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The rejection also posts a notification under id 500.
        assertNotNull(shadowOf(notifications).getNotification(500));

        signIn("fieldtech", "fieldpass1");
        // Checked without waiting: the blocking message is expected straight after the click, and
        // it is built from the resource with the app's name.
        assertTrue(dialogShowing(text(R.string.minimum_version_requirement_error_msg, activity.getAppName())));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void twoFactorCodeIsAskedForAndAWrongOneIsRejected() throws Exception {
        // The server will expect this code for the user.
        server.store().find("Users", "UserName", "fieldtech").addProperty("_twoFactorCode", "424242");
        signIn("fieldtech", "fieldpass1");
        waitFor(() -> fragment("TwoFactorAuth") != null);
        // The first dialog is kept so the later wait can tell when a new instance has replaced it.
        Dialog firstDialog = ((DialogFragment) fragment("TwoFactorAuth")).getDialog();

        ((TextView) firstDialog.findViewById(R.id.edit_text_1)).setText("111111");
        // button1 is the dialog's positive button.
        firstDialog.findViewById(android.R.id.button1).performClick();
        waitFor(() -> dialogShowing(text(R.string.invalid_code_msg)));
        assertTrue(dialogShowing(text(R.string.invalid_code_msg)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After the invalid-code message the prompt comes back. Waiting for a different Dialog
        // instance makes sure the right code goes into the live one.
        waitFor(() -> fragment("TwoFactorAuth") != null && ((DialogFragment) fragment("TwoFactorAuth")).getDialog() != firstDialog);
        Dialog codeDialog = ((DialogFragment) fragment("TwoFactorAuth")).getDialog();
        ((TextView) codeDialog.findViewById(R.id.edit_text_1)).setText("424242");
        codeDialog.findViewById(android.R.id.button1).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSignInAcceptsOnlyTheLastGoodCredentials() throws Exception {
        // This first online sign-in leaves behind the credentials the offline check compares
        // against.
        signIn("fieldtech", "fieldpass1");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection. The relaunched screen shares the
        // same ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        relaunch();
        // Offline, a wrong password gets the no-internet message and no menu.
        signIn("fieldtech", "other");
        waitFor(() -> dialogShowing(text(R.string.no_internet_msg)));
        assertTrue(dialogShowing(text(R.string.no_internet_msg)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Same screen, still offline: the earlier good credentials open the menu.
        signIn("fieldtech", "fieldpass1");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rememberMeKeepsTheCredentialsForTheNextStart() throws Exception {
        // Switches remember-me on through a touch, then signs in.
        tap(activity.findViewById(R.id.toggle_switch));
        signIn("fieldtech", "fieldpass1");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        relaunch();
        // Right after the relaunch and its idle, the fields already hold the saved values.
        assertEquals("fieldtech", ((TextView) activity.findViewById(R.id.login_username)).getText().toString());
        assertEquals("fieldpass1", ((TextView) activity.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void forgotPasswordOpensTheWebPageForTheTypedUser() throws Exception {
        ((TextView) activity.findViewById(R.id.login_username)).setText("fieldtech");
        // The browser fragment's url argument must carry the typed user name as a query parameter.
        activity.findViewById(R.id.forgot_password).performClick();
        idle();
        Fragment browser = fragment("BrowserFragment");
        assertNotNull(browser);
        assertEquals("https://localhost/ForgotPassword.aspx?forgot_password=true&user_name=fieldtech",
                browser.requireArguments().getString("url"));
    }
}
