/*
 * Keeps home-screen widgets refreshed once a minute. Widget types 1 to 3 each map to a provider
 * class. Scheduling a type looks up that provider's placed widget IDs and, if there are any, arms
 * a one-shot AlarmManager call back into this service at the start of the next minute, keyed by
 * the type. Each run starts a WidgetUpdateTask, records the time, re-arms the same type and stops
 * itself, so the chain lasts only while widgets of that type exist. requestWidgetUpdate runs the
 * service at once, and cancelWidgetUpdate rebuilds the matching pending intent to remove the armed
 * alarm.
 */
package com.garmerel.neonalarm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.garmerel.neonalarm.widget.SimpleWidget1Provider;
import com.garmerel.neonalarm.widget.Widget1Provider;
import com.garmerel.neonalarm.widget.Widget2Provider;
import com.garmerel.neonalarm.widget.WidgetUpdateTask;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;

/**
 * Update widgets on screen.
 */
@SuppressWarnings("WeakerAccess")
public class UpdateWidgetService extends Service {

    private static final String LOG_TAG = "Neon Alarm Clock";
    private static final int STALE_AFTER_MILLIS = 60_000;
    /**
     * Static, so shared by every call in the process; it stays 0 until onStartCommand first runs.
     */
    private static long lastUpdateTime;

    static {
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if( intent.getAction().equals( "android.intent.action.SCREEN_ON" ) ) {
                    Log.i( LOG_TAG, "Screen visible." );
                    if( System.currentTimeMillis() - lastUpdateTime > STALE_AFTER_MILLIS ) {
                        UpdateWidgetService.requestAllWidgetUpdates( context );
                    }
                    else {
                        scheduleAllWidgetUpdates( context );
                    }
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Schedule update all widgets.
     * @param context Context
     */
    public synchronized static void scheduleAllWidgetUpdates( Context context ) {
        // Types 1 to 3 are the only ones getWidgetComponent maps to a provider.
        scheduleWidgetUpdate( context, 1 );
        scheduleWidgetUpdate( context, 2 );
        scheduleWidgetUpdate( context, 3 );
    }

    /**
     * Get widget component for desired widget type.
     * @param context Context
     * @param widgetType Widget type
     * @return Require component or null if widget type is not valid.
     */
    private static ComponentName getWidgetComponent( Context context, int widgetType ) {
        // Any other type falls through and gets null.
        switch( widgetType ) {
            case 1:
                return new ComponentName( context, Widget1Provider.class );
            case 2:
                return new ComponentName( context, Widget2Provider.class );
            case 3:
                return new ComponentName( context, SimpleWidget1Provider.class );
        }
        return null;
    }

    /**
     * Schedule update for desired widget.
     * @param context Context
     * @param widgetType Widget type
     */
    public synchronized static void scheduleWidgetUpdate( Context context, int widgetType ) {
        // Get widget component
        ComponentName componentName = getWidgetComponent( context, widgetType );
        // Get active widgets
        int[] widgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds( componentName );
        // Request update active widgets if exist
        if( widgetIDs != null && widgetIDs.length > 0 ) {
            // These two extras are read back in onStartCommand when the alarm fires.
            Intent intent = new Intent( context, UpdateWidgetService.class );
            intent.putExtra( "appWidgetIds", widgetIDs );
            intent.putExtra( "widgetType", widgetType );
            // Reached only when at least one widget of this type is placed; otherwise nothing is
            // armed and the per-minute chain for the type ends.
            scheduleNextUpdate( context, intent );
        }
    }

    @Override
    public synchronized int onStartCommand( Intent intent, int flags, int startId ) {
        // A null intent means the system restarted the service without a pending start request, so
        // there is nothing to update.
        Log.i( LOG_TAG, "UpdateWidgetService call." );
        // Null intent handling.
        if( intent == null )
            return START_STICKY_COMPATIBILITY;

        // Get data from intent.
        int[] appWidgetIds = intent.getIntArrayExtra( "appWidgetIds" );
        // -1 marks an intent that carried no widget type.
        int widgetType = intent.getIntExtra( "widgetType", -1 );

        // Handling with invalid widget type.
        if( widgetType == -1 ) {
            Fabric.getLogger().e( "UpdateWidgetService", "Invalid widget type receive!" );
            Log.e( LOG_TAG, "Invalid widget type receive!" );
            return -1;
        }

        // The task performs the redraw, so this method returns without waiting for it.
        new WidgetUpdateTask( getApplicationContext(), widgetType, appWidgetIds ).execute();
        // Recorded for the screen-on check, which compares against STALE_AFTER_MILLIS.
        lastUpdateTime = System.currentTimeMillis();

        // Schedule next
        scheduleWidgetUpdate( getApplicationContext(), widgetType );
        // Stopping right away is fine because the next run comes from the alarm armed on the line
        // above.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Request call update immediately for all widget types.
     * @param context Context
     */
    public synchronized static void requestAllWidgetUpdates( Context context ) {
        requestWidgetUpdate( context, 1 );
        requestWidgetUpdate( context, 2 );
        requestWidgetUpdate( context, 3 );
    }

    /**
     * Cancel scheduled widget update.
     * @param context Context
     * @param widgetType Widget type
     */
    public synchronized static void cancelWidgetUpdate( Context context, int widgetType ) {
        // The IDs are looked up only to rebuild the same intent that scheduling used.
        ComponentName componentName = getWidgetComponent( context, widgetType );
        int[] widgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds( componentName );
        if( widgetType < 0 && widgetType > 3 ) {
            Log.e( LOG_TAG, "Invalid widget type receive!" );
            return;
        }
        Intent intent = new Intent( context, UpdateWidgetService.class );
        intent.putExtra( "appWidgetIds", widgetIDs );
        intent.putExtra( "widgetType", widgetType );
        // Request code equal to the widget type and a service intent for this class match the one
        // made in scheduleNextUpdate. Extras play no part in PendingIntent matching, so cancel
        // removes the armed alarm for that type.
        PendingIntent pendingIntent = PendingIntent.getService( context, widgetType, intent, PendingIntent.FLAG_CANCEL_CURRENT );
        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
        alarmManager.cancel( pendingIntent );
    }

    /**
     * Request update widget.
     * @param context Context
     * @param widgetType Widget type
     */
    public synchronized static void requestWidgetUpdate( Context context, int widgetType ) {
        // A null context returns without doing anything.
        if( context == null )
            return;
        // Get widget component
        ComponentName componentName = getWidgetComponent( context, widgetType );
        // Get widget ids
        int[] widgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds( componentName );

        if( widgetType < 0 && widgetType > 3 ) {
            Log.e( LOG_TAG, "Invalid widget type receive!" );
            return;
        }

        // Start update now
        Intent intent = new Intent( context, UpdateWidgetService.class );
        intent.putExtra( "appWidgetIds", widgetIDs );
        intent.putExtra( "widgetType", widgetType );
        // Starts the service now; its onStartCommand then also arms the next minute's update.
        context.startService( intent );
    }

    /**
     * Schedule next call widget update. Only for internal use.
     * @param context Context
     * @param intent Intent
     */
    private synchronized static void scheduleNextUpdate( Context context, Intent intent ) {
        // Using the widget type as request code gives each type its own pending intent.
        // FLAG_CANCEL_CURRENT replaces an earlier one of that type, so at most one alarm per type
        // is armed.
        PendingIntent operation = PendingIntent.getService( context, intent.getIntExtra( "widgetType", -1 ),
                intent, PendingIntent.FLAG_CANCEL_CURRENT );
        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
        Calendar time = Calendar.getInstance();
        int seconds = time.get(Calendar.SECOND);
        // At 12:00:45.300, seconds is 45, so 15000 ms is added and the alarm is set for
        // 12:01:00.300. Milliseconds are not cleared, and at second 0 a full 60000 ms is added.
        long timeNextUpdate = time.getTimeInMillis() + ((60 - seconds) * 1000);
        // RTC does not wake the device; if it is asleep, the update is delivered when it next
        // wakes.
        alarmManager.set( AlarmManager.RTC, timeNextUpdate, operation );
        Log.i( LOG_TAG, "Widget" + intent.getIntExtra( "widgetType", -1 ) + " update planed for "
                + (timeNextUpdate - time.getTimeInMillis()) + "ms" );
    }
}
