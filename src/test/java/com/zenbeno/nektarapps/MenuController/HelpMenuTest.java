/*
 * Drives the menu's help rows against a recorder installed as the Intercom singleton, then checks
 * which Intercom calls were made and in what order, along with the toast and the started intent
 * the menu produces. Each Intercom test first calls intercom() to install a fresh recorder, and
 * `menu` and the signed-in user come from SignedInTest. The client-help test instead registers an
 * activity that accepts https VIEW intents, so the page intent can resolve, and then reads the
 * intent Robolectric recorded as started.
 */
package com.zenbeno.nektarapps.MenuController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UnreadConversationCountListener;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drawer rows 12 to 15: the client's help page, and help, bug reports and chat through Intercom. */
public class HelpMenuTest extends SignedInTest {

    /** The Intercom service as the app reaches it (its keys here are placeholders): notes each call. */
    static class IntercomService extends Intercom {
        /**
         * Names of the recorded calls in the order they arrive. Some entries carry their argument
         * after a space, so tests can match the exact hash or composer text. The help test
         * compares the whole list, and the other tests read only its last entry.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The last Registration passed to registerIdentifiedUser. It stays null until that call,
         * so the assertions on it only hold after the Help row has run.
         */
        Registration registration;

        @Override public void registerUnidentifiedUser() { calls.add("registerUnidentifiedUser"); }
        @Override public void registerIdentifiedUser(Registration r) { registration = r; calls.add("registerIdentifiedUser"); }
        /**
         * The hash is part of the recorded entry, so the test can check that the signed-in user's
         * own hash was passed.
         */
        @Override public void setUserHash(String hash) { calls.add("setUserHash " + hash); }
        /**
         * Calls such as this one do nothing and leave no entry, so the exact list checked after
         * Help counts only hash, registration and display calls.
         */
        @Override public void updateUser(UserAttributes a) { }
        @Override public void logEvent(String event) { }
        @Override public void logEvent(String event, Map<String, ?> data) { }
        @Override public void displayMessenger() { calls.add("displayMessenger"); }
        @Override public void displayMessageComposer() { calls.add("displayMessageComposer"); }
        /**
         * The composer text is recorded, so the bug-report check can match the preset message
         * string.
         */
        @Override public void displayMessageComposer(String message) { calls.add("displayMessageComposer " + message); }
        @Override public void displayConversationsList() { }
        @Override public void displayHelpCenter() { calls.add("displayHelpCenter"); }
        @Override public void displayCarousel(String id) { }
        @Override public void setBottomPadding(int padding) { }
        @Override public void setInAppMessageVisibility(Visibility v) { }
        @Override public void setLauncherVisibility(Visibility v) { }
        @Override public void hideMessenger() { }
        @Override public void handlePushMessage() { }
        @Override public void handlePushMessage(android.app.TaskStackBuilder b) { }
        @Override public void reset() { }
        @Override public void logout() { calls.add("logout"); }
        /**
         * Always reports zero unread conversations.
         */
        @Override public int getUnreadConversationCount() { return 0; }
        @Override public void addUnreadConversationCountListener(UnreadConversationCountListener l) { }
        @Override public void removeUnreadConversationCountListener(UnreadConversationCountListener l) { }
        @Override public void displayArticle(String id) { }
    }

    /**
     * Installs a fresh recorder by writing Intercom's static field named instance.
     * getDeclaredField finds it whatever its access modifier, setAccessible allows the write, and
     * set(null, …) is used because the field is static.
     */
    private IntercomService intercom() throws Exception {
        IntercomService service = new IntercomService();
        Field instance = Intercom.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, service);
        return service;
    }

    @Test
    public void helpChatAndBugReportOpenIntercomForTheSignedInUser() throws Exception {
        IntercomService intercom = intercom();
        Auth auth = Auth.getAuth();

        // Help must set the user hash before registering the identified user, and register before
        // opening the help center. The exact-list assert fails if that order changes or another
        // recorded call is added.
        menu.onNavigationDrawerItemSelected(13, 13, "Help");
        assertEquals(Arrays.asList("setUserHash " + auth.intercomUserHash, "registerIdentifiedUser", "displayHelpCenter"), intercom.calls);
        // The registration carries the auth record's identityId as its user id, not the username.
        assertEquals(auth.identityId, intercom.registration.getUserId());
        assertEquals("fieldtech@acme.example", intercom.registration.getEmail());
        // The username is not a top-level attribute; it sits in the nested custom_attributes map.
        Map<String, Object> attributes = intercom.registration.getAttributes().toMap();
        assertEquals("fieldtech", ((Map<?, ?>) attributes.get("custom_attributes")).get("username"));

        // Clearing between rows means each later check sees only the calls made by the row just
        // selected.
        intercom.calls.clear();
        menu.onNavigationDrawerItemSelected(14, 14, "Report a bug");
        // Only the last entry is checked, so any registration calls the bug row makes first do not
        // affect the result.
        assertEquals("displayMessageComposer " + menu.getString(R.string.describe_bug_in_detail_msg),
                intercom.calls.get(intercom.calls.size() - 1));
        // The bug row also shows a toast describing the report.
        assertEquals(menu.getString(R.string.bug_report_desc_msg), ShadowToast.getTextOfLatestToast());

        intercom.calls.clear();
        menu.onNavigationDrawerItemSelected(15, 15, "Chat");
        assertEquals("displayMessenger", intercom.calls.get(intercom.calls.size() - 1));
    }

    @Test
    public void clientHelpOpensTheClientsHelpPage() throws Exception {
        // A browser is installed.
        IntentFilter browsable = new IntentFilter(Intent.ACTION_VIEW);
        // VIEW plus BROWSABLE plus the https scheme lets the filter match the web intent that the
        // client-help row fires.
        browsable.addCategory(Intent.CATEGORY_BROWSABLE);
        browsable.addDataScheme("https");
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // The activity must be registered before a filter can be attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, browsable);

        menu.onNavigationDrawerItemSelected(12, 12, "Field guide");
        // getNextStartedActivity removes the intent from the queue, so it can be read only once.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://localhost/help"), page.getData());
    }
}
