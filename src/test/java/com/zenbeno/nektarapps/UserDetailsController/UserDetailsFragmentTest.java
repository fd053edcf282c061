/*
 * Exercises the user details screen against the test server. It covers editing one's own name and
 * email, changing the password, messaging another user, hiding contact rows under privacy,
 * registering file-manager credentials, and setting a cropped gallery picture as the avatar.
 * Profiles open either from the drawer's picture or through MenuActivity.userProfileClicked. shown
 * then waits until the name has loaded. row lays the list out at a fixed size so that the view
 * holder for any position exists before a test reads or taps it.
 */
package com.zenbeno.nektarapps.UserDetailsController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.InternalStorageFunctions;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.MenuController.NavigationDrawerFragment;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage;
import com.zenbeno.nektarapps.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UserDetailsFragmentTest extends SignedInTest {

    private UserDetailsFragment openOwnProfile() throws Exception {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) menu.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Tapping the drawer's profile picture adds the details fragment to the drawer's child
        // manager under the "userDetails" tag.
        drawer.getView().findViewById(R.id.user_profile_pic).performClick();
        idle();
        return shown(drawer.getChildFragmentManager().findFragmentByTag("userDetails"));
    }

    private static UserDetailsFragment shown(Object fragment) throws Exception {
        UserDetailsFragment profile = (UserDetailsFragment) fragment;
        // A non-empty name is taken as the sign that the user's details have arrived and been
        // bound.
        waitFor(() -> profile.getView() != null && ((TextView) profile.getView().findViewById(R.id.name)).length() > 0);
        return profile;
    }

    private static View row(UserDetailsFragment profile, int position) {
        RecyclerView list = profile.getView().findViewById(R.id.user_details_listview);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out. The
        // exact 1080 by 4000 measure makes room for every row, and a position beyond that still
        // gives a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * This assumes the row contains an edit_text_input_text field.
     */
    private static void type(View row, String text) {
        ((TextView) row.findViewById(R.id.edit_text_input_text)).setText(text);
    }

    @Test
    public void ownDetailsAndPasswordAreChangedOnTheServer() throws Exception {
        UserDetailsFragment profile = openOwnProfile();
        assertEquals("Sam Taylor", ((TextView) profile.getView().findViewById(R.id.name)).getText().toString());

        // Edit: the rows are header, first name, last name, email, ...
        profile.toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        // With the header at position 0, position 2 is the last name and position 3 is the email.
        type(row(profile, 2), "Tailor");
        type(row(profile, 3), "sam.tailor@acme.example");
        profile.toolbar.getMenu().performIdentifierAction(R.id.save_data, 0);
        waitFor(() -> dialogShowing("Your details were updated."));
        // The changes are checked on the server's record for UserID 1, not only on screen.
        JsonObject user = server.store().find("Users", "UserID", 1);
        assertEquals("sam.tailor@acme.example", user.get("Email").getAsString());
        assertEquals("Tailor", user.get("LastName").getAsString());
        // The header name combines the unchanged first name with the new last name.
        assertEquals("Sam Tailor", ((TextView) profile.getView().findViewById(R.id.name)).getText().toString());

        // The footer of one's own profile changes the password.
        RecyclerView list = profile.getView().findViewById(R.id.user_details_listview);
        // The button in the last row changes the password only on one's own profile. On another
        // user's profile the same position sends a message.
        row(profile, list.getAdapter().getItemCount() - 1).findViewById(R.id.scan_button).performClick();
        idle();
        // The password dialog is reached through ShadowDialog, because it is a plain AlertDialog
        // and not a fragment.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_text_input_text1)).setText("wrongpass");
        ((TextView) dialog.findViewById(R.id.edit_text_input_text2)).setText("newpass22");
        ((TextView) dialog.findViewById(R.id.edit_text_input_text3)).setText("newpass22");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong current password is rejected by the server, and the stored password stays the
        // same.
        waitFor(() -> dialogShowing("The current password is incorrect."));
        assertEquals("fieldpass1", user.get("_password").getAsString());

        row(profile, list.getAdapter().getItemCount() - 1).findViewById(R.id.scan_button).performClick();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_text_input_text1)).setText("fieldpass1");
        ((TextView) dialog.findViewById(R.id.edit_text_input_text2)).setText("newpass22");
        ((TextView) dialog.findViewById(R.id.edit_text_input_text3)).setText("newpass2");
        // New passwords that do not match are caught before any request, so the dialog stays open
        // for correction.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("a mismatch keeps the dialog open", dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.edit_text_input_text3)).setText("newpass22");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialogShowing("Your password was updated."));
        // Only after all three fields agree does the server's stored password change.
        assertEquals("newpass22", user.get("_password").getAsString());
    }

    @Test
    public void anotherUsersProfileSendsAMessageAndHidesContactsUnderPrivacy() throws Exception {
        // The user id is passed as the string "2". The compose intent below carries it as an int.
        UserDetailsFragment profile = shown(MenuActivity.userProfileClicked(menu.getSupportFragmentManager(), "supervisor", "2"));
        RecyclerView list = profile.getView().findViewById(R.id.user_details_listview);
        int rows = list.getAdapter().getItemCount();
        Button send = row(profile, rows - 1).findViewById(R.id.scan_button);
        assertEquals("Send Message", send.getText().toString());
        send.performClick();
        // Sending a message starts ComposeMessage for the viewed user.
        Intent compose = shadowOf(menu).getNextStartedActivity();
        assertEquals(ComposeMessage.class.getName(), compose.getComponent().getClassName());
        assertEquals("supervisor", compose.getStringExtra("fromUserName"));
        assertEquals(2, compose.getIntExtra("fromUserID", 0));
        // The first profile is closed so that the second open starts from fresh settings.
        profile.dismiss();

        // With the client's user privacy on, another user's contact rows are left out.
        server.store().object("ClientSettings").addProperty("UserPrivacy", true);
        CoreDataFunctions.FetchClientSettings();
        profile = shown(MenuActivity.userProfileClicked(menu.getSupportFragmentManager(), "supervisor", "2"));
        list = profile.getView().findViewById(R.id.user_details_listview);
        // Under privacy the list shrinks to two rows. The second assertion confirms that the
        // earlier profile had more rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(rows > 2);
    }

    @Test
    public void egnyteCredentialsAreVerifiedByTheServer() throws Exception {
        // None are stored yet: the profile offers the row to fill them in.
        server.store().object("ClientSettings").addProperty("FileManagerProvider", 1);
        // The provider setting must be fetched before the profile opens, because the credentials
        // row only appears with it.
        CoreDataFunctions.FetchClientSettings();

        UserDetailsFragment profile = openOwnProfile();
        RecyclerView list = profile.getView().findViewById(R.id.user_details_listview);
        // The row count settles at 11 once the credentials row has been added.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        // Row 9 is the credentials row, and it shows an empty value while nothing is stored.
        assertEquals("", ((TextView) row(profile, 9).findViewById(R.id.value_text_view)).getText().toString());

        // An empty password is tried first and must fail verification. The second attempt must
        // then be registered.
        for (String password : new String[]{"", "egnytepass"}) {
            row(profile, 9).performClick();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.edit_text_input_text1)).setText("sam.taylor");
            ((TextView) dialog.findViewById(R.id.edit_text_input_text2)).setText(password);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> dialogShowing(password.isEmpty() ? "Egnyte credentials could not be verified. Please check your username and password."
                    : "Egnyte credentials successfully registered."));
            JsonObject stored = server.store().find("EgnyteCredentials", "UserID", 1);
            // After the failed attempt the server holds no record, so both sides compare as null.
            assertEquals(password.isEmpty() ? null : "sam.taylor", stored == null ? null : stored.get("Username").getAsString());
        }
        // After the successful attempt, the row shows the registered username.
        assertEquals("sam.taylor", ((TextView) row(profile, 9).findViewById(R.id.value_text_view)).getText().toString());
    }

    @Test
    public void aCroppedGalleryPictureBecomesTheAvatar() throws Exception {
        // The gallery app hands back a picture file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 300 by 200 PNG is written to the cache directory to stand as the file the gallery
        // hands back.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);

        UserDetailsFragment profile = openOwnProfile();
        profile.getView().findViewById(R.id.update_user_image).performClick();
        idle();
        // The crop fragment and the source dialog are both added to the profile's parent manager
        // by the avatar tap.
        UserAvatarCropFragment crop = (UserAvatarCropFragment) profile.getParentFragmentManager().findFragmentByTag("userAvatarCropFragment");
        CameraGalleryDialog<?> source = (CameraGalleryDialog<?>) profile.getParentFragmentManager().findFragmentByTag("cameraGalleryDialog");
        RecyclerView sources = source.recyclerView;
        sources.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The source list is laid out so that the holder at position 2 exists to be tapped.
        sources.layout(0, 0, 1080, 1920);
        sources.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivityForResult().intent;
        // The result is delivered for the intent just started, with the picture's file URI as its
        // data.
        shadowOf(menu).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A non-null 8 by 8 crop shows that the picked image has been loaded into the crop view.
        waitFor(() -> crop.selectedImage.getCroppedImage(8, 8) != null);

        crop.toolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        waitFor(() -> dialogShowing("Your profile picture was updated."));
        assertTrue(server.store().find("Users", "UserID", 1).has("_avatar"));
        // The avatar must be stored both on the server user and as the locally saved profile
        // picture file.
        assertTrue(InternalStorageFunctions.loadImageFileFromStorage("userProfilePic.jpg").length() > 0);
    }
}
