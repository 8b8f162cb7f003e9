/*
 * Forwards home-screen widget lifecycle broadcasts to UpdateWidgetService, passing 1 each time.
 * onEnabled and onUpdate share a static firstRun flag, so whichever runs first in a process issues
 * the single requestWidgetUpdate. Both then call scheduleWidgetUpdate, and onDisabled calls
 * cancelWidgetUpdate.
 */
package com.garmerel.neonalarm.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.util.Log;

import com.garmerel.neonalarm.service.UpdateWidgetService;

public class Widget1Provider extends AppWidgetProvider {

	/**
	 * Static, so it is shared by all instances of this class and resets when the process restarts.
	 */
	private static boolean firstRun = true;

	@Override
	public void onDisabled(Context context) {
		Log.i("Neon Alarm Clock", "Widget1 onDisabled");
		UpdateWidgetService.cancelWidgetUpdate(context, 1);
	}

	@Override
	public void onEnabled(Context context) {
		Log.i("Neon Alarm Clock", "Widget1 onEnabled");
		if (firstRun) {
			// Only requested once per process
			UpdateWidgetService.requestWidgetUpdate(context, 1);
			firstRun = false;
		}
		// Called even when the request above was skipped.
		UpdateWidgetService.scheduleWidgetUpdate(context, 1);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i("Neon Alarm Clock", "Widget1 onUpdate");
		// False here if onEnabled already ran in this process.
		if (firstRun) {
			UpdateWidgetService.requestWidgetUpdate(context, 1);
			firstRun = false;
		}
		UpdateWidgetService.scheduleWidgetUpdate(context, 1);
	}

}
