/*
 * Shows the chosen alarm sound as a preference row and, on click, launches a sound picker instead
 * of the inherited text dialog. setSoundUri stores the sound's URI and resolves its display title,
 * which onBindView shows. It must run before the row is bound, because onBindView reads that
 * title. onClick starts either the system alarm-ringtone picker or, after a two-item chooser,
 * SelectSoundActivity. Both are started through the hosting activity with request codes 1011 and
 * 1012, so the result arrives in that activity's onActivityResult rather than here.
 */
package com.garmerel.neonalarm.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.alarm.ui.Song;
import app.neon.core.data.SoundLookup;
import app.neon.core.data.SoundSupport;
import app.neon.core.util.PreferenceUtil;

import com.garmerel.neonalarm.activity.SelectSoundActivity;
import com.garmerel.neonalarm.free.R;

public class OwnSoundDialog extends EditTextPreference {
	
	private String soundUri;
	private String soundTitle;
	private Activity activity;
	
	public OwnSoundDialog(Context context, AttributeSet attrs) {
		// The framework's text-preference style gives the dialog the place for its text field;
		// without it, showing the dialog fails on Android 11 and later.
		this(context, attrs, android.R.attr.editTextPreferenceStyle);
	}	
	
	public OwnSoundDialog(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		PreferenceUtil.init(context);
		SoundSupport.init(getContext());
		
		// The context is cast to Activity, so this preference must be inflated from an Activity;
		// the pickers are started through it.
		this.activity = (Activity)context;
		
		setLayoutResource(R.layout.settings_sound_dialog);
	}	
	
	@Override
	protected void onBindView(View view)
	{
		((TextView)view.findViewById(R.id.customSoundDialogTitle)).setText(getTitle());
		
		// Titles longer than 32 characters are cut to their first 32 and get "..." appended; for
		// example, a 40-character title shows 32 characters plus the ellipsis.
		if (this.soundTitle.length()>32)
			((TextView)view.findViewById(R.id.customSoundDialogText)).setText(this.soundTitle.substring(0, 32)+"...");
		else
			((TextView)view.findViewById(R.id.customSoundDialogText)).setText(this.soundTitle);
	}	
	
	@Override
	public void onClick()
	{
		// super.onClick opens the inherited text dialog, which is dismissed at once so that only
		// the sound picker is shown.
		super.onClick();
		
		//make dialog for selecting which kind of pick sound will be used!
		final String[] items = {"System Alarm", "MP3 file"}; 
		
		getDialog().dismiss();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		// When SoundSupport reports only the system picker, the chooser is skipped and the
		// ringtone picker opens directly; if no activity handles it, an error alert is shown
		// instead.
		if (SoundSupport.isSystemPickerOnly(getContext())) {
			Intent intent=new Intent(RingtoneManager.ACTION_RINGTONE_PICKER); 
			Uri uri=Uri.parse(soundUri); 
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,RingtoneManager.TYPE_ALARM);
			// The current URI is passed as both the existing and the default sound, so the picker
			// opens with the present sound selected; the silent entry is hidden.
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri); 
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, uri);

			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,false);

			try 
			{ 
				activity.startActivityForResult(intent, 1011); 
			}catch (ActivityNotFoundException e) 
			{ 
				AlertDialog alert = new AlertDialog.Builder(getContext()).create(); 

				alert.setTitle("Error"); 

				alert.setMessage("Sorry your android not support standard dialog for settings wake up ringtone."); 

				alert.show(); 
			}  
		} else {
			builder.setTitle(activity.getString(R.string.alarm_sound));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item==0) { //system sound from system list
						Intent intent=new Intent(RingtoneManager.ACTION_RINGTONE_PICKER); 
						Uri uri=Uri.parse(soundUri); 
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,RingtoneManager.TYPE_ALARM);
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri); 
						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, uri);

						intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,false);

						activity.startActivityForResult(intent, 1011);
						
					} else if (item==1) { //get path to sound from sdcard
						// Item 1 opens SelectSoundActivity under request code 1012, which tells
						// its result apart from the ringtone picker's 1011.
						Intent intent = new Intent(getContext(), SelectSoundActivity.class);
						activity.startActivityForResult(intent, 1012);
					}

				}

			});
			builder.show();
		}
	}
	
	public void setSoundUri(String uri)
	{
		this.soundUri = uri; //set data to show

		Uri soundUri = Uri.parse(this.soundUri);
		Ringtone soundRingtone = RingtoneManager.getRingtone(getContext(), soundUri);
		
		//try find songs in database!
		Song song = SoundLookup.find(getContext(), soundUri.toString());
		// The title comes from the sound database match first, then from the ringtone's own title,
		// and otherwise falls back to "Unknown".
		if (song!=null)
			soundTitle = song.getTitle();
		else if (soundRingtone!=null)
			soundTitle = soundRingtone.getTitle(getContext());
		else 
			soundTitle = "Unknown"; //cannot find title
		
		// notifyChanged rebinds the row, so onBindView shows the new title.
		notifyChanged();
	}
}
