package com.garmerel.neonalarm.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;

/**
 * Service only for plan next possible alarm. When service is running
 * the new alarm is planed.
 */
public class PlanAlarmServices extends Service {

    @Override
    public IBinder onBind( Intent intent ) { return null; }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        // Update data in alarm repository
        AlarmStore.getInstance().load( getApplicationContext() );

        // Get alarm scheduler
        AlarmScheduler alarmScheduler = AlarmScheduler.getInstance( getBaseContext() );

        // Is snooze active?
        boolean cancelSnoozed = intent.getBooleanExtra( "CancelSnoozed" , false );
        // Cancel path started from the snooze notification tap; it resets snooze state before
        // planning the next alarm.
        if( cancelSnoozed ) {
            // Plan again new nearest alarm
            AlarmStore alarmRepository = AlarmStore.getInstance();
            alarmRepository.load(getApplicationContext());
            // A missing "alarmID" defaults to 0, which getAlarm will normally not find, so the
            // null branch below handles it.
            int alarmID = intent.getIntExtra( "alarmID" , 0 );
            Alarm alarm = alarmRepository.getAlarm( alarmID );

            // This should never happen.
            if( alarm == null ) {
                Crashlytics.log(Log.ERROR, "NeonAlarmClock - plan alarm",
                        "PlanAlarmServices get non exist alarm.");
                return Service.START_NOT_STICKY;
            }

            // Cancel snoozed
            cancelSnooze( alarm.getId(), alarm.getSnoozeMillis() );

            // Stop service which show snooze dialog
            stopService( new Intent( this, SnoozeNotificationService.class ) );

            // Set default value before planing new alarm
            NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
            // The snooze notification is posted with the alarm ID as its notification ID, so
            // cancelling by ID removes it.
            notificationManager.cancel( alarm.getId() );
            alarm.setSnoozeCount( 0 );
            alarm.setSnoozed( 0 );

            // A one-shot alarm is turned off once its snooze is cancelled; a repeating alarm stays
            // enabled for its next day.
            if( !alarm.isRepeat() ) {
                alarm.setActive( false );
            }

            // Save data into database
            alarm.save();
            // Schedule from the saved state, so a just-disabled one-shot alarm is no longer a
            // candidate.
            alarmScheduler.schedule( AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis() );
            return Service.START_NOT_STICKY;
        }
        // Plan new alarm task by alarm scheduler
        alarmScheduler.schedule( AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis() );
        return Service.START_NOT_STICKY;
    }

    /**
     * Cancel snoozed.
     * @param alarmID Alarm ID
     */
    private void cancelSnooze( int alarmID, long snoozeDuration ) {
        // Prepare intent
        Intent intent = new Intent( this, SnoozeNotificationService.class );
        intent.putExtra( "alarmID" , alarmID );
        intent.putExtra( "snoozeTime" , System.currentTimeMillis() );
        intent.putExtra( "endTime" , System.currentTimeMillis() + snoozeDuration );

        // Prepare pending intent
        PendingIntent pendingIntent = PendingIntent.getService( this, alarmID + 15567, intent, PendingIntent.FLAG_CANCEL_CURRENT );

        // Cancel task
        AlarmManager alarmManager = (AlarmManager) getSystemService( Context.ALARM_SERVICE );
        // The snooze updates are armed under alarm ID + 15567 too, so this removes the pending one.
        alarmManager.cancel( pendingIntent );
    }
}
