/*
 * Edits one alarm's settings, all kept in the default SharedPreferences under keys of the form
 * "alarm_<id>_<name>" (time, song, volume, active, repeat, vibration, snooze_of, gentle_of,
 * motion_control, color). onCreate reads the alarm id from the launch intent, fills every row's
 * label from those keys and binds the click and slider listeners. Each listener writes its change
 * with commit() and then refreshes its own label. Changing the time or toggling "active" reloads
 * AlarmStore, reschedules every alarm through AlarmScheduler, and may toast the time left before
 * the alarm rings. When AppInfo.isFree() is true or the "w" flag is set, a banner ad is added at
 * the bottom of the screen; noAdFound can add the same banner.
 */
package com.garmerel.neonalarm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.garmerel.neonalarm.dialogs.ColorDialog;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.model.AppInfo;
import com.garmerel.neonalarm.views.ColorRect;
import com.garmerel.neonalarm.views.DaySelector;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class EditAlarmActivity extends FragmentActivity implements AdListener{
	/**
	 * Id of the alarm being edited; every preference key this screen reads or writes is built from
	 * it. It is set once in onCreate before any view is filled.
	 */
	public int alarmID;
	/**
	 * Used inside the anonymous listeners and the AsyncTask where a plain "this" would refer to
	 * the inner object.
	 */
	final EditAlarmActivity  ctx = this; 

	/**
	 * Preview player for the volume slider. It is non-null only while a drag is in progress, and
	 * is released on drag end and in onDestroy.
	 */
	MediaPlayer mp;

	boolean flip = false;
	private com.adsdk.sdk.banner.AdView mAdView;
 	private AdView adView;
	private AdManager mManager;
    /**
     * Default shared preferences that hold every alarm setting shown here; assigned in onCreate
     * before any label is filled.
     */
    SharedPreferences pref;
    
    static final int TIME_DIALOG_ID = 0;
    /**
     * The two request codes below tell onActivityResult whether a result came from the system
     * ringtone picker or from the audio file chooser.
     */
    static final int RQS_OPEN_TYPE_ALARM = 1;
	static final int RQS_OPEN_SYSTEM_ALARMS = 2;
	static final int RQS_OPEN_AUDIO_MP3 = 3;

	@SuppressLint("CutPasteId")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Holo theme is applied only on API 14 and later; older devices keep the manifest
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	setTheme(android.R.style.Theme_Holo);
        }
        setContentView(R.layout.activity_edit);
        
        // AppInfo is initialised before any AppInfo.isFree() check, and those checks run later in
        // this method and in the listeners.
        AppInfo.init(getApplicationContext());

        pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        
        // On a fresh start the alarm id comes from the "alarmID" extra, which is a String parsed
        // to an int; with no extras it is 0. When the activity is recreated from saved state,
        // MainActivity is launched instead and this screen closes.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
            	alarmID = 0;
            } else {
            	// The extra must be a numeric String. A missing or non-numeric value makes
            	// parseInt throw NumberFormatException.
            	alarmID = Integer.parseInt(extras.getString("alarmID"));
            }
        } else{
        	Intent intent = new Intent(getApplicationContext(),MainActivity.class);
        	intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        	getApplicationContext().startActivity(intent);
        	finish();
        	return;
        }
        
        // The day selector receives the same id so that it reads and writes this alarm's weekday
        // keys.
        DaySelector daySelector = findViewById(R.id.daySelector);
        daySelector.setAlarmID(alarmID);
		
        SeekBar sb = findViewById(R.id.volumeBar);
        // Volume is stored as a 0–100 percent, and 50 is used when the alarm has none saved.
        sb.setProgress(pref.getInt("alarm_"+alarmID+"_volume", 50));        
        TextView tv = findViewById(R.id.volumeText);
        tv.setText(pref.getInt("alarm_"+alarmID+"_volume", 50)+"%");
        // The listener is attached after setProgress, so filling in the stored value does not fire
        // onProgressChanged, which would otherwise vibrate and touch the preview player.
        sb.setOnSeekBarChangeListener(seekBarChangeLisener);
        
        updateTime();
        setNameOfSong();

        View timeRow = findViewById(R.id.timeRow);
        View alarmSoundRow = findViewById(R.id.alarmSoundRow);
        View snoozeOfRow = findViewById(R.id.snoozeOfRow);
        View repetitionRow = findViewById(R.id.repetitionRow);
        View vibrationRow = findViewById(R.id.vibrationRow);
        View activationRow = findViewById(R.id.activationRow);
        View gentleRow = findViewById(R.id.gentleRow);
        View motionControlRow = findViewById(R.id.moveControlRow);

        timeRow.setOnClickListener(onClickTime);
        alarmSoundRow.setOnClickListener(onCklickAlamSound);
        snoozeOfRow.setOnClickListener(onClickSnoozeOf);
        gentleRow.setOnClickListener(onClickGentle);
        motionControlRow.setOnClickListener(onClickMotionControl);
        // Repetition, vibration and activation share one listener, which dispatches on the clicked
        // view's id.
        repetitionRow.setOnClickListener(onClickYes);
        vibrationRow.setOnClickListener(onClickYes);
        activationRow.setOnClickListener(onClickYes);

        View backIcon = findViewById(R.id.backIcon);
        backIcon.setOnClickListener(onClickBackIco);
        
        View colorRect =  findViewById(R.id.colorRow);
        colorRect.setOnClickListener(onClickColor);

		// Runs after the listeners are bound; it only sets labels and the repetition-day row's
		// visibility, so the order is not critical.
		updateTextView();

		// The banner is added when either the build reports free or the "w" preference is true. A
		// full build with "w" set therefore also gets an ad, but keeps its color row.
		if(AppInfo.isFree() || pref.getBoolean("w", false)){
		MakeFreeVersion MyTask = new MakeFreeVersion();
		MyTask.execute();
		
		} 
    }
	
		
	
	/**
	 * doInBackground does no work. The task exists so that onPostExecute, which runs on the UI
	 * thread after the current onCreate pass, changes the layout and adds the banner.
	 */
	private class MakeFreeVersion extends AsyncTask<String, Void, String> {      
		   @Override
		    protected String doInBackground(String... params) {
		        return "Executed";
		    }

		    @Override
		    protected void onPostExecute(String result) {
		    	// Density converts dp to pixels. For example, on a density-2.0 screen the 90 dp
		    	// margin becomes 180 px and the 25 dp padding becomes 50 px.
		    	final float scale = ctx.getResources().getDisplayMetrics().density;
		    	// The bottom margin goes on the last visible row: the vibration row when the color
		    	// row is hidden, otherwise the color row. This leaves room above the banner.
		    	if(AppInfo.isFree()){
		
					//Hide color
					findViewById(R.id.colorRow).setVisibility(View.GONE);
					
					//Set button margin
					RelativeLayout layoutVibrationRow = findViewById(R.id.vibrationRow);
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutVibrationRow.getLayoutParams();
					int leftMargin = 0;
					int topMargin = 0;
					int rightMargin = 0;
					int bottomMargin = (int) (90 * scale);
					mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

			
				}else{
					//Set button margin
					RelativeLayout layoutColorRow = findViewById(R.id.colorRow);
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutColorRow.getLayoutParams();
					int leftMargin = 0;
					int topMargin = 0;
					int rightMargin = 0;
					int bottomMargin = (int) (90 * scale);
					mlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
				}

		        final int  paddingDp = 25;
		        final int paddingPixel = (int) (paddingDp * scale);

		        Random random = new Random();
		        random.setSeed(System.currentTimeMillis()); //Init

			// Create the adView
			adView = new AdView(ctx, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			
			RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			    RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The banner is pinned to the bottom centre of the root RelativeLayout, and its bottom
			// padding lifts it off the screen edge.
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adView.setPadding(0,0,0,paddingPixel);
			RelativeLayout layout = findViewById(R.id.editLayoutHead);
			layout.addView(adView, adViewParams);
			
			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);

			
				
		    }

		} //End MakeFreeVersion 
		
	
	/**
	 * Fills each row's label from preferences, and each key has its own default when unset. Motion
	 * control defaults to yes (1); active, vibration and repeat default to no (0); snooze defaults
	 * to 2 and gentle to 1. Gentle is shown as "no" only for 0, and otherwise as "<n>min".
	 */
	private void updateTextView(){

        int value = pref.getInt("alarm_"+alarmID+"_motion_control", 1);
		TextView motionControlTv = findViewById(R.id.motion_controlTextView);
		if(value == 1){
			motionControlTv.setText(getResources().getString(R.string.yes));
		}else{
			motionControlTv.setText(getResources().getString(R.string.no));
		}
		
		
        value = pref.getInt("alarm_"+alarmID+"_active", 0);
		TextView activateTv = findViewById(R.id.activationTextView);
		if(value == 1){
			activateTv.setText(getResources().getString(R.string.yes));
		}else{
			activateTv.setText(getResources().getString(R.string.no));
		}
		
		value = pref.getInt("alarm_"+alarmID+"_vibration", 0);
		TextView vibrationTv = findViewById(R.id.vibrationTextView);
		if(value == 1){
			vibrationTv.setText(getResources().getString(R.string.yes));
		}else{
			vibrationTv.setText(getResources().getString(R.string.no));
		}
		
		value = pref.getInt("alarm_"+alarmID+"_snooze_of", 2);
		TextView snoozOfTv = findViewById(R.id.snoozeOfTextView);
		// An unset snooze shows as 2min, the length the ring screen snoozes for.
		snoozOfTv.setText(value+"min");

		value = pref.getInt("alarm_"+alarmID+"_gentle_of", 1);
		TextView gentleTv = findViewById(R.id.gentleTextView);
		if(value == 0){
			gentleTv.setText(getString(R.string.no));
		}else{
			gentleTv.setText(value+"min");
		}
		
		value = pref.getInt("alarm_"+alarmID+"_repeat", 0);
		TextView repetitionTv = findViewById(R.id.repetitionTextView);
		if(value == 1){
			repetitionTv.setText(getResources().getString(R.string.yes));
		}else{
			// When repetition is off, the weekday row starts hidden. This matches the state that
			// changeRepetetion's collapse animation leaves behind.
			repetitionTv.setText(getResources().getString(R.string.no));
			
			// Set dayRepetation row hide
			View repetitionDayRow = findViewById(R.id.repetitionDayRow);
			repetitionDayRow.setVisibility(View.GONE);
		}
		
		// The unset color is opaque grey; ColorDialog's dismiss handler uses the same fallback.
		value = pref.getInt("alarm_"+alarmID+"_color", 0xffaaaaaa);
		ColorRect colorRect = findViewById(R.id.colorRect);
		colorRect.setColor(value);
		
	}
	
	

	
	public boolean onCreateOptionsMenu(Menu menu) {
	
		return true;
	}
	
    /**
     * The window pixel format is forced to 32-bit RGBA here, in onResume and in onPostResume, so
     * it is set again whenever the window is attached or resumed.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
       	Window window = this.getWindow();
       	window.setFormat(PixelFormat.RGBA_8888);
    }
	
	
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	Window window = this.getWindow();
       	window.setFormat(PixelFormat.RGBA_8888);
    }
    
    /**
     * Releases the banner and any preview player still held if the activity is destroyed in the
     * middle of a drag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (adView != null) {
      	  adView.destroy();
      	}
        if (mp != null) {
      	  mp.release();
      	}
    }
    
 
    /**
     * Zero-pads to two digits, for example 5 becomes "05" and 12 stays "12". Negative values would
     * get a leading "0" as well.
     */
    private static String pad(int value) {
        if (value >= 10)
            return String.valueOf(value);
        else
            return "0" + String.valueOf(value);
    }

	
    /**
     * Turns a row of the snooze picker into minutes: rows 0–3 give 2, 5, 10 and 15. Any other
     * index, including 4, gives 30, which matches the last picker label "30min".
     */
    private int getSnoozeOfFromIndex(int index){
    	
    	if(index == 0) return 2;
    	if(index == 1) return 5;
    	if(index == 2) return 10;
    	if(index == 3) return 15;
    			
    	return 30; // Default
    }
    
    
    /**
     * Inverse of getSnoozeOfFromIndex, used to pre-check the picker row. A value outside 2, 5, 10
     * and 15 selects row 4 ("30min").
     */
    private int getIndexSnoozeOf(int snoozeOf){
    	
    	if(snoozeOf == 2) return 0;
    	if(snoozeOf == 5) return 1;
    	if(snoozeOf == 10) return 2;
    	if(snoozeOf == 15) return 3;
    			
    	return 4; // 30 Default
    }

    
    /**
     * Inverse of getIndexGentleOf: it turns a picker row into minutes. The free build's row 1 means 5
     * minutes. The full build maps rows 0–4 to 0, 1, 2, 5 and 10, and anything higher to 15.
     */
    private int getGentleOfFromIndex(int index){

    	if(AppInfo.isFree()){
    		if(index == 0) return 0;
        	return 5;	
    	}
    	
    	if(index == 0) return 0;
    	if(index == 1) return 1;
    	if(index == 2) return 2;
    	if(index == 3) return 5;
    	if(index == 4) return 10;
    			
    	return 15; // 15m Default
    }
    
    /**
     * Converts a stored gentle-rise length in minutes into the checked row of the picker. In the
     * free build the picker has only two rows, so any nonzero value selects row 1 ("5min"). In the
     * full build, 15 and unlisted values select the last row, 5 ("15min").
     */
    private int getIndexGentleOf(int gentleOf){

    	if(AppInfo.isFree()){
    		if(gentleOf == 0) return 0;
        	return 1;	
    	}

    	if(gentleOf == 0) return 0;
    	if(gentleOf == 1) return 1;
    	if(gentleOf == 2) return 2;
    	if(gentleOf == 5) return 3;
    	if(gentleOf == 10) return 4;
    			
    	return 5;
    }
    
    /**
     * Only the stored percent changes here. The preview player's gain is set separately by the
     * slider listener.
     */
    private void updateVolume(int volumePerc){
    	 SharedPreferences.Editor editor = pref.edit();
         editor.putInt("alarm_"+alarmID+"_volume", volumePerc);
         editor.commit();
    }
    
    
	 /**
	  * The time is stored as "H:m" without zero padding (for example "7:5"), so only the minute is
	  * padded before display. The hour is shown as stored in 24-hour mode, so 7:05 reads "7:05".
	  */
	 public void updateTime(){
	        String time = pref.getString("alarm_"+alarmID+"_time", "9:00");
			String delims = "[:]+";
			String[] tokens = time.split(delims);
			// Assumes the stored string contains a ":"; otherwise tokens has a single element and
			// index 1 throws.
			tokens[1] = pad(Integer.parseInt(tokens[1]));
			
			TextView tv = findViewById(R.id.timeTextView);
		    if(DateFormat.is24HourFormat(getApplicationContext())){
		    	tv.setText(tokens[0] + ":" + tokens[1]);
		    }else{
		    	String timeString = tokens[0] + ":" + tokens[1];
		    	
		    	// In 12-hour mode the padded string is re-parsed with a 24-hour pattern and
		    	// reformatted. For example, "19:05" becomes "7:05PM", upper-cased so the AM/PM
		    	// marker reads consistently.
		    	SimpleDateFormat inputFormat = new SimpleDateFormat("kk:mm");
		        Date date = null;
		        
				try {
					date = inputFormat.parse( timeString );
				} catch (ParseException e) {
					e.printStackTrace();
				}
		        SimpleDateFormat outputFormat = new SimpleDateFormat( "h:mma" );
		        time = outputFormat.format( date ).toUpperCase();
		        tv.setText(time);
		    }
	 }
	 
	 
	 public void changeSnoozeShake(){
		 
	 }
	 
	 
	 public void changeVibration(){
 		TextView tv = findViewById(R.id.vibrationTextView);
 		
 		change(tv, "vibration");
	 }
	 
	 /**
	  * Toggles the "repeat" flag through change(), then reads the new value back from preferences
	  * to decide whether to expand or collapse the weekday row.
	  */
	 public void changeRepetetion(){
		 
		 TextView tv = findViewById(R.id.repetitionTextView);
		 change(tv, "repeat");
		 
		 boolean set = (pref.getInt("alarm_"+alarmID+"_repeat", 0) == 1);
		 
		 View repetitionDayRow = findViewById(R.id.repetitionDayRow);
		 
		 if(set){
			
			
			 // Grows the weekday row vertically from 0 to full height over 170 ms. It is made
			 // visible first, since an animation on a hidden (GONE) row never runs.
			 final ScaleAnimation anim = new ScaleAnimation( 1.0f, 1.0f, 0.0f, 1.0f);
			 anim.setDuration(170);
			 repetitionDayRow.setVisibility(View.VISIBLE);
			 repetitionDayRow.startAnimation(anim);
			
			 
			 anim.setAnimationListener(new Animation.AnimationListener() {

				    @Override
				    public void onAnimationStart(Animation animation)
				    {
				    	View repetitionDayRow = findViewById(R.id.repetitionDayRow);
				        repetitionDayRow.setVisibility(View.VISIBLE);
				    }

				    @Override
				    public void onAnimationRepeat(Animation animation)
				    {

				    }

				    @Override
				    public void onAnimationEnd(Animation animation)
				    {
				    }

				});
			
		 }else{
			 
			 // Collapse shrinks the row's height to 0 over 170 ms. The row stays VISIBLE while the
			 // animation plays, and onAnimationEnd then sets GONE so the row frees its space.
			 final ScaleAnimation anim = new ScaleAnimation( 1.0f, 1.0f, 1.0f, 0.0f);
			 anim.setDuration(170);
			 repetitionDayRow.startAnimation(anim);
			
			 
			 anim.setAnimationListener(new Animation.AnimationListener() {

				    @Override
				    public void onAnimationStart(Animation animation)
				    {
				    	
				    }

				    @Override
				    public void onAnimationRepeat(Animation animation)
				    {

				    }

				    @Override
				    public void onAnimationEnd(Animation animation)
				    {
				    	View repetitionDayRow = findViewById(R.id.repetitionDayRow);
				    	repetitionDayRow.setVisibility(View.GONE);
				    }

				});
		 }

		 
	 }
	 
	 public void changeActivate(){
 		TextView tv = findViewById(R.id.activationTextView);
 		
 		change(tv, "active");
	 }
	 
	 /**
	  * Shared toggle for yes/no settings stored under "alarm_<id>_<key>". It writes the new value
	  * synchronously with commit() before updating the label, so the replanning reads the new state.
	  */
	 public void change(TextView tv, String key){
        // Unset keys read as 0, so the first toggle turns a setting on. (value+1)%2 flips 0 to 1
        // and 1 to 0.
        int value = pref.getInt("alarm_"+alarmID+"_"+key, 0);
        value = (value+1)%2;
        
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("alarm_"+alarmID+"_"+key, value);
        editor.commit();
        
        // The comparison is by reference. It matches when the caller passes the string literal
        // "active", as changeActivate does, because identical literals are the same interned
        // String.
        if (key=="active"){
        	AlarmStore.getInstance().load(getBaseContext());
        	// Every stored alarm is reloaded and rescheduled from the current time, not only this
        	// one, so the new active flag takes effect at once.
        	AlarmScheduler.getInstance(getBaseContext()).schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
        	
        	// The countdown toast is shown only when the alarm has just been turned on; turning it
        	// off is silent.
        	if(value == 1) showDiff();
        }
        
        if(value == 1){
        	tv.setText(getString(R.string.yes));
        }else{
        	tv.setText(getString(R.string.no));
        }
	 }

	 /**
	  * Shows the title of the stored song URI, cut to its first 20 characters. For example, a
	  * 31-character title keeps characters 0–19. "Undefined" is shown when RingtoneManager returns
	  * no ringtone.
	  */
	 private void setNameOfSong(){
	        String r = pref.getString("alarm_"+alarmID+"_song", "");
			Uri ringtoneUri = Uri.parse(r);
			
			Ringtone ringtone = null;
			if(ringtoneUri != null){
		    	ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
			}else{
		    	ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			}

			
			String name = "Undefined";
			if(ringtone != null){
				name = ringtone.getTitle(this);
			}
 		 
 		if(name != null){
 			TextView tv = findViewById(R.id.songNameTextView);
 			
 			final int length = Math.min(name.length(),20);
 			tv.setText(name.substring(0,length));
 		}
	 }
	 
	 /**
	  * Toasts the time left until the alarm rings, but only for an active alarm. A repeating alarm
	  * (repeat == 1) whose repeat_day mask is 0 shows no toast.
	  */
	 public void showDiff(){
		 	
	            if(pref.getInt("alarm_"+alarmID+"_active", 0) == 1){
					if((pref.getInt("alarm_"+alarmID+"_repeat_day", 0) != 0) || 
							(pref.getInt("alarm_"+alarmID+"_repeat", 0) != 1)){
		        		
		        		// Elements 0, 1 and 2 of the returned array are used as days, hours and
		        		// minutes. For example, {0, 3, 15} gives the start text, "3 hours", "15
		        		// minutes", then the end text: days and hours are omitted when zero, but
		        		// minutes are always included.
		        		int[] leftTime = new Alarm(alarmID, getBaseContext()).getCountdownParts(System.currentTimeMillis());
		        		
		        		String notficationString = getBaseContext().getResources().getString(R.string.left_start);
		        		if(leftTime[0] > 0){
		        			// getQuantityString picks the plural form for the count and also
		        			// substitutes the count into the text.
		        			notficationString += " " + getBaseContext().getResources().getQuantityString(R.plurals.left_day, leftTime[0], leftTime[0]);
		        		}
		        		if(leftTime[1] > 0){
		        			notficationString += " " + getBaseContext().getResources().getQuantityString(R.plurals.left_hour, leftTime[1], leftTime[1]);
		        		}
		        		notficationString += " " + getBaseContext().getResources().getQuantityString(R.plurals.left_min, leftTime[2], leftTime[2]);
		        		notficationString += " " + getBaseContext().getResources().getString(R.string.left_end);
		        		

						Toast.makeText(getBaseContext(),notficationString, Toast.LENGTH_SHORT).show();
					}
	            }
	 }
	 

	    private SeekBar.OnSeekBarChangeListener seekBarChangeLisener = new SeekBar.OnSeekBarChangeListener() {
	        @Override
	        public void onStopTrackingTouch(SeekBar bar) {
				int value = bar.getProgress();
				TextView tv = findViewById(R.id.volumeText);
				tv.setText(value+"%");
				updateVolume(value);
				
				if(mp != null){
					if(mp.isPlaying()){
						mp.stop();
					}
					mp.release();
					mp = null;
				}
	        }

	        @Override
	        public void onStartTrackingTouch(SeekBar bar) {
	        	
	            // Each touch builds a new looping preview player on the alarm stream, using the
	            // volume saved before this drag. onStopTrackingTouch stops and releases it.
	            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		        String songUri = pref.getString("alarm_"+alarmID+"_song", "");
		        final int volume = pref.getInt("alarm_"+alarmID+"_volume", 50);
		    	
		    	Uri ringtoneUri = Uri.parse(songUri);
		        
		    	if(ringtoneUri != null){
		    		mp = new MediaPlayer();
				    
				    try {
				    	mp.setAudioStreamType(AudioManager.STREAM_ALARM);
				    	mp.setDataSource(EditAlarmActivity.this, ringtoneUri);
				    	mp.setLooping(true);
				    	
				    	 // Maps the 0–100 slider percent to a logarithmic gain, 1 - ln(100 - v) /
				    	 // ln(100). For example, v = 50 gives about 1 - 3.91 / 4.61 ≈ 0.15, and v
				    	 // = 99 or 100 gives 1.0. The quiet half of the bar therefore stays very soft,
				    	 // and the gain rises steeply near the top.
				    	 float volumeF = (float) (1 - (Math.log(100-Math.min(99, volume)) / Math.log(100)));
					    mp.setVolume(volumeF, volumeF);
				    	
						mp.prepare();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					} catch (Exception e){
						e.printStackTrace();
						return;
					}
				    // start() is reached only after prepare() succeeded; a failed load leaves the
				    // preview silent, and onStopTrackingTouch releases the player.
				    if(!mp.isPlaying()){
					
						mp.start();
				    }
		    	}
	        }

	        @Override
	        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

				if (bar != null){
					int value = bar.getProgress();
					TextView tv = findViewById(R.id.volumeText);
					tv.setText(value+"%");
					float volume = (float) (1 - (Math.log(100-Math.min(99, value)) / Math.log(100)));
					// mp is null outside a drag or after a failed prepare has been released, so
					// changes made then only update the label.
					if(mp != null){
						mp.setVolume(volume, volume);
					}
					
	    	        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    	        v.vibrate(5);
				}
	        }
	        
	        
	    }; 
	    
	    //-------------------onClickers------------------------------------
		    
		private View.OnClickListener onClickBackIco= new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		        Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		        vi.vibrate(20);
				ctx.finish();
			}
			
		};
		
		/**
		 * Toggles motion control. Unlike change(), it reads with a default of 1, so the first tap
		 * on an unset alarm turns it off.
		 */
		private View.OnClickListener onClickMotionControl = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		        int actual = pref.getInt("alarm_"+alarmID+"_motion_control", 1);
		        actual = (actual+1)%2;
		        
		        SharedPreferences.Editor editor = pref.edit();
		        editor.putInt("alarm_"+alarmID+"_motion_control", actual);
		        editor.commit();
		        
		        TextView tv = findViewById(R.id.motion_controlTextView);
		        if(actual == 1 ){
		        	tv.setText(getString(R.string.yes));
		        }else{
		        	tv.setText(getString(R.string.no));
		        }

			}
		};
		
		/**
		 * Opens a time picker preset from the stored "H:m" string, in 12- or 24-hour mode to match
		 * the system setting. The dark Holo theme is used on API 14 and later.
		 */
		private View.OnClickListener onClickTime= new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			    String time = pref.getString("alarm_"+alarmID+"_time", "9:00");
				String delims = "[:]+";
				String[] tokens = time.split(delims);
			    boolean is24h = DateFormat.is24HourFormat(ctx);
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    	TimePickerDialog picker = new TimePickerDialog(EditAlarmActivity.this, AlertDialog.THEME_HOLO_DARK, timeSetListener, 
							Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]), is24h);
				    picker.show();
				}else{
					TimePickerDialog picker = new TimePickerDialog(EditAlarmActivity.this, timeSetListener, Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]), is24h);
				    picker.show();
				}
			    
			}
			
		};
			
		/**
		 * Stores the picked time unpadded as "hourOfDay:minute", for example 7:05 becomes "7:5".
		 * updateTime pads it again when it displays the time.
		 */
		TimePickerDialog.OnTimeSetListener timeSetListener =
		    new TimePickerDialog.OnTimeSetListener() {
		        @Override
		        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			        SharedPreferences.Editor editor = pref.edit();
			        editor.putString("alarm_"+alarmID+"_time",hourOfDay+":"+minute);
			        editor.commit();
			        
			        AlarmStore.getInstance().load(getBaseContext());
			        // Rescheduling happens before the label refresh and the toast, so showDiff
			        // computes its countdown from the new time.
			        AlarmScheduler.getInstance(getBaseContext()).schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
		        
		        	updateTime();
		            if(pref.getInt("alarm_"+alarmID+"_active", 0) == 1){
		            	showDiff();
		            }
		        }

		};   
	    
		/**
		 * Opens the color dialog for this alarm. On dismiss the swatch first gets the stored color
		 * and then the dialog's selection; the later call wins, so the swatch shows
		 * getSelectColor().
		 */
		private View.OnClickListener onClickColor = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final ColorDialog dialog = new ColorDialog(v.getContext());
				dialog.setAlarmID(alarmID);
				dialog.setMyOnDismiss(new ColorDialog.MyOnDismiss() {
					@Override
					public void onDismiss() {
						ColorRect colorRect = findViewById(R.id.colorRect);
						colorRect.setColor(pref.getInt("alarm_"+alarmID+"_color", 0xffaaaaaa));
						ColorRect colorRectB = findViewById(R.id.colorRect);
						colorRectB.setColor((dialog.getSelectColor()));
					}
				});
				dialog.show();
			}
		};
	    
		/**
		 * Shared handler for the three yes/no rows. It gives a 25 ms vibration, then calls the
		 * toggle that matches the clicked view's id.
		 */
		private  View.OnClickListener onClickYes = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				

				Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		        vi.vibrate(25);
				
		        if(v.getId() == R.id.activationRow){
		        	changeActivate();
		        }
		        
		        if(v.getId() == R.id.vibrationRow){
		        	changeVibration();
		        }
		        
		        if(v.getId() == R.id.repetitionRow){
		        	changeRepetetion();
		        }
		        
			}
		};
		
		
		@SuppressLint("NewApi")
		private View.OnClickListener onCklickAlamSound = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		    	// Labels for the full build's two-way choice. Index 0 opens the system ringtone
		    	// picker and index 1 opens an audio file chooser.
		    	String[] items = new String[] {"System Alarm", "MP3 file"};
		    	
		    	android.app.AlertDialog.Builder ab;
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				    ab = new android.app.AlertDialog.Builder(EditAlarmActivity.this, AlertDialog.THEME_HOLO_DARK);
		    	}else{
				     ab =new android.app.AlertDialog.Builder(EditAlarmActivity.this);
		    	}
		    	
		    	// When AppInfo.isFree() is true the dialog is skipped and the system alarm picker
		    	// opens directly; the builder created above goes unused in that case.
		    	if(AppInfo.isFree()){
			    	Intent intent = new Intent(android.media.RingtoneManager.ACTION_RINGTONE_PICKER);
					String r = pref.getString("alarm_"+alarmID+"_song", "");
					Uri ringtoneUri = Uri.parse(r);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
					// The stored song is passed as both the existing and the default selection, so
					// the picker opens with it checked. The silent option is hidden.
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, ringtoneUri);
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
					startActivityForResult(intent, RQS_OPEN_SYSTEM_ALARMS);

		    	}else{
				
		        ab.setTitle(getString(R.string.alarm_sound));
		        
		        ab.setItems(items, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int choice) {
		                	if(choice == 0){
						    	Intent intent = new Intent(android.media.RingtoneManager.ACTION_RINGTONE_PICKER);
								String r = pref.getString("alarm_"+alarmID+"_song", "");
								Uri ringtoneUri = Uri.parse(r);
								intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
								intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
								intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, ringtoneUri);
								intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
								startActivityForResult(intent, RQS_OPEN_SYSTEM_ALARMS);  
		                	}else if(choice == 1){
								Intent intent = new Intent();
								// Requests content typed audio/mp3. The chosen URI comes back in
								// onActivityResult under RQS_OPEN_AUDIO_MP3.
								intent.setType("audio/mp3");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(Intent.createChooser(intent, "Open Audio (mp3) file"), RQS_OPEN_AUDIO_MP3);		                	}
		                }
		        });
		        ab.show();
			}
		  }
		};
		
		@SuppressLint("NewApi")
		private  View.OnClickListener onClickSnoozeOf= new View.OnClickListener(){
		@Override
			public void onClick(View v) {
	    	android.app.AlertDialog.Builder UnitSelection;
	    	
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    	UnitSelection = new android.app.AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_DARK);
			}else{
		    	UnitSelection = new android.app.AlertDialog.Builder(ctx);
			}
	    	
	        UnitSelection.setTitle(getString(R.string.select_time));
	        UnitSelection.setPositiveButton(getString(R.string.set), 
	    	    	new DialogInterface.OnClickListener() {
							
			                public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
					});
				
	        CharSequence[] items = {"2min","5min","10min","15min","30min"};
			
            // The default of 2 matches the label default in updateTextView, so an unset alarm
            // pre-checks row 0.
            int snoozeOf = pref.getInt("alarm_"+alarmID+"_snooze_of", 2);
            UnitSelection.setSingleChoiceItems(items, getIndexSnoozeOf(snoozeOf), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int item) {

		            	        SharedPreferences.Editor editor = pref.edit();
		            	        editor.putInt("alarm_"+alarmID+"_snooze_of", getSnoozeOfFromIndex(item));
		            	        editor.commit();
		            	        
		            	        TextView tv = findViewById(R.id.snoozeOfTextView);
		            	        
		           				// The label is the picker text itself, for example "10min" for row
		           				// 2, so the label and the saved minutes stay in sync.
		           				tv.setText(items[item]);
							}
					});
        
	        
	        AlertDialog alert = UnitSelection.create();
	        alert.show();
		};
	};
	
	/**
	 * Gentle-rise picker. It works like the snooze picker, but the row list depends on the build:
	 * two rows when AppInfo.isFree() is true, six otherwise.
	 */
	@SuppressLint("NewApi")
	private  View.OnClickListener onClickGentle= new View.OnClickListener(){
	@Override
		public void onClick(View v) {
    	android.app.AlertDialog.Builder UnitSelection;
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    	UnitSelection = new android.app.AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_DARK);
		}else{
	    	UnitSelection = new android.app.AlertDialog.Builder(ctx);
		}
    	
        UnitSelection.setTitle(getString(R.string.select_time));
        UnitSelection.setPositiveButton(getString(R.string.set), 
    	    	new DialogInterface.OnClickListener() {
						
		                public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
				});
			
        CharSequence[] items = {getString(R.string.no),"1min","2min","5min","10min","15min"};
        CharSequence[] itemsFree = {getString(R.string.no),"5min"};
        CharSequence[] itemsUsed = items;
        if(AppInfo.isFree ()){
        	itemsUsed = itemsFree;
        }
		
        // An unset value reads as 1 minute. That value selects row 1 in either list: "1min" in the
        // full build and "5min" in the free one.
        int gentleOf = pref.getInt("alarm_"+alarmID+"_gentle_of", 1);
        UnitSelection.setSingleChoiceItems(itemsUsed, getIndexGentleOf(gentleOf), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int item) {

	            	        SharedPreferences.Editor editor = pref.edit();
	            	        editor.putInt("alarm_"+alarmID+"_gentle_of", getGentleOfFromIndex(item));
	            	        editor.commit();
	            	        
	            	        TextView tv = findViewById(R.id.gentleTextView);
	            	        
	            	        if(AppInfo.isFree ()){
	            	        	// The label is taken from the same array that the dialog
	            	        	// displayed, so the row index lines up with its text.
	            	        	tv.setText(itemsFree[item]);
	            	        }else{
	           				tv.setText(items[item]);
	            	        }
						}
				});
    
        
        AlertDialog alert = UnitSelection.create();
        alert.show();
	};
};
	 
		 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	
	    	// A cancelled picker or chooser leaves the stored song unchanged.
	    	if (resultCode != RESULT_OK){
				return;
	    	}
	    	
	    	switch (requestCode){
		    	case RQS_OPEN_SYSTEM_ALARMS:
					// The ringtone picker returns its choice in an extra, not in data.getData(). A
					// null pick is ignored, so no empty song is ever stored.
					Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		
					if (uri != null) {
						String r = uri.toString();
				        SharedPreferences.Editor editor = pref.edit();
				        editor.putString("alarm_"+alarmID+"_song", r);
				        editor.commit();
				        
						setNameOfSong();
					}
		    		break;
		    		
		    	case RQS_OPEN_AUDIO_MP3:
		        		// The file chooser returns its choice as the intent data. The URI string
		        		// is stored unchanged, and the preview player and setNameOfSong read it
		        		// back.
		        		Uri audioFileUri = data.getData();
		
		                if (audioFileUri != null) {
							String r = audioFileUri.toString();
					        SharedPreferences.Editor editor = pref.edit();
					        editor.putString("alarm_"+alarmID+"_song", r);
					        editor.commit();

					        
					        setNameOfSong();
		                }
		
	
	    		break;
	    		
	    		default:
	    			break;
	    		
	    		
	    	}
		}
		    
		/**
		 * Analytics start and stop are paired with the visible lifecycle, so each session spans
		 * onStart to onStop.
		 */
		@Override
		public void onStart() {
		  super.onStart();
		  EasyTracker.getInstance(this).activityStart(this);
		}
		
		@Override
		public void onStop() {
		  super.onStop();
		  EasyTracker.getInstance(this).activityStop(this);
		}

		@Override
		protected void onPostResume() {
        	Window window = this.getWindow();
           	window.setFormat(PixelFormat.RGBA_8888);
           	
			super.onPostResume();
		}
	    
	    
		@Override
		public void adClicked() {
		}

		@Override
		public void adClosed(Ad ad, boolean completed) {
		    
		}

		/**
		 * The ad is shown only when mManager has been assigned and reports a loaded ad; otherwise
		 * this callback does nothing.
		 */
		@Override
		public void adLoadSucceeded(Ad ad) {
		    if (mManager != null && mManager.isAdLoaded()){
		    	mManager.showAd();
		    }  
		}

		@Override
		public void adShown(Ad ad, boolean succeeded) {
				
		}

		/**
		 * Fallback when the ad SDK finds no ad. In the free build it adds the same bottom banner
		 * as MakeFreeVersion, with 25 dp of bottom padding; in the full build nothing is added.
		 */
		@Override
		public void noAdFound() {
			if(AppInfo.isFree()){
				final float scale = ctx.getResources().getDisplayMetrics().density;
		        final int  paddingDp = 25;
		        final int paddingPixel = (int) (paddingDp * scale);
				
				// Create the adView
				adView = new AdView(ctx, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
				
				RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				    RelativeLayout.LayoutParams.WRAP_CONTENT);
				adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				adViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				adView.setPadding(0,0,0,paddingPixel);
				RelativeLayout layout = findViewById(R.id.editLayoutHead);
				layout.addView(adView, adViewParams);
				
				// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest();
				adView.loadAd(adRequest);
			}
		}

		
}
