/*
 * Handles each intent on the IntentService worker thread. It reads the "alarmID" extra, opens
 * WakeUpActivity for that ID in a fresh task, and then releases the wake lock taken by
 * AlarmReceiver.
 */
package com.garmerel.neonalarm.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.garmerel.neonalarm.activity.WakeUpActivity;

/**
 * Service for handle invoke WakeUpActivity on time.
 */
public class StartAlarmService extends IntentService {
    public StartAlarmService() {
        // The name labels the worker thread.
        super("StartAlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // getInt gives 0 when the key is absent.
        int alarmID = intent.getExtras().getInt("alarmID");

        Intent activityIntent = new Intent(getApplicationContext(), WakeUpActivity.class);
        activityIntent.putExtra("alarmID", alarmID);

        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces the two flags added above, so the final set is new task, no history
        // and clear task. The wake-up screen starts alone in its own task and is not kept once
        // left.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(activityIntent);
        // Called only after startActivity, so the device stays awake until the launch has been
        // handed off.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
