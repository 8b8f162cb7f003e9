/*
 * Follows the same flow as UpdateWidget1Service, but with the widget_2 layout and a Widget2 view.
 * It draws the view into a bitmap as wide as the screen and half as tall, sets it with a click
 * that opens MainActivity on every widget ID from the start intent, then stops itself.
 */
package com.garmerel.neonalarm.services;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.garmerel.neonalarm.MainActivity;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.views.Widget2;

/**
 * Service for updating the widget
 * 
 */
public class UpdateWidget2Service extends Service
{

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId)
	{
		// Get useful data
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		int[] allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		Context context = getApplicationContext();

		// Build UI
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_2);
		Intent intentOnClick = new Intent(context, MainActivity.class);

		// Add onclick intent to main activity
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentOnClick, 0);
		// Clicking the image opens MainActivity, using request code 0 and no flags.
		remoteViews.setOnClickPendingIntent(R.id.widget2Img, pendingIntent);

		// Render the widget view into a bitmap, height is half of the screen width
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Widget2 myView = new Widget2(context);
		myView.measure(metrics.widthPixels, metrics.widthPixels / 2);
		myView.layout(0, 0, metrics.widthPixels, metrics.widthPixels / 2);
		// Height is integer width / 2, so a 1440 px screen gives 1440 by 720.
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.widthPixels / 2, Bitmap.Config.ARGB_8888);
		Canvas bitmapHolder = new Canvas(bitmap);
		// Drawing onto this canvas fills the bitmap that is set on the image below.
		myView.draw(bitmapHolder);

		// Update!
		remoteViews.setImageViewBitmap(R.id.widget2Img, bitmap);
		// One RemoteViews instance is reused for every ID in the array.
		for (int widgetId : allWidgetIds)
		{
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}

		// At last, make yourself silent
		stopSelf();

		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
