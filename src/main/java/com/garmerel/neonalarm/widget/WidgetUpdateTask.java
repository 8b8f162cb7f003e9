/*
 * Builds the RemoteViews for one widget type on a background thread and pushes them to every given
 * widget id. Types 1 and 2 lay out a widget view at screen width by half that height, draw it into
 * a cached bitmap and set that bitmap as the widget image. Type 3 picks a layout by whether any
 * alarm is active and lets SimpleWidgetView fill in its text. The finished views reach
 * onProgressUpdate through publishProgress, which runs on the main thread, and the result is 0 on
 * success or -1 for an unknown type.
 */
package com.garmerel.neonalarm.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;

import com.garmerel.neonalarm.activity.MainActivity;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.view.SimpleWidgetView;
import com.garmerel.neonalarm.view.Widget1View;
import com.garmerel.neonalarm.view.Widget2View;

public class WidgetUpdateTask extends AsyncTask<Void, RemoteViews, Integer> {

    // One reusable bitmap per widget type, indexed by widget type - 1
    private static Bitmap[] cachedBitmaps = new Bitmap[3];
    private Context context = null;
    private int[] appWidgetIds = new int[0];
    private int widgetType = -1;

    public WidgetUpdateTask(Context context, int widgetType, int[] appWidgetIds) {
        this.context = context;
        this.widgetType = widgetType;
        this.appWidgetIds = appWidgetIds;
    }

    @Override
    protected Integer doInBackground(Void[] params) {
        Intent intent = new Intent(context, MainActivity.class);

        // The widget type is the request code, so each type gets its own pending intent that opens
        // MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetType, intent, 0);
        RemoteViews remoteViews = null;
        View widgetView = null;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        if (widgetType == 1) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_1);
            remoteViews.setOnClickPendingIntent(R.id.widget1Img, pendingIntent);
            widgetView = new Widget1View(context, null);
            // On a 1080 px wide screen the view is laid out at 1080 by 540, the same size as the
            // bitmap created below.
            widgetView.measure(displayMetrics.widthPixels, displayMetrics.widthPixels / 2);
            widgetView.layout(0, 0, displayMetrics.widthPixels, displayMetrics.widthPixels / 2);
        } else if (widgetType == 2) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_2);
            remoteViews.setOnClickPendingIntent(R.id.widget2Img, pendingIntent);
            widgetView = new Widget2View(context, null);
            widgetView.measure(displayMetrics.widthPixels, displayMetrics.widthPixels / 2);
            widgetView.layout(0, 0, displayMetrics.widthPixels, displayMetrics.widthPixels / 2);
        } else if (widgetType == 3) {
            // Type 3 loads the store here because the layout choice needs the alarm list before
            // SimpleWidgetView is built. A null list counts as having no active alarm.
            AlarmStore.getInstance().init(context);
            Iterable<Alarm> alarms = AlarmStore.getInstance().getAlarms();
            if (alarms != null && AlarmScheduler.getInstance(context).hasActiveAlarms(alarms)) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.simple_widget_1_alarm);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.simple_widget_1_no_alarm);
            }

            remoteViews.setOnClickPendingIntent(R.id.simpleWidget1, pendingIntent);
            SimpleWidgetView simpleWidgetView = new SimpleWidgetView(context, null);
            simpleWidgetView.measure(displayMetrics.widthPixels, displayMetrics.widthPixels / 2);
            simpleWidgetView.layout(0, 0, displayMetrics.widthPixels, displayMetrics.widthPixels / 2);
            simpleWidgetView.updateRemoteViews(remoteViews);

            // Type 3 returns here, so it never reaches the bitmap cache.
            publishProgress(remoteViews);
            return 0;
        } else {
            Log.e("Neon Alarm Clock", "Invalid widget type receive!");
            return -1;
        }

        // The bitmap is reused between runs and is created again only when it is missing, has
        // been recycled or no longer has the screen width the view was laid out at.
        if (cachedBitmaps[widgetType - 1] == null || cachedBitmaps[widgetType - 1].isRecycled() || cachedBitmaps[widgetType - 1].getWidth() != displayMetrics.widthPixels) {
            // ARGB_4444 takes 2 bytes per pixel, so a 1080 px wide screen needs 1080 × 540 × 2 =
            // 1,166,400 bytes.
            cachedBitmaps[widgetType - 1] = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.widthPixels / 2, Bitmap.Config.ARGB_4444);
        }

        // Clearing first stops the previous frame from showing through where the new drawing
        // leaves pixels transparent.
        cachedBitmaps[widgetType - 1].eraseColor(Color.TRANSPARENT);
        widgetView.draw(new Canvas(cachedBitmaps[widgetType - 1]));

        if (widgetType == 1) {
            remoteViews.setImageViewBitmap(R.id.widget1Img, cachedBitmaps[widgetType - 1]);
        } else if (widgetType == 2) {
            remoteViews.setImageViewBitmap(R.id.widget2Img, cachedBitmaps[widgetType - 1]);
        }

        publishProgress(remoteViews);
        return 0;
    }

    @Override
    protected void onProgressUpdate(RemoteViews[] remoteViews) {
        if (remoteViews[0] == null) {
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Every id gets the same RemoteViews; an empty id array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {

    }
}
