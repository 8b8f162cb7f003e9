package com.garmerel.neonalarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import app.alarm.core.dial.TimeFormats;
import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.alarm.core.ui.AlarmStore;

import com.garmerel.neonalarm.free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Does not draw anything itself. It fills a RemoteViews with the current time, the date, and the
 * next alarm time.
 */
public class SimpleWidgetView extends WidgetView {

    public SimpleWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // TimeFormats is set up once per process. updateRemoteViews reads its formats statically.
        if (!TimeFormats.isInitialized()) {
            TimeFormats.init(getContext());
        }

        // The store gets the application context, not this view's context.
        AlarmStore.getInstance().init(getContext().getApplicationContext());
    }

    public void updateRemoteViews(RemoteViews remoteViews) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat timeFormat = TimeFormats.is24Hour() ? TimeFormats.time24 : TimeFormats.time12;
        remoteViews.setTextViewText(R.id.simpleWidget1Time, timeFormat.format(calendar.getTime()));
        if (!TimeFormats.is24Hour() && getContext().getResources().getConfiguration().locale != Locale.UK && !getContext().getResources().getConfiguration().locale.toString().equalsIgnoreCase("en_GB")) {
            remoteViews.setTextViewText(R.id.simpleWidget1Date, TimeFormats.date.format(calendar.getTime()));
        } else {
            remoteViews.setTextViewText(R.id.simpleWidget1Date, TimeFormats.date.format(calendar.getTime()));
        }

        // The next-alarm text is set only when some alarm is active; otherwise the layout keeps
        // its own text. The shown time is now plus the alarm's next-alarm offset.
        if (AlarmScheduler.getInstance(getContext()).hasActiveAlarms(AlarmStore.getInstance().getAlarms())) {
            final Alarm alarmToRun = AlarmScheduler.getInstance(getContext()).getNextAlarm(AlarmStore.getInstance().getAlarms(), System.currentTimeMillis());
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis() + alarmToRun.getNextAlarmMillis(System.currentTimeMillis()));
            if (TimeFormats.is24Hour()) {
                remoteViews.setTextViewText(R.id.simpleWidget1NextAlarm, TimeFormats.nextAlarm24.format(cal.getTime()));
            } else {
                remoteViews.setTextViewText(R.id.simpleWidget1NextAlarm, TimeFormats.nextAlarm12.format(cal.getTime()));
            }
        }
    }
}
