package com.garmerel.neonalarm.preference;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import app.alarm.ui.Alarm;

import com.garmerel.neonalarm.free.R;

import java.io.IOException;

public class OwnVolumeSettings extends Preference 
{
	/**
	 * Expected range is 0 to 100; setVolume rejects only negatives.
	 */
	private int volume; //store value in percent 0-100%
	private Alarm soundSetting;
	private OnVolumeChangedListener listener;
	/**
	 * A player is made for each preview when a drag starts and released when the drag ends.
	 */
	MediaPlayer previewPlayer;
	final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

	/**
	 * Listener for notification about change the volume by user.
	 */
	public interface OnVolumeChangedListener 
	{
		/** 
		 * Called when volume is changed by user.
		 * @param value represent value in percent 0-100%. 
		 */
		void onVolumeChanged(int value);
	}
	
	public OwnVolumeSettings(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public OwnVolumeSettings(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		setLayoutResource(R.layout.settings_volume);
	}
	
	@Override
    protected void onBindView(View view) {
        
        SeekBar volumeBar = view.findViewById(R.id.customVolumeSettingsSeekBar);
        
        volumeBar.setProgress(volume);
        
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// ringer mode and alarm stream volume saved before the preview, restored after it
			int savedRingerMode;
			// These are filled when a drag starts and restored when it ends, so the device volume
			// returns to what it was before the preview.
			int savedStreamVolume;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				volume = progress;
				// Log curve from percent to player gain: 0 gives 0, 50 gives about 0.15, 90 gives
				// 0.5. As for the alarm itself, 100 counts as 99, which gives the full gain of 1.
				final float gain = (float) (1 - (Math.log(100 - Math.min(99, volume)))/(Math.log(100)));

				if (previewPlayer != null && previewPlayer.isPlaying())
					previewPlayer.setVolume(gain, gain); 
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
		        Uri baseUri;
		        previewPlayer = new MediaPlayer();
		        // soundSetting must be set before the first drag, or this throws.
		        if (soundSetting.getSong()!=null) {
		        	baseUri = Uri.parse(soundSetting.getSong()); //if sound URI is set use that one!
		        	Log.i("Neon Alarm Clock", baseUri.toString());
		        }		        
		        else
		        	baseUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

		        if (baseUri!=null) {
		        	
		        	if (previewPlayer!=null)
		        		try {
		        			final int STREAM = AudioManager.STREAM_ALARM;
		        			savedRingerMode = audioManager.getRingerMode();

		        			savedStreamVolume = audioManager.getStreamVolume(STREAM);

		        			// Normal ringer mode and the maximum alarm stream volume make the
		        			// preview loudness depend only on the player gain.
		        			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		        			audioManager.setStreamVolume(STREAM, audioManager.getStreamMaxVolume(STREAM), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

		        			final float gain = (float) (1 - (Math.log(100 - Math.min(99, volume)))/(Math.log(100)));

		        			previewPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		        			previewPlayer.setDataSource(getContext(), baseUri);
		        			previewPlayer.setLooping(true);
		        			previewPlayer.setVolume(gain, gain);
		        			// prepare is synchronous, but the player hands its prepared event to this
		        			// thread's looper, so the listener set next starts the playback.
		        			previewPlayer.prepare();
		        			previewPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		        				@Override
		        				public void onPrepared(MediaPlayer mp) {
		        					if (!mp.isPlaying())
		        						mp.start();
		        				}
		        			});

		        		} catch (IOException e) {
		        			e.printStackTrace();
		        		}
		        }
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				// The volume is saved only when the drag ends, not on every progress step.
				getPreferenceManager().getSharedPreferences().edit().putInt(getKey(), volume).commit();

				// The saved ringer mode and stream volume are restored even if the preview failed
				// to start.
				audioManager.setRingerMode(savedRingerMode);
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedStreamVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				
				if (previewPlayer.isPlaying())
					previewPlayer.stop();
				previewPlayer.release();
				previewPlayer = null;
				
				if (listener!=null)
					listener.onVolumeChanged(volume);
			}
        });

        // The listener is attached before the parent bind.
        super.onBindView(view);
    }
	
	public void setVolume(int volume) {
		if (volume<0) 
			throw new IllegalArgumentException("For OwnVolumeSettings not allow negative volume.");
		
        this.volume = volume;
        notifyChanged();
    }
	
	public void setSoundSetting(Alarm soundSetting)
	{
		this.soundSetting = soundSetting;
	}
	
	public void setOnVolumeChangedListener(OnVolumeChangedListener listener)
	{
		this.listener = listener;
	}
}
