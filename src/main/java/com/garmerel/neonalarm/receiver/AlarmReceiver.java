/*
 * Hands each alarm broadcast to StartAlarmService. It copies the broadcast's extras, including the
 * alarm ID that service reads, and starts the service through the wakeful helper, so a wake lock
 * is held until StartAlarmService completes the intent.
 */
package com.garmerel.neonalarm.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import core.app.common.setup.AppInitializer;

import com.garmerel.neonalarm.service.StartAlarmService;

/**
 * Receiver for Alarms.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
        // Runs before anything else, as this broadcast may be the first code run in a newly
        // started process.
        AppInitializer.getInstance().init(context);
        // Start alarm service
        Intent serviceIntent = new Intent( context, StartAlarmService.class );
        // Without extras, the service intent carries none, and StartAlarmService then reads alarm
        // ID 0.
        if( intent.getExtras() != null )
            serviceIntent.putExtras( intent.getExtras() );
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        WakefulBroadcastReceiver.startWakefulService( context, serviceIntent );
    }
}
