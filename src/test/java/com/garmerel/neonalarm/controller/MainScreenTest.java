/*
 * Launches MainActivity under Robolectric with native graphics, waits past the splash with
 * SplashWait, and drives the MainScreen view with synthetic touches placed from DialLayout's
 * measurements. Results are read from stored preferences, sounds played through SoundManager's
 * SoundPool, toasts, the AlarmManager shadow and pixels of the screen drawn into a bitmap. Every
 * test starts from reset statics, the tutorial marked as seen and three alarm times stored; launch
 * can be called again within a test to check a later start.
 */
package com.garmerel.neonalarm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.alarm.ui.SoundManager;
import app.clock.face.BadgeStrip;
import app.clock.face.NightOverlay;
import app.dial.DialLayout;

import com.garmerel.neonalarm.activity.MainActivity;
import com.garmerel.neonalarm.activity.SettingsAlarmActivity;
import com.garmerel.neonalarm.activity.SplashWait;
import com.garmerel.neonalarm.activity.WakeUpActivity;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.receiver.AlarmReceiver;
import com.garmerel.neonalarm.service.UpdateWidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The main screen's alarm jobs, by touch, from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Replaced on each launch, so the helpers always act on the latest activity and screen.
     */
    private ActivityController<MainActivity> controller;
    private MainScreen screen;

    @Before
    public void start() throws Exception {
        DialLayout.setAngle(0f);
        ReflectionHelpers.setStaticField(Alarm.class, "prefs", null);
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "instance", null);
        // Clears SoundManager's static loaded flag, which a previous test leaves set.
        ReflectionHelpers.setStaticField(SoundManager.class, "loaded", false);
        // Returns the badge strip to its start; the scroll test leaves the offset negative.
        BadgeStrip.setScrollOffset(0f);
        // Marks the tutorial as seen, so tests other than the tutorial ones start past it.
        prefs.edit().putBoolean("new_tutorial_shown", true).commit();
        // Alarms 0, 1 and 2 at 06:30, 18:00 and 12:00 give three distinct hour-tip positions for
        // the pixel checks.
        prefs.edit().putString("alarm_0_time", "06:30").putString("alarm_1_time", "18:00").putString("alarm_2_time", "12:00").commit();
        launch();
    }

    private void launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen = SplashWait.mainScreen(controller.get());
        // Runs any work posted during launch before the test touches the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; idling after each event lets the
        // work it posts finish before the next event.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Drags the hour tip from the rim at nine o'clock round to six o'clock.
     */
    private void dragTipToSix() {
        float cx = DialLayout.getWidth() / 2f, cy = DialLayout.getCenterY(), r = DialLayout.getRadius();
        // Starts on the left rim, nine o'clock, passes a point down and to the left, and ends on
        // the bottom rim; y grows downward, so cy + r is six o'clock.
        touch(MotionEvent.ACTION_DOWN, cx - r, cy);
        touch(MotionEvent.ACTION_MOVE, cx - r * 0.7f, cy + r * 0.7f);
        touch(MotionEvent.ACTION_MOVE, cx, cy + r);
        touch(MotionEvent.ACTION_UP, cx, cy + r);
    }

    private void tapEditControl(float x) {
        // The edit controls sit on one row 1/18 of the height above the bottom; as the tests use
        // them, 1/8 of the width is the tick, 1/2 is edit and 7/8 is the cross.
        tap(x, DialLayout.getHeight() - DialLayout.getHeight() / 18f);
    }

    private static boolean played(int sound) {
        // Reads SoundManager's static SoundPool by reflection and asks its shadow whether that raw
        // resource was played.
        SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
        return shadowOf(pool).wasResourcePlayed(sound);
    }

    private Intent plannedRing() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())) return intent;
        }
        return null;
    }

    private Bitmap screenshot() {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int pixelAtHourTip(String time) {
        Bitmap bitmap = screenshot();
        String[] parts = time.split(":");
        // Hour-hand angle in screen coordinates: 270° points straight up, plus 30° per hour and
        // 0.5° per minute. For 06:30 that is 270 + 180 + 15 = 465°, or 105°, just left of straight
        // down.
        double angle = Math.toRadians(270 + Integer.parseInt(parts[0]) * 30 + Integer.parseInt(parts[1]) * 0.5);
        // Samples the rim at that angle; the tests read a blue channel over 200 as that alarm's
        // tip being drawn.
        return bitmap.getPixel((int) (DialLayout.getWidth() / 2f + DialLayout.getRadius() * Math.cos(angle)),
                (int) (DialLayout.getCenterY() + DialLayout.getRadius() * Math.sin(angle)));
    }

    /**
     * The knob's lower part, below the clock's time.
     */
    private Bitmap knob() {
        // A crop two units wide and one unit tall whose lower edge sits an eighth of the height
        // below the centre.
        int unit = (int) DialLayout.getUnit(), bottom = (int) (DialLayout.getCenterY() + DialLayout.getHeight() / 8f);
        return Bitmap.createBitmap(screenshot(), DialLayout.getWidth() / 2 - unit, bottom - unit, unit * 2, unit);
    }

    @Test
    public void tappingRightOfTheCentreShowsTheNextAlarm() {
        // Three quarters across at the centre's height is where the tap selects the next alarm.
        tap(DialLayout.getWidth() * 0.75f, DialLayout.getCenterY());

        assertTrue(Color.blue(pixelAtHourTip("18:00")) > 200);
        assertFalse(Color.blue(pixelAtHourTip("06:30")) > 200);
    }

    @Test
    public void turnedEitherWayTheArrowOnTheUsersRightShowsTheNextAlarm() {
        float cx = DialLayout.getWidth() / 2f, cy = DialLayout.getCenterY(), r = DialLayout.getRadius();
        // turnDrawing's arguments are passed as they stand; a second of idle lets the turn finish
        // before the tap.
        screen.turnDrawing(3, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // turned by +90 the drawing's right arrow lies below the centre
        tap(cx + r / 8, cy + r / 1.4f);
        assertTrue(Color.blue(pixelAtHourTip("18:00")) > 200);

        // After the second turn the tap goes above and left of the centre, and it moves on from
        // alarm 1 to alarm 2 at 12:00.
        screen.turnDrawing(2, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(cx - r / 8, cy - r / 1.4f);
        assertTrue(Color.blue(pixelAtHourTip("12:00")) > 200);
    }

    @Test
    public void switchingAlarmsWhileEditingCarriesNoEditOver() {
        // Starts an edit on alarm 0, switches to alarm 1 mid-edit, then taps the tick; neither
        // stored time may change.
        dragTipToSix();
        tap(DialLayout.getWidth() * 0.75f, DialLayout.getCenterY());
        tapEditControl(DialLayout.getWidth() / 8f);

        assertEquals("06:30", prefs.getString("alarm_0_time", ""));
        assertEquals("18:00", prefs.getString("alarm_1_time", ""));
    }

    @Test
    public void aLaterStartDrawsTheBadgesInTheirThemes() throws Exception {
        launch();

        // Centre x of badge slot 1: tick + (inner + tick / 2) + inner / 2, the same layout
        // tapBadge uses.
        float slot = DialLayout.getTickSize() + DialLayout.getInnerSize() * 1.5f + DialLayout.getTickSize() / 2f;
        // The sample must not be the flat grey 0xFF444444.
        assertNotEquals(0xFF444444, screenshot().getPixel((int) slot, DialLayout.getHeight() - DialLayout.getInnerSize()));
    }

    @Test
    public void tappingTheKnobTurnsTheAlarmOnAndPlansIt() {
        // The tap lands a twelfth of the height below the centre; knob() crops the drawing around
        // that area.
        float knobY = DialLayout.getCenterY() + DialLayout.getHeight() / 12f;
        Bitmap off = knob();
        tap(DialLayout.getWidth() / 2f, knobY);
        // The knob's drawing must change when the alarm turns on.
        assertFalse(off.sameAs(knob()));

        assertEquals(1, prefs.getInt("alarm_0_active", 0));
        assertTrue(played(R.raw.click_active_alarm));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for"));
        assertEquals(0, plannedRing().getIntExtra("alarmID", -1));
        // Turning an alarm on also starts UpdateWidgetService as the next queued service.
        assertEquals(UpdateWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second tap turns it off and removes the planned ring.
        tap(DialLayout.getWidth() / 2f, knobY);
        assertEquals(0, prefs.getInt("alarm_0_active", 1));
        assertNull(plannedRing());
    }

    @Test
    public void draggingTheHourTipAndTickingSavesTheTime() {
        dragTipToSix();
        assertTrue(played(R.raw.change_edit_iten_2));

        // The tick at 1/8 of the width saves the dragged time.
        tapEditControl(DialLayout.getWidth() / 8f);

        assertEquals("06:00", prefs.getString("alarm_0_time", ""));
        assertTrue(Color.blue(pixelAtHourTip("06:00")) > 200);
    }

    @Test
    public void theCrossCancelsTheEditAndShowsTheStoredTime() {
        dragTipToSix();

        tapEditControl(DialLayout.getWidth() * 7 / 8f);

        assertTrue(played(R.raw.edit_cancle));
        assertEquals("06:30", prefs.getString("alarm_0_time", "06:30"));
        assertTrue(Color.blue(pixelAtHourTip("06:30")) > 200);
    }

    @Test
    public void editOpensTheAlarmsSettingsAndTheReturnShowsItAsStored() {
        dragTipToSix();

        tapEditControl(DialLayout.getWidth() / 2f);

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsAlarmActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(0, settings.getIntExtra("alarmID", -1));

        // Pausing and resuming, as on return from settings, must drop the unsaved drag and redraw
        // the stored 06:30.
        controller.pause().resume();
        assertTrue(Color.blue(pixelAtHourTip("06:30")) > 200);
    }

    @Test
    public void swipingDownFromTheTopRepeatsTheAlarmAndTappingADayTogglesIt() {
        // Starts halfway into the top margin and drags down 1.5 margins.
        float x = DialLayout.getWidth() / 2f, y = DialLayout.getMargin() / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y + DialLayout.getMargin() * 1.5f);
        touch(MotionEvent.ACTION_UP, x, y + DialLayout.getMargin() * 1.5f);
        assertEquals(1, prefs.getInt("alarm_0_repeat", 0));

        // Monday's label is the first across the top
        tap(DialLayout.getWidth() * 0.11f + DialLayout.getWidth() * 0.02f, DialLayout.getWidth() * 0.2f);
        // One digit per day with Monday first; after Monday's tap its digit is 0.
        assertEquals("0111100", prefs.getString("alarm_0_repeat_day", ""));
    }
    private void tapBadge(int slot) {
        // Badges follow one leading tick and are spaced inner + tick / 2 apart; each tap hits a
        // badge's centre on the row inner above the bottom. For slot 2, x = tick + 2 × pitch +
        // inner / 2.
        float pitch = DialLayout.getInnerSize() + DialLayout.getTickSize() / 2f;
        tap(DialLayout.getTickSize() + pitch * slot + DialLayout.getInnerSize() / 2f, DialLayout.getHeight() - DialLayout.getInnerSize());
    }

    private int cornerPixel() {
        // A point 2 px in from the left edge, a third of the way down, taken as a sample of the
        // background.
        return screenshot().getPixel(2, DialLayout.getHeight() / 3);
    }

    @Test
    public void tappingAFreeBadgeSelectsItsThemeAndTheBackgroundFollows() {
        int before = cornerPixel();

        tapBadge(2);

        // Slot 2 is free, so its id is stored at once.
        assertEquals(2, prefs.getInt("select_theme_ID", 0));
        assertNotEquals(before, cornerPixel());
    }

    @Test
    public void aLockedBadgeScrolledToSelectsNothing() {
        float y = DialLayout.getHeight() - DialLayout.getInnerSize();
        // A leftward drag from 90% to 10% of the width along the strip scrolls it, leaving a
        // negative offset.
        touch(MotionEvent.ACTION_DOWN, DialLayout.getWidth() * 0.9f, y);
        touch(MotionEvent.ACTION_MOVE, DialLayout.getWidth() * 0.1f, y);
        touch(MotionEvent.ACTION_UP, DialLayout.getWidth() * 0.1f, y);
        assertTrue(BadgeStrip.getScrollOffset() < 0);

        // the badge now under the strip's middle is past the shared ones
        int badge = DialLayout.getHourIndex(DialLayout.getWidth() / 2f);
        assertTrue(badge > 5);
        tap(DialLayout.getWidth() / 2f, y);

        // Tapping a locked badge leaves the stored theme at its default 0.
        assertEquals(0, prefs.getInt("select_theme_ID", 0));
    }

    @Test
    public void sharingUnlocksItsBadge() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registers a resolvable text/plain share target with the package and class names below,
        // so the badge tap finds an app to share with.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.name = "com.facebook.katana.ShareActivity";
        facebook.activityInfo.applicationInfo = new ApplicationInfo();
        facebook.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(share, facebook);

        tapBadge(3);
        assertEquals(0, prefs.getInt("select_theme_ID", 0));
        // Badge 3 starts a share for result with request code 110 instead of selecting its theme;
        // a RESULT_OK reply unlocks it.
        ShadowActivity.IntentForResult shared = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(110, shared.requestCode);
        shadowOf(controller.get()).receiveResult(shared.intent, Activity.RESULT_OK, null);
        assertTrue(prefs.getBoolean("FB_UNLOCK", false));

        // Polls in 100 ms steps, at most 40 times, until the strip reports the unlocked badge as
        // shown.
        for (int wait = 0; wait < 40 && !BadgeStrip.isFacebookShown(); wait++) Thread.sleep(100);
        tapBadge(3);
        assertEquals(3, prefs.getInt("select_theme_ID", 0));
    }

    @Test
    public void theTutorialRunsItsStepsOnceAndEndsOnTheWakeUpScreen() throws Exception {
        prefs.edit().putBoolean("new_tutorial_shown", false).commit();
        launch();
        // Step 0 is the first step; -1 after a later launch means the tutorial has ended.
        assertEquals(0, (int) ReflectionHelpers.getField(screen, "tutorialStep"));

        // A tap near the lower right moves past the first step.
        tap(DialLayout.getWidth() * 0.9f, DialLayout.getHeight() * 0.95f);
        assertEquals(1, (int) ReflectionHelpers.getField(screen, "tutorialStep"));
        float x = DialLayout.getWidth() / 2f, y = DialLayout.getMargin() / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y + DialLayout.getMargin() * 1.5f);
        touch(MotionEvent.ACTION_UP, x, y + DialLayout.getMargin() * 1.5f);
        assertEquals(2, (int) ReflectionHelpers.getField(screen, "tutorialStep"));
        tap(DialLayout.getWidth() * 0.13f, DialLayout.getWidth() * 0.2f);
        assertEquals(3, (int) ReflectionHelpers.getField(screen, "tutorialStep"));
        // The cross at step 3 ends the tutorial by opening the wake-up screen in tutorial mode.
        tapEditControl(DialLayout.getWidth() * 7 / 8f);

        Intent wakeUp = shadowOf(app).getNextStartedActivity();
        assertEquals(WakeUpActivity.class.getName(), wakeUp.getComponent().getClassName());
        assertTrue(wakeUp.getBooleanExtra("tutorial_mode", false));
        launch();
        assertEquals(-1, (int) ReflectionHelpers.getField(screen, "tutorialStep"));
    }

    /**
     * The intro, shown again when the app is left at the tutorial's last step and opened again,
     * has its first line start at width / 18 as the first time: no text lies left of it.
     */
    @Test
    public void theIntroShownAgainAfterTheLastStepStartsItsLinesAtTheLeft() throws Exception {
        prefs.edit().putBoolean("new_tutorial_shown", false).commit();
        launch();
        tap(DialLayout.getWidth() * 0.9f, DialLayout.getHeight() * 0.95f);
        float x = DialLayout.getWidth() / 2f, y = DialLayout.getMargin() / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y + DialLayout.getMargin() * 1.5f);
        touch(MotionEvent.ACTION_UP, x, y + DialLayout.getMargin() * 1.5f);
        tap(DialLayout.getWidth() * 0.13f, DialLayout.getWidth() * 0.2f);
        // Draws once at the last step before the relaunch.
        screenshot();
        launch();
        // Two seconds of looper time let the intro appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Bitmap intro = screenshot();
        // Scans the columns left of width / 18, stopping two pixels short, in a band just above
        // height / 8; a pixel with red and green both over 200 there counts as text.
        for (int px = 0; px < DialLayout.getWidth() / 18 - 2; px++) {
            for (int py = DialLayout.getHeight() / 8 - DialLayout.getHeight() / 30; py < DialLayout.getHeight() / 8; py++) {
                assertFalse(Color.red(intro.getPixel(px, py)) > 200 && Color.green(intro.getPixel(px, py)) > 200);
            }
        }
    }

    @Test
    public void theBannerHidesWhileTheEditControlsOrTheStripAreUsed() throws Exception {
        // the sixth start has the banner and the interstitial
        prefs.edit().putInt("run_count", 5).commit();
        launch();
        // A set interstitialAd field confirms this start is one that loads it.
        assertNotNull(ReflectionHelpers.getField(controller.get(), "interstitialAd"));
        // The banner is taken as the layout's second child.
        View banner = ((RelativeLayout) controller.get().findViewById(R.id.mainScreenLayout)).getChildAt(1);

        float cx = DialLayout.getWidth() / 2f, cy = DialLayout.getCenterY(), r = DialLayout.getRadius();
        // Dragging the hour tip hides the banner for as long as the drag lasts; the cross that
        // ends the edit brings it back.
        touch(MotionEvent.ACTION_DOWN, cx - r, cy);
        touch(MotionEvent.ACTION_MOVE, cx, cy + r);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        touch(MotionEvent.ACTION_UP, cx, cy + r);
        tapEditControl(DialLayout.getWidth() * 7 / 8f);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A touch on the badge strip row hides it until the finger lifts.
        touch(MotionEvent.ACTION_DOWN, cx, DialLayout.getHeight() - DialLayout.getInnerSize());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        touch(MotionEvent.ACTION_UP, cx, DialLayout.getHeight() - DialLayout.getInnerSize());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
    @Test
    public void draggingTheCurtainInDimsTheScreenForTheNightAndBackBrightensIt() {
        int day = cornerPixel();
        float y = DialLayout.getCenterY() / 2;
        // Starts 2 px from the left edge at half the centre's height and drags to 80% of the
        // width.
        touch(MotionEvent.ACTION_DOWN, 2, y);
        touch(MotionEvent.ACTION_MOVE, DialLayout.getWidth() * 0.8f, y);
        touch(MotionEvent.ACTION_UP, DialLayout.getWidth() * 0.8f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(NightOverlay.isNightModeEnabled());
        assertTrue(played(R.raw.night_mode_2));
        // Dimming must lower red plus blue at the sample point.
        assertTrue(Color.red(cornerPixel()) + Color.blue(cornerPixel()) < Color.red(day) + Color.blue(day));

        float right = DialLayout.getWidth() - 2;
        // Dragging back from the right edge must restore the daytime colour exactly.
        touch(MotionEvent.ACTION_DOWN, right, y);
        touch(MotionEvent.ACTION_MOVE, DialLayout.getWidth() * 0.1f, y);
        touch(MotionEvent.ACTION_UP, DialLayout.getWidth() * 0.1f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(NightOverlay.isNightModeEnabled());
        assertEquals(day, cornerPixel());
    }

    /**
     * After the screen's size changes, the curtain's black notch still points out of its edge at
     * the middle of the dial, and the right arrow still stands beside the time (raised by an
     * eighth of the radius in 12-hour mode).
     */
    @Test
    public void afterTheScreenSizeChangesTheCurtainsNotchAndTheArrowsFitTheDial() throws Exception {
        // Draws once at the old size, then sets the qualifiers to 360 by 640 dp and relaunches, so
        // DialLayout is measured again.
        screenshot();
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        launch();
        float x = DialLayout.getWidth() * 0.4f, y = DialLayout.getCenterY() / 2;
        touch(MotionEvent.ACTION_DOWN, 2, y);
        touch(MotionEvent.ACTION_MOVE, x, y);

        Bitmap bitmap = screenshot();
        // Half a notch left of where the drag stopped, at the centre's height, must be black.
        assertEquals(Color.BLACK, bitmap.getPixel((int) (x - DialLayout.getNotchSize() / 2), (int) DialLayout.getCenterY()));
        // Sampled r / 1.4 right of the centre and r / 8 above it, where the right arrow must stand
        // in 0xFF92EDFF.
        assertEquals(0xFF92EDFF, bitmap.getPixel((int) (DialLayout.getWidth() / 2f + DialLayout.getRadius() / 1.4f), (int) (DialLayout.getCenterY() - DialLayout.getRadius() / 8)));
    }
}
