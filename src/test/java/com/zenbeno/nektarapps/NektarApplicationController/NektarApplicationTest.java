package com.zenbeno.nektarapps.NektarApplicationController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Application's start. (Robolectric keeps the process lifecycle owner and the night mode
 * for the whole JVM, so this looks only at what each start itself sets.)
 */
@RunWith(RobolectricTestRunner.class)
public class NektarApplicationTest {

    private static String log() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void startOpensTheDatabaseSetsTheThemeAndObservesTheProcess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(NektarApplication.getDaoSession());
        assertTrue(context.getDatabasePath("nektar-db").exists());
        // No stored choice and a light system theme.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        for (int i = 0; i < 100 && !log().contains("App is created"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(log().contains("App is created"));
    }
}
