package com.zenbeno.nektarapps.ViewAssetSummaryController;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionDao;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncOperations;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Config;

/**
 * Signed in, with helpers that open an asset's summary and its tabs. The screen is tall, so that
 * list screens lay out all their rows.
 */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class AssetSummaryTest extends SignedInTest {
    protected static final String HYDRANT = "10000001001";
    protected static final String HYDRANT_ID = "6f1c2a9e-1d4b-4c1e-9a51-0c3f2b7d1001";

    protected AssetSummaryTabControllerFragment summary;

    /** Syncs all definitions, as the device's first sync does. */
    protected static void syncDefinitions() throws Exception {
        Thread sync = new Thread(() -> new SyncOperations(SyncOperations.SyncType.All).sync(null));
        sync.start();
        waitFor(() -> !sync.isAlive());
    }

    /** Opens the summary of an asset the way the map, work orders and record tasks do. */
    protected Fragment openSummary(String assetNumber) throws Exception {
        NektarURLHandler.showAssetSummary(menu.getSupportFragmentManager(), "", assetNumber);
        return awaitSummary(menu.getSupportFragmentManager());
    }

    /** Waits for the tab controller shown in the given manager and returns its asset tab. */
    protected Fragment awaitSummary(FragmentManager manager) throws Exception {
        waitFor(() -> manager.findFragmentByTag("TabBarController") != null
                && ((TabHost) manager.findFragmentByTag("TabBarController").requireView()
                .findViewById(android.R.id.tabhost)).getCurrentTabTag() != null);
        summary = (AssetSummaryTabControllerFragment) manager.findFragmentByTag("TabBarController");
        assertNotNull("the asset summary did not open", summary);
        // A device's TabHost selects the first tab as it is added; Robolectric's leaves that out.
        return selectTab(0);
    }

    /** The texts of all text views under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString().replaceAll("[\u202A-\u202E]", ""));
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Taps the row (the nearest clickable view, or list item) that shows the given text. */
    protected static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().replaceAll("[\u202A-\u202E]", ""))) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Takes a permission away from the signed-in user on this device. */
    protected static void revoke(String permissionDefId) {
        Permission.getPermissionDaoInstance().queryBuilder().where(PermissionDao.Properties.PermissionDefId.eq(permissionDefId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        Permission.getPermissionDaoInstance().detachAll();
    }

    /** Taps a tab (0 asset, 1 tasks, 2 files, 3 links) and returns the screen it shows. */
    protected Fragment selectTab(int index) throws Exception {
        ((TabHost) summary.requireView().findViewById(android.R.id.tabhost)).setCurrentTab(index);
        idle();
        return summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
    }
}
