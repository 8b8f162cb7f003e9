/*
 * Shows an ongoing snooze notification whose progress bar fills as the snooze runs down, and
 * removes it when the snooze ends. scheduleSnooze starts the service at once and arms an
 * AlarmManager alarm that starts it again about 250 ms later. Each onStartCommand redraws the bar
 * and re-arms that alarm, so the service keeps waking itself until the elapsed time nears the end.
 * Start time, end time and alarm id travel only in the intent extras, and the alarm itself is read
 * again from AlarmStore on every run.
 */
package com.garmerel.neonalarm.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.alarm.ui.Alarm;
import app.dial.AlarmStore;

import com.garmerel.neonalarm.free.R;

public class SnoozeNotificationService extends Service {

    /**
     * Throws NullPointerException for a null alarm before any intent is built. The end time is
     * startTime plus getNextAlarmMillis(startTime); for example, a start of 1000 and a result of
     * 300000 give an end of 301000. The direct startService call draws the first frame now, while
     * scheduleAlarm queues the next one.
     */
    public static void scheduleSnooze(Context appContext, Alarm alarm, long startTime) {
        if (alarm == null) {
            throw new NullPointerException("Alarm in snooze notification service not can be null.");
        }

        Intent snoozeBellService = new Intent(appContext, SnoozeNotificationService.class);
        snoozeBellService.putExtra("alarmID", alarm.getId());
        snoozeBellService.putExtra("snoozeTime", startTime);
        snoozeBellService.putExtra("endTime", startTime + alarm.getNextAlarmMillis(startTime));

        Log.i("Neon Alarm Clock", "Snooze notification will be planed for next " + (startTime + alarm.getNextAlarmMillis(startTime) - System.currentTimeMillis()) + "ms");

        scheduleAlarm(appContext, alarm, startTime);

        appContext.startService(snoozeBellService);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void scheduleAlarm(final Context appContext, final Alarm alarm, final long startTime) {
        Intent bellServiceStarter = new Intent(appContext, SnoozeNotificationService.class);
        bellServiceStarter.putExtra("alarmID", alarm.getId());
        bellServiceStarter.putExtra("snoozeTime", startTime);
        bellServiceStarter.putExtra("endTime", startTime + alarm.getNextAlarmMillis(startTime));

        // The request code is the alarm id plus 15567, and FLAG_CANCEL_CURRENT replaces any
        // earlier pending intent with that code, so each alarm has at most one queued refresh.
        // cancelSnooze rebuilds the same code to cancel it.
        PendingIntent pendingIntent = PendingIntent.getService(appContext, alarm.getId() + 15567, bellServiceStarter, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Each run fires about 250 ms after now. That interval is how often the progress bar
            // refreshes; before API 19 set is exact, from then on setExact is.
            alarmManager.set(AlarmManager.RTC, (System.currentTimeMillis() + 250), pendingIntent);
        } else {
            // NoSuchMethodError is caught so that a device lacking setExact still gets the inexact
            // set call.
            try {
                alarmManager.setExact(AlarmManager.RTC, (System.currentTimeMillis() + 250), pendingIntent);
            } catch (NoSuchMethodError e) {
                alarmManager.set(AlarmManager.RTC, (System.currentTimeMillis() + 250), pendingIntent);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // If the extras are missing, both times default to the current time, which makes max and
        // current both about 0. Then 0 >= -200 holds, so the run goes straight to the cancel
        // branch.
        final long startTime = intent.getLongExtra("snoozeTime", System.currentTimeMillis());
        final int alarmID = intent.getIntExtra("alarmID", 0);
        final long endTime = intent.getLongExtra("endTime", System.currentTimeMillis());

        // init runs before every lookup. If the id is not in the store, the run returns without
        // showing or cancelling anything.
        AlarmStore.getInstance().init(getApplicationContext());
        final Alarm alarm = AlarmStore.getInstance().getAlarm(alarmID);

        if(alarm == null) {
            return START_NOT_STICKY;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("alarm_channel", "alarm_channel", NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            channel.setDescription("Alarm clock channel");
            channel.enableLights(true);
            channel.setShowBadge(false);
            // Creating a channel that already exists is allowed on every run; an existing channel
            // keeps the importance it was first created with.
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "alarm_channel");
        builder.setSmallIcon(R.drawable.ic_snooze_notification_small);
        builder.setContentTitle(getText(R.string.snooze_notification_title) + " - " + alarm.getSnoozeOf() + "min");
        builder.setContentText(getText(R.string.snooze_notification_text));

        Intent stopSnoozeIntent = new Intent(this, PlanAlarmServices.class);
        stopSnoozeIntent.putExtra("CancelSnoozed", true);
        stopSnoozeIntent.putExtra("alarmID", alarmID);
        // Tapping the notification sends CancelSnoozed and the alarm id to PlanAlarmServices. It
        // uses the same request code as the refresh alarm, but it targets a different service, so
        // the two pending intents stay separate.
        PendingIntent pendingIntent = PendingIntent.getService(this, alarmID + 15567, stopSnoozeIntent, 0);

        // Both spans are milliseconds since the snooze start. With a 300000 ms snooze and 150000
        // ms elapsed, the bar shows 150000 / 300000 * 100 = 50.
        final int max = (int) (endTime - startTime);
        final int current = (int) (System.currentTimeMillis() - startTime);

        // The run stops 200 ms before the end, which is less than one 250 ms refresh step. With
        // max at 300000, the last frame comes once current reaches 299800. The queued refresh is
        // then cancelled, the notification with the alarm id is removed and the service stops.
        if (current >= max - 200) {
            cancelSnooze(alarmID);
            notificationManager.cancel(alarmID);
            stopSelf();
            return START_NOT_STICKY;
        } else {
            // Re-arming here is what keeps the refresh loop going; a run that takes the other
            // branch leaves nothing queued.
            scheduleAlarm(getApplicationContext(), alarm, startTime);
            builder.setContentIntent(pendingIntent);
            builder.setProgress(100, (int) ((current * 1.0f / max * 1.0f) * 100f), false);
            notificationManager.notify(alarmID, builder.build());
        }

        return START_NOT_STICKY;
    }

    /**
     * The extras built here need not match the scheduled ones, because PendingIntent matching
     * ignores extras and compares the component and the request code. The end time comes from
     * snoozeOf minutes in milliseconds; for example, 5 gives 300000.
     */
    private void cancelSnooze(int alarmID) {
        AlarmStore.getInstance().init(getApplicationContext());
        Alarm selectedAlarm = AlarmStore.getInstance().getAlarm(alarmID);
        final long snoozeDelay = selectedAlarm.getSnoozeOf() * 60 * 1000;

        Intent intent = new Intent(this, SnoozeNotificationService.class);
        intent.putExtra("alarmID", alarmID);
        intent.putExtra("snoozeTime", System.currentTimeMillis());
        intent.putExtra("endTime", System.currentTimeMillis() + snoozeDelay);

        PendingIntent pendingIntent = PendingIntent.getService(this, alarmID + 15567, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
