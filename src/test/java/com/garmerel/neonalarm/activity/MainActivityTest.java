/*
 * Robolectric tests of the main activity's start: the dial drawing, the alarm count, the banner,
 * the orientation sensor and the one-time notices. Each test opens a fresh activity through start,
 * which waits for the splash to give way to the main screen and then drains the main looper.
 * freshStaticState resets the static dial angle, Alarm's cached preferences and the promotion
 * flag, and marks the new tutorial as shown. Tests seed alarms by writing the same default
 * preferences the app loads from.
 */
package com.garmerel.neonalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;

import app.alarm.ui.Alarm;
import app.clock.core.ui.OrientationDetector;
import app.clock.core.ui.PromotionChecker;
import app.dial.AlarmStore;
import app.dial.DialLayout;

import com.garmerel.neonalarm.controller.MainScreen;
import com.garmerel.neonalarm.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * These are the default preferences the activity reads, so a commit here seeds what the store
     * loads on start.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void freshStaticState() {
        // The dial's angle and the alarms' preferences are static and outlive a test.
        DialLayout.setAngle(0f);
        // Cleared so Alarm fetches its preferences again from this test's application instead of
        // keeping an earlier one.
        ReflectionHelpers.setStaticField(Alarm.class, "prefs", null);
        PromotionChecker.setAppOfTheDay(false);
        prefs.edit().putBoolean("new_tutorial_shown", true).commit();
    }

    private static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashWait.mainScreen(activity);
        // Runs the main-thread work still queued once the main screen is up, so views are laid out
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The start shows the splash, then the dial with the stored alarm's hour tip on the rim.
     */
    @Test
    public void startDrawsTheStoredAlarmOnTheDial() throws Exception {
        // Seeds one alarm at 06:30 before the activity loads the store.
        prefs.edit().putInt("alarm_count", 1).putString("alarm_0_time", "06:30").commit();

        MainScreen screen = start().findViewById(R.id.mainScreen);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        // 06:30 on the 12-hour dial lies at 270 + 6 * 30 + 30 * 0.5 = 465 degrees from the x axis.
        double angle = Math.toRadians(465);
        // 465 degrees is the same as 105, and cos 105 is about -0.259, so the tip lies a quarter
        // radius left of centre. sin 105 is about 0.966, which puts it almost a full radius below
        // the centre, since screen y grows downward.
        int x = (int) (DialLayout.getWidth() / 2f + DialLayout.getRadius() * Math.cos(angle));
        int y = (int) (DialLayout.getCenterY() + DialLayout.getRadius() * Math.sin(angle));
        int tip = bitmap.getPixel(x, y);
        // Only blue and green are tested, so any pixel bright in both passes, white included.
        assertTrue("hour tip not drawn: " + Integer.toHexString(tip), Color.blue(tip) > 200 && Color.green(tip) > 150);
        // The opposite side of the rim holds no dot.
        int x2 = DialLayout.getWidth() - x;
        // The point mirrored through the dial centre: 2 * centerY - y reflects it vertically, just
        // as width - x does horizontally.
        int y2 = (int) (2 * DialLayout.getCenterY() - y);
        assertTrue(Color.blue(bitmap.getPixel(x2, y2)) < 200);
    }

    /**
     * With nothing stored there are four alarms; the banner comes from the second start on.
     */
    @Test
    public void firstStartHasFourAlarmsAndNoBannerUntilTheSecond() throws Exception {
        RelativeLayout layout = start().findViewById(R.id.mainScreenLayout);
        assertEquals(4, AlarmStore.getInstance().getAlarms().size());
        // The layout has one child on the first start; the banner would be a second.
        assertEquals(1, layout.getChildCount());

        // Each start builds a new activity, but preferences persist within the test, so this
        // second start sees what the first one stored.
        layout = start().findViewById(R.id.mainScreenLayout);
        assertEquals(2, layout.getChildCount());
    }

    /**
     * Turning the phone clockwise turns the drawing to exactly -90 degrees, which the touch zones
     * compare against, and the orientation is stored.
     */
    @Test
    public void turningThePhoneTurnsTheDial() throws Exception {
        // Robolectric's sensor manager offers no accelerometer until one is added. It has to be
        // added before start so the activity can register with it.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        MainScreen screen = start().findViewById(R.id.mainScreen);

        // Gravity along the phone's x axis: its left side is up.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-9.8f, 0f, 0f}).build());
        // Lets half a second of looper time pass, covering any delayed work posted before the dial
        // turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(-90f, DialLayout.getAngle(), 0f);
        assertEquals(OrientationDetector.Orientation.LANDSCAPE_RIGHT, DialLayout.getOrientation());

        // turned, the knob lies right of the centre
        float x = DialLayout.getWidth() * 0.75f, y = DialLayout.getCenterY();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap. Switching alarm 0 on there shows
        // that the touch zones follow the turned angle.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, prefs.getInt("alarm_0_active", 0));
    }

    /**
     * A free user sees the "app of the day" notice once while the store promotes the app.
     */
    @Test
    public void appOfTheDayNoticeShowsOnce() throws Exception {
        // Set before start, since the notice is decided while the activity opens.
        PromotionChecker.setAppOfTheDay(true);

        start();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_of_the_day),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clears the recorded dialog, so the check after the second start sees only what that
        // start showed.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * On a Sony phone the STAMINA notice shows on the first start only.
     */
    @Test
    public void staminaNoticeShowsOnceOnSony() throws Exception {
        // Build's manufacturer is a static final field, so it is set by reflection before the
        // first start.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Sony");

        assertNotNull(start().getFragmentManager().findFragmentByTag("sony-stamina"));
        // The second start shares the first start's preferences, and its fragment manager holds no
        // notice with that tag.
        assertNull(start().getFragmentManager().findFragmentByTag("sony-stamina"));
    }
}
