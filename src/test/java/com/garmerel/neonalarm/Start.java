/*
 * Renders the app's start under Robolectric into two PNG files by holding back AsyncTask work.
 * While the activity is created, queued tasks are only collected, so the first snapshot shows the
 * splash. The real thread pool is then restored and handed those tasks, SplashWait blocks until
 * the main screen is up, and the second snapshot is taken. save draws a view into a new bitmap of
 * the view's size.
 */
package com.garmerel.neonalarm;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.garmerel.neonalarm.activity.MainActivity;
import com.garmerel.neonalarm.activity.SplashWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


/**
 * Starts the app under Robolectric: launches the manifest's launcher activity, writes the splash
 * to target/start-splash.png, lets the splash finish and writes the main screen to
 * target/start-main.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The loading is held back until the splash has been drawn.
        List<Runnable> loading = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        save(activity.getWindow().getDecorView(), "target/start-splash.png");
        // Restored before the held tasks run, so anything they queue in turn goes straight to the
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loading.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        SplashWait.mainScreen(activity);
        save(activity.getWindow().getDecorView(), "target/start-main.png");
    }

    private static void save(View view, String path) throws Exception {
        // The size comes from the laid-out decor view; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}
