package com.garmerel.neonalarm.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.garmerel.neonalarm.free.R;

/**
 * Nice progress for snooze notification (or any other notification)
 * Service handles updating notification and canceling it.
 * 
 */
public class NotificationProgressService extends Service
{
	/**
	 * Never read in this class.
	 */
	boolean end = false;

	/**
     * {@inheritDoc}
     */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId)
	{
		// Get useful data
		long snoozTime = intent.getLongExtra("snoozeTime", System.currentTimeMillis());
		// Defaults to 0, which is also used as the notification ID when no alarm ID is given.
		int alarmID = intent.getIntExtra("alarmID", 0);
		// With both times defaulting to now, max is 0 and curr is small, so the notification is
		// cancelled on the first pass.
		long endTime = intent.getLongExtra("endTime", System.currentTimeMillis());

		// Build the notification
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
       		.setSmallIcon(R.drawable.ic_snooze_notification_small)
       		.setContentTitle(getText(R.string.snooze_notification_title) + " - " + pref.getInt("alarm_" + alarmID + "_snooze_of", 2) + "min")
       		.setContentText(getText(R.string.snooze_notification_text));

        // Clicking the notification cancels the snoozed alarm
        Intent serviceIntent = new Intent(this, PlanAlarmServices.class);
        serviceIntent.putExtra("CancleSnoozed", true);
        serviceIntent.putExtra("alarmID", alarmID);
        // The alarm ID is the request code, so each alarm's notification keeps its own
        // PendingIntent and its own extras.
        PendingIntent pendingIntent = PendingIntent.getService(this, alarmID, serviceIntent, 0);
        
        // Set progress
        int max = (int)(endTime - snoozTime);
        // Milliseconds cast to int; a span over about 24 days overflows.
        int curr = (int)(System.currentTimeMillis() - snoozTime);
        
        // Time is up > cancle alarm and cancle notification
        if (curr > max)
        {
        	// Passed the end time: stop the repeating progress updates, then remove the
        	// notification and stop this service.
        	cancleAlarmForProgress(alarmID);
			mNotificationManager.cancel(alarmID);
			stopSelf();
        }
        else
        {
	        // Update notification
	        mBuilder.setContentIntent(pendingIntent);
	        // Percent done, e.g. 30000 of 120000 ms elapsed gives 25.
	        mBuilder.setProgress(100, (int)(curr * 1.f / max * 1.f * 100), false);
	        mNotificationManager.notify(alarmID, mBuilder.build());
        }
		
		// Not restarted if killed; the next repeating alarm starts it again.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Cancles alarm for alarmID
	 * @param alarmID ID of alarm to cancle
	 */
	private void cancleAlarmForProgress(int alarmID)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		
		// Snooz time in ms
		long snoozOf = pref.getInt("alarm_" + alarmID + "_snooze_of", 2) * 60 * 1000;
		
		// Cancle old progress update
		Intent serviceProgressIntent = new Intent(this, NotificationProgressService.class);
		serviceProgressIntent.putExtra("alarmID", alarmID);
		serviceProgressIntent.putExtra("snoozeTime", System.currentTimeMillis());
		serviceProgressIntent.putExtra("endTime", System.currentTimeMillis() + snoozOf);
		// Must match the intent the update was scheduled with; extras do not count when matching,
		// so only the target class and request code 0 matter.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, serviceProgressIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
