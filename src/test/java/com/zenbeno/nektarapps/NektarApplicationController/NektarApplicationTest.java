package com.zenbeno.nektarapps.NektarApplicationController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** J01: the Application's start on a device in night mode with no stored theme choice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "night")
public class NektarApplicationTest {

    private static String log() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static void waitForLog(String text) throws Exception {
        for (int i = 0; i < 100 && !log().contains(text); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("log lacks: " + text, log().contains(text));
    }

    @Test
    public void startOpensTheDatabaseFollowsTheSystemThemeAndObservesTheProcess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(NektarApplication.getDaoSession());
        assertTrue(context.getDatabasePath("nektar-db").exists());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        waitForLog("App is created");
        ActivityController<AppCompatActivity> activity = Robolectric.buildActivity(AppCompatActivity.class).setup();
        waitForLog("App is in foreground");
        activity.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitForLog("App is in background");
    }
}
