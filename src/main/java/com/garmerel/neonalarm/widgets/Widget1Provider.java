/*
 * Keeps home-screen widgets showing a picture drawn by a Widget1 view. update renders the view
 * into an off-screen bitmap, screen width by half that, and pushes it to every widget of this
 * provider; tapping it opens MainActivity. onUpdate redraws, then schedules a repeating alarm that
 * starts UpdateWidget1Service every minute from the start of the next one. onEnabled starts that
 * service once, and onDisabled cancels the alarm by rebuilding the same PendingIntent.
 */
package com.garmerel.neonalarm.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.garmerel.neonalarm.MainActivity;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.services.UpdateWidget1Service;
import com.garmerel.neonalarm.views.Widget1;

import java.util.Calendar;

public class Widget1Provider extends AppWidgetProvider {
	public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";
	static int[] mAppWidgetIds;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and
		// onDisabled.
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		ComponentName thisWidget = new ComponentName(context,
				Widget1Provider.class);

		int[] allWidgetIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(thisWidget);

		Intent intent = new Intent(context, UpdateWidget1Service.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

		// Update the widgets via the service
		context.startService(intent);
	}

	@Override
	public void onDisabled(Context context) {
		ComponentName thisWidget = new ComponentName(context,
				Widget1Provider.class);

		int[] allWidgetIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(thisWidget);

		Intent intent = new Intent(context, UpdateWidget1Service.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		// Same request code 0 and target service as in onUpdate, and extras take no part in
		// PendingIntent matching, so this matches the scheduled alarm and cancel removes it.
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pending);
	}

	public void update(Context context, AppWidgetManager appWidgetManager) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_1);

		Intent intent = new Intent(context, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		views.setOnClickPendingIntent(R.id.widget1Img, pendingIntent);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Widget1 myView = new Widget1(context);
		myView.measure(metrics.widthPixels, metrics.widthPixels / 2);
		myView.layout(0, 0, metrics.widthPixels, metrics.widthPixels / 2);
		// At 1080 px screen width the bitmap is 1080 × 540 ARGB_8888 pixels, 2,332,800 bytes.
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels,
				metrics.widthPixels / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		myView.draw(canvas);
		views.setImageViewBitmap(R.id.widget1Img, bitmap);

		// Every widget of this provider gets the picture.
		appWidgetManager.updateAppWidget(new ComponentName(context, Widget1Provider.class), views);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Draws at once so the widget is current before the first alarm fires.
		update(context, appWidgetManager);
		ComponentName thisWidget = new ComponentName(context,
				Widget1Provider.class);

		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		Intent intent = new Intent(context, UpdateWidget1Service.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancels any earlier alarm for this intent so repeated onUpdate calls leave only one.
		alarm.cancel(pending);

		long interval = DateUtils.MINUTE_IN_MILLIS;
		Calendar c = Calendar.getInstance();
		long trigger = c.getTimeInMillis();
		trigger += interval;
		// Rounds to the start of the next minute: at 42.300 s past the minute, trigger = now +
		// 60000 − 42300 = now + 17700 ms.
		trigger -= (1000 * c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND));

		// RTC alarms use wall-clock time and do not wake a sleeping device; they are delivered
		// when it next wakes.
		alarm.setRepeating(AlarmManager.RTC, trigger, interval, pending);
	}

	public void onDeleted(Context[] context, int[] appWidgetIds) {

	}
}
