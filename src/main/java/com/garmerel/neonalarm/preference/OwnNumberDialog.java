package com.garmerel.neonalarm.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.neon.core.util.PreferenceUtil;

import com.garmerel.neonalarm.free.R;

/**
 * Own custom number picker preference. Shows dialog with Number picker and title bar. 
 * After close main view will show title and number + unit string.
 */
public class OwnNumberDialog extends DialogPreference {
	private int value;
	/**
	 * Defaults give a picker range of 0 to 20 until setRange is called.
	 */
	private int minValue = 0;
	private int maxValue = 20;
	private String unit = "";
	
	private OnValueChangedListener listener; //if is registred, after close of dialog will be called onValueChanged(int value).
	
	private NumberPicker picker;
	
	/**
	 * Listener for notification about change the value by user.
	 */
	public interface OnValueChangedListener 
	{
		/** 
		 * Called when value is changed by user.
		 * @param value New value.
		 */
		void onValueChanged(int value);
	}
	
	public OwnNumberDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.listener = null;
		// One picker lives as long as the preference, so the chosen value and range survive each
		// reopen of the dialog.
		picker = new NumberPicker(getContext());
		
		setLayoutResource(R.layout.setting_number_picker);
	}

	/**
	 * The range is stored and also pushed to the picker right away, so a later setValue is clamped
	 * and shown inside the new bounds.
	 */
	public void setRange(int min, int max, String units)
	{
		minValue = min;
		maxValue = max;
		unit = units;
		
		picker.setMinValue(minValue);
		picker.setMaxValue(maxValue);
		
		notifyChanged();
	}
	
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		
		((TextView)view.findViewById(R.id.customNumberDialogTitle)).setText(getTitle());
		((TextView)view.findViewById(R.id.customNumberDialogText)).setText(value+unit);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		
		// Only a confirmed picker value is taken and told to the listener; a cancel puts the
		// picker back on the kept value.
		if (positiveResult) {
			value = picker.getValue();
			if (listener!=null)
				listener.onValueChanged(value);
		} else
			picker.setValue(value);
		
		notifyChanged();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		
		picker.setWrapSelectorWheel(true);
		picker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout container = new LinearLayout(getContext());
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		container.setGravity(Gravity.CENTER);

		// The same picker is reused each time the dialog opens; it must leave its previous
		// container first, because a view may only have one parent.
		ViewParent parent = picker.getParent();
		if (parent!=null)
			try {
				((ViewGroup)parent).removeView(picker); //if picker already somewhere in layout, remove it.
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		container.addView(picker);

		builder.setView(container);
	}

	public void setValue(int newValue)
	{
		// Clamping to the range first keeps the picker from getting a value outside its bounds.
		// Note the argument order: max comes before min.
		value = (int) PreferenceUtil.limitToRange(newValue, maxValue, minValue);
		
		picker.setValue(value);
		
		notifyChanged();
	}
	
	public void setOnValueChangedListener(
			OnValueChangedListener listener) {
		this.listener = listener;
	}	
}
