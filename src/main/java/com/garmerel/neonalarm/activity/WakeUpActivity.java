/*
 * Full-screen activity shown while an alarm rings. It loads the alarm by id from the intent extras
 * or saved state, starts sound and vibration, and ends through snooze or dismiss. Those are
 * triggered by a dock broadcast, a shake, flipping the phone, an auto-snooze timer, or public
 * calls. Both paths stop output, persist the alarm's new state, reschedule every alarm, send an
 * analytics event, refresh widgets and finish. While the activity is stopped, a high-importance
 * notification can reopen it and the sound is paused. onResume cancels that notification and
 * restarts the sound if it is not playing.
 */
package com.garmerel.neonalarm.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.clock.core.ui.OrientationDetector;
import app.dial.DialLayout;
import app.alarm.core.display.ScreenLock;
import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.alarm.ui.AlarmSound;
import app.dial.AlarmStore;
import app.alarm.ui.ShakeDetector;
import app.alarm.core.engine.WindowHelper;
import app.alarm.core.task.DelayedRunner;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garmerel.neonalarm.controller.WakeUpScreen;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.service.SnoozeNotificationService;
import com.garmerel.neonalarm.service.UpdateWidgetService;

import io.fabric.sdk.android.Fabric;

public class WakeUpActivity extends Activity
{
	/**
	 * Analytics tracker
	 */
	public static Tracker analyticsTracker;
	/**
	 * Both analytics fields are static and reassigned in every onCreate. snooze and dismiss send
	 * through the tracker, so they depend on onCreate having run.
	 */
	public static GoogleAnalytics analyticsInstance;
	private AlarmSound alarmSound = null;

	/**
	 * Set by snooze and dismiss. The auto-snooze runnable checks it, so a pending timer does
	 * nothing once the user has acted.
	 */
	private boolean snoozeOrDismissed = false;
	private Vibrator vibrator = null;
	private OrientationDetector orientationListener = null;
	private ShakeDetector shakeDetector = null;
	/**
	 * Latest shake level reported by the detector; a value above 100 dismisses the alarm.
	 */
	private float shakeLevel = 0.0f;
	private AlarmScheduler alarmScheduler = null;
	private Alarm alarm = null;
	/**
	 * Read from the "tutorial_mode" extra in loadAlarm. It suppresses auto-snooze, keeps onCreate
	 * from enabling the orientation listener, and makes finish open MainActivity.
	 */
	private boolean tutorialMode;
	/**
	 * Set by snooze and dismiss just before finish. It makes onDestroy cancel the notification
	 * with id 100 + alarm id that onStop posts during finishing.
	 */
	private boolean notificationShown;
	/**
	 * Registered in onResume and unregistered in onPause, so it only acts while the activity is in
	 * the foreground. Only intents with TYPE 4166 are handled. VALUE 339 snoozes when snoozing is
	 * available, and 348 dismisses. Missing extras default to -1 and are ignored.
	 */
	private BroadcastReceiver dockReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive( Context context, Intent intent )
			{
				if ( intent != null )
				{
					int type = intent.getIntExtra( "TYPE", -1 );
					int value = intent.getIntExtra( "VALUE", -1 );
					if ( type == 4166 )
					{
						if ( value == 339 && alarm != null && alarm.isSnoozeAvailable() )
						{
							Log.i( "Neon Alarm Clock", "Alarm snooze it via alarm dock." );
							snooze();
						}
						else if ( value == 348 )
						{
							Log.i( "Neon Alarm Clock", "Alarm dismiss via alarm dock." );
							dismiss();
						}
					}
				}

			}
		};

	/**
	 * The back key is swallowed, so it does not stop or leave the ringing alarm.
	 */
	@Override
	public void onBackPressed()
	{
		// silence is golden
	}

	public boolean onCreateOptionsMenu( Menu menu )
	{
		return true;
	}

	/**
	 * A single 100 ms pulse used as feedback after snooze or dismiss. It uses its own local
	 * Vibrator rather than the field.
	 */
	private void vibrateOnce()
	{
		Vibrator vibrator = (Vibrator) getSystemService( VIBRATOR_SERVICE );
		vibrator.vibrate( 100 );
	}

	private void showSnoozeToast()
	{
		makeSnoozeToast( alarm ).show();
	}

	/**
	 * The pattern scales with the vibration level. Level 4 gives {0, 2000, 100}: no initial delay,
	 * 2000 ms on, 100 ms off. Repeat index 1 loops the on/off pair until cancel. A level of 0 or
	 * less starts nothing.
	 */
	private void startVibration()
	{
		if ( alarm == null )
			throw new NullPointerException( "Given alarm in WakeUpActivity not can be null." );
		if ( vibrator == null )
		{
			vibrator = (Vibrator) getSystemService( VIBRATOR_SERVICE );
		}
		if ( alarm.getVibration() > 0 )
		{
			int vibDelay = alarm.getVibration() * 25;
			long[] pattern = { 0, alarm.getVibration() * 500, vibDelay };
			vibrator.vibrate( pattern, 1 );
		}
	}

	/**
	 * Fetches the service if the field was never set, which happens when onCreate returns early
	 * without an alarm, then cancels any running pattern.
	 */
	private void stopVibration()
	{
		if ( vibrator == null )
		{
			vibrator = (Vibrator) getSystemService( VIBRATOR_SERVICE );
		}
		vibrator.cancel();
	}

	/**
	 * Sends the whole task to the back before finishing. In tutorial mode it first opens
	 * MainActivity with CLEAR_TOP.
	 */
	public void finish()
	{
		moveTaskToBack( true );
		if ( tutorialMode )
		{
			Intent mStartActivity = new Intent( this, MainActivity.class );
			mStartActivity.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

			startActivity( mStartActivity );
		}
		super.finish();
	}

	/**
	 * The window flags let the screen show over the keyguard, turn on and stay on. If the
	 * requested alarm id is not in the store, onCreate finishes at once, and no sound, sensors or
	 * widget refresh are set up.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		Fabric.with( this, new com.crashlytics.android.Crashlytics() );
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		WindowHelper.setUpWindow( this );
		WindowHelper.setUpTheme( this );

		analyticsInstance = GoogleAnalytics.getInstance( this );
		analyticsInstance.setLocalDispatchPeriod( 1800 );
		analyticsTracker = analyticsInstance.newTracker( "UA-XXXXXXXX-X" );

		analyticsTracker.enableExceptionReporting( true );
		analyticsTracker.enableAdvertisingIdCollection( true );
		analyticsTracker.enableAutoActivityTracking( true );
		// The store must be loaded before loadAlarm looks up the id in it.
		AlarmStore.getInstance().load( getApplicationContext() );
		this.alarmScheduler = AlarmScheduler.getInstance( getApplicationContext() );
		this.setContentView( R.layout.activity_wake_up );
		this.alarm = loadAlarm( savedInstanceState );
		if ( alarm == null )
		{
			finish();
			return;
		}
		// Clears any pending snooze offset, because the alarm is now ringing.
		alarm.setSnoozed( 0 );
		this.vibrator = (Vibrator) getSystemService( Context.VIBRATOR_SERVICE );
		this.alarmSound = new AlarmSound( this.getApplicationContext(), alarm );
		alarmSound.start( this.getApplicationContext() );
		startVibration();
		if ( alarm != null && alarm.isSnoozeAvailable() && alarm.getSnoozeAfter() > 0 )
		{
			scheduleAutoSnooze( alarm );
		}

		final WakeUpScreen screen = findViewById( R.id.wakeUpScreen );

		screen.setAlarmId( alarm != null ? alarm.getId() : 0 );
		screen.setTutorialMode( tutorialMode );
		screen.setShakeLevel( 0.0f );
		// Shake and flip control are wired only when the device reports an accelerometer. Both
		// listeners act only when the alarm has motion control enabled.
		if ( getPackageManager().hasSystemFeature( PackageManager.FEATURE_SENSOR_ACCELEROMETER ) )
		{
			SensorManager sensorManager = (SensorManager) getSystemService( Context.SENSOR_SERVICE );
			Sensor accelerometer = sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
			this.shakeDetector = new ShakeDetector();
			// Each shake update is mirrored on the screen. A level above 100 dismisses, and a flip
			// snoozes only if snoozing is available.
			shakeDetector.setShakeListener( shakeLevel -> {
				if ( alarm != null && alarm.isMotionControl() )
				{
					((WakeUpScreen) findViewById( R.id.wakeUpScreen )).setShakeLevel( shakeLevel );
					WakeUpActivity.this.shakeLevel = shakeLevel;
					if ( WakeUpActivity.this.shakeLevel > 100.0f )
					{
						Log.i( "Neon Alarm Clock", "Alarm dismiss via shaking." );
						dismiss();
					}
				}
			} );

			shakeDetector.setFlipListener( state -> {
				if ( alarm != null && alarm.isMotionControl() && alarm.isSnoozeAvailable() )
				{
					Log.i( "Neon Alarm Clock", "Alarm snooze it via flip phone." );
					snooze();
				}
			} );

			// Unregistered in onDestroy after shakeDetector.stop().
			sensorManager.registerListener( shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI );

			DelayedRunner.schedule( 0, 0, 1, null );

			this.orientationListener = new OrientationDetector( getApplicationContext() );
			// Each of the three handled orientations turns rendering on and hands a runnable to
			// DelayedRunner. DialLayout.setOrientation runs for every reported orientation,
			// including unhandled ones.
			orientationListener.setOnOrientationChangedListener( orientation -> {
				if ( orientation == OrientationDetector.Orientation.PORTRAIT )
				{
					Log.w( "Neon Alarm Clock", "Orientation.PORTRAIT" );
					screen.setRenderEnable( true );
					DelayedRunner.schedule( 0, 300, 1, new PortraitRunnable( WakeUpActivity.this, screen ) );
				}
				else if ( orientation == OrientationDetector.Orientation.LANDSCAPE_RIGHT )
				{
					screen.setRenderEnable( true );
					Log.w( "Neon Alarm Clock", "Orientation.LANDSCAPE_LEFT" );
					DelayedRunner.schedule( 0, 300, 2, new LandscapeRightRunnable( WakeUpActivity.this, screen ) );
				}
				else if ( orientation == OrientationDetector.Orientation.LANDSCAPE_LEFT )
				{
					screen.setRenderEnable( true );
					Log.w( "Neon Alarm Clock", "Orientation.LANDSCAPE_RIGHT" );
					DelayedRunner.schedule( 0, 300, 3, new LandscapeLeftRunnable( WakeUpActivity.this, screen ) );
				}
				DialLayout.setOrientation( orientation );
			} );
			// Outside tutorial mode the listener is enabled here. onResume also enables it
			// whenever it exists, whatever the mode.
			if ( orientationListener.canDetectOrientation() && !tutorialMode )
			{
				orientationListener.enable();
			}
			else if ( orientationListener.canDetectOrientation() )
			{
				DelayedRunner.schedule( 0, 300, 1, null );
			}
		}
		UpdateWidgetService.requestAllWidgetUpdates( this );
	}

	/**
	 * Stops the shake detector and unregisters it from the sensor service. If snooze or dismiss
	 * ran, it cancels the notification onStop posted during finishing and drops the screen
	 * background. The sound is stopped fully here, where other paths only pause it.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if ( this.shakeDetector != null )
		{
			this.shakeDetector.stop();
			((SensorManager) getSystemService( Context.SENSOR_SERVICE )).unregisterListener( this.shakeDetector );
		}
		if ( notificationShown )
		{
			NotificationManager manager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
			// A missing alarm maps to notification id 100.
			manager.cancel( 100 + (alarm == null ? 0 : alarm.getId()) );
			notificationShown = false;
			findViewById( R.id.wakeUpScreen ).setBackground( null );
		}
		Log.i( "Neon Alarm Clock", "WakeUpActivity - onDestroy" );
		if ( this.alarmSound != null )
		{
			alarmSound.stop();
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if ( this.orientationListener != null )
		{
			this.orientationListener.disable();
		}
		// unregisterReceiver throws IllegalArgumentException when the receiver is not currently
		// registered; it is caught and printed.
		try
		{
			WakeUpActivity.this.unregisterReceiver( dockReceiver );
		}
		catch ( IllegalArgumentException ex )
		{
			ex.printStackTrace();
		}
		ScreenLock.getInstance().release();
		Log.i( "Neon Alarm Clock", "WakeUpActivity - onPause" );
	}

	/**
	 * Counterpart of onStop. It cancels the return notification and re-registers the dock
	 * receiver. Because onStop paused the sound, it restarts sound and vibration when nothing is
	 * playing.
	 */
	public void onResume()
	{
		super.onResume();
		if ( this.orientationListener != null )
		{
			this.orientationListener.enable();
		}
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		IntentFilter filter = new IntentFilter( "com.haledevices.dock.ACTION_DOCK_SIGNAL" );
		registerReceiver( dockReceiver, filter );
		NotificationManager manager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
		manager.cancel( 100 + (alarm == null ? 0 : alarm.getId()) );
		if ( this.alarmSound != null && !alarmSound.isPlaying() )
		{
			// Stopping before starting again resets the player rather than resuming from pause.
			alarmSound.stop();
			alarmSound.start( getApplicationContext() );
			startVibration();
		}

		Log.i( "Neon Alarm Clock", "WakeUpActivity - onResume" );
	}

	/**
	 * The saved id lets loadAlarm restore the same alarm when the activity is recreated without
	 * intent extras; 0 is saved when there is no alarm.
	 */
	public void onSaveInstanceState( Bundle savedInstanceState )
	{
		super.onSaveInstanceState( savedInstanceState );
		savedInstanceState.putInt( "alarmID", alarm == null ? 0 : alarm.getId() );
	}

	/**
	 * Runs whenever the activity stops, including during finish after snooze or dismiss; in that
	 * case onDestroy cancels the notification again. Tapping the notification relaunches this
	 * activity with the same alarmID through a task stack that includes its parent. Sound is
	 * paused and vibration stopped while hidden.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		Intent ReturnToAppIntent = new Intent( WakeUpActivity.this, WakeUpActivity.class );
		ReturnToAppIntent.putExtra( "alarmID", alarm == null ? 0 : alarm.getId() );
		TaskStackBuilder stackBuilder = TaskStackBuilder.create( this );
		stackBuilder.addParentStack( WakeUpActivity.class );
		stackBuilder.addNextIntent( ReturnToAppIntent );
		PendingIntent WakeUpActivityIntent = stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT );

		NotificationManager mNotificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );

		// Prepare notification channel
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{
			String channelId = "alarm_channel";
			CharSequence channelDescription = "Alarm clock channel";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel( channelId, channelId, importance );
			mChannel.setDescription( channelDescription.toString() );
			mChannel.enableLights( true );
			mChannel.setShowBadge( false );
			mNotificationManager.createNotificationChannel( mChannel );
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( WakeUpActivity.this, "alarm_channel" );
		mBuilder.setSmallIcon( R.drawable.ic_snooze_notification_small );
		mBuilder.setContentTitle( "Neon alarm - wake up!" );
		mBuilder.setContentText( "Click to return in app." );
		mBuilder.setContentIntent( WakeUpActivityIntent );
		// The id 100 + alarm id matches the cancel calls in onResume and onDestroy, giving each
		// alarm its own notification.
		mNotificationManager.notify( 100 + (alarm == null ? 0 : alarm.getId()), mBuilder.build() );
		if ( this.alarmSound != null )
		{
			alarmSound.pause();
		}
		stopVibration();
		UpdateWidgetService.requestAllWidgetUpdates( this );
		Log.i( "Neon Alarm Clock", "WakeUpActivity - onStop with currently wakeup alarm " + (alarm == null ? "UNKNOWN" : "id :" + alarm.getId()) );
	}

	/**
	 * Posts on a Handler bound to the calling thread's looper. For getSnoozeAfter of 5 the delay
	 * is 5 * 60 * 1000 = 300 000 ms, and the long literals keep the product in long. Nothing
	 * removes the posted runnable, so the snoozeOrDismissed and tutorialMode checks are what stop
	 * it acting later.
	 */
	private void scheduleAutoSnooze( Alarm alarm )
	{
		if ( alarm == null )
			throw new NullPointerException( "Alarm which is auto snoozed not can be null." );
		if ( alarm.getSnoozeAfter() <= 0 )
			return;
		Log.i( "Neon Alarm Clock", "Auto snooze is planed for " + alarm.getSnoozeAfter() + "min." );
		final Handler handler = new Handler();
		handler.postDelayed( new Runnable()
			{

				@Override
				public void run()
				{
					if ( !snoozeOrDismissed && !tutorialMode )
					{
						Log.i( "Neon Alarm Clock", "Alarm is automatic snoozed after setting time." );
						snooze();
					}

				}
			}, alarm.getSnoozeAfter() * 60L * 1000L );
	}

	/**
	 * Throws when there is no alarm. When snoozing is not available it only shows a toast and
	 * returns, leaving the flag unset and the sound and vibration running.
	 */
	public void snooze()
	{
		if ( alarm == null )
			throw new NullPointerException( "Not possible snooze when wake up alarm is null." );
		if ( !alarm.isSnoozeAvailable() )
		{
			Toast.makeText( getApplicationContext(), R.string.snooze_not_available, Toast.LENGTH_LONG ).show();
			return;
		}
		snoozeOrDismissed = true;
		stopVibration();
		if ( this.alarmSound != null )
		{
			alarmSound.pause();
		}
		int snoozeBy = alarm.getSnoozeOf();
		// regularIn is the previous-alarm millis divided by 1000, i.e. seconds. Example: snoozeOf
		// 10 and 45 000 ms give 10 * 60 + 45 = 645 seconds stored as the snooze offset.
		int regularIn = (int) (alarm.getPreviousAlarmMillis( System.currentTimeMillis() ) / 1000);
		alarm.setSnoozed( snoozeBy * 60 + regularIn );
		alarm.setSnoozeCount( alarm.getSnoozeCount() + 1 );
		alarm.save();
		Log.i( "Neon Alarm Clock", "Alarm snooze by " + snoozeBy + "min" );
		Log.i( "Neon Alarm Clock", regularIn + "s from last regular call (snooze not count)." );
		showSnoozeToast();
		SnoozeNotificationService.scheduleSnooze( getApplicationContext(), alarm, System.currentTimeMillis() );
		// The alarm is saved and handed to the snooze service before every stored alarm is
		// rescheduled.
		alarmScheduler.schedule( AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis() );
		vibrateOnce();

		HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
		event.setCategory( "Waking" );
		event.setAction( "Snooze" );
		event.setLabel( "Snooze alarm" );
		analyticsTracker.send( event.build() );
		notificationShown = true;
		UpdateWidgetService.requestAllWidgetUpdates( this );
		finish();
	}

	public Alarm getAlarm()
	{
		return this.alarm;
	}

	/**
	 * The saved-state id is used only when the intent carries no extras at all. Otherwise the
	 * intent's alarmID, defaulting to 0, and its tutorial flag are read. tutorialMode is reset to
	 * false on every call. The store's result may be null, which makes onCreate finish.
	 */
	private Alarm loadAlarm( Bundle savedInstanceState )
	{
		Bundle intentExtras = getIntent().getExtras();
		int alarmID = 0;
		tutorialMode = false;
		if ( intentExtras == null && savedInstanceState != null && savedInstanceState.containsKey( "alarmID" ) )
		{
			alarmID = savedInstanceState.getInt( "alarmID" );
		}
		else if ( intentExtras != null )
		{
			if ( intentExtras.containsKey( "alarmID" ) )
			{
				alarmID = intentExtras.getInt( "alarmID" );
			}
			if ( intentExtras.containsKey( "tutorial_mode" ) )
			{
				tutorialMode = intentExtras.getBoolean( "tutorial_mode" );
			}
		}
		Log.i( "Neon Alarm Clock", "Load wake up alarm with id " + alarmID );
		return AlarmStore.getInstance().getAlarm( alarmID );
	}

	/**
	 * Unlike snooze, this has no null or availability check. When an alarm is present, its snooze
	 * offset and count are cleared and it is saved by id before all alarms are rescheduled.
	 */
	public void dismiss()
	{
		snoozeOrDismissed = true;
		stopVibration();
		if ( this.alarmSound != null )
		{
			alarmSound.pause();
		}

		Toast.makeText( getApplicationContext(), getApplicationContext().getResources().getString( R.string.alarm_turn_off ), Toast.LENGTH_SHORT ).show();
		if ( alarm != null )
		{
			alarm.setSnoozed( 0 );
			alarm.setSnoozeCount( 0 );
			// Stays active only if it repeats, so a one-time alarm is switched off by dismissing
			// it.
			alarm.setActive( alarm.isRepeat() );
			alarm.saveAlarm( alarm.getId() );

		}
		alarmScheduler.schedule( AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis() );
		vibrateOnce();

		HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
		event.setCategory( "Waking" );
		event.setAction( "Close" );
		event.setLabel( "Dismiss alarm" );
		analyticsTracker.send( event.build() );
		notificationShown = true;
		UpdateWidgetService.requestAllWidgetUpdates( this );
		finish();
	}

	/**
	 * Both the plural quantity and the formatted number come from snoozeOf minutes, so a value of
	 * 1 selects the singular form.
	 */
	public Toast makeSnoozeToast( Alarm alarm )
	{
		if ( alarm == null )
			throw new NullPointerException( "Not possible show snooze toad for null wake up alarm." );
		String snoozeBy = getApplicationContext().getResources().getQuantityString( R.plurals.alarm_snoozed_by, alarm.getSnoozeOf(), alarm.getSnoozeOf() );
		return Toast.makeText( getApplicationContext(), snoozeBy, Toast.LENGTH_SHORT );
	}
}
