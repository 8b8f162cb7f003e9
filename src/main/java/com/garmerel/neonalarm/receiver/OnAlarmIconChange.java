/*
 * When the system reports that alarms changed and its "alarmSet" extra is false or missing, makes
 * sure the shared AlarmStore is loaded and reschedules from the current time. The reschedule
 * happens only if at least one stored alarm is active.
 */
package com.garmerel.neonalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;

/**
 * Akce pro brodecast, změna zobrazené budíku v systémové liště.
 */
public class OnAlarmIconChange extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
        // Any other action is ignored.
        if( "android.intent.action.ALARM_CHANGED".equals(intent.getAction()) ) {
            if( !intent.getBooleanExtra( "alarmSet" , false ) ) {
                AlarmScheduler scheduler = AlarmScheduler.getInstance( context );

                // Load if alarm repository not loaded
                if( !AlarmStore.getInstance().isLoaded() )
                    AlarmStore.getInstance().load( context.getApplicationContext() );

                // Guarding with hasActiveAlarms means nothing is scheduled when every alarm is
                // switched off.
                if( scheduler.hasActiveAlarms(AlarmStore.getInstance().getAlarms() ))
                    scheduler.schedule( AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis() );
            }
        }
    }
}
