package com.garmerel.neonalarm.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.alarm.ui.Alarm;
import app.dial.AlarmStore;

import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.view.DaySelector;

/**
 * View which combine CheckBox titles for each day. (In Settings)
 */
public class OwnDaySelector extends Preference {

	/** Listener on change days.*/
	public interface OnDaysChangedListener {
		/** Listener which is called in case, that some day changed. */
		public void onDaysChanged(boolean value);
	}
	
	/**
	 * Looked up only when an alarm is set, so binding before setAlarm leaves it null at the
	 * listener setup below.
	 */
	private DaySelector daySelector;
	private Alarm alarm;
	private OnDaysChangedListener daysListener;

    @SuppressWarnings("unused")
	public OwnDaySelector(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setLayoutResource(R.layout.settings_day_selector);
		// The alarm repository is initialised here because each toggled day is saved through it.
		AlarmStore.getInstance().init(context);
	}

	/**
	 * Set days checkbox which can edit repetition value.
	 */
	@Override
	protected void onBindView(View view) {

		if(alarm != null) {
			daySelector = view.findViewById(R.id.customDaySelector);
            daySelector.setRepetitionDays(alarm.getRepeatDaysString());
		}

		daySelector.setOnChangeDaysListener(new DaySelector.DayChangeListener() {
			@Override
			public void onDayToggled(int dayIndex) {
				if(alarm != null) {
					// Toggle the day and store the alarm.
					Log.i("Neon Alarm Clock", "On alarm with id " + alarm.getId() + " change repetition day " + dayIndex + (alarm.isRepeatDay(dayIndex)? " to disable." : "to enable."));
					// The day is toggled and saved immediately, with no confirmation step.
					alarm.toggleRepeatDay(dayIndex);
					alarm.saveAlarm(alarm.getId());
				}
				// The listener gets whether the alarm still repeats on any day after the toggle.
				if(daysListener != null && alarm != null)
					daysListener.onDaysChanged(!alarm.isRepeatDaysEmpty());	
			}
		});

		super.onBindView(view);
	}

    /** Setter for holding alarm which is edited.
     * @param alarm Alarm which is edited.*/
	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
		// If already bound, the view is refreshed at once; otherwise onBindView applies the days
		// later.
		if(daySelector != null)
            daySelector.setRepetitionDays(alarm.getRepeatDaysString());
	}

	@SuppressWarnings("unused")
	public OwnDaySelector(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("unused")
	public OwnDaySelector(Context context) {
		this(context, null, 0);
	}

	/** Setter for listener which is call in case when some day changed. */
	public void setOnDaysChangedListener(OnDaysChangedListener listener) {
		daysListener = listener;
	}

}
