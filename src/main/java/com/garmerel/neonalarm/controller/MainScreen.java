package com.garmerel.neonalarm.controller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.alarm.ui.Alarm;
import app.clock.face.BadgeStrip;
import app.clock.face.ClockFaceRenderer;
import app.dial.AlarmStore;
import app.dial.DialLayout;
import app.neon.core.util.PreferenceUtil;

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

    private AdControlListener adControlListener;
    private ValueAnimator rotation;
    private String timeText = "";
    private String amPmText = "";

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
        showAlarm();
        invalidate();
    }

    private Alarm getShownAlarm() {
        List<Alarm> alarms = AlarmStore.getInstance().getAlarms();
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    private void showAlarm() {
        Alarm alarm = getShownAlarm();
        if (alarm != null) ClockFaceRenderer.setTime(alarm.getTime());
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

    @Override
    protected void onDraw(Canvas canvas) {
        ClockFaceRenderer.drawFace(canvas, getContext(), getShownAlarm(), timeText, amPmText, true);
        BadgeStrip.drawBadges(canvas, true);
    }
}
