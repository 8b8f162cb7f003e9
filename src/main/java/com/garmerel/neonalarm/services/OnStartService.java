package com.garmerel.neonalarm.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garmerel.neonalarm.model.AlarmPlaner;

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
		AlarmPlaner ap = new AlarmPlaner(this.getBaseContext());
		// The true argument's meaning is defined by AlarmPlaner.
		ap.planAll(true);
		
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
