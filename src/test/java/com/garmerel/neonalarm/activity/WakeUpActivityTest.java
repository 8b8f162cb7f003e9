/*
 * Drives the alarm path end to end under Robolectric. planAlarm stores fields for alarm 1 and
 * schedules the stored alarms through AlarmScheduler; plannedRing finds the AlarmManager entry
 * aimed at AlarmReceiver; ring fires it, runs StartAlarmService by hand and builds the
 * WakeUpActivity that the service starts. Tests then act on that screen with swipes, sensor
 * events, broadcasts or lifecycle steps, and check stored preferences, toasts, the next planned
 * ring, notifications and whether the sound still plays. Static state in DialLayout, Alarm and
 * AlarmScheduler outlives a test, so freshStaticState resets it before each one. The
 * snooze-notification tests share one snoozed alarm and replay the service's own intents with
 * shifted times.
 */
package com.garmerel.neonalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.alarm.ui.AlarmSound;
import app.dial.AlarmStore;
import app.dial.DialLayout;

import com.garmerel.neonalarm.controller.WakeUpScreen;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.receiver.AlarmReceiver;
import com.garmerel.neonalarm.service.PlanAlarmServices;
import com.garmerel.neonalarm.service.SnoozeNotificationService;
import com.garmerel.neonalarm.service.StartAlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * From an alarm turned on and planned, through AlarmManager's broadcast, the receiver and the
 * service, to the wake-up screen and what the user does there.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeUpActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each alarm's fields live in the default preferences under keys such as alarm_1_active, which
     * the tests both seed and check.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void freshStaticState() {
        // Resets static values an earlier test may have changed, so every test starts from angle
        // 0, no preference handle and no scheduler instance.
        DialLayout.setAngle(0f);
        ReflectionHelpers.setStaticField(Alarm.class, "prefs", null);
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "instance", null);
        // Registers an accelerometer and declares the feature, so the wake-up screen has a sensor
        // to listen on; shake sends its readings through this sensor.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        // Gives the default alarm URI a 60-second length in ShadowMediaPlayer, which needs media
        // info for each source before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Turns alarm 1 on at the current minute, with the given stored fields, and plans it as the
     * program does.
     */
    private Alarm planAlarm(String... intFields) {
        SharedPreferences.Editor editor = prefs.edit();
        // Arguments come in key and value pairs; for example ("snooze_of", "5") stores the int 5
        // under alarm_1_snooze_of, and an odd count would index past the end of the array.
        for (int i = 0; i < intFields.length; i += 2) editor.putInt("alarm_1_" + intFields[i], Integer.parseInt(intFields[i + 1]));
        editor.commit();
        // Loading after the commit makes the store pick up these fields, together with any label
        // or repeat days the test wrote beforehand.
        AlarmStore.getInstance().load(app);
        Alarm alarm = AlarmStore.getInstance().getAlarm(1);
        Calendar now = Calendar.getInstance();
        alarm.setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        alarm.setActive(true);
        // Plans every stored alarm, not only alarm 1, against the current wall-clock time;
        // plannedRing then picks the receiver entry out of AlarmManager's shadow.
        AlarmScheduler.getInstance(app).schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
        return alarm;
    }

    /**
     * The ring AlarmScheduler has planned, or null.
     */
    private ShadowAlarmManager.ScheduledAlarm plannedRing() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Matching on the saved intent's target class separates ring alarms from the
            // snooze-notification updates that also sit in AlarmManager.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(AlarmReceiver.class.getName())) return alarm;
        }
        // Null means nothing is planned for the receiver, as after a one-shot alarm has been
        // dismissed.
        return null;
    }

    /**
     * Fires the planned alarm and follows it through the receiver and the service to the screen.
     */
    private ActivityController<WakeUpActivity> ring() throws Exception {
        ShadowAlarmManager.ScheduledAlarm planned = plannedRing();
        // Drains the services started so far, so the next getNextStartedService returns the one
        // this broadcast starts and not an earlier one.
        startedServices();
        // Sending the PendingIntent delivers the broadcast as AlarmManager would at trigger time;
        // idling then runs AlarmReceiver on the main looper.
        planned.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(StartAlarmService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the IntentService's work on the test thread instead of its worker
        // thread, so everything it does is finished when the call returns.
        Robolectric.buildIntentService(StartAlarmService.class, service).create().handleIntent();
        // The service's wake lock must already be released once its work is done.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent wakeUp = shadowOf(app).getNextStartedActivity();
        // setup takes the started activity through create, start and resume, so the screen is laid
        // out before the test touches it.
        return Robolectric.buildActivity(WakeUpActivity.class, wakeUp).setup();
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Removes every queued started-service intent, first started first, leaving the queue
        // empty.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) names.add(started.getComponent().getClassName());
        return names;
    }

    private static void swipe(WakeUpScreen screen, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // A down and a single move 100 ms later, both at a height of 300 px; no ACTION_UP is sent,
        // so the screen has to act on the move.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, 300, 0));
        // One second of looper time lets the delayed work the swipe schedules run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean ringing(WakeUpActivity activity) {
        // Reads the private alarmSound field by reflection; a renamed field makes this throw.
        AlarmSound sound = ReflectionHelpers.getField(activity, "alarmSound");
        return sound.isPlaying();
    }

    private void shake(float x, float y, float z) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Each call sends one accelerometer reading, stamped with the current elapsed-realtime
        // time, to every registered listener.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void plannedAlarmRingsWithItsLabelSoundAndVibration() throws Exception {
        // Written before planAlarm reloads the store, so alarm 1 carries the label.
        prefs.edit().putString("alarm_1_label", "Gym").commit();
        long now = System.currentTimeMillis();
        Alarm alarm = planAlarm("vibration", "2");

        ShadowAlarmManager.ScheduledAlarm planned = plannedRing();
        // The trigger must equal the alarm's own next-ring offset from the same now, with one
        // second of slack for the time planning takes.
        assertEquals(now + alarm.getNextAlarmMillis(now), planned.triggerAtTime, 1000);
        WakeUpActivity activity = ring().get();

        assertEquals(1, activity.getAlarm().getId());
        // topText is a static field on WakeUpScreen, read by reflection.
        assertEquals("Gym", ReflectionHelpers.getStaticField(WakeUpScreen.class, "topText"));
        // the label, half white over the theme, shows above the clock
        WakeUpScreen screen = activity.findViewById(R.id.wakeUpScreen);
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        int brightest = 0;
        // Keeps the largest red channel found over the top third of the bitmap; above 120 counts
        // as the label drawn there.
        for (int y = 0; y < drawn.getHeight() / 3; y++) {
            for (int x = 0; x < drawn.getWidth(); x++) brightest = Math.max(brightest, Color.red(drawn.getPixel(x, y)));
        }
        assertTrue(brightest > 120);
        assertTrue(ringing(activity));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // With vibration 2, the pattern's second entry, its first on-time, is 1000 ms, and the
        // pattern repeats from index 1.
        assertEquals(1000, shadowOf(vibrator).getPattern()[1]);
        assertEquals(1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void swipeRightDismissesAndTurnsAOneShotAlarmOff() throws Exception {
        planAlarm();
        ActivityController<WakeUpActivity> controller = ring();
        WakeUpScreen screen = controller.get().findViewById(R.id.wakeUpScreen);

        // From 10% to 60% of the width, a rightward drag of half the screen.
        swipe(screen, screen.getWidth() * 0.1f, screen.getWidth() * 0.6f);

        assertEquals("Alarm turned off", ShadowToast.getTextOfLatestToast());
        assertFalse(ringing(controller.get()));
        // The default of -1 makes a missing key fail; 0 means the alarm is stored as off.
        assertEquals(0, prefs.getInt("alarm_1_active", -1));
        assertNull(plannedRing());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void dockSignalDismissesAndARepeatingAlarmIsPlannedForItsNextDay() throws Exception {
        // All seven days set, so the next ring is at most a day away on whatever weekday the test
        // runs.
        prefs.edit().putString("alarm_1_repeat_day", "1111111").commit();
        planAlarm("repeat", "1");
        WakeUpActivity activity = ring().get();

        // Sent from the activity's context with fixed TYPE and VALUE extras; the assertions below
        // show it dismisses.
        activity.sendBroadcast(new Intent("com.haledevices.dock.ACTION_DOCK_SIGNAL").putExtra("TYPE", 4166).putExtra("VALUE", 348));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Alarm turned off", ShadowToast.getTextOfLatestToast());
        // A repeating alarm stays on after it is dismissed and is planned again.
        assertEquals(1, prefs.getInt("alarm_1_active", -1));
        long inOneDay = plannedRing().triggerAtTime - System.currentTimeMillis();
        assertTrue(inOneDay > 0 && inOneDay <= 24 * 3600 * 1000L);
    }

    @Test
    public void swipeLeftSnoozesForTheSnoozeLength() throws Exception {
        // A snooze length of 5, checked against both the toast and the planned ring.
        planAlarm("snooze_of", "5");
        ActivityController<WakeUpActivity> controller = ring();
        WakeUpScreen screen = controller.get().findViewById(R.id.wakeUpScreen);

        // From 90% to 40% of the width, a leftward drag.
        swipe(screen, screen.getWidth() * 0.9f, screen.getWidth() * 0.4f);

        assertEquals("Snoozed by 5 minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getInt("alarm_1_snooze_count", 0));
        long inFive = plannedRing().triggerAtTime - System.currentTimeMillis();
        // Five minutes, with two seconds of slack for the time the test takes.
        assertEquals(5 * 60 * 1000L, inFive, 2000);
        // startedServices drains the queue, so this check sees every service started since ring.
        assertTrue(startedServices().contains(SnoozeNotificationService.class.getName()));
        assertFalse(ringing(controller.get()));
    }

    @Test
    public void withNoSnoozeLeftSwipingLeftKeepsItRinging() throws Exception {
        // The one allowed snooze is already used, so snooze_count equals max_snooze and a left
        // swipe cannot snooze.
        planAlarm("max_snooze", "1", "snooze_count", "1");
        ActivityController<WakeUpActivity> controller = ring();
        WakeUpScreen screen = controller.get().findViewById(R.id.wakeUpScreen);

        swipe(screen, screen.getWidth() * 0.9f, screen.getWidth() * 0.4f);

        assertTrue(ringing(controller.get()));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void shakingDismissesAndFlippingSnoozesWithMotionControl() throws Exception {
        planAlarm("motion_control", "1");
        WakeUpActivity shaken = ring().get();
        // Ten readings of 25 along x count as a shake and dismiss the alarm.
        for (int i = 0; i < 10; i++) shake(25f, 0f, 0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shaken.isFinishing());
        assertEquals(0, prefs.getInt("alarm_1_active", -1));

        // The shake turned the alarm off, so it is planned and rung again for the flip half.
        planAlarm("motion_control", "1");
        WakeUpActivity flipped = ring().get();
        // Gravity on +z then on -z, face up then face down, is the flip that snoozes.
        shake(0f, 0f, 9.8f);
        shake(0f, 0f, -9.8f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flipped.isFinishing());
        assertEquals(1, prefs.getInt("alarm_1_snooze_count", 0));
    }

    @Test
    public void autoSnoozeAfterItsMinutes() throws Exception {
        planAlarm("snooze_after", "1");
        WakeUpActivity activity = ring().get();

        // One minute of looper time, matching snooze_after 1, lets the automatic snooze run with
        // no touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        assertTrue(activity.isFinishing());
        assertEquals(1, prefs.getInt("alarm_1_snooze_count", 0));
    }

    @Test
    public void leavingTheRingingScreenPostsTheReturnNotification() throws Exception {
        planAlarm();
        ActivityController<WakeUpActivity> controller = ring();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Pausing and stopping while it rings must silence it and post notification 101.
        controller.pause().stop();
        Notification back = shadowOf(notifications).getNotification(101);
        assertNotNull(back);
        assertFalse(ringing(controller.get()));
        // Takes the last of the PendingIntent's saved intents, the one a tap on the notification
        // opens.
        Intent reopen = shadowOf(back.contentIntent).getSavedIntents()[shadowOf(back.contentIntent).getSavedIntents().length - 1];
        assertEquals(WakeUpActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(1, reopen.getIntExtra("alarmID", -1));

        // Coming back removes the notification and starts the sound again.
        controller.restart().resume();
        assertNull(shadowOf(notifications).getNotification(101));
        assertTrue(ringing(controller.get()));
    }

    @Test
    public void returningToTheRingingScreenVibratesAgain() throws Exception {
        planAlarm("vibration", "2");
        ActivityController<WakeUpActivity> controller = ring();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        controller.pause().stop();
        assertFalse(shadowOf(vibrator).isVibrating());
        // Coming back after the stop must start the vibration again.
        controller.restart().resume();

        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aClosedRingingScreenNoLongerListensToTheAccelerometer() throws Exception {
        planAlarm();
        ActivityController<WakeUpActivity> controller = ring();

        // dismiss is called before the lifecycle teardown.
        controller.get().dismiss();
        controller.pause().stop().destroy();

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A listener left registered would go on receiving sensor events after the screen is gone.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void tutorialStepFourReturnsToTheMainScreenOnceSwiped() {
        AlarmStore.getInstance().load(app);
        // The store is loaded before the activity is built, as planAlarm does for the ringing
        // tests; tutorial_mode starts the screen with no planned alarm.
        Intent tutorial = new Intent(app, WakeUpActivity.class).putExtra("tutorial_mode", true);
        WakeUpActivity activity = Robolectric.buildActivity(WakeUpActivity.class, tutorial).setup().get();
        WakeUpScreen screen = activity.findViewById(R.id.wakeUpScreen);
        assertEquals("When the alarm rings", ReflectionHelpers.getStaticField(WakeUpScreen.class, "topText"));

        swipe(screen, screen.getWidth() * 0.1f, screen.getWidth() * 0.6f);

        // A rightward swipe in tutorial mode starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemReportingNoAlarmOrThePlanServicePlansTheNextOne() {
        planAlarm();
        // Cancelling the ring leaves nothing planned, so each path below has to plan it again on
        // its own.
        alarmManager.cancel(plannedRing().operation);

        // A system ALARM_CHANGED broadcast with alarmSet false must lead to a new plan.
        app.sendBroadcast(new Intent("android.intent.action.ALARM_CHANGED").putExtra("alarmSet", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(plannedRing());

        alarmManager.cancel(plannedRing().operation);
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1.
        Robolectric.buildService(PlanAlarmServices.class, new Intent(app, PlanAlarmServices.class)).create().startCommand(0, 1);
        assertNotNull(plannedRing());
    }

    @Test
    public void schedulerPlansTheEarliestAlarmThatIsOnForItsReceiver() {
        prefs.edit().putString("alarm_0_time", "23:59").putString("alarm_1_time", "00:00").putInt("alarm_0_active", 1)
                .putInt("alarm_2_active", 1).putInt("alarm_2_repeat", 1).putString("alarm_2_repeat_day", "0000000").commit();
        // Only preferences are written here, with no planAlarm, so every alarm keeps its stored
        // state.
        AlarmStore.getInstance().load(app);
        long now = System.currentTimeMillis();
        AlarmScheduler.getInstance(app).schedule(AlarmStore.getInstance().getAlarms(), false, now);

        // alarm 1 is off and alarm 2 repeats on no day, so only alarm 0 can ring
        Intent planned = shadowOf(plannedRing().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), planned.getComponent().getClassName());
        // The receiver's intent carries the alarm's id in alarmID.
        assertEquals(0, planned.getIntExtra("alarmID", -1));
    }
    /**
     * Snoozes alarm 1 through the dock and runs the snooze notification's first update.
     */
    private Intent snoozeAndNotify() throws Exception {
        // A one-minute snooze keeps the time shifts in the notification tests small.
        planAlarm("snooze_of", "1");
        ring().get().sendBroadcast(new Intent("com.haledevices.dock.ACTION_DOCK_SIGNAL").putExtra("TYPE", 4166).putExtra("VALUE", 339));
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = null;
        // Keeps the last SnoozeNotificationService intent among all started services and drops the
        // rest.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(SnoozeNotificationService.class.getName())) update = started;
        }
        // Runs the service once by hand, so it posts the notification and arms its next update.
        Robolectric.buildService(SnoozeNotificationService.class, update).create().startCommand(0, 1);
        return update;
    }

    private ShadowAlarmManager.ScheduledAlarm pendingSnoozeUpdate() {
        // Same search as plannedRing, but for the update alarm the snooze notification service
        // arms for itself.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(SnoozeNotificationService.class.getName())) return alarm;
        }
        return null;
    }

    @Test
    public void snoozeNotificationFillsUntilTheSnoozeEnds() throws Exception {
        Intent first = snoozeAndNotify();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Snoozed - 1min", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tap to cancel the snooze", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_snooze_notification_small, shown.getSmallIcon().getResId());
        // The intent the service armed for its next run, with snoozeTime and endTime extras.
        Intent next = shadowOf(pendingSnoozeUpdate().operation).getSavedIntent();

        // the next update, run when half of the minute has gone by
        long start = next.getLongExtra("snoozeTime", 0);
        // Moving both times back 30 s of a 60 s snooze leaves half of it elapsed, so progress must
        // be 50, give or take 2.
        Intent half = new Intent(next).putExtra("snoozeTime", start - 30000).putExtra("endTime", next.getLongExtra("endTime", 0) - 30000);
        // Start ids 2 and 3 stand for later deliveries to the same service.
        Robolectric.buildService(SnoozeNotificationService.class, half).create().startCommand(0, 2);
        assertEquals(50, shadowOf(notifications).getNotification(1).extras.getInt(Notification.EXTRA_PROGRESS), 2);

        // Shifted back the full 60 s, the snooze is over: the notification goes and no update
        // stays armed.
        Intent over = new Intent(next).putExtra("snoozeTime", start - 60000).putExtra("endTime", next.getLongExtra("endTime", 0) - 60000);
        Robolectric.buildService(SnoozeNotificationService.class, over).create().startCommand(0, 3);
        assertNull(shadowOf(notifications).getNotification(1));
        assertNull(pendingSnoozeUpdate());
    }

    @Test
    public void tappingTheSnoozeNotificationCancelsTheSnooze() throws Exception {
        snoozeAndNotify();
        // Alarm 0 is turned on so that, once the snooze is cancelled, it is the ring left to plan.
        prefs.edit().putInt("alarm_0_active", 1).commit();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();

        // The tap intent targets PlanAlarmServices; running it clears the snooze count and length,
        // turns alarm 1 off and removes the notification.
        Robolectric.buildService(PlanAlarmServices.class, tap).create().startCommand(0, 1);

        assertEquals(0, prefs.getInt("alarm_1_snooze_count", -1));
        assertEquals(0, prefs.getInt("alarm_1_snoozed_of", -1));
        assertEquals(0, prefs.getInt("alarm_1_active", -1));
        assertNull(shadowOf(notifications).getNotification(1));
        assertNull(pendingSnoozeUpdate());
        assertEquals(0, shadowOf(plannedRing().operation).getSavedIntent().getIntExtra("alarmID", -1));
    }

    @Test
    public void snoozeNotificationUpdatesAreArmedExactly() throws Exception {
        snoozeAndNotify();

        // A window of zero means an exact alarm rather than an inexact, batched one.
        assertEquals(0, pendingSnoozeUpdate().getWindowLengthMs());
    }

    @Test
    public void snoozeNotificationServiceStopsWhenTheSnoozeEnds() throws Exception {
        Intent first = snoozeAndNotify();

        long start = first.getLongExtra("snoozeTime", 0);
        Intent over = new Intent(first).putExtra("snoozeTime", start - 60000).putExtra("endTime", first.getLongExtra("endTime", 0) - 60000);
        SnoozeNotificationService service = Robolectric.buildService(SnoozeNotificationService.class, over).create().startCommand(0, 2).get();

        // isStoppedBySelf shows the service called stopSelf once the snooze had ended.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Threads running a wake-up screen's 16 ms redraw loop.
     */
    private static int redrawLoops() throws Exception {
        int loops = 0;
        // Scans every live thread's stack for frames in an anonymous WakeUpScreen class such as
        // WakeUpScreen$1 whose enclosing method is startRedrawLoop; each matching frame adds one.
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : trace) {
                if (frame.getClassName().matches(WakeUpScreen.class.getName().replace(".", "\\.") + "\\$\\d+")
                        && Class.forName(frame.getClassName()).getEnclosingMethod().getName().equals("startRedrawLoop")) loops++;
            }
        }
        return loops;
    }

    @Test
    public void startingTheRedrawLoopAgainWhileItRunsStartsNoSecondLoop() throws Exception {
        planAlarm();
        WakeUpScreen screen = ring().get().findViewById(R.id.wakeUpScreen);
        // Gives the first loop's thread time to start before counting.
        Thread.sleep(50);
        int loops = redrawLoops();

        // A second start while the loop runs must leave the count unchanged.
        screen.startRedrawLoop();
        Thread.sleep(50);
        assertEquals(loops, redrawLoops());
    }
}
