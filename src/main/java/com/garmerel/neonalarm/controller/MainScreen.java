/*
 * A custom view that feeds the alarm list and the time into shared static renderers and turns
 * touches into alarm changes. onTouchEvent classifies each gesture once: at ACTION_DOWN as a
 * curtain drag or a strip touch, and at the first move past touch slop as a swipe or as a rim drag
 * that edits the time. ACTION_UP then settles the curtain, selects a badge or hands a tap to
 * onTap. An edit stays in editMinutes until saveTime stores it and reschedule replans rings and
 * widgets. clockTick keeps the clock text current while rendering is on, and the first-run
 * tutorial advances through nextTutorialStep.
 */
package com.garmerel.neonalarm.controller;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.alarm.ui.SoundManager;
import app.alarm.ui.ThemeManager;
import app.clock.core.data.Billing;
import app.clock.face.BadgeStrip;
import app.clock.face.ClockFaceRenderer;
import app.clock.face.NightOverlay;
import app.clock.face.TutorialOverlay;
import app.dial.AlarmStore;
import app.dial.DialLayout;
import app.dial.SocialShare;
import app.neon.core.util.PreferenceUtil;

import com.garmerel.neonalarm.activity.SettingsAlarmActivity;
import com.garmerel.neonalarm.activity.WakeUpActivity;
import com.garmerel.neonalarm.service.UpdateWidgetService;

import java.util.Calendar;
import java.util.List;

/**
 * The main screen: the neon dial with the current time and the shown alarm's hour tip and
 * weekdays, over the selected background theme, with the theme strip at the bottom. The static
 * renderers do the drawing; this view sizes them, feeds them and keeps the time current.
 */
public class MainScreen extends View {

    /**
     * Takes the host's ad requests: -1 pause, 1 resume, -10 hide, 10 show.
     */
    public interface AdControlListener {
        void onAdRequest(int option);
    }

    /**
     * The live screen, which the static renderers ask to redraw.
     */
    private static MainScreen instance;

    /**
     * The time is set in steps of this many minutes.
     */
    private static final int EDIT_STEP = 5;

    /**
     * Null until the host sets one; ad requests made before that are dropped.
     */
    private AdControlListener adControlListener;
    /**
     * The turn in progress, which is cancelled when a new one starts.
     */
    private ValueAnimator rotation;
    /**
     * Filled by updateTime on every clock tick; amPmText stays empty in 24-hour mode.
     */
    private String timeText = "";
    private String amPmText = "";

    /**
     * The alarm shown is the one at this place in the alarm list.
     */
    private int shownIndex;

    /**
     * While editing, the time being set for the shown alarm, in minutes of the day.
     */
    private boolean editing;
    /**
     * Hours times 60 plus minutes, so 7:30 is 450; dragTime keeps the value within 0 to 1439.
     */
    private int editMinutes;

    /**
     * Where the current gesture went down; the slop test, the strip scroll and the repeat swipe
     * all measure from here.
     */
    private float downX, downY;
    /**
     * Reset at ACTION_DOWN. The move that first passes touch slop sets at most one of dragging and
     * swiping, and repeatSwitched lets a swipe toggle repetition only once.
     */
    private boolean dragging, swiping, repeatSwitched, stripTouched, curtainDragging;
    /**
     * The strip's offset at touch down, so the scroll follows the finger from where the strip was.
     */
    private float stripStart;

    /**
     * The first-run tutorial's step: 0 the intro, 1 to 3 the steps on this screen, -1 none.
     */
    private int tutorialStep = -1;
    /**
     * Created once in onSizeChanged together with tutorialStep 0, so it is never drawn while null.
     */
    private TutorialOverlay tutorial;

    /**
     * Refreshes the time and comes back at the start of the next minute.
     */
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            Calendar now = Calendar.getInstance();
            updateTime(now);
            invalidate();
            // Example: at 12:00:45 the next run is 15 s away, just after 12:01:00, late only by
            // the part of a second already gone.
            postDelayed(this, (60 - now.get(Calendar.SECOND)) * 1000L);
        }
    };

    public MainScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The newest screen replaces any earlier one as the target of requestRedraw.
        instance = this;

        // Every weekday label and, outside editing, every badge is shown at full size.
        for (int day = 0; day < 7; day++) {
            ClockFaceRenderer.setScale(day, 1f);
            ClockFaceRenderer.setDayAlpha(day, 1f);
        }
        ClockFaceRenderer.setSwipeAlpha(1f);
        // editing is still false here, so this sends no ad request; it only collapses the dial and
        // sets every badge to full level.
        setEditing(false);
        BadgeStrip.setFadeLevel(1f);
        // The two triangles beside the centre mark where a tap switches alarms.
        ClockFaceRenderer.setLeftHandShown(true);
        ClockFaceRenderer.setRightHandShown(true);
        ClockFaceRenderer.setLeftAlpha(1f);
        ClockFaceRenderer.setRightAlpha(1f);
        setDayMode();

        SoundManager.init(context.getApplicationContext());
        // Runs the first tick now, so the time text is set before the first draw.
        setRenderEnable(true);
    }

    /**
     * The screen starts in day mode, and is back in it when shown again, whatever the daydream
     * left in the shared overlay; the banner resumes with the activity.
     */
    private static void setDayMode() {
        NightOverlay.setNightModeEnabled(false);
        NightOverlay.setShowText(false);
        NightOverlay.setOffsetX(0f);
        NightOverlay.setCoverFraction(1f);
        NightOverlay.setOverlayOpacity(0.5f);
    }

    public static void requestRedraw() {
        MainScreen screen = instance;
        // postInvalidate lets this be called from any thread; before any screen exists it does
        // nothing.
        if (screen != null) screen.postInvalidate();
    }

    public void setAdControlListener(AdControlListener adControlListener) {
        this.adControlListener = adControlListener;
    }

    private void requestAd(int option) {
        if (adControlListener != null) adControlListener.onAdRequest(option);
    }

    /**
     * Turns the drawing for the way the phone is held: 1 upright, 2 turned clockwise, 3 turned
     * counter-clockwise. The turn ends exactly on 0, -90 or 90 degrees, which the touch zones need.
     */
    public void turnDrawing(int type, int duration) {
        // Any type other than 2 or 3 turns the drawing back upright. Each turn starts from the
        // current angle, so a turn to -90 cut off at -40 by a turn to 0 animates from -40 to 0.
        final float target = type == 2 ? -90f : type == 3 ? 90f : 0f;
        if (rotation != null) rotation.cancel();
        rotation = ValueAnimator.ofFloat(DialLayout.getAngle(), target).setDuration(duration);
        rotation.addUpdateListener(animation -> {
            DialLayout.setAngle(animation.getAnimatedFraction() == 1f ? target : (float) animation.getAnimatedValue());
            invalidate();
        });
        rotation.start();
    }

    /**
     * While rendering is off, the time is no longer refreshed.
     */
    public void setRenderEnable(boolean enable) {
        // Removing the callbacks first keeps a single tick chain; run is called directly and then
        // reposts itself.
        removeCallbacks(clockTick);
        if (enable) clockTick.run();
    }

    /**
     * Shows the alarm again as it is stored now, since it may have been edited meanwhile, in day
     * mode.
     */
    public void restoreIfEditing() {
        setDayMode();
        // Any unsaved editMinutes are dropped here.
        setEditing(false);
        showAlarm();
        invalidate();
    }

    private Alarm getShownAlarm() {
        List<Alarm> alarms = AlarmStore.getInstance().getAlarms();
        // An index past the end, left behind after alarms were removed, is clamped: with 3 alarms
        // and shownIndex 5, alarm 2 is shown. The result is null only for an empty list.
        return alarms.isEmpty() ? null : alarms.get(Math.min(shownIndex, alarms.size() - 1));
    }

    private void showAlarm() {
        Alarm alarm = getShownAlarm();
        // With no alarm, the renderer keeps the time it had.
        if (alarm != null) ClockFaceRenderer.setTime(alarm.getTime());
        // Alarms loaded since the dial got its size get their icons now.
        if (DialLayout.getWidth() > 0) {
            for (Alarm each : AlarmStore.getInstance().getAlarms()) if (each.getIcon() == null) each.loadBitmaps();
        }
    }

    /**
     * The edit controls take the theme strip's place at the bottom, and the banner, which would
     * cover them, is hidden meanwhile.
     */
    private void setEditing(boolean editing) {
        // The ad request is sent only on an actual change: -10 hides the banner on entering
        // editing, and 10 shows it on leaving.
        if (editing != this.editing) requestAd(editing ? -10 : 10);
        this.editing = editing;
        ClockFaceRenderer.setExpansion(editing ? 1f : 0f);
        // All 16 badges drop to level 0 while editing and return to 1 afterwards.
        for (int badge = 0; badge < 16; badge++) {
            BadgeStrip.setLevel(badge, editing ? 0f : 1f);
        }
    }

    /**
     * Badges 0 to 2 are free, 3 to 5 are unlocked by sharing the app, the rest by premium; a
     * locked badge keeps its lock and selects nothing.
     */
    private void tapBadge(int badge) {
        // Premium unlocks every badge. Example: tapping badge 4 without premium, before the
        // Twitter share is shown, starts that share and leaves the theme as it was; a locked badge
        // from 6 on does nothing. The share calls need the view's context to be an Activity.
        boolean unlocked = badge < 3 || Billing.getInstance().isPremium(getContext())
                || (badge == 3 && BadgeStrip.isFacebookShown()) || (badge == 4 && BadgeStrip.isTwitterShown())
                || (badge == 5 && BadgeStrip.isGooglePlusShown());
        if (unlocked) {
            ThemeManager.selectTheme(badge);
        } else if (badge == 3) {
            SocialShare.shareOnFacebook((Activity) getContext());
        } else if (badge == 4) {
            SocialShare.shareOnTwitter((Activity) getContext());
        } else if (badge == 5) {
            SocialShare.shareOnGooglePlus((Activity) getContext());
        }
    }

    /**
     * The strip scrolls no further than its first and last badge.
     */
    private static void scrollStrip(float offset) {
        // Example: total size 1500 and width 1000 give end -500, so an offset of 120 becomes 0 and
        // -700 becomes -500; a strip no wider than the screen stays at 0.
        float end = -Math.max(0, DialLayout.getTotalSize() - DialLayout.getWidth());
        BadgeStrip.setScrollOffset(Math.max(end, Math.min(0, offset)));
    }

    /**
     * The strip takes touches unless the edit controls or the tutorial's intro cover it.
     */
    private boolean isOnStrip(float y) {
        // Example: height 1920 and inner size 100 make the strip band everything below y 1740.
        return !editing && tutorialStep != 0 && y > DialLayout.getHeight() - DialLayout.getInnerSize() * 1.8f;
    }

    /**
     * The night curtain's edge at x: the screen left of it is dimmed.
     */
    private static void setCurtain(float x) {
        NightOverlay.setOffsetX(x);
        // Example: width 1080 and x 270 give a cover fraction of 0.75; at x 0 it is 1, and at the
        // right edge it is 0.
        NightOverlay.setCoverFraction(1f - x / DialLayout.getWidth());
    }

    /**
     * A curtain let go past the middle closes into night mode, with its label; otherwise it opens
     * again. The banner is paused for the night.
     */
    private void settleCurtain(float x) {
        final boolean night = x > DialLayout.getWidth() / 2f;
        final float target = night ? DialLayout.getWidth() : 0f;
        // The mode, the ad request and the night sound change only when the side actually changes,
        // so settling on the same side again repeats none of them.
        if (night != NightOverlay.isNightModeEnabled()) {
            NightOverlay.setNightModeEnabled(night);
            requestAd(night ? -1 : 1);
            if (night) SoundManager.playNight();
        }
        NightOverlay.setShowText(night);
        NightOverlay.setTextOffset(1f);
        // Example: with width 1000, a release at 600 means night, and the edge runs from 600 to
        // 1000 over 600 ms while the label fades in.
        animate(a -> {
            float v = (float) a.getAnimatedValue();
            setCurtain(x + (target - x) * v);
            NightOverlay.setTextAlpha(night ? v : 0f);
        });
    }

    /**
     * Runs a tutorial value from 0 to 1.
     */
    private void animate(ValueAnimator.AnimatorUpdateListener listener) {
        // Each call makes its own animator and redraws on every frame, so several can run
        // together, as the three rings of step 2 do.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        animator.addUpdateListener(animation -> {
            listener.onAnimationUpdate(animation);
            invalidate();
        });
        animator.start();
    }

    /**
     * Moves the tutorial on once the user has done what its step teaches.
     */
    private void nextTutorialStep(int doneStep) {
        // Callers pass the step their gesture finishes, so the same gestures outside the tutorial
        // or in another order leave it alone; for example, switchAlarm at step 1 does nothing.
        if (tutorialStep != doneStep) return;
        tutorialStep++;
        if (tutorialStep == 1) {
            animate(a -> {
                float v = (float) a.getAnimatedValue();
                TutorialOverlay.setStepProgress(v);
                TutorialOverlay.setArrowProgress(v);
                TutorialOverlay.setGradientProgress(v);
            });
        } else if (tutorialStep == 2) {
            for (int ring = 0; ring < 3; ring++) {
                final int index = ring;
                // Ring i grows to (i + 1) / 3: the first to a third, the second to two thirds and
                // the third to full size.
                animate(a -> TutorialOverlay.setRingProgress(index, (float) a.getAnimatedValue() * (index + 1) / 3f));
            }
        } else if (tutorialStep == 3) {
            // Step 3 is only reached from a weekday tap, which needs a shown alarm, so
            // getShownAlarm is not null here; editing starts from the alarm's stored time.
            editMinutes = getShownAlarm().getHour() * 60 + getShownAlarm().getMinute();
            setEditing(true);
            animate(a -> {
                TutorialOverlay.setHideAlpha((float) a.getAnimatedValue());
                TutorialOverlay.setCircleProgress((float) a.getAnimatedValue());
            });
        } else {
            // the last step is the wake-up screen's
            tutorialStep = -1;
            // Stored before the wake-up screen opens, so a later onSizeChanged does not start the
            // tutorial again.
            PreferenceUtil.setTutorialShown();
            Intent wakeUp = new Intent(getContext(), WakeUpActivity.class);
            wakeUp.putExtra("tutorial_mode", true);
            getContext().startActivity(wakeUp);
        }
    }

    private void drawTutorial(Canvas canvas) {
        // At step -1 nothing is drawn and tutorial is not touched.
        if (tutorialStep == 0) {
            tutorial.drawIntro(canvas);
        } else if (tutorialStep == 1) {
            tutorial.drawStepOne(canvas);
        } else if (tutorialStep == 2) {
            // the rings pulse round Monday's label
            int ringRadius = (int) (DialLayout.getWidth() * 0.055);
            // Example: width 1000 gives radius 55 and a centre at x 130, y 192.5, the same x at
            // which dayAt finds day 0.
            tutorial.drawStepTwo(canvas, ringRadius * 2 + (int) (DialLayout.getWidth() * 0.02f), ringRadius * 3.5f, ringRadius);
        } else if (tutorialStep == 3) {
            tutorial.drawStepThree(canvas);
        }
    }

    /**
     * Plans the next ring after a change, and redraws the widgets, which show it.
     */
    private void reschedule() {
        // The whole list is replanned from the current time, so each change calls this after it is
        // made.
        AlarmScheduler.getInstance(getContext()).schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
        UpdateWidgetService.requestAllWidgetUpdates(getContext());
    }

    private void switchAlarm(int step) {
        int count = AlarmStore.getInstance().getAlarms().size();
        if (count == 0) return;
        // an edit under way belongs to the alarm shown so far, so it is dropped
        setEditing(false);
        // Adding count keeps the sum non-negative: with 3 alarms, index 0 and step -1 give 2, and
        // index 2 with step 1 wraps to 0.
        shownIndex = (shownIndex + step + count) % count;
        showAlarm();
        nextTutorialStep(3);
    }

    private void toggleActive(Alarm alarm) {
        alarm.toggleActive();
        SoundManager.playClick();
        reschedule();
        // The toast may be null, and then nothing is shown.
        Toast countdown = alarm.createCountdownToast(getContext(), System.currentTimeMillis());
        if (countdown != null) countdown.show();
    }

    /**
     * Repetition is switched by swiping down from the top area; the hint shows while it is off.
     */
    private void toggleRepeat(Alarm alarm) {
        // The change is saved, replanned and counted for tutorial step 1; repeatSwitched limits it
        // to once per swipe.
        alarm.setRepeat(!alarm.isRepeat());
        alarm.save();
        reschedule();
        nextTutorialStep(1);
    }

    /**
     * The weekday label under x, or -1. The labels sit where ClockFaceRenderer.drawWeekdays puts
     * them.
     */
    private static int dayAt(float x) {
        int ringRadius = (int) (DialLayout.getWidth() * 0.055);
        int leftMargin = (int) (DialLayout.getWidth() * 0.02f);
        int daySpacing = (int) (DialLayout.getWidth() * 0.017f);
        for (int day = 0; day < 7; day++) {
            int weekendGap = day > 4 ? (int) (DialLayout.getWidth() * 0.015f) : 0;
            // Example, width 1000: radius 55, margin 20, spacing 17 and a weekend gap of 15 from
            // day 5 on put day 0 at 130, day 1 at 257 and day 5 at 780. An x of 300 is within 55
            // of 257, so it is day 1, and an x between labels gives -1.
            float center = ringRadius * (day + 1) * 2 + leftMargin + daySpacing * day + weekendGap;
            if (Math.abs(x - center) < ringRadius) return day;
        }
        return -1;
    }

    /**
     * Moves the hour tip to the rim point nearest the finger and sets the edited time from it.
     */
    private void dragTime(float x, float y) {
        // atan2 on screen coordinates gives 0 at the right and -90 at the top, since y grows
        // downward.
        float degrees = (float) Math.toDegrees(Math.atan2(y - DialLayout.getCenterY(), x - DialLayout.getWidth() / 2f));
        // 0 degrees is the top of the dial, as in ClockFaceRenderer.setTime.
        float fromTop = ((degrees - 270) % 360 + 360) % 360;
        Alarm alarm = getShownAlarm();
        // A full circle is 24 hours in 24-hour mode and 12 hours in 12-hour mode, where the stored
        // alarm's half of the day is added. The right side gives 360 minutes, 6:00, in 24-hour
        // mode, or 180 minutes, 3:00 or 15:00, in 12-hour mode.
        int minutes = PreferenceUtil.is24HourFormat() ? Math.round(fromTop * 4) : Math.round(fromTop * 2) + (alarm.isAm() ? 0 : 12 * 60);
        // Rounds to the nearest 5 minutes. Example: 93.7 degrees in 24-hour mode gives 374.8,
        // which rounds to 375, 6:15; 1440 from the very top wraps to 0.
        minutes = (Math.round(minutes / (float) EDIT_STEP) * EDIT_STEP) % (24 * 60);
        // The tip is placed from the finger position itself, not from the rounded time.
        ClockFaceRenderer.setHourTip(DialLayout.getXOnArc(x, y), DialLayout.getYOnArc(x, y));
        // The change sound plays once per new 5-minute value, not on every move.
        if (minutes != editMinutes) {
            editMinutes = minutes;
            SoundManager.playChange();
        }
    }

    private String getEditTime() {
        // Example: 450 becomes hour 7 and minute 30, each passed through AlarmStore.twoDigits and
        // joined by a colon.
        return AlarmStore.twoDigits(editMinutes / 60) + ":" + AlarmStore.twoDigits(editMinutes % 60);
    }

    private void saveTime(Alarm alarm) {
        // The time is stored before reschedule, so the planner sees it; leaving editing then lets
        // showAlarm put the stored time on the dial.
        alarm.setTime(editMinutes / 60, editMinutes % 60);
        alarm.saveActiveAndTime();
        reschedule();
        setEditing(false);
        showAlarm();
        nextTutorialStep(3);
    }

    private void cancelEditing() {
        // editMinutes is dropped, and showAlarm puts the hour tip back on the stored time.
        SoundManager.playCancel();
        setEditing(false);
        showAlarm();
        nextTutorialStep(3);
    }

    private void openSettings(Alarm alarm) {
        Intent settings = new Intent(getContext(), SettingsAlarmActivity.class);
        settings.putExtra("alarmID", alarm.getId());
        getContext().startActivity(settings);
    }

    /**
     * A drag that starts on the rim sets the time; one that starts in the top area switches
     * repetition. A tap on the knob turns the alarm on or off, beside the centre switches alarms,
     * on a weekday toggles that day, and on the edit controls saves, cancels or opens the settings.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        Alarm alarm = getShownAlarm();
        // Returning false at ACTION_DOWN means the view gets no further events of this gesture, so
        // with no alarms no touch has any effect.
        if (alarm == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                swiping = false;
                repeatSwitched = false;
                stripTouched = isOnStrip(y);
                // the curtain is taken at the left edge, or in night mode at the right edge
                curtainDragging = !stripTouched && (NightOverlay.isNightModeEnabled() ? x > DialLayout.getWidth() - DialLayout.getUnit() : x < DialLayout.getUnit());
                if (curtainDragging) NightOverlay.setOverlayAlpha(1f);
                if (stripTouched) {
                    // the banner would cover the strip while it is used
                    stripStart = BadgeStrip.getScrollOffset();
                    requestAd(-10);
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                float distance = (float) Math.hypot(x - downX, y - downY);
                if (!curtainDragging && !dragging && !swiping && distance > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // How far the down point lay from the dial's circle; for example, radius 400
                    // and a touch 420 from the centre give 20.
                    float fromRim = Math.abs((float) Math.hypot(downX - DialLayout.getWidth() / 2f, downY - DialLayout.getCenterY()) - DialLayout.getRadius());
                    // The top area and the strip always swipe; only outside them does a start
                    // within one unit of the rim become a time drag.
                    if (DialLayout.isWithinOuter(downY) || stripTouched) {
                        swiping = true;
                    } else if (fromRim < DialLayout.getUnit()) {
                        dragging = true;
                        // A drag during an edit continues it; otherwise the edit starts from the
                        // stored time.
                        if (!editing) editMinutes = alarm.getHour() * 60 + alarm.getMinute();
                        setEditing(true);
                    }
                }
                if (curtainDragging) {
                    setCurtain(x);
                } else if (swiping && stripTouched) {
                    scrollStrip(stripStart + x - downX);
                } else if (swiping && !repeatSwitched && y - downY > DialLayout.getMargin()) {
                    repeatSwitched = true;
                    toggleRepeat(alarm);
                }
                if (dragging) dragTime(x, y);
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                if (curtainDragging) {
                    settleCurtain(x);
                } else if (stripTouched) {
                    // Only a tap picks a badge, found by the release x through
                    // DialLayout.getHourIndex; a scroll picks none. The banner hidden at touch
                    // down comes back either way.
                    if (!swiping) tapBadge(DialLayout.getHourIndex(x));
                    requestAd(10);
                } else if (dragging) {
                    // A dragged time is only shown; editing stays on until the save or cancel
                    // control is tapped.
                    ClockFaceRenderer.setTime(getEditTime());
                } else if (!swiping) {
                    onTap(alarm, x, y);
                }
                invalidate();
                return true;
        }
        // Other actions, such as ACTION_CANCEL, go to View's own handling.
        return super.onTouchEvent(event);
    }

    private void onTap(Alarm alarm, float x, float y) {
        if (tutorialStep == 0) {
            // the intro's "start" sits at the bottom right
            if (x > DialLayout.getWidth() / 2 && y > DialLayout.getHeight() * 2 / 3) nextTutorialStep(0);
        } else if (editing && y > DialLayout.getHeight() - DialLayout.getHeight() / 8) {
            if (x < DialLayout.getWidth() / 4) saveTime(alarm);
            else if (x > DialLayout.getWidth() * 3 / 4) cancelEditing();
            else openSettings(alarm);
        } else if (DialLayout.isTouchingKnob(x, y)) {
            toggleActive(alarm);
        } else if (DialLayout.isInSelectedArc(x, y)) {
            // turned by +90 the drawing's right arrow lies in the lower zone, by -90 in the upper
            switchAlarm(DialLayout.getAngle() == 90f ? -1 : 1);
        } else if (DialLayout.isInArea(x, y)) {
            switchAlarm(DialLayout.getAngle() == 90f ? 1 : -1);
        } else if (alarm.isRepeat() && DialLayout.isWithinOuter(y) && dayAt(x) >= 0) {
            alarm.toggleRepeatDay(dayAt(x));
            reschedule();
            nextTutorialStep(2);
        }
    }

    private void updateTime(Calendar now) {
        if (PreferenceUtil.is24HourFormat()) {
            // 12-hour mode shows hh:mm with an English AM or PM suffix.
            timeText = PreferenceUtil.timeFormat24.format(now.getTime());
            amPmText = "";
        } else {
            timeText = PreferenceUtil.timeFormat12.format(now.getTime());
            amPmText = PreferenceUtil.suffixFormat.format(now.getTime());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resized first, since showAlarm below works with the new size.
        DialLayout.resize(getContext(), w, h);
        // The hour tip lies on the rim, so it moves with the radius.
        showAlarm();
        // The tutorial is laid out for the screen, so it starts once the size is known.
        if (tutorial == null && !PreferenceUtil.isTutorialShown()) {
            tutorial = new TutorialOverlay(getContext());
            tutorialStep = 0;
            animate(a -> {
                TutorialOverlay.setOverlayAlpha((float) a.getAnimatedValue());
                TutorialOverlay.setSlideProgress((float) a.getAnimatedValue());
                TutorialOverlay.setFadeProgress((float) a.getAnimatedValue());
            });
        }
    }

    /**
     * The shown alarm's icon, bright when it is on, sits on the knob below the clock's time and
     * turns with the drawing.
     */
    private void drawKnob(Canvas canvas) {
        Alarm alarm = getShownAlarm();
        Bitmap icon = alarm == null ? null : alarm.getIcon();
        if (icon == null) return;
        // save and restore keep the rotation to the icon alone.
        canvas.save();
        canvas.rotate(DialLayout.getAngle(), DialLayout.getWidth() / 2f, DialLayout.getCenterY());
        // Centred across the width, with the icon's bottom edge an eighth of the height below the
        // dial's centre.
        canvas.drawBitmap(icon, (DialLayout.getWidth() - icon.getWidth()) / 2f, DialLayout.getCenterY() + DialLayout.getHeight() / 8f - icon.getHeight(), null);
        canvas.restore();
    }

    /**
     * While editing, the middle of the dial shows the time being set instead of the clock.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        String time = timeText, amPm = amPmText;
        if (editing) {
            Calendar edit = Calendar.getInstance();
            // Example: editMinutes 810 is shown as 13:30, or as 01:30 with PM, using today's date
            // set to that hour and minute.
            edit.set(Calendar.HOUR_OF_DAY, editMinutes / 60);
            edit.set(Calendar.MINUTE, editMinutes % 60);
            time = (PreferenceUtil.is24HourFormat() ? PreferenceUtil.timeFormat24 : PreferenceUtil.timeFormat12).format(edit.getTime());
            amPm = PreferenceUtil.is24HourFormat() ? "" : PreferenceUtil.suffixFormat.format(edit.getTime());
        }
        // Drawn back to front: the face, the knob, the strip, then the night backdrop and moon
        // over them, and the tutorial on top.
        ClockFaceRenderer.drawFace(canvas, getContext(), getShownAlarm(), time, amPm, true);
        drawKnob(canvas);
        BadgeStrip.drawBadges(canvas, true);
        NightOverlay.drawBackdrop(canvas);
        NightOverlay.drawMoon(canvas);
        drawTutorial(canvas);
    }
}
