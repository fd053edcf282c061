/*
 * Robolectric tests for the task sheet of a recorded hydrant inspection. They check that it shows
 * the recorded values, that an edit made in TaskEntryFragment is saved, that a missing edit
 * permission blocks editing, that a confirmed delete removes the task and returns to its dates,
 * and that a task photo can be rotated. openInspection walks from the task names to the task's
 * dates to the task sheet; each step replaces the fragment in R.id.realtabcontent, so the test
 * waits for the expected fragment type there. inspection() reads the task's server record by
 * TaskID.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TaskElementsFragmentTest extends AssetSummaryTest {
    /**
     * TaskID of the inspection record that inspection() looks up.
     */
    private static final String INSPECTION_ID = "c7d9e1f3-2a4b-4c6d-8e0f-1a2b3c4d5e01";

    /**
     * Returns null once the task has been deleted, which the delete test relies on.
     */
    private JsonObject inspection() {
        return server.store().find("Tasks", "TaskID", INSPECTION_ID);
    }

    /** Opens the recorded hydrant inspection from the asset's tasks tab. */
    private TaskElementsFragment openInspection() throws Exception {
        syncDefinitions();
        openSummary(HYDRANT);
        // Tab index 1 is the tasks tab.
        Fragment names = selectTab(1);
        waitFor(() -> texts(names.requireView()).contains("Hydrant inspection"));
        // The click result is not asserted; the waitFor below fails instead if the click had no
        // effect.
        clickText(names.requireView(), "Hydrant inspection");
        waitFor(() -> summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TaskDatesFragment);
        Fragment dates = summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        // The date row is matched on its label exactly as the dates fragment formats it.
        waitFor(() -> texts(dates.requireView()).contains("3/20/2025 10:15:00 AM"));
        clickText(dates.requireView(), "3/20/2025 10:15:00 AM");
        waitFor(() -> summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TaskElementsFragment);
        TaskElementsFragment task = (TaskElementsFragment) summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        // "Pass" is one of the recorded values, so seeing it means the sheet is bound.
        waitFor(() -> texts(task.requireView()).contains("Pass"));
        return task;
    }

    @Test
    public void taskSheetShowsTheValuesAndSavesAnEdit() throws Exception {
        TaskElementsFragment task = openInspection();
        assertTrue(texts(task.requireView()).containsAll(Arrays.asList("Hydrant inspection", "Pass", "Opened and closed smoothly", "1450")));

        task.toolbar.getMenu().performIdentifierAction(R.id.edit_task, 0);
        // Unlike the asset editor, the task editor is added to the summary's child fragment
        // manager, under the tag "TaskEntryFragment".
        waitFor(() -> summary.getChildFragmentManager().findFragmentByTag("TaskEntryFragment") != null);
        TaskEntryFragment editor = (TaskEntryFragment) summary.getChildFragmentManager().findFragmentByTag("TaskEntryFragment");
        waitFor(() -> texts(editor.requireView()).contains("Pass"));
        assertTrue(clickText(editor.requireView(), "Pass"));
        // Tapping the value opens a list dialog tagged "dialog", also in the summary's manager.
        waitFor(() -> summary.getChildFragmentManager().findFragmentByTag("dialog") != null);
        Fragment list = summary.getChildFragmentManager().findFragmentByTag("dialog");
        waitFor(() -> texts(list.requireView()).contains("Fail"));
        assertTrue(clickText(list.requireView(), "Fail"));
        idle();
        editor.toolbar.getMenu().performIdentifierAction(R.id.save_data, 0);
        waitFor(() -> dialogShowing(menu.getString(R.string.task_edit_save_success_msg)));
        // The edited value is expected at index 0 of the task's ElementValues.
        assertEquals("Fail", inspection().getAsJsonArray("ElementValues").get(0).getAsJsonObject().get("Value").getAsString());

        // Back on the task sheet, which is read again.
        answerDialog(menu.getString(R.string.task_edit_save_success_msg), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> texts(task.requireView()).contains("Fail"));
        assertTrue(texts(task.requireView()).contains("Fail"));
    }

    @Test
    public void editNeedsPermissionAndDeleteAsksFirst() throws Exception {
        TaskElementsFragment task = openInspection();
        // Only the edit permission is revoked, so the refusal shows and no editor is added, while
        // delete still works below.
        revoke(menu.getString(R.string.edit_task_data_permission_id));
        task.toolbar.getMenu().performIdentifierAction(R.id.edit_task, 0);
        assertTrue(dialogShowing(menu.getString(R.string.bad_perms_task_msg)));
        assertNull(summary.getChildFragmentManager().findFragmentByTag("TaskEntryFragment"));

        task.toolbar.getMenu().performIdentifierAction(R.id.delete_task, 0);
        // A positive answer deletes the task; a success dialog shows and the store lookup then
        // returns null.
        answerDialog(menu.getString(R.string.delete_task_conf_msg), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogShowing(menu.getString(R.string.task_deleted_successfully_msg)));
        assertNull(inspection());
        // Back on the task's dates.
        assertTrue(summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TaskDatesFragment);
    }

    @Test
    public void taskPhotoRotatesOnTheServer() throws Exception {
        // An image record and a photo element are added before the inspection opens. The element's
        // Value is the ImageID, and ElementDefID 3 is expected to be the sheet's "Photo" row.
        JsonObject image = new JsonObject();
        image.addProperty("ImageID", "901");
        image.addProperty("ImageType", "photo");
        // Same picture data as the photo viewer test's PHOTO string.
        image.addProperty("_data", "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAYAAAB/qH1jAAAAEklEQVR42mMwTlv1HxkzoAsAACihEhFDfRSrAAAAAElFTkSuQmCC");
        server.store().add("Images", image);
        JsonObject photo = new JsonObject();
        photo.addProperty("ElementDefID", 3);
        photo.addProperty("Value", "901");
        inspection().getAsJsonArray("ElementValues").add(photo);
        // The data before the rotation, kept for the comparison at the end.
        String before = image.get("_data").getAsString();

        TaskElementsFragment task = openInspection();
        assertTrue(clickText(task.requireView(), "Photo"));
        // The gallery fragment is tagged with the task-photos title string.
        waitFor(() -> task.getChildFragmentManager().findFragmentByTag(menu.getString(R.string.task_photos_title_text)) != null);
        Fragment gallery = task.getChildFragmentManager().findFragmentByTag(menu.getString(R.string.task_photos_title_text));
        waitFor(() -> ((ViewPager) gallery.requireView().findViewById(R.id.pager)).getChildCount() > 0);
        ViewPager pager = gallery.requireView().findViewById(R.id.pager);
        assertTrue(pager.getChildAt(0).findViewById(R.id.image_view_page).performLongClick());
        idle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The third item (index 2) of the long-press menu is clicked, and the check below expects
        // it to rotate the picture.
        options.performItemClick(options.getChildAt(2), 2, 2);
        // The rotation is seen by reading the same JsonObject that was added to the store.
        waitFor(() -> !before.equals(image.get("_data").getAsString()));
        assertNotEquals(before, image.get("_data").getAsString());
    }
}
