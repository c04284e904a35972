/*
 * Resolves the app's launcher activity through the package manager, as a home screen would. It
 * then drives that activity through Robolectric's create, start and resume, and lets the main
 * looper run two seconds of simulated time. Finally it draws the window's decor view into an ARGB
 * bitmap and writes it as PNG. launch() is static and returns the resumed activity, and start()
 * only adds the drawing and saving. The NATIVE graphics mode is what makes the drawing produce
 * real pixels.
 */
package com.jalvodor.eduteachercontrols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, here under Robolectric (its host): the manifest's MAIN/LAUNCHER
 * activity, with the manifest's application, runs for a while and what its screen shows is saved
 * to target/launch.png. Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Builds the launcher activity from the manifest's MAIN/LAUNCHER intent and resumes it. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when nothing matches MAIN/LAUNCHER for this package, and
        // then reading activityInfo throws NullPointerException.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // The intent becomes explicit, so the activity receives the resolved component in its
        // intent, just as it would from a launcher.
        intent.setClassName(info.packageName, info.name);
        // asSubclass throws ClassCastException if the manifest's launcher entry is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The paused looper's clock moves forward two seconds, running tasks posted or delayed
        // within that window so the first screen reflects start-up work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View decor = activity.getWindow().getDecorView();
        // The size comes from the layout done during setup(); a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist.
        File png = new File("target", "launch.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getName() + " started; its screen: " + png.getAbsolutePath());
    }
}
