package com.garmerel.neonalarm.controller;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.alarm.ui.SoundManager;
import app.clock.face.BadgeStrip;
import app.clock.face.ClockFaceRenderer;
import app.dial.AlarmStore;
import app.dial.DialLayout;
import app.neon.core.util.PreferenceUtil;

import com.garmerel.neonalarm.activity.SettingsAlarmActivity;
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

    private AdControlListener adControlListener;
    private ValueAnimator rotation;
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
    private int editMinutes;

    private float downX, downY;
    private boolean dragging, swiping, repeatSwitched;

    /**
     * Refreshes the time and comes back at the start of the next minute.
     */
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            Calendar now = Calendar.getInstance();
            updateTime(now);
            invalidate();
            postDelayed(this, (60 - now.get(Calendar.SECOND)) * 1000L);
        }
    };

    public MainScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;

        // Every weekday label and badge is shown at full size.
        for (int day = 0; day < 7; day++) {
            ClockFaceRenderer.setScale(day, 1f);
            ClockFaceRenderer.setDayAlpha(day, 1f);
        }
        ClockFaceRenderer.setSwipeAlpha(1f);
        for (int badge = 0; badge < 16; badge++) {
            BadgeStrip.setLevel(badge, 1f);
        }
        BadgeStrip.setFadeLevel(1f);
        // The two triangles beside the centre mark where a tap switches alarms.
        ClockFaceRenderer.setLeftHandShown(true);
        ClockFaceRenderer.setRightHandShown(true);
        ClockFaceRenderer.setLeftAlpha(1f);
        ClockFaceRenderer.setRightAlpha(1f);

        SoundManager.init(context.getApplicationContext());
        setRenderEnable(true);
    }

    public static void requestRedraw() {
        MainScreen screen = instance;
        if (screen != null) screen.postInvalidate();
    }

    public void setAdControlListener(AdControlListener adControlListener) {
        this.adControlListener = adControlListener;
    }

    /**
     * Turns the drawing for the way the phone is held: 1 upright, 2 turned clockwise, 3 turned
     * counter-clockwise. The turn ends exactly on 0, -90 or 90 degrees, which the touch zones need.
     */
    public void playAlarmAnimation(int type, int duration) {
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
        removeCallbacks(clockTick);
        if (enable) clockTick.run();
    }

    /**
     * Shows the alarm again as it is stored now, since it may have been edited meanwhile.
     */
    public void restoreIfEditing() {
        setEditing(false);
        showAlarm();
        invalidate();
    }

    private Alarm getShownAlarm() {
        List<Alarm> alarms = AlarmStore.getInstance().getAlarms();
        return alarms.isEmpty() ? null : alarms.get(Math.min(shownIndex, alarms.size() - 1));
    }

    private void showAlarm() {
        Alarm alarm = getShownAlarm();
        if (alarm != null) ClockFaceRenderer.setTime(alarm.getTime());
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        ClockFaceRenderer.setExpansion(editing ? 1f : 0f);
    }

    /**
     * Plans the next ring after a change, and redraws the widgets, which show it.
     */
    private void reschedule() {
        AlarmScheduler.getInstance(getContext()).schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
        UpdateWidgetService.requestAllWidgetUpdates(getContext());
    }

    private void switchAlarm(int step) {
        int count = AlarmStore.getInstance().getAlarms().size();
        if (count == 0) return;
        shownIndex = (shownIndex + step + count) % count;
        showAlarm();
    }

    private void toggleActive(Alarm alarm) {
        alarm.toggleActive();
        SoundManager.playClick();
        reschedule();
        Toast countdown = alarm.createCountdownToast(getContext(), System.currentTimeMillis());
        if (countdown != null) countdown.show();
    }

    /**
     * Repetition is switched by swiping down from the top area; the hint shows while it is off.
     */
    private void toggleRepeat(Alarm alarm) {
        alarm.setRepeat(!alarm.isRepeat());
        alarm.save();
        reschedule();
    }

    /**
     * The weekday label under x, or -1. The labels sit where ClockFaceRenderer.drawWeekdays puts
     * them.
     */
    private static int dayAt(float x) {
        int ir = (int) (DialLayout.getWidth() * 0.055);
        int sir = (int) (DialLayout.getWidth() * 0.02f);
        int cir = (int) (DialLayout.getWidth() * 0.017f);
        for (int day = 0; day < 7; day++) {
            int si2r = day > 4 ? (int) (DialLayout.getWidth() * 0.015f) : 0;
            float center = ir * (day + 1) * 2 + sir + cir * day + si2r;
            if (Math.abs(x - center) < ir) return day;
        }
        return -1;
    }

    /**
     * Moves the hour tip to the rim point nearest the finger and sets the edited time from it.
     */
    private void dragTime(float x, float y) {
        float degrees = (float) Math.toDegrees(Math.atan2(y - DialLayout.getCenterY(), x - DialLayout.getWidth() / 2f));
        // 0 degrees is the top of the dial, as in ClockFaceRenderer.setTime.
        float fromTop = ((degrees - 270) % 360 + 360) % 360;
        Alarm alarm = getShownAlarm();
        int minutes = PreferenceUtil.is24HourFormat() ? Math.round(fromTop * 4) : Math.round(fromTop * 2) + (alarm.isAm() ? 0 : 12 * 60);
        minutes = (Math.round(minutes / (float) EDIT_STEP) * EDIT_STEP) % (24 * 60);
        ClockFaceRenderer.setHourTip(DialLayout.getYOnArc(x, y), DialLayout.getXOnArc(x, y));
        if (minutes != editMinutes) {
            editMinutes = minutes;
            SoundManager.playChange();
        }
    }

    private String getEditTime() {
        return AlarmStore.twoDigits(editMinutes / 60) + ":" + AlarmStore.twoDigits(editMinutes % 60);
    }

    private void saveTime(Alarm alarm) {
        alarm.setTime(editMinutes / 60, editMinutes % 60);
        alarm.saveActiveAndTime();
        reschedule();
        setEditing(false);
        showAlarm();
    }

    private void cancelEditing() {
        SoundManager.playCancel();
        setEditing(false);
        showAlarm();
    }

    private void openSettings(Alarm alarm) {
        Intent settings = new Intent(getContext(), SettingsAlarmActivity.class);
        settings.putExtra("alarmID", alarm.getThemeId());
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
        if (alarm == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                swiping = false;
                repeatSwitched = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                float distance = (float) Math.hypot(x - downX, y - downY);
                if (!dragging && !swiping && distance > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    float fromRim = Math.abs((float) Math.hypot(downX - DialLayout.getWidth() / 2f, downY - DialLayout.getCenterY()) - DialLayout.getRadius());
                    if (DialLayout.isWithinOuter(downY)) {
                        swiping = true;
                    } else if (fromRim < DialLayout.getUnit()) {
                        dragging = true;
                        if (!editing) editMinutes = alarm.getHour() * 60 + alarm.getMinute();
                        setEditing(true);
                    }
                }
                if (swiping && !repeatSwitched && y - downY > DialLayout.getMargin()) {
                    repeatSwitched = true;
                    toggleRepeat(alarm);
                }
                if (dragging) dragTime(x, y);
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    ClockFaceRenderer.setTime(getEditTime());
                } else if (!swiping) {
                    onTap(alarm, x, y);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void onTap(Alarm alarm, float x, float y) {
        if (editing && y > DialLayout.getHeight() - DialLayout.getHeight() / 8) {
            if (x < DialLayout.getWidth() / 4) saveTime(alarm);
            else if (x > DialLayout.getWidth() * 3 / 4) cancelEditing();
            else openSettings(alarm);
        } else if (DialLayout.isTouchingKnob(x, y)) {
            toggleActive(alarm);
        } else if (DialLayout.isInSelectedArc(x, y)) {
            switchAlarm(1);
        } else if (DialLayout.isInArea(x, y)) {
            switchAlarm(-1);
        } else if (alarm.isRepeat() && DialLayout.isWithinOuter(y) && dayAt(x) >= 0) {
            alarm.toggleRepeatDay(dayAt(x));
            reschedule();
        }
    }

    private void updateTime(Calendar now) {
        if (PreferenceUtil.is24HourFormat()) {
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
        DialLayout.resize(getContext(), w, h);
        // The hour tip lies on the rim, so it moves with the radius.
        showAlarm();
    }

    /**
     * While editing, the middle of the dial shows the time being set instead of the clock.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        String time = timeText, amPm = amPmText;
        if (editing) {
            Calendar edit = Calendar.getInstance();
            edit.set(Calendar.HOUR_OF_DAY, editMinutes / 60);
            edit.set(Calendar.MINUTE, editMinutes % 60);
            time = (PreferenceUtil.is24HourFormat() ? PreferenceUtil.timeFormat24 : PreferenceUtil.timeFormat12).format(edit.getTime());
            amPm = PreferenceUtil.is24HourFormat() ? "" : PreferenceUtil.suffixFormat.format(edit.getTime());
        }
        ClockFaceRenderer.drawFace(canvas, getContext(), getShownAlarm(), time, amPm, true);
        BadgeStrip.drawBadges(canvas, true);
    }
}
