/*
 * Full-screen alarm screen shown over the lock screen. It takes the alarm index from the launching
 * intent or from saved state, plays that alarm's tone looped on the alarm stream, vibrates, and
 * listens to the accelerometer. A strong enough shake turns the alarm off. Flipping the device,
 * pressing Home, or leaving through a presented ad snoozes it instead: a toast and a progress
 * notification appear and the screen closes. Settings come from alarm_<id>_<field> preference
 * keys, and after each change the alarm store is reloaded and all alarms are rescheduled. Playback
 * starts in onStart and stops in onStop, and finish ends the whole process shortly after closing.
 */
package com.garmerel.neonalarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.alarm.ui.ShakeDetector;
import app.dial.AlarmStore;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.model.AppInfo;
import com.garmerel.neonalarm.services.NotificationProgressService;
import com.garmerel.neonalarm.views.WakeUpScreen;

import java.io.IOException;

public class WakeUpActivity extends Activity implements AdListener,com.google.ads.AdListener {
	
	/**
	 * Screen-on wake lock acquired in onCreate; every exit path checks isHeld before releasing it.
	 */
	WakeLock fullWakeLock;
	WakeLock partialWakeLock;
	/**
	 * Set once an ad opens a full screen; after that the next onPause or onStop snoozes and closes
	 * instead of only silencing.
	 */
	boolean onStopCloseActivity=false;
	Vibrator vibrator;
	AlarmScheduler scheduler;
	MediaPlayer mp;
	/**
	 * Limits makeNotification to one alarm-manager schedule per activity instance.
	 */
	boolean notificationMade=false;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private ShakeDetector mShakeDetector;
	/**
	 * Non-null while a gentle-rise runner is active; playAlarm starts a new one only when this is
	 * null.
	 */
	Thread gentleThread=null;
	SharedPreferences pref;
	/**
	 * Time playback last started; doGentle measures the rise from here.
	 */
	long startPlayTime;
	/**
	 * Ringer mode saved by playAlarm before it forces normal mode; stopPlay reads it back.
	 */
	int ringer_mode;
	boolean motionControl;
	
	private com.adsdk.sdk.banner.AdView mAdView;
	private AdManager mManager;
	private AdView adView;
	private static boolean FREE=false;
	
	/**
	 * Index used in every alarm_<id>_ preference key; 0 when neither intent extras nor saved state
	 * provide one.
	 */
	private int alarmID;
	
	@SuppressLint("Wakelock")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// disableKeyguard and the window flags below let the alarm appear over the lock screen and
		// turn the display on.
		
	    KeyguardManager mKeyGuardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
	    KeyguardLock mLock = mKeyGuardManager.newKeyguardLock("WakeUpActivity");
	    mLock.disableKeyguard();
	    
		AppInfo.init(getApplicationContext());
	    
	    scheduler=AlarmScheduler.getInstance(getBaseContext());
	    pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    
	    
	    setContentView(R.layout.activity_wake_up);
	    

	    Bundle extras = getIntent().getExtras();
	    // Intent extras take precedence; saved state is consulted only when the intent has none.
	    if(extras ==null) {
	        if(savedInstanceState == null) {
	            alarmID = 0;
	        } else {
	        	alarmID= savedInstanceState.getInt("alarmID");
	        }
	    } else {
	    	alarmID = extras.getInt("alarmID");
	    }
	    // Motion control is on unless the key holds a value other than 1.
	    motionControl = pref.getInt("alarm_"+alarmID+"_motion_control", 1) == 1;
	    
	    WakeUpScreen wakeUpScreen = findViewById(R.id.wakeUpScreen);
		wakeUpScreen.setAlarmID(alarmID);
	    
	    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		
	    // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and ON_AFTER_RELEASE keeps it
	    // lit briefly after release.
	    fullWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,"FULL WAKE LOCK");
		fullWakeLock.acquire();
	    
		mp = new MediaPlayer();
		vibration();
		
		// Get an instance of the SensorManager
	    mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    
	    // ShakeDetector initialization
	    mShakeDetector = new ShakeDetector();
	    mShakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
	    	
	      @Override
	      public void onShake(float count) {
	    	  if (motionControl) {
	    		  WakeUpScreen wakeUpScreen = findViewById(R.id.wakeUpScreen);
	        	  // The level is shown on screen for every shake event, including those below the
	        	  // turn-off threshold.
	        	  wakeUpScreen.setShakeLevel(count);
	    		  shakeLevel = count;
	    		  // Shake turns the alarm off only when the level passed by ShakeDetector exceeds
	    		  // 100, and only if motion control is enabled for this alarm (the default is on).
	    		  if (shakeLevel > 100) {
	    			  turnOff();
	    			  finish();
	    		  }
	    	  }
	      }
	    });  
	    mShakeDetector.setFlipListener(new ShakeDetector.FlipListener() {
	    	
	      @Override
	      public void onFlip(boolean flip) {
	      	// Snooze sequence: the alarm is rescheduled first, then sound and vibration stop, a 90
	      	// ms pulse confirms, the toast and notification appear, and the screen closes. Home,
	      	// and onPause or onStop after an ad screen, run the same steps.
	      	if (motionControl) {
	      		snooze();
		        stopPlay();
				stopVibration();
				
				vibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(90);
				showSnooze();
				makeNotification();
				if(fullWakeLock.isHeld())
				{
					fullWakeLock.release();
				}
				finish();			
	      	}
	      }
	    });  
	    
	    // register listener
	    mSensorManager.registerListener(mShakeDetector, mAccelerometer,    SensorManager.SENSOR_DELAY_UI);
	    
	    
	    // Gradual rise in volume
	    
	    if (pref.getInt("alarm_"+ alarmID + "_gentle_of", 0) > 0)
	    {
			// This runner already exists when onStart calls playAlarm, so the first playback does
			// not start a second one.
			gentleThread = new Thread(new GentleRunner());
			gentleThread.start();
	    }

	    
	    // The banner sits at the bottom centre with 15 dp of bottom padding converted to pixels;
	    // at density 2.0 that is 30 px.
	    if (AppInfo.isFree() || pref.getBoolean("w", false) || !pref.getBoolean("vending", false)) {
	    
		    // Admob
		    
		    	adView = new AdView(this,AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
		    	adView.setAdListener(this);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
		        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        int paddingDp = 15;
	            float scale = getResources().getDisplayMetrics().density;
	            
	            int padding = (int) (paddingDp * scale);
	            adView.setPadding(0, 0, 0, padding);
		        RelativeLayout layout = findViewById(R.id.wakeUpLayout);
		        layout.addView(adView, params);							
		        AdRequest adRequest = new AdRequest();
		        adRequest.setLocation(new Location("location"));
		
		        adView.loadAd(adRequest);
	     
	    }
	    
	    // one-time alarm: deactivate it and replan all alarms
	    if (pref.getInt("alarm_"+ alarmID + "_repeat", 0) == 0) {
	    	SharedPreferences.Editor editor = pref.edit();	        	
        	editor.putInt("alarm_"+ alarmID + "_active", 0);
        	editor.commit();
        	
	    	AlarmStore.getInstance().load(getBaseContext());
			scheduler.schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
	    }
	    
	    AppInfo.setOnWarezDetectListener( new AppInfo.OnWarezDetectListener () {
			
			@Override
			public void OnWarezDetect() {
				FREE = true;
			}
		} );

	}
	
	/**
	 * Left empty so Back neither dismisses nor snoozes the alarm.
	 */
	@Override
	public void onBackPressed() {
		
	}
    
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	    // Keeps the alarm index across recreation; onCreate reads it back when the intent has no
	    // extras.
	    savedInstanceState.putInt("alarmID", alarmID);
	}
	
	
	/**
	 * Silences the alarm, releases the screen lock, clears any snooze offset and reschedules every
	 * alarm from freshly loaded preferences. Unlike the snooze paths it does not finish the
	 * activity; the shake handler calls finish itself.
	 */
	public void turnOff() {
		stopPlay();
        stopVibration();
        showClose();
        if(fullWakeLock.isHeld())
		{
			fullWakeLock.release();
		}
        
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putInt("alarm_"+alarmID+"_snoozed_of", 0);
    	editor.commit();
    	AlarmStore.getInstance().load(getBaseContext());
    	scheduler.schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
    	
    	

   	}
	
	private float shakeLevel=0;
	
    private void doGentle()
    {
    	// Posted to the UI thread because GentleRunner calls this from its own background thread.
    	runOnUiThread(new Runnable() {
    		  @Override 
    		  public void run() {
    			  
    			  // Any exception is swallowed, which leaves the previous volume in place until
    			  // the next tick.
    			  try {	
    				  
    				// gentle_of is stored in seconds; multiplying by 1000 matches the millisecond
    				// timestamps.
    				int gentle = pref.getInt("alarm_"+alarmID+"_gentle_of", 0) * 1000;
  		    		int volume = pref.getInt("alarm_"+alarmID+"_volume", 50);
  		    		
  		    		long now = System.currentTimeMillis();
  		    		long passed = now - startPlayTime;
  		    		
  		    		// Fraction of the rise already elapsed, capped at 1. Example: volume 60,
  		    		// gentle 30 s, 15 s passed gives prec 0.5, so log(70)/log(100) ≈ 0.922 and v ≈
  		    		// 0.078. From 30 s on, v stays at 1 - log(40)/log(100) ≈ 0.199, the same level
  		    		// playAlarm uses without gentle rise.
  		    		float prec = passed * 100f / gentle; 
  		    		
  		    		if (prec > 100) {
  		    			prec = 100;
  		    		}
  		    		
  		    		prec = prec / 100;
  		    		
  		    		// Capping volume at 99 keeps the log argument at 1 or more, so v stays between
  		    		// 0 and 1.
  		    		float v = (float) (1 - (Math.log(100 - (Math.min(99, volume) * prec)) / Math.log(100)));
  		    		
  		    		mp.setVolume(v,v);
  		    		  
    			  } catch (Exception ex) {};    		      		  
    		  }   		  
    	});
    }
    
    public int getAlarmID() {
		return alarmID;
	}
    
    private void vibration() {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		// Defaults to 0 here, so vibration is off when the key is missing.
		int vibration = pref.getInt("alarm_" + alarmID + "_vibration", 0);

		if (vibration == 1) {

			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

			int dot = 200; // Length of a Morse Code "dot" in milliseconds
			int dash = 500; // Length of a Morse Code "dash" in milliseconds
			// Starts at once with 500 ms on and 200 ms off; repeat index 1 loops from the first
			// on-segment until cancel is called.
			long[] pattern = { 0, dash, dot };
			vibrator.vibrate(pattern, 1);
		}
	}
    
    public void stopVibration(){
    	if(vibrator!=null)
    	{
    		vibrator.cancel();
    	}
    }
    
    public void wakeLockRelease()
    {
    	if(fullWakeLock.isHeld())
		{
			fullWakeLock.release();
		}
    }
    
    public void makeNotification()
    {
    	if(!notificationMade)
       	{
    		notificationMade=true;
    		
    		// Snooze length in milliseconds from a minute setting that defaults to 2; 2 minutes is
    		// 120000 ms.
    		long snoozOf = pref.getInt("alarm_"+alarmID+"_snooze_of", 2) * 60 * 1000;
    		
    		Intent serviceProgressIntent = new Intent(this, NotificationProgressService.class);
    		serviceProgressIntent.putExtra("alarmID", alarmID);
    		serviceProgressIntent.putExtra("snoozeTime", System.currentTimeMillis());
    		serviceProgressIntent.putExtra("endTime", System.currentTimeMillis() + snoozOf);
    	
    		// Request code 0 with FLAG_CANCEL_CURRENT replaces any pending intent left from an
    		// earlier snooze.
    		PendingIntent pendingIntent = PendingIntent.getService(this, 0, serviceProgressIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    		
    		// The service is delivered every snoozOf/200 ms, giving 200 updates across the snooze;
    		// for 2 minutes that is every 600 ms. It is also started at once just below.
    		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() , snoozOf / 200, pendingIntent);
       		
    		startService(serviceProgressIntent);
       	}	    	
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
	 
		super.onDestroy();
	    // The player is released here, so nothing may use mp after destruction.
	    if (mShakeDetector != null)
	    	mShakeDetector.stop();
	    
	    if (adView != null)
	    	adView.destroy();
	    
	    if (mManager != null)
	    	mManager.release();
	    
	    if (mAdView != null)
	    	mAdView.release();
	    
	    if (mp != null)
	    	mp.release();
	    
	}
    
    @Override
    public void finish() {

    	// After closing, the task moves to the back, and 800 ms later the main-thread handler ends
    	// the whole process.
    	super.finish();
    	
        moveTaskToBack(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
             @Override
             public void run() {
                  System.exit(0);
             }
        }, 800);

   }
	
	public void stopPlay()
	{
		if (mp.isPlaying())
			mp.stop();
		AudioManager audioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));

		 
	
		// Only silent and vibrate are put back; a saved normal mode needs no action because
		// playAlarm already switched to normal.
		if (ringer_mode == AudioManager.RINGER_MODE_SILENT)
		{
			// target Silent
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else if (ringer_mode == AudioManager.RINGER_MODE_VIBRATE)
		{
			// target Vibrator
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		}
		// Interrupting ends the runner's loop, and clearing the field lets the next playAlarm
		// start a fresh runner.
		if(gentleThread!=null)
		{
			gentleThread.interrupt();
			gentleThread = null;
		}
	}
	
	public void showClose(){
		
		Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.alarm_turn_off), Toast.LENGTH_SHORT).show();	
	}
	public void showSnooze(){
    	
    	
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The default is 2, as in makeNotification, so the toast shows the real snooze length
		// when the key is missing.
		int snoozMin = pref.getInt("alarm_"+this.alarmID+"_snooze_of", 2);	
		// The minute count both selects the plural form and fills the format argument.
		String snoozedText =getApplicationContext().getResources().getQuantityString(R.plurals.alarm_snoozed_by, snoozMin,snoozMin) ;
		Toast.makeText(getApplicationContext(),  snoozedText, Toast.LENGTH_SHORT).show();	
    	}
	
	public void snooze()
	{
		// The alarm rings again snooze_of minutes from now: snoozed_of holds that delay in seconds
		// after its regular time, and a one-time alarm, switched off when it rang, is on again.
		Alarm alarm = new Alarm(this.alarmID, getBaseContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("alarm_"+alarmID+"_active", 1);
		editor.putInt("alarm_"+alarmID+"_snoozed_of", alarm.getSnoozeOf() * 60 + (int) (alarm.getPreviousAlarmMillis(System.currentTimeMillis()) / 1000));
		editor.commit();
		// The reload follows the commit so the scheduler sees the new active flag and snooze
		// offset.
		AlarmStore.getInstance().load(getBaseContext());
		scheduler.schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
	}

	private void playAlarm()
	{

        Uri defRingtone=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	      // Falls back to the system default alarm tone and to volume 50 when the keys are
	      // missing.
	      String r = pref.getString("alarm_"+this.alarmID+"_song",defRingtone.toString());
	      int volume = pref.getInt("alarm_"+this.alarmID+"_volume", 50);
			Uri ringtoneUri = Uri.parse(r);
			
			if(ringtoneUri == null)
			{
				ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			}

			if (ringtoneUri != null)
			{				    
				try
				{
					AudioManager audioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
					
					// The current ringer mode is saved before normal mode is forced so stopPlay
					// can restore silent or vibrate. The alarm stream is set to maximum, and
					// loudness is then controlled by the player volume.
					ringer_mode = audioManager.getRingerMode();
					 
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				            
					// A player stopped by an earlier onStop is set up anew.
					mp.reset();
					mp.setAudioStreamType(AudioManager.STREAM_ALARM);
					mp.setDataSource(this, ringtoneUri);
					mp.setLooping(true);
					
					// Maps the 0-100 setting onto a log curve: 50 gives 1 - log(50)/log(100) ≈
					// 0.15, 60 gives ≈ 0.20, and 99 or more gives 1.
					float v = (float) (1 - (Math.log(100 - Math.min(99, volume)) / Math.log(100)));
					
					// With gentle rise the tone starts silent and the runner raises it.
					if (pref.getInt("alarm_"+alarmID+"_gentle_of", 0) == 0)
						mp.setVolume(v,v);
					else 
						mp.setVolume(0,0);
					
					mp.prepare();
					
				} catch (IOException e)
				{
					e.printStackTrace();
					// Any setup failure returns here without starting playback or the gentle
					// runner.
					return;
				} 
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
				// Reached only after a successful prepare. The gentle rise, stopped by stopPlay,
				// starts again with the tone.
				if (!mp.isPlaying())
				{
					mp.start();
					startPlayTime = System.currentTimeMillis();
					if (gentleThread == null && pref.getInt("alarm_"+alarmID+"_gentle_of", 0) > 0)
					{
						gentleThread = new Thread(new GentleRunner());
						gentleThread.start();
					}
				}
			}
		
	}

	@Override
    protected void onPause() {
        super.onPause();
		// The screen wake lock is released on every pause, not only when the screen closes.
		if(fullWakeLock.isHeld())
		{
			fullWakeLock.release();
		}
        Log.i("onPause","onPause");
        	// True only after an ad has presented a full screen.
        	if(onStopCloseActivity) {
				
        		snooze();
		          stopPlay();
		          stopVibration();
		          
					vibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(90);
					showSnooze();
					makeNotification();
					if(fullWakeLock.isHeld())
					{
						fullWakeLock.release();
					}
					finish();
			      }
    }
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	 boolean closeOnClick=false;
	 
	 	 // Only Home is consumed and snoozes the alarm; every other key returns false, so the
	 	 // system handles it normally.
	 	 if(keyCode==KeyEvent.KEYCODE_HOME )
		 {
	 		
	 		snooze();
	        stopPlay();
			stopVibration();
			vibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(90);
			showSnooze();
			makeNotification();
			if(fullWakeLock.isHeld())
			{
				fullWakeLock.release();
			}
			finish();
			closeOnClick=true;
			
		 }
	   
	   return closeOnClick;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		Log.i("onStart","onStart");
		// Playback starts on every onStart and onStop silences it, so the tone resumes when the
		// screen returns to the foreground.
		playAlarm();
	}
	@Override
	  public void onStop() {
	    super.onStop();
	    
	    EasyTracker.getInstance(this).activityStop(this);
	    
	    Log.i("onStop","onStop");
	    
	    if(onStopCloseActivity) {
			
	    		  snooze();
	              stopPlay();
	              stopVibration();	
					vibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(90);
					showSnooze();
					makeNotification();
					if(fullWakeLock.isHeld())
					{
						fullWakeLock.release();
					}
					finish();
			  }
	    
	    // Runs on every stop, whatever the flag, so the tone and vibration end when the screen is
	    // hidden. Vibration starts only in onCreate, so it does not resume with the tone.
	    stopPlay();
	    stopVibration();
	  }
	
	@Override
	public void adClicked() {
		
	}

	@Override
	public void adClosed(Ad ad, boolean completed) {
		
	}

	@Override
	public void adLoadSucceeded(Ad ad) {
		
		// The ad is shown only when the manager reports it loaded and the same free-or-w check as
		// the banner holds.
		if (mManager != null)
			if (mManager.isAdLoaded()) {
				
				if (AppInfo.isFree() || pref.getBoolean("w", false))
					mManager.showAd();
			}
		
	}

	@Override
	public void adShown(Ad ad, boolean succeeded) {
		
		
	}

	@Override
	public void noAdFound() {
		// Admob
		if (AppInfo.isFree() || pref.getBoolean("w", false)) {
		// Fallback banner in the same placement as in onCreate, but with 20 dp of bottom padding
		// and no location on the request.
		adView = new AdView(this,AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int paddingDp = 20;
        float scale = getResources().getDisplayMetrics().density;
        
        int padding = (int) (paddingDp * scale);
        adView.setPadding(0, 0, 0, padding);
        RelativeLayout layout = findViewById(R.id.wakeUpLayout);
        layout.addView(adView, params);							
        AdRequest adRequest = new AdRequest();

        adView.loadAd(adRequest);
		} 
		
	}
	
	// Admob listener methods
	@Override
	public void onDismissScreen(com.google.ads.Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(com.google.ads.Ad ad, ErrorCode errorCode) {

	}

	@Override
	public void onLeaveApplication(com.google.ads.Ad ad) {
		
		// Leaving the app through an ad ends the process at once.
		System.exit(-1);
	}

	@Override
	public void onPresentScreen(com.google.ads.Ad ad) {
		
		// Records that an ad now covers the screen, so the following pause or stop snoozes and
		// closes.
		onStopCloseActivity=true;

	}

	@Override
	public void onReceiveAd(com.google.ads.Ad ad) {
	}

	/**
	 * Background loop that calls doGentle every 4 s until stopPlay interrupts it.
	 */
	public class GentleRunner implements Runnable
	{
	    @Override
	    public void run()
	    {
	        while (!Thread.currentThread().isInterrupted())
	        {
	        	try{
	        	     doGentle();
	        	     Thread.sleep(4000);
	        	}
	        	catch(InterruptedException ie){
	        		// Setting the interrupt flag again after an interrupted sleep makes the while
	        		// check exit; other exceptions are ignored and the loop keeps going.
	        		Thread.currentThread().interrupt();
	        	}	        	
	        	catch(Exception e)
	        	{
	        	}
	        }
	    }
	}
}
