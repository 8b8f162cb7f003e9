/*
 * Draws the first picture widget's background, choosing between two drawables by whether any
 * stored alarm is active. The constructor prepares PreferenceUtil and AlarmStore so that onDraw
 * can query the alarms directly.
 */
package com.garmerel.neonalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.neon.core.util.PreferenceUtil;
import app.clock.face.ClockWidgetRenderer;
import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;

import com.garmerel.neonalarm.free.R;

public class Widget1View extends WidgetView {

    public Widget1View(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!PreferenceUtil.isInitialized()) {
            PreferenceUtil.init(getContext());
        }

        AlarmStore.getInstance().init(getContext().getApplicationContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Active alarms give the night variant with widget_1_main, otherwise the day variant with
        // widget_1_no_alarm; both calls pass the same colour value.
        if(AlarmScheduler.getInstance(getContext()).hasActiveAlarms(AlarmStore.getInstance().getAlarms())) {
            ClockWidgetRenderer.getInstance(getContext()).drawNightBackground(canvas, getContext(), getW(), getH(), R.drawable.widget_1_main, 0xFF0D47A1);
        } else {
            ClockWidgetRenderer.getInstance(getContext()).drawDayBackground(canvas, getContext(), getW(), getH(), R.drawable.widget_1_no_alarm, 0xFF0D47A1);
        }
    }
}
