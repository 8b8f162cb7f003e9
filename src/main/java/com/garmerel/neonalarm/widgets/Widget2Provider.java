/*
 * Keeps home-screen widgets showing a picture drawn by a Widget2 view. update lays the view out at
 * screen width by half that, draws it into a bitmap and pushes it to every widget of this
 * provider; tapping it opens MainActivity. onReceive redraws on the AUTO_UPDATE action, and
 * onUpdate only schedules a repeating alarm that starts UpdateWidget2Service every minute from the
 * start of the next one. onEnabled starts that service once, and onDisabled cancels the alarm by
 * rebuilding the same PendingIntent.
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
import com.garmerel.neonalarm.services.UpdateWidget2Service;
import com.garmerel.neonalarm.views.Widget2;

import java.util.Calendar;

public class Widget2Provider extends AppWidgetProvider {
	public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";
	static int[] mAppWidgetIds;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		final String action = intent.getAction();
		// The base class has already dispatched the standard widget broadcasts; an intent with the
		// AUTO_UPDATE action also redraws directly.
		if (action.equals(ACTION_AUTO_UPDATE)) {
			update(context, AppWidgetManager.getInstance(context));
		}
	}

	@Override
	public void onEnabled(Context context) {
		ComponentName thisWidget = new ComponentName(context,
				Widget2Provider.class);

		int[] allWidgetIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(thisWidget);

		Intent intent = new Intent(context, UpdateWidget2Service.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

		// Update the widgets via the service
		context.startService(intent);
	}

	@Override
	public void onDisabled(Context context) {
		ComponentName thisWidget = new ComponentName(context,
				Widget2Provider.class);

		int[] allWidgetIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(thisWidget);

		Intent intent = new Intent(context, UpdateWidget2Service.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		// Matches the alarm from onUpdate: same request code 0 and target service, and extras are
		// ignored when PendingIntents are compared.
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pending);
	}

	public void update(Context context, AppWidgetManager appWidgetManager) {
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_2);

		Intent intent = new Intent(context, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		views.setOnClickPendingIntent(R.id.widget2Img, pendingIntent);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Widget2 myView = new Widget2(context);
		myView.measure(metrics.widthPixels, metrics.widthPixels / 2);
		// layout changes the new view's size from zero, so Widget2.onSizeChanged sets the shared W
		// and H that onDraw scales everything by; at 1080 px screen width that is 1080 by 540.
		myView.layout(0, 0, metrics.widthPixels, metrics.widthPixels / 2);
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels,
				metrics.widthPixels / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Runs Widget2.onDraw, which loads the alarms and paints into the bitmap.
		myView.draw(canvas);
		views.setImageViewBitmap(R.id.widget2Img, bitmap);

		// Every widget of this provider gets the picture.
		appWidgetManager.updateAppWidget(new ComponentName(context, Widget2Provider.class), views);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Nothing is drawn here; only the per-minute alarm is cancelled and set again.
		ComponentName thisWidget = new ComponentName(context,
				Widget2Provider.class);

		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		Intent intent = new Intent(context, UpdateWidget2Service.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		PendingIntent pending = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first keeps at most one repeating alarm for this intent.
		alarm.cancel(pending);

		long interval = DateUtils.MINUTE_IN_MILLIS;
		Calendar c = Calendar.getInstance();
		long trigger = c.getTimeInMillis();
		trigger += interval;
		// Trigger is the start of the next minute: at 8.250 s past the minute, now + 60000 − 8250
		// = now + 51750 ms, then every 60000 ms.
		trigger -= (1000 * c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND));

		alarm.setRepeating(AlarmManager.RTC, trigger, interval, pending);
	}

	public void onDeleted(Context[] context, int[] appWidgetIds) {

	}
}
