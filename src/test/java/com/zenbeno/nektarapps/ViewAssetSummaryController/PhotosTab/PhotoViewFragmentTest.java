/*
 * Robolectric tests for viewing asset photos. The first test stores a photo, opens it from the
 * details strip and uses the long-press menu to share, rotate and delete it, until the strip shows
 * its empty view. The second test starts from the empty strip, takes a photo through the camera
 * dialog with a faked capture result, adds a comment, and checks the uploaded "AssetPhotos"
 * record. Each photo is two store records: "Images" holds the picture data, and "AssetPhotos" ties
 * that image to an asset with a comment. pickPhotoOption drives the long-press menu for the first
 * test.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTest;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PhotoViewFragmentTest extends AssetSummaryTest {
    /** A 4 x 2 PNG. */
    private static final String PHOTO = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAYAAAB/qH1jAAAAEklEQVR42mMwTlv1HxkzoAsAACihEhFDfRSrAAAAAElFTkSuQmCC";

    /** Long-presses the shown photo and picks an option of the menu that opens. */
    private void pickPhotoOption(PhotoViewFragment viewer, String option) throws Exception {
        ViewPager pager = viewer.requireView().findViewById(R.id.pager);
        // The pager's first child is used as the shown page; with a single photo it is the only
        // page.
        View page = pager.getChildAt(0).findViewById(R.id.image_view_page);
        assertTrue(page.performLongClick());
        idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = options.getListView();
        // Every menu item whose text equals the option is clicked. Using getChildAt(i) assumes the
        // rows are laid out in adapter order from position 0.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (option.contentEquals((CharSequence) items.getAdapter().getItem(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        idle();
    }

    @Test
    public void photoStripOpensTheViewerThatRotatesAndDeletes() throws Exception {
        // The photo record below points to this image through ImageID "900".
        JsonObject image = new JsonObject();
        image.addProperty("ImageID", "900");
        image.addProperty("ImageType", "photo");
        image.addProperty("_data", PHOTO);
        server.store().add("Images", image);
        JsonObject photo = new JsonObject();
        photo.addProperty("ImageID", "900");
        photo.addProperty("AssetID", HYDRANT_ID);
        photo.addProperty("Comment", "North side");
        photo.addProperty("DateTime", "4/02/2025 02:40:00 PM");
        // The photo is marked as the avatar.
        photo.addProperty("IsAvatar", true);
        server.store().add("AssetPhotos", photo);

        AssetDetailsFragment details = (AssetDetailsFragment) openSummary(HYDRANT);
        // The strip must have an adapter and at least one laid-out page before it is clicked.
        waitFor(() -> details.assetPhotosPager.getAdapter() != null && details.assetPhotosPager.getChildCount() > 0);
        assertEquals(1, details.assetPhotosPager.getAdapter().getCount());
        // Clicking the strip page opens the viewer as a child of the details fragment under the
        // tag "assetPhotos".
        details.assetPhotosPager.getChildAt(0).performClick();
        waitFor(() -> details.getChildFragmentManager().findFragmentByTag("assetPhotos") != null);
        PhotoViewFragment viewer = (PhotoViewFragment) details.getChildFragmentManager().findFragmentByTag("assetPhotos");
        waitFor(() -> texts(viewer.requireView()).contains("North side"));
        assertTrue(texts(viewer.requireView()).contains("North side"));

        // Once the picture has loaded, it is shared through the app's file provider, which the
        // receiving app may read.
        ImageView shownPhoto = ((ViewPager) viewer.requireView().findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.image_view_page);
        // A blank 4 x 2 bitmap is set directly on the page's ImageView, so sharing has a picture
        // without waiting for the image to load.
        shownPhoto.setImageBitmap(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        pickPhotoOption(viewer, menu.getString(R.string.share_image_text));
        Intent share = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        pickPhotoOption(viewer, menu.getString(R.string.rotate_image_text));
        // The test reads the same JsonObject it added, so the rotated data is seen only if the
        // store keeps and updates that object.
        waitFor(() -> !PHOTO.equals(image.get("_data").getAsString()));
        assertNotEquals(PHOTO, image.get("_data").getAsString());

        pickPhotoOption(viewer, menu.getString(R.string.message_delete_title_text));
        // Deleting asks for confirmation first, and only the positive answer removes the record.
        answerDialog(menu.getString(R.string.delete_photo_conf_msg), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.store().list("AssetPhotos").isEmpty());
        assertTrue(server.store().list("AssetPhotos").isEmpty());
        // With the last photo gone, the details hide the pager and show noPhotoView instead.
        waitFor(() -> details.noPhotoView.getVisibility() == View.VISIBLE && details.assetPhotosPager.getVisibility() != View.VISIBLE);
        assertTrue(details.assetPhotosPager.getVisibility() != View.VISIBLE);
    }

    @Test
    public void photoTakenFromTheEmptyStripIsUploadedWithItsComment() throws Exception {
        // Both storage permissions are granted before anything opens; the first test does not
        // grant them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AssetDetailsFragment details = (AssetDetailsFragment) openSummary(HYDRANT);
        // The empty view is clicked only once its click listener is attached.
        waitFor(() -> details.noPhotoView != null && details.noPhotoView.hasOnClickListeners());
        details.noPhotoView.performClick();
        idle();
        PhotoViewFragment viewer = (PhotoViewFragment) details.getChildFragmentManager().findFragmentByTag("assetPhotos");
        // The add item is passed to onToolbarItemSelected directly instead of being tapped.
        viewer.onToolbarItemSelected(viewer.mToolbar.getMenu().findItem(R.id.add));
        idle();

        // The camera takes the picture, then the comment is typed.
        CameraGalleryDialog camera = (CameraGalleryDialog) viewer.getChildFragmentManager().findFragmentByTag("cameraGalleryDialog");
        // Adapter position 1 of the camera/gallery dialog is tapped, and the test then waits for
        // an image-capture intent.
        camera.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // A 40 x 30 JPEG is written to the app's temp file location to stand in for the camera's
        // output before the result is delivered.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", HelperFunctions.getTempFileLocation(menu));
        ShadowActivity.IntentForResult[] capture = new ShadowActivity.IntentForResult[1];
        // Started-for-result intents are drained until one with ACTION_IMAGE_CAPTURE is found, and
        // any others are discarded. The one-element array lets the lambda store the match.
        waitFor(() -> {
            for (ShadowActivity.IntentForResult next; capture[0] == null && (next = shadowOf(menu).getNextStartedActivityForResult()) != null; ) {
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) capture[0] = next;
            }
            return capture[0] != null;
        });
        assertNotNull("the camera was not started", capture[0]);
        // RESULT_OK is delivered with an empty intent, so the app has to read the picture from the
        // temp file rather than from the result's extras.
        shadowOf(menu).receiveResult(capture[0].intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> viewer.getChildFragmentManager().findFragmentByTag("EditText") != null);
        EditTextDialogFragment comment = (EditTextDialogFragment) viewer.getChildFragmentManager().findFragmentByTag("EditText");
        comment.mEditText.setText("Cap replaced");
        // onDonePressed is called directly to confirm the comment.
        comment.onDonePressed();

        waitFor(() -> !server.store().list("AssetPhotos").isEmpty());
        JsonObject photo = server.store().list("AssetPhotos").get(0);
        assertEquals(HYDRANT_ID, photo.get("AssetID").getAsString());
        assertEquals("Cap replaced", photo.get("Comment").getAsString());
        // The strip behind the viewer shows it too.
        waitFor(() -> details.assetPhotosPager.getAdapter() != null && details.assetPhotosPager.getAdapter().getCount() == 1);
        assertEquals(1, details.assetPhotosPager.getAdapter().getCount());
    }
}
