/*
 * Fills the simple widget's text views with the current time, the date and, when any alarm is
 * active, the time of the next alarm. The constructor prepares PreferenceUtil and AlarmStore, so
 * updateRemoteViews can read formats and alarms without further setup. It writes only into the
 * RemoteViews it is given.
 */
package com.garmerel.neonalarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import app.neon.core.util.PreferenceUtil;
import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;

import com.garmerel.neonalarm.free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SimpleWidgetView extends WidgetView {

    public SimpleWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // PreferenceUtil is set up once per process. updateRemoteViews reads its formats statically.
        if (!PreferenceUtil.isInitialized()) {
            PreferenceUtil.init(getContext());
        }

        AlarmStore.getInstance().init(getContext().getApplicationContext());
    }

    public void updateRemoteViews(RemoteViews remoteViews) {
        Calendar calendar = Calendar.getInstance();
        // The time format follows the 24-hour setting; both branches of the locale test below
        // write the date with PreferenceUtil.dateFormat.
        SimpleDateFormat timeFormat = PreferenceUtil.is24HourFormat() ? PreferenceUtil.timeFormat24 : PreferenceUtil.timeFormat12;
        remoteViews.setTextViewText(R.id.simpleWidget1Time, timeFormat.format(calendar.getTime()));
        if (!PreferenceUtil.is24HourFormat() && getContext().getResources().getConfiguration().locale != Locale.UK && !getContext().getResources().getConfiguration().locale.toString().equalsIgnoreCase("en_GB")) {
            remoteViews.setTextViewText(R.id.simpleWidget1Date, PreferenceUtil.dateFormat.format(calendar.getTime()));
        } else {
            remoteViews.setTextViewText(R.id.simpleWidget1Date, PreferenceUtil.dateFormat.format(calendar.getTime()));
        }

        // When no alarm is active, nothing is written to the next-alarm view, so it keeps whatever
        // text the layout supplies.
        if (AlarmScheduler.getInstance(getContext()).hasActiveAlarms(AlarmStore.getInstance().getAlarms())) {
            final Alarm alarmToRun = AlarmScheduler.getInstance(getContext()).getNextAlarm(AlarmStore.getInstance().getAlarms(), System.currentTimeMillis());
            Calendar cal = Calendar.getInstance();
            // getNextAlarmMillis gives a delay from now, so the shown time is now plus that delay;
            // for example, 08:00 plus 3600000 ms shows 09:00.
            cal.setTimeInMillis(System.currentTimeMillis() + alarmToRun.getNextAlarmMillis(System.currentTimeMillis()));
            if (PreferenceUtil.is24HourFormat()) {
                remoteViews.setTextViewText(R.id.simpleWidget1NextAlarm, PreferenceUtil.nextAlarm24.format(cal.getTime()));
            } else {
                remoteViews.setTextViewText(R.id.simpleWidget1NextAlarm, PreferenceUtil.nextAlarm12.format(cal.getTime()));
            }
        }
    }
}
