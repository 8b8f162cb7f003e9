package com.garmerel.neonalarm.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;

/**
 * When started, the service plans all alarms
 * 
 */
public class OnStartService extends Service
{
    /**
     * {@inheritDoc}
     */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Let's plan all alarms 
		AlarmStore.getInstance().load(this.getBaseContext());
		// The true argument is AlarmScheduler's showToast flag.
		AlarmScheduler.getInstance(this.getBaseContext()).schedule(AlarmStore.getInstance().getAlarms(), true, System.currentTimeMillis());
		
		// Planning happens once per start, so there is no need to be recreated.
		return Service.START_NOT_STICKY;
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
