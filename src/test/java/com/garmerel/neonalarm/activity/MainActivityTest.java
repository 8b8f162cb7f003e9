package com.garmerel.neonalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;


import app.dial.DialLayout;

import com.garmerel.neonalarm.controller.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The start shows the splash, then the dial with the stored alarm's hour tip on the rim.
     */
    @Test
    public void startDrawsTheStoredAlarmOnTheDial() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putInt("alarm_count", 1).putString("alarm_0_time", "06:30").commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainScreen screen = SplashWait.mainScreen(activity);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        // 06:30 on the 12-hour dial lies at 270 + 6 * 30 + 30 * 0.5 = 465 degrees from the x axis.
        double angle = Math.toRadians(465);
        int x = (int) (DialLayout.getWidth() / 2f + DialLayout.getRadius() * Math.cos(angle));
        int y = (int) (DialLayout.getCenterY() + DialLayout.getRadius() * Math.sin(angle));
        int tip = bitmap.getPixel(x, y);
        assertTrue("hour tip not drawn: " + Integer.toHexString(tip), Color.blue(tip) > 200 && Color.green(tip) > 150);
        // The opposite side of the rim holds no dot.
        int x2 = (int) (DialLayout.getWidth() - x);
        int y2 = (int) (2 * DialLayout.getCenterY() - y);
        assertTrue(Color.blue(bitmap.getPixel(x2, y2)) < 200);
        assertEquals(1, prefs.getInt("run_count", 0));
    }
}
