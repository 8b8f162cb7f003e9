/*
 * Keeps one app-wide scheduler that picks the alarm with the smallest next-ring value from the
 * alarms it is given and hands that alarm to AlarmManager. Every plan uses the same broadcast
 * PendingIntent, so setting a new plan replaces the old one and cancelling removes it. The alarms
 * are passed in on each call, and the scheduler keeps no list of its own.
 */
package app.alarm.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garmerel.neonalarm.activity.MainActivity;
import com.garmerel.neonalarm.receiver.AlarmReceiver;

/**
 * Plans the next ring of the alarms that are on as one AlarmManager alarm, a broadcast to
 * AlarmReceiver with the alarm's id under "alarmID". Each plan replaces the one before.
 */
public class AlarmScheduler {

    private static AlarmScheduler instance;

    private final Context context;

    private AlarmScheduler(Context context) {
        this.context = context;
    }

    public static synchronized AlarmScheduler getInstance(Context context) {
        // The application context is kept, so the shared instance does not hold on to the screen
        // that first asked for it.
        if (instance == null) instance = new AlarmScheduler(context.getApplicationContext());
        return instance;
    }

    /**
     * The alarm that rings first after now, or null when none is on.
     */
    public Alarm getNextAlarm(Iterable<Alarm> alarms, long now) {
        Alarm next = null;
        // The search starts at Long.MAX_VALUE and uses a strict comparison. An alarm whose value
        // is Long.MAX_VALUE is never picked, and when two alarms have the same value the first one
        // iterated wins. An empty list gives null.
        long nextMillis = Long.MAX_VALUE;
        for (Alarm alarm : alarms) {
            long millis = alarm.getNextAlarmMillis(now);
            if (millis < nextMillis) {
                next = alarm;
                nextMillis = millis;
            }
        }
        return next;
    }

    public int getNextAlarmId(Iterable<Alarm> alarms, long now) {
        Alarm next = getNextAlarm(alarms, now);
        // -1 stands for no alarm.
        return next == null ? -1 : next.getId();
    }

    public boolean hasActiveAlarms(Iterable<Alarm> alarms) {
        // Reads the clock itself instead of taking a now argument.
        return getNextAlarm(alarms, System.currentTimeMillis()) != null;
    }

    /**
     * Plans the next ring, or cancels the plan when no alarm is on. The flag is not used.
     */
    public void schedule(Iterable<Alarm> alarms, boolean showToast, long now) {
        Alarm next = getNextAlarm(alarms, now);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("alarmID", next == null ? -1 : next.getId());
        // Request code 0 and the same target make this the same PendingIntent on every call.
        // FLAG_UPDATE_CURRENT puts the new id into it, and cancel still matches it even though the
        // extras differ.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (next == null) {
            alarmManager.cancel(operation);
            return;
        }
        // The system shows this as the alarm clock's screen, and it opens MainActivity.
        PendingIntent show = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(now + next.getNextAlarmMillis(now), show), operation);
    }
}
