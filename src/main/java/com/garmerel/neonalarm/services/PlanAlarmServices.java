/*
 * Reschedules all alarms whenever it is started, and first tears down one alarm's snooze when the
 * CancleSnoozed extra is set, as sent by a click on NotificationProgressService's notification.
 * Teardown cancels the progress alarm, stops that service, removes the notification posted under
 * the alarm ID and resets a stored snooze value.
 */
package com.garmerel.neonalarm.services;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;

/**
 * Plans all alarms and cancels snooze if needed
 * 
 */
public class PlanAlarmServices extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// called to cancel a snoozed alarm
		if (intent.getBooleanExtra("CancleSnoozed", false))
		{
			// snooze cancle
			int alarmID = intent.getIntExtra("alarmID", 0);
			
			// Snooz time in ms
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
			// Stored minutes become ms in int arithmetic, so the default of 2 gives 2 * 60 * 1000
			// = 120000.
			long snoozOf = pref.getInt("alarm_" + alarmID + "_snooze_of", 2) * 60 * 1000;
			
			// Cancle old progress update
			cancleAlarmForProgress(alarmID, snoozOf);
			
			// Also kill NotificationProgressService
			Intent progressServiceIntent = new Intent(this, NotificationProgressService.class);
			// Stops the running progress service so it posts no further updates.
			stopService(progressServiceIntent);
			Log.i("NotificationProgressService", "KILL");
			
			// Stop notification
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The notification ID equals the alarm ID, matching how NotificationProgressService
			// posts it.
			mNotificationManager.cancel(alarmID);
			Log.i("NotificationProgress", "CANCEL");
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("alarm_" + alarmID + "_snoozed_of", 0);
			// commit writes synchronously, so the value is stored before the alarms are reloaded
			// below.
			editor.commit();

			// replan the system
			AlarmStore.getInstance().load(this.getBaseContext());
			// Passes false as the showToast flag, unlike OnStartService.
			AlarmScheduler.getInstance(this.getBaseContext()).schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
		}
		else
		{
			// refresh the system
			AlarmStore.getInstance().load(this.getBaseContext());
			AlarmScheduler.getInstance(this.getBaseContext()).schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
		}

		// If the system kills the service, it is not recreated until it is started again.
		return Service.START_NOT_STICKY;
	}
	
	/**
	 * Cancle old progress update
	 * 
	 * @param alarmID ID of the alarm
	 * @param snoozOf Snooze length in ms
	 */
	private void cancleAlarmForProgress(int alarmID, long snoozOf)
	{
		Intent serviceProgressIntent = new Intent(this, NotificationProgressService.class);
		serviceProgressIntent.putExtra("alarmID", alarmID);
		serviceProgressIntent.putExtra("snoozeTime", System.currentTimeMillis());
		serviceProgressIntent.putExtra("endTime", System.currentTimeMillis() + snoozOf);
		// Request code 0 and this component select the progress alarm, and AlarmManager matches
		// intents without comparing extras, so the times set above do not change which alarm is
		// cancelled.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, serviceProgressIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
