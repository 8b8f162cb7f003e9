/*
 * Forwards home-screen widget lifecycle broadcasts to UpdateWidgetService, passing 3 each time. A
 * static firstRun flag lets onUpdate request an update only if onEnabled has not run earlier in
 * this process, while onUpdate schedules on every call and onDisabled cancels.
 */
package com.garmerel.neonalarm.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.util.Log;

import com.garmerel.neonalarm.service.UpdateWidgetService;

public class SimpleWidget1Provider extends AppWidgetProvider {

	/**
	 * Static, so it is shared by every instance of this provider and is true again after a process
	 * restart.
	 */
	private static boolean firstRun = true;

	@Override
	public void onDisabled(Context context) {
		Log.i("Neon Alarm Clock", "SimpleWidget1 onDisabled");
		UpdateWidgetService.cancelWidgetUpdate(context, 3);
	}

	@Override
	public void onEnabled(Context context) {
		Log.i("Neon Alarm Clock", "SimpleWidget1 onEnabled");
		// Only the flag depends on this check; the request below runs on every onEnabled.
		if (firstRun) {
			firstRun = false;
		}
		UpdateWidgetService.requestWidgetUpdate(context, 3);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i("Neon Alarm Clock", "SimpleWidget1 onUpdate");
		if (firstRun) {
			UpdateWidgetService.requestWidgetUpdate(context, 3);
			firstRun = false;
		}
		UpdateWidgetService.scheduleWidgetUpdate(context, 3);
	}

}
