package com.garmerel.neonalarm.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import app.neon.core.util.PreferenceUtil;

import com.garmerel.neonalarm.free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Own custom time picker preference. Shows dialog with Time picker and title bar. 
 * After close main view will show title and time as string.
 */
public class OwnTimeDialog extends DialogPreference {
	private Calendar calendar;
	private TimePicker picker = null;
	private OnTimeSetListener listener; //if is registred, after close of dialog will be called onTimeSet(int hour, int minute).
	
	/**
	 * Listener for notification about change the time by user.
	 */
	public interface OnTimeSetListener 
	{
		/** 
		 * Called when time is changed by user.
		 * @param hour Reported time hours. 
		 * @param minute Reported time minutes.
		 */
		void onTimeSet(int hour, int minute);
	}
	
	public OwnTimeDialog(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OwnTimeDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		listener = null;

		//use our layout
		setLayoutResource(R.layout.settings_time_dialog);
		//set dialog title
		setDialogTitle(R.string.select_time);
		//set button string
		setPositiveButtonText(R.string.set);
		setNegativeButtonText(android.R.string.cancel);
		//create calendar with actual time
		calendar = new GregorianCalendar();
		
		// PreferenceUtil must be ready before onBindView asks it for the 24-hour setting.
		if (!PreferenceUtil.isInitialized())
			PreferenceUtil.init(context);
	}
	
	/**
	 * Set new time .
	 * @param hour hours.
	 * @param minute minutes.
	 */
	public void setTime(int hour, int minute)
	{
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		notifyChanged(); //update view;
	}
	
	@Override
	protected void onBindDialogView(View v) 
	{
		super.onBindDialogView(v);
		// The picker is created in onCreateDialogView, which runs before this bind, so it is not
		// null here.
		picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY)); //set actual hour
		picker.setCurrentMinute(calendar.get(Calendar.MINUTE)); //set actual minute
	}
	
	@Override
	protected void onBindView(View v) 
	{
		super.onBindView(v);
		
		// The summary follows the app setting, while the picker itself follows the system 24-hour
		// setting, so the two can differ.
		String pattern = PreferenceUtil.is24HourFormat()?"HH:mm":"hh:mm a"; 
		
		// English locale keeps the AM/PM marker in English whatever the device language is.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);

		//set actual time to main view of control
		((TextView)v.findViewById(R.id.customTimeDialogTitle)).setText(getTitle());
		
		((TextView)v.findViewById(R.id.customTimeDialogTime)).setText(sdf.format(new Date(calendar.getTimeInMillis())));
	}
	 	
	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		
		picker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(getContext()));
		//After on create this will be add to dialog view.
		return(picker);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// The calendar is updated only on a positive close; cancel leaves the stored time and
			// the summary unchanged.
			calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
			calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
			
			if (listener!=null)
				listener.onTimeSet(picker.getCurrentHour(), picker.getCurrentMinute());
			
			notifyChanged(); //update view;
		}
	}
	
	public void setOnTimeSetListener(OnTimeSetListener listener)
	{
		this.listener = listener;
	}
}
