/*
 * Robolectric tests that run HeadDaydream the way the system does. startDream creates the service
 * and swaps its dream manager for a proxy that records the dream activity intent. It then binds
 * and attaches the service and builds DreamActivity from that intent, so the dream's window shows.
 * Tests read the DreamScreen view through Drawing, a Canvas that records texts, the dim alpha and
 * the rotation instead of pixels, or through real pixel sums where brightness matters. Static dial
 * and overlay state outlives a test and is reset before each one. Real sleeps keep taps outside
 * the 500 ms double tap window.
 */
package com.garmerel.neonalarm.daydreamservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.MotionEvent;
import android.view.View;

import app.clock.core.ui.OrientationDetector;
import app.clock.face.NightOverlay;
import app.dial.DialLayout;

import com.garmerel.neonalarm.activity.MainActivity;
import com.garmerel.neonalarm.activity.SplashWait;
import com.garmerel.neonalarm.controller.DreamScreen;
import com.garmerel.neonalarm.controller.MainScreen;
import com.garmerel.neonalarm.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The dream as the system runs it: bound and attached, then shown in the dream activity's window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadDaydreamTest {

    /**
     * Each test gets a new instance, so the three hint strings are resolved again from resources
     * and compared with drawn texts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final String step1 = app.getString(R.string.day_dream_step1);
    private final String step2 = app.getString(R.string.day_dream_step2);
    private final String step3 = app.getString(R.string.day_dream_step3);

    @Before
    public void freshStaticState() {
        // DialLayout and NightOverlay keep this state in statics that persist between tests in one
        // JVM; resetting them keeps one test's turn or dim from reaching the next.
        DialLayout.setAngle(0f);
        NightOverlay.setOverlayAlpha(0f);
    }

    /**
     * Binds and attaches the dream; the dream manager's part (starting the dream activity) is
     * played here, then the activity's window shows and the dream starts.
     */
    private HeadDaydream startDream() throws Exception {
        // create() runs onCreate only; binding and attaching follow by hand below.
        HeadDaydream dream = Robolectric.buildService(HeadDaydream.class).create().get();
        // A one-element array, because the lambda can only write to an effectively final
        // reference.
        final Intent[] activity = new Intent[1];
        // The proxy returns null for every call and keeps the first argument of
        // startDreamActivity, the intent the system would use to launch the dream activity.
        ReflectionHelpers.setField(dream, "mDreamManager", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IDreamManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startDreamActivity")) activity[0] = (Intent) args[0];
                    return null;
                }));
        // Binding with the dream service action yields the IDreamService binder, and attach with a
        // fresh window token starts the dream; the callback discards its result.
        IDreamService.Stub.asInterface(dream.onBind(new Intent(DreamService.SERVICE_INTERFACE)))
                .attach(new Binder(), false, false, new IRemoteCallback.Stub() {
                    @Override
                    public void sendResult(Bundle data) {
                    }
                });
        // Attaching posts its work to the main looper; until that runs, startDreamActivity has not
        // been called and activity[0] is still null.
        shadowOf(Looper.getMainLooper()).idle();
        // setup() takes the activity through create, start, resume and visible, so its window
        // attaches and the dream is shown in it.
        Robolectric.buildActivity(DreamActivity.class, activity[0]).setup();
        // Runs the work posted once the window is shown, so the dream has started before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return dream;
    }

    /**
     * Notes what a draw of the screen puts down: the texts, the dim's alpha and the turn.
     */
    private static class Drawing extends Canvas {
        final List<String> texts = new ArrayList<>();
        int dim = -1;
        float turn;

        Drawing(DreamScreen screen) {
            // The bitmap takes the view's laid-out size; Bitmap.createBitmap throws for a width or
            // height of 0, so the screen must already be laid out.
            super(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
            screen.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            dim = paint.getAlpha();
        }

        @Override
        public void rotate(float degrees) {
            turn = degrees;
        }
    }

    /**
     * Down and event time are both now and x is fixed at 100, so only y and the action vary.
     */
    private static void touch(HeadDaydream dream, int action, float y) {
        long now = SystemClock.uptimeMillis();
        dream.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    /**
     * DOWN at the first y, MOVE through the rest, UP at the last; swipe(dream, 200) gives DOWN and
     * UP at 200, a tap.
     */
    private static void swipe(HeadDaydream dream, float... ys) {
        touch(dream, MotionEvent.ACTION_DOWN, ys[0]);
        for (int i = 1; i < ys.length; i++) touch(dream, MotionEvent.ACTION_MOVE, ys[i]);
        touch(dream, MotionEvent.ACTION_UP, ys[ys.length - 1]);
    }

    /**
     * Looked up through the dream, which searches its window's views.
     */
    private static DreamScreen screen(HeadDaydream dream) {
        return dream.findViewById(R.id.dayDreamScreen);
    }

    /**
     * The dream shows the current time, from its clock thread, and the first hint.
     */
    @Test
    public void startShowsTheTimeAndTheFirstHint() throws Exception {
        DreamScreen screen = screen(startDream());

        SimpleDateFormat time = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        List<String> texts = new Drawing(screen).texts;
        // The time comes from the clock thread, so the screen is redrawn every 20 ms for up to 100
        // tries, about 2 s, until hh:mm appears; formatting anew each try copes with a minute
        // turning over meanwhile.
        for (int wait = 0; wait < 100 && !texts.contains(time.format(new Date())); wait++) {
            Thread.sleep(20);
            texts = new Drawing(screen).texts;
        }
        // The message lists the drawn texts if the time never shows.
        assertTrue(texts.toString(), texts.contains(time.format(new Date())));
        assertTrue(texts.contains(step1));
    }

    /**
     * Swiping down, swiping up and a double tap go through the three hints; the double tap marks
     * them shown and ends the dream, so the next dream shows none.
     */
    @Test
    public void gesturesGoThroughTheHintsAndTheNextDreamShowsNone() throws Exception {
        HeadDaydream dream = startDream();

        // A 110 px drag down, from 100 to 210, moves from the first hint to the second.
        swipe(dream, 100, 200, 210);
        assertTrue(new Drawing(screen(dream)).texts.contains(step2));
        // A lift within 500 ms of the last one is a double tap.
        Thread.sleep(600);
        // A 100 px drag up moves to the third hint.
        swipe(dream, 300, 200);
        assertTrue(new Drawing(screen(dream)).texts.contains(step3));
        Thread.sleep(600);
        // Two taps at the same spot with no pause between: the second lift is within 500 ms of the
        // first, a double tap.
        swipe(dream, 200);
        swipe(dream, 200);
        assertTrue(dream.getActivity().isFinishing());

        // A second dream in the same process reads what the double tap stored and draws none of
        // the hints.
        List<String> texts = new Drawing(screen(startDream())).texts;
        assertFalse(texts.contains(step1) || texts.contains(step2) || texts.contains(step3));
    }

    /**
     * A double tap before the last hint ends the dream but leaves the hints to show next time.
     */
    @Test
    public void doubleTapBeforeTheLastHintKeepsTheHints() throws Exception {
        HeadDaydream dream = startDream();
        // No sleep is needed here: these are the first lifts of this dream.
        swipe(dream, 200);
        swipe(dream, 200);
        assertTrue(dream.getActivity().isFinishing());

        // The fresh dream starts again at the first hint.
        assertTrue(new Drawing(screen(startDream())).texts.contains(step1));
    }

    /**
     * Dragging down dims the clock, up to the 0.95 limit; dragging back up brightens it.
     */
    @Test
    public void swipingDownDimsAndSwipingUpBrightens() throws Exception {
        HeadDaydream dream = startDream();
        // Before any drag the dim rectangle is drawn with alpha 0.
        assertEquals(0, new Drawing(screen(dream)).dim);

        touch(dream, MotionEvent.ACTION_DOWN, 20);
        // A 430 px drag down is more than the limit allows, so the alpha stops at round(0.95 ×
        // 255) = 242.
        touch(dream, MotionEvent.ACTION_MOVE, 450);
        assertEquals(Math.round(0.95f * 255), new Drawing(screen(dream)).dim);
        // The first move back only sets the new start point.
        touch(dream, MotionEvent.ACTION_MOVE, 440);
        // Moving 40 px up from the new start point takes dim off, leaving the alpha above 0 and
        // below 242.
        touch(dream, MotionEvent.ACTION_MOVE, 400);
        int brighter = new Drawing(screen(dream)).dim;
        assertTrue(brighter > 0 && brighter < Math.round(0.95f * 255));
    }

    /**
     * Renders the view into an ARGB bitmap and sums the red, green and blue of the pixel at x 2, a
     * third of the way down: 0 for black up to 765 for white. NATIVE graphics mode makes these
     * real pixels.
     */
    private static int brightness(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int pixel = drawn.getPixel(2, view.getHeight() / 3);
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
    }

    /**
     * A dream after the main screen dims as in a fresh start, and the main screen, shown again,
     * is in day mode and goes into night mode from its left edge.
     */
    @Test
    public void aDreamAfterTheMainScreenDimsAndLeavesItInDayMode() throws Exception {
        // Marks the tutorial as shown before MainActivity starts; commit writes at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("new_tutorial_shown", true).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainScreen mainScreen = SplashWait.mainScreen(main.get());
        // Pausing the main screen first mirrors a dream starting over it.
        main.pause();

        HeadDaydream dream = startDream();
        int bright = brightness(screen(dream));
        touch(dream, MotionEvent.ACTION_DOWN, 20);
        touch(dream, MotionEvent.ACTION_MOVE, 450);
        // The same 430 px drag must lower the sampled brightness, as it does in a dream started
        // without the main screen.
        assertTrue(brightness(screen(dream)) < bright);

        main.resume();
        // The dream's dim must not have left the main screen in night mode.
        assertFalse(NightOverlay.isNightModeEnabled());
        long now = SystemClock.uptimeMillis();
        // A drag at half the dial's centre height, from x 2 at the left edge to 80% of the dial
        // width, turns night mode on.
        float y = DialLayout.getCenterY() / 2;
        mainScreen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, y, 0));
        mainScreen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, DialLayout.getWidth() * 0.8f, y, 0));
        mainScreen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, DialLayout.getWidth() * 0.8f, y, 0));
        assertTrue(NightOverlay.isNightModeEnabled());
    }

    /**
     * Turning the phone clockwise turns the drawing to -90 degrees and redraws it.
     */
    @Test
    public void turningThePhoneTurnsTheDrawing() throws Exception {
        // The accelerometer is added before startDream so the dream can find it when it starts.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        DreamScreen screen = screen(startDream());
        // Clears invalidations from start-up so only the one the sensor event causes counts.
        shadowOf(screen).clearWasInvalidated();

        // Gravity along the phone's x axis: its left side is up.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-9.8f, 0f, 0f}).build());
        // Advances the main looper's clock 500 ms so work the sensor event posted, delayed or not,
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(shadowOf(screen).wasInvalidated());
        assertEquals(OrientationDetector.Orientation.LANDSCAPE_RIGHT, DialLayout.getOrientation());
        // Clockwise, LANDSCAPE_RIGHT, is drawn with a rotation of -90 degrees.
        assertEquals(-90f, new Drawing(screen).turn, 0f);
    }

    /**
     * Ends the dream as the system does: the dream activity goes, and its window with it.
     */
    private static void endDream(HeadDaydream dream) {
        // Removing the decor view at once detaches the dream's window, which ends the dream as the
        // system's teardown does.
        dream.getActivity().getWindowManager().removeViewImmediate(dream.getActivity().getWindow().getDecorView());
    }

    /**
     * The dream turns auto-rotate off while it runs and gives the user's setting back at its end.
     */
    @Test
    public void theUsersAutoRotateComesBackWhenTheDreamEnds() throws Exception {
        // The user's setting is auto-rotate on, 1; the dream writes 0 while running and puts 1
        // back when its window goes.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        HeadDaydream dream = startDream();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        endDream(dream);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    /**
     * Threads running the dream screen's code, i.e. its clock.
     */
    private static Set<Thread> clockThreads() {
        Set<Thread> threads = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, trace) -> {
            for (StackTraceElement frame : trace) {
                if (frame.getClassName().startsWith(DreamScreen.class.getName() + "$")) threads.add(thread);
            }
        });
        return threads;
    }

    /**
     * When the dream ends, its clock thread ends at its next wake-up instead of running on.
     */
    @Test
    public void theClockThreadEndsWithTheDream() throws Exception {
        // Clock threads from earlier tests' dreams may still be running, so they are subtracted to
        // leave only this dream's thread.
        Set<Thread> earlier = clockThreads();
        HeadDaydream dream = startDream();
        Set<Thread> clock = clockThreads();
        clock.removeAll(earlier);
        assertEquals(1, clock.size());

        endDream(dream);
        Thread thread = clock.iterator().next();
        // the wake-up at the next minute, brought forward
        thread.interrupt();
        // Waits up to 1 s for the thread to finish before checking whether it is still alive.
        thread.join(1000);
        assertFalse(thread.isAlive());
    }
}
