package com.zenbeno.nektarapps.NektarApplicationController;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * Robolectric uses this in place of NektarApplication (it looks for "Test" + the application's
 * name). Android installs the manifest's content providers (Firebase's and the lifecycle
 * initialisers among them) before Application.onCreate; Robolectric doesn't, so this does it first.
 */
public class TestNektarApplication extends NektarApplication {
    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class))
                        .create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
