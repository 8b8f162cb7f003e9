/*
 * Polls the Robolectric main looper in 20 ms steps, for up to ten seconds of wall time, until the
 * main screen view exists and has been laid out, then returns it for the touch tests or fails with
 * an AssertionError.
 */
package com.garmerel.neonalarm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garmerel.neonalarm.controller.MainScreen;
import com.garmerel.neonalarm.free.R;

import java.time.Duration;

/** Runs the UI thread until the splash has handed over to the main screen. */
public final class SplashWait {

    public static MainScreen mainScreen(MainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            MainScreen screen = activity.findViewById(R.id.mainScreen);
            // A width of zero means the view is attached but not yet measured, so touches and
            // screenshots placed from its size would miss.
            if (screen != null && screen.getWidth() > 0) return screen;
            Thread.sleep(10);
        }
        throw new AssertionError("the splash never handed over to the main screen");
    }

    private SplashWait() {
    }
}
