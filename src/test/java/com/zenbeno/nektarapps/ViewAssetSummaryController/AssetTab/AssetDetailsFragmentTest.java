/*
 * Robolectric tests for the details fragment of one sign asset, checking that it shows the asset's
 * values, that a Condition edit made in the create-asset editor is saved, that edit and delete
 * respect permissions, that delete asks for confirmation and needs a network, and that the toolbar
 * and row actions open directions, the QR tag popup, a text viewer and the map. Every test starts
 * with openSign, which opens the summary and returns only after the asset's values are bound.
 * Server-side effects are read back from the "Assets" records in server.store() by AssetNumber.
 * Dialogs are found and answered through their message strings from the app's resources.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenbeno.nektarapps.DataCollectionController.CreateAssetFragment;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AssetDetailsFragmentTest extends AssetSummaryTest {
    /**
     * Asset number of the record most tests act on; openSign and the store lookups match it
     * against the "AssetNumber" field.
     */
    private static final String SIGN = "20000002001";

    /**
     * The cast assumes the summary opens on the details fragment, and throws ClassCastException
     * otherwise. Waiting for "STOP" makes callers act on a fragment whose values are already
     * bound.
     */
    private AssetDetailsFragment openSign() throws Exception {
        AssetDetailsFragment details = (AssetDetailsFragment) openSummary(SIGN);
        waitFor(() -> texts(details.requireView()).contains("STOP"));
        return details;
    }

    @Test
    public void detailsShowTheAssetAndSaveAnEdit() throws Exception {
        // Definitions are synced before the asset is opened; the other tests in this class skip
        // this step.
        syncDefinitions();
        AssetDetailsFragment details = openSign();
        // The work-order row labels are waited for separately, because seeing "STOP" does not
        // prove they are bound yet; containsAll below needs every label at once.
        waitFor(() -> texts(details.requireView()).contains(menu.getString(R.string.my_work_orders_item_text)));
        assertTrue(texts(details.requireView()).containsAll(java.util.Arrays.asList("STOP", "4", "Good",
                menu.getString(R.string.my_work_orders_item_text), menu.getString(R.string.company_work_orders_item_text))));

        // performIdentifierAction runs the item's handler as a tap would, without the toolbar
        // having to be laid out.
        details.toolbar.getMenu().performIdentifierAction(R.id.edit_asset, 0);
        waitFor(() -> details.getChildFragmentManager().findFragmentByTag("CreateAsset") != null);
        // The editor is a child of the details fragment under the tag "CreateAsset", not a child
        // of the summary.
        CreateAssetFragment editor = (CreateAssetFragment) details.getChildFragmentManager().findFragmentByTag("CreateAsset");
        waitFor(() -> texts(editor.requireView()).contains("STOP"));
        // Tapping the Condition row opens a "ListboxDialog" child of the editor; picking "Fair"
        // there sets the field before the save.
        assertTrue(clickText(editor.requireView(), "Condition"));
        waitFor(() -> editor.getChildFragmentManager().findFragmentByTag("ListboxDialog") != null);
        Fragment list = editor.getChildFragmentManager().findFragmentByTag("ListboxDialog");
        waitFor(() -> texts(list.requireView()).contains("Fair"));
        assertTrue(clickText(list.requireView(), "Fair"));
        idle();
        editor.toolbar.getMenu().performIdentifierAction(R.id.save_data, 0);
        waitFor(() -> dialogShowing(menu.getString(R.string.asset_edit_save_success_msg)));
        // The Condition value is expected at index 2 of the stored record's ElementValues, so this
        // check depends on the order in which the server keeps element values.
        assertEquals("Fair", server.store().find("Assets", "AssetNumber", SIGN).getAsJsonArray("ElementValues")
                .get(2).getAsJsonObject().get("Value").getAsString());

        // Back on the details, which are read again.
        answerDialog(menu.getString(R.string.asset_edit_save_success_msg), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> texts(details.requireView()).contains("Fair"));
        assertTrue(texts(details.requireView()).contains("Fair"));
    }

    @Test
    public void editAndDeleteNeedPermissionAndDeleteAConfirmation() throws Exception {
        AssetDetailsFragment details = openSign();
        // Only the edit permission is revoked, by its resource-id string, so the edit action shows
        // the asset-specific refusal and the delete checks below can still run.
        revoke(menu.getString(R.string.edit_asset_data_permission_id));
        details.toolbar.getMenu().performIdentifierAction(R.id.edit_asset, 0);
        assertTrue(dialogShowing(menu.getString(R.string.bad_perms_asset_msg)));
        // No child tagged "SyncDialog" is added, so the refused edit starts nothing under that
        // tag.
        assertNull(details.getChildFragmentManager().findFragmentByTag("SyncDialog"));

        // Deleting asks first; only yes deletes.
        details.toolbar.getMenu().performIdentifierAction(R.id.delete_asset, 0);
        // A negative answer followed by idle gives any deletion time to run; the record must still
        // exist afterwards.
        answerDialog(menu.getString(R.string.asset_delete_conf_msg), DialogInterface.BUTTON_NEGATIVE);
        idle();
        assertNotNull(server.store().find("Assets", "AssetNumber", SIGN));
        details.toolbar.getMenu().performIdentifierAction(R.id.delete_asset, 0);
        answerDialog(menu.getString(R.string.asset_delete_conf_msg), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogShowing(menu.getString(R.string.asset_deleted_successfully_msg)));
        assertTrue(dialogShowing(menu.getString(R.string.asset_deleted_successfully_msg)));
        assertNull(server.store().find("Assets", "AssetNumber", SIGN));

        // Without the permission nothing is asked or deleted.
        AssetDetailsFragment other = (AssetDetailsFragment) openSummary("10000001002");
        // A second asset is used because SIGN is gone from the store by now. A refused delete
        // shows the general bad_perms_msg, not the asset-specific message used for a refused edit.
        revoke(menu.getString(R.string.delete_asset_permission_id));
        other.toolbar.getMenu().performIdentifierAction(R.id.delete_asset, 0);
        assertTrue(dialogShowing(menu.getString(R.string.bad_perms_msg)));
        idle();
        // idle runs before the lookup, so a record that is still present means no deletion ran at
        // all.
        assertNotNull(server.store().find("Assets", "AssetNumber", "10000001002"));
    }

    @Test
    public void deletingOfflineShowsTheNetworkAlertAndKeepsTheAsset() throws Exception {
        AssetDetailsFragment details = openSign();
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no connection. The
        // confirmation is still shown and answered yes, so the check comes after the user
        // confirms.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        details.toolbar.getMenu().performIdentifierAction(R.id.delete_asset, 0);
        answerDialog(menu.getString(R.string.asset_delete_conf_msg), DialogInterface.BUTTON_POSITIVE);
        idle();
        assertTrue(dialogShowing(menu.getString(R.string.error_active_internet_msg)));
        // Only the internet alert may show; the general delete-failure message must not show as
        // well.
        assertFalse(dialogShowing(menu.getString(R.string.asset_deleted_error_msg)));
        assertNotNull(server.store().find("Assets", "AssetNumber", SIGN));
    }

    @Test
    public void valuesLocationAndTagOpenTheirViews() throws Exception {
        AssetDetailsFragment details = openSign();
        details.toolbar.getMenu().performIdentifierAction(R.id.asset_directions, 0);
        Intent directions = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The full data string is passed as the failure message, so a wrong URI is printed if the
        // latitude is missing.
        assertTrue(directions.getDataString(), directions.getDataString().contains("43.651"));

        details.toolbar.getMenu().performIdentifierAction(R.id.asset_qr_tag, 0);
        // getLatestPopupWindow returns the most recently created popup, which here is the QR tag
        // window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // A value row shows its whole text.
        assertTrue(clickText(details.recyclerView, "STOP"));
        idle();
        // The viewer is a DialogFragment, so its text is read from the dialog window's decor view
        // instead of requireView.
        DialogFragment viewer = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("TaskTextViewer");
        assertTrue(texts(viewer.requireDialog().getWindow().getDecorView()).contains("STOP"));

        // The location row opens the map on the asset's own location.
        for (Object row : details.arrayList) {
            if (row instanceof LocationElement) details.onItemClick(row, null, details.arrayList.indexOf(row));
        }
        idle();
        // The map is added to the summary's child fragment manager, not to the details fragment's
        // manager.
        Fragment map = summary.getChildFragmentManager().findFragmentByTag("mapViewFragment");
        // The WorkingAsset passed as "currentAsset" keeps its location as a WKT point with
        // longitude first, so latitude 43.6510 comes second, matching the "43.651" in the
        // directions URI.
        assertEquals("POINT (-79.3870 43.6510)", ((WorkingAsset) map.requireArguments().getSerializable("currentAsset")).getSpatialString());
    }
}
