/*
 * One end-to-end test of emailing a hydrant's information. From the details toolbar it opens the
 * email dialog, adds a company contact through a chain of dialogs, sends, and then checks the
 * "SentMail" record on the test server. Dialogs that have no fragment tag are found with
 * ShadowDialog.getLatestDialog, so each lookup depends on the dialogs opening in this order.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.EmailDataInfoController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.AddContactController.AddContactDialogFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTest;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EmailDataInfoDialogFragmentTest extends AssetSummaryTest {

    /**
     * Depth-first search of the view tree that returns the first NumberPicker found, checking a
     * view before its children and children in index order; returns null when the tree has none.
     */
    private static NumberPicker picker(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = picker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void assetInfoGoesToTheChosenContact() throws Exception {
        syncDefinitions();
        AssetDetailsFragment details = (AssetDetailsFragment) openSummary(HYDRANT);
        // "Mueller" is one of the hydrant's values; waiting for it means the details are bound
        // before the toolbar is used.
        waitFor(() -> texts(details.requireView()).contains("Mueller"));
        details.toolbar.getMenu().performIdentifierAction(R.id.asset_email_info, 0);
        idle();
        // The email dialog is added to the summary's child fragment manager under the tag
        // "dialog".
        EmailDataInfoDialogFragment email = (EmailDataInfoDialogFragment) summary.getChildFragmentManager().findFragmentByTag("dialog");
        ListView rows = email.requireDialog().findViewById(R.id.dialog_listview);
        assertTrue(clickText(rows, menu.getString(R.string.add_contacts_text)));
        idle();

        // A contact of a company, picked from the synced contacts.
        ListView kinds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first item of the contact-kind list is chosen; the list belongs to the most recent
        // AlertDialog.
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        idle();
        AddContactDialogFragment add = (AddContactDialogFragment) email.getChildFragmentManager().findFragmentByTag("AddContact");
        ListView choose = add.requireDialog().findViewById(R.id.choosecontact_listview);
        // Row 1 of the choose-contact list is expected to open the company picker, which becomes
        // the latest dialog.
        choose.performItemClick(choose.getChildAt(1), 1, 1);
        idle();
        AlertDialog companies = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker company = picker(companies.getWindow().getDecorView());
        // The value is set to the company's index in getDisplayedValues, which selects it only
        // while the picker's minimum value is 0.
        company.setValue(Arrays.asList(company.getDisplayedValues()).indexOf("Flow Testing Ltd"));
        companies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only rows already laid out in the list are searched, and the last row whose text matches
        // wins. If none matches, the variable stays null and the click below throws.
        View dana = null;
        for (int i = 0; i < choose.getChildCount(); i++) {
            if (texts(choose.getChildAt(i)).contains("Dana Reyes")) dana = choose.getChildAt(i);
        }
        dana.findViewById(R.id.check_box).performClick();
        ((AlertDialog) add.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the add dialog is confirmed, the chosen contact appears among the email dialog's
        // rows.
        assertTrue(texts(rows).contains("Dana Reyes"));

        ((AlertDialog) email.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialogShowing(menu.getString(R.string.contacts_notified_success_msg)));
        assertTrue(dialogShowing(menu.getString(R.string.contacts_notified_success_msg)));
        // The first stored mail is read. Its "To" array is compared in serialized JSON form, so
        // both the order and the count of recipients must match.
        JsonObject mail = server.store().list("SentMail").get(0);
        assertEquals("[\"dana.reyes@flowtesting.example\"]", mail.get("To").toString());
        assertEquals(HYDRANT_ID, mail.get("AssetID").getAsString());
    }
}
