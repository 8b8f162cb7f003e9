/*
 * Forwards home-screen widget lifecycle broadcasts to UpdateWidgetService, passing 2 each time. A
 * static firstRun flag, shared by onEnabled and onUpdate, lets requestWidgetUpdate run once per
 * process. scheduleWidgetUpdate runs on every onEnabled and onUpdate, and onDisabled calls
 * cancelWidgetUpdate.
 */
package com.garmerel.neonalarm.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.util.Log;

import com.garmerel.neonalarm.service.UpdateWidgetService;

public class Widget2Provider extends AppWidgetProvider {

	/**
	 * Static, so it survives across broadcasts but starts as true again in a new process.
	 */
	private static boolean firstRun = true;

	@Override
	public void onDisabled(Context context) {
		Log.i("Neon Alarm Clock", "Widget2 onDisabled");
		UpdateWidgetService.cancelWidgetUpdate(context, 2);
	}

	@Override
	public void onEnabled(Context context) {
		Log.i("Neon Alarm Clock", "Widget2 onEnabled");
		if (firstRun) {
			UpdateWidgetService.requestWidgetUpdate(context, 2);
			firstRun = false;
		}
		UpdateWidgetService.scheduleWidgetUpdate(context, 2);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i("Neon Alarm Clock", "Widget2 onUpdate");
		// Skipped if onEnabled already made the request in this process.
		if (firstRun) {
			UpdateWidgetService.requestWidgetUpdate(context, 2);
			firstRun = false;
		}
		UpdateWidgetService.scheduleWidgetUpdate(context, 2);
	}

}
