package com.garmerel.neonalarm.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Toast;

import com.garmerel.neonalarm.WakeUpActivity;

/**
 * Receives the alarm and starts the alarm activity
 * 
 */
public class AlarmReceiver extends BroadcastReceiver
{
    /**
     * The power manager lock
     */
    private static PowerManager.WakeLock sWakeLock;

    /**
     * Receives the alarm and starts the alarm activity
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("Wakelock")
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // Any failure, including missing extras, is caught so the broadcast still shows a toast
        // instead of crashing the receiver.
        try
        {
        	// Extract the ID from the intent
            int alarmID = intent.getExtras().getInt("alarmID");

            // Fire that shit
            Intent newIntent = new Intent(context, WakeUpActivity.class);
            newIntent.putExtra("alarmID", alarmID);
            // NO_HISTORY keeps the wake-up screen off the back stack once the user leaves it.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // NEW_TASK is required because a receiver's context is not an activity.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
            
            // acquire a WakeLock
            sWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "providersLock");
            // The lock times out after 10 seconds on its own, so it never has to be released here.
            sWakeLock.acquire(10000);
            // Turned off after acquire, so a later release clears the lock in one call however
            // many times it was taken.
            sWakeLock.setReferenceCounted(false);
        }
        catch (Exception e)
        {
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
