package com.zenbeno.nektarapps.NektarApplicationController;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Robolectric uses this in place of NektarApplication (it looks for "Test" + the application's
 * name). Android installs the manifest's content providers (Firebase's and the lifecycle
 * initialisers among them) before Application.onCreate; Robolectric doesn't, so this does it first.
 * A device also has an ANDROID_ID, which Robolectric leaves unset, and a camera. On a device
 * Retrofit sees the Dalvik VM and hands its callbacks to the main thread; the test JVM has another
 * VM name, so Retrofit's platform is picked here under the device's name. A new process also starts
 * with FileProvider's folder cache empty; Robolectric keeps it from an earlier test, whose folders
 * are gone.
 */
public class TestNektarApplication extends NektarApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e36");
        Shadows.shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        try {
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        super.onCreate();
    }
}
