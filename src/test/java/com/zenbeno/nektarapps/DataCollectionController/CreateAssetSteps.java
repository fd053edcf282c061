/*
 * Shared user steps for the create-asset screen, built on a signed-in test base that supplies the
 * menu activity and the idle, waitFor, clickRow and rowIndex helpers used here. Each step acts
 * like a user: it taps a row or dialog control, then waits for a condition or idles before
 * returning, so steps can be chained. Dialogs are looked up by fragment tag, first in the activity
 * and then among the container fragment's children, and a fragment that is no longer added counts
 * as absent. The camera is simulated with Robolectric: the capture intent is intercepted, a JPEG
 * is written to the app's temporary file, and a successful result is delivered.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericDataElement;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterScanOptionsDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog;

import java.io.FileOutputStream;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The user's steps on the create-asset screen, shared by the create-asset and offline-cache tests. */
public abstract class CreateAssetSteps extends SignedInTest {

    @Before
    public void grantStorage() throws Exception {
        // Read and write storage permissions are granted to the Robolectric application before
        // every test, ahead of any screen being opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the screen from the drawer; the first opening syncs the definitions when the user agrees. */
    protected CreateAssetFragment openCreateAsset() throws InterruptedException {
        // Drawer position 2 is selected with the create-asset title. The fragment then found in
        // the container is cast to CreateAssetFragment, so any other screen there throws
        // ClassCastException.
        menu.onNavigationDrawerItemSelected(2, 2, menu.getString(R.string.menu_title_create_asset));
        idle();
        CreateAssetFragment createAsset = (CreateAssetFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        SyncAlertDialog sync = (SyncAlertDialog) createAsset.getChildFragmentManager().findFragmentByTag("SyncDialog");
        // The sync dialog may close by itself. The wait ends when the dialog is gone or its
        // positive button is visible, and the button is clicked only if the dialog is still added.
        if (sync != null) {
            AlertDialog dialog = (AlertDialog) sync.getDialog();
            waitFor(() -> !sync.isAdded() || dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
            if (sync.isAdded()) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                waitFor(() -> !sync.isAdded());
            }
        }
        return createAsset;
    }

    protected Fragment findDialog(String tag) {
        // Activity-level dialogs are searched first, then the children of the fragment in the
        // container. With an empty container the second lookup throws NullPointerException.
        Fragment found = menu.getSupportFragmentManager().findFragmentByTag(tag);
        if (found == null) {
            found = menu.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().findFragmentByTag(tag);
        }
        // Returning null for a fragment that was found but is no longer added lets waits treat a
        // dismissed dialog as gone.
        return found != null && found.isAdded() ? found : null;
    }

    protected static int element(CreateAssetFragment createAsset, String label) {
        // Finds the GenericDataElement row whose mobileLabel equals the label exactly. What
        // happens when no row matches depends on rowIndex.
        return rowIndex(createAsset.arrayList, o -> o instanceof GenericDataElement && label.equals(((GenericDataElement) o).mobileLabel));
    }

    /** Taps the asset-photos row (while it holds no photo), takes a photo and gives its comment. */
    protected void addAssetPhoto(CreateAssetFragment createAsset, String comment) throws Exception {
        clickRow(createAsset.recyclerView, rowIndex(createAsset.arrayList, o -> o instanceof CreateAssetFragment.AssetPhotoAddRow));
        takePhoto();
        type("EditText", comment);
    }

    protected void pick(String tag, String name) throws InterruptedException {
        // Waits for the dialog, then checks the list items by ListItem name and clicks the first
        // match. The position is passed as both position and id, with no view. An absent name
        // fails with an AssertionError that names it.
        waitFor(() -> findDialog(tag) != null);
        ListView list = findDialog(tag).getView().findViewById(R.id.dialog_listview);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((ListItem) list.getItemAtPosition(i)).name)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no list item " + name);
    }

    /** Types into the text dialog and submits it with its done button, or the keyboard's when it has none. */
    protected void type(String tag, String text) throws InterruptedException {
        waitFor(() -> findDialog(tag) != null);
        EditTextDialogFragment dialog = (EditTextDialogFragment) findDialog(tag);
        dialog.mEditText.setText(text);
        // The toolbar's done button is used when its menu has one; otherwise the keyboard's done
        // action is sent to the edit text. Either way, idle lets the submit be handled.
        if (dialog.topToolbar.getMenu().findItem(R.id.done_button) != null) {
            dialog.topToolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        } else {
            dialog.mEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        idle();
    }

    /** Chooses the camera in the picture sheet; the camera app writes its photo behind EXTRA_OUTPUT and returns. */
    protected void takePhoto() throws Exception {
        waitFor(() -> findDialog("cameraGalleryDialog") != null);
        // Row 1 of the camera and gallery sheet is taken as the camera choice.
        clickRow(((CameraGalleryDialog) findDialog("cameraGalleryDialog")).recyclerView, 1);
        Intent[] capture = new Intent[1];
        // Started activities are taken from the queue one at a time until an ACTION_IMAGE_CAPTURE
        // intent appears, so any other started intents before it are used up. The one-element
        // array lets the lambda keep the intent it found.
        waitFor(() -> {
            for (Intent next; capture[0] == null && (next = shadowOf(menu).getNextStartedActivity()) != null; ) {
                capture[0] = MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()) ? next : null;
            }
            return capture[0] != null;
        });
        // A 64 by 48 ARGB bitmap is saved as a JPEG at quality 90 to
        // HelperFunctions.getTempFileLocation, before the result arrives, so the file exists when
        // the screen handles the result.
        try (FileOutputStream out = new FileOutputStream(HelperFunctions.getTempFileLocation(menu))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // RESULT_OK is delivered with no data intent, so only the written file carries the photo.
        // The step ends once the sheet has closed.
        shadowOf(menu).receiveResult(capture[0], Activity.RESULT_OK, null);
        waitFor(() -> findDialog("cameraGalleryDialog") == null);
    }

    /** Taps the footer, chooses to enter the tag number and types it. */
    protected void createWithTag(CreateAssetFragment createAsset, String number) throws InterruptedException {
        clickRow(createAsset.recyclerView, rowIndex(createAsset.arrayList, o -> o instanceof ScanFooter));
        waitFor(() -> findDialog("CreateAssetRecordOptions") != null);
        // Row 2 of the options dialog is taken as the enter-number choice, whose text dialog has
        // the tag EnterAssetNumber.
        clickRow(((AssetEnterScanOptionsDialog) findDialog("CreateAssetRecordOptions")).recyclerView, 2);
        type("EnterAssetNumber", number);
    }

    protected void setDeviceLocation(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix is stamped with the current time and pushed to the shadow LocationManager as a
        // GPS location.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) menu.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * The active network saved on going offline and restored on going online. It stays null until
     * setNetworkConnected(false) has run, so calling true first sets no active network.
     */
    private NetworkInfo onlineNetwork;

    /** Android's network state: connected as at start, or no active network. */
    protected void setNetworkConnected(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!connected) {
            onlineNetwork = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(connected ? onlineNetwork : null);
    }

    /** The message of the shown alert that contains the given text, or null. */
    protected static String dialogContaining(String text) {
        // Checks every dialog that Robolectric recorded as shown, and skips those no longer
        // showing or lacking the standard message view. The first message containing the text is
        // returned whole.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.widget.TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && message.getText().toString().contains(text)) {
                return message.getText().toString();
            }
        }
        return null;
    }
}
