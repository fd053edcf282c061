/*
 * Starts NektarServer and launches the app the way Android does. The launcher intent is resolved
 * from the package manager, and the activity it names is built with Robolectric. The test then
 * polls until LoginActivity has accepted the app version and draws its window into a PNG. Native
 * graphics mode means the drawn bitmap holds rendered pixels.
 */
package com.zenbeno.nektarapps.LoginController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import nektarserver.NektarServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the replacement web API, then the app as Android starts it (the Application, then the
 * manifest's launcher activity). The login screen's picture goes to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensTheLoginScreenOnceTheVersionIsValid() throws Exception {
        NektarServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Resolving through the package manager checks the manifest's launcher entry instead
            // of assuming which activity it is.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            String name = launch.getComponent().getClassName();
            assertEquals(LoginActivity.class.getName(), name);

            // Builds whatever class the manifest names. The casts to LoginActivity below rely on
            // the assertion just above.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                    .setup().get();
            // Up to 200 rounds of 50 ms, about 10 seconds. Each round drains the main looper so
            // the version check's posted result can land, and the loop ends early once the flag is
            // set.
            for (int i = 0; i < 200 && !((LoginActivity) activity).isMinimumVersion; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(((LoginActivity) activity).isMinimumVersion);

            View root = activity.getWindow().getDecorView();
            // The decor view's size after setup gives the bitmap its dimensions.
            // Bitmap.createBitmap throws if either one is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target directory is missing.
            try (FileOutputStream out = new FileOutputStream(new File("target/start-screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            // Runs in finally so a failed assertion still stops the server.
            NektarServer.stopRunning();
        }
    }
}
