package com.zenbeno.nektarapps.DataCollectionController;

import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;

import java.nio.file.Files;
import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CreateAssetFragmentTest extends SignedInTest {

    @Test
    public void explore() throws Exception {
        menu.onNavigationDrawerItemSelected(2, 2, "Create asset");
        idle();
        CreateAssetFragment f0 = (CreateAssetFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog sync = (com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog) f0.getChildFragmentManager().findFragmentByTag("SyncDialog");
        waitFor(() -> ((androidx.appcompat.app.AlertDialog) sync.getDialog()).getButton(-1).getVisibility() == android.view.View.VISIBLE);
        ((androidx.appcompat.app.AlertDialog) sync.getDialog()).getButton(-1).performClick();
        waitFor(() -> !sync.isAdded());
        idle();
        CreateAssetFragment f = (CreateAssetFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Object o : f.arrayList) System.out.println("ROW " + o.getClass().getSimpleName() + " " + o);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DIALOG " + d + " " + d.isShowing());
        System.out.println(new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "log.txt").toPath())));
    }
}
