package com.garmerel.neonalarm.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerel.neonalarm.free.R;

/**
 * View Checkbox with title.
 */
public class OwnCheckBox extends CheckBoxPreference {

	/** Listener for edit event.*/
	public interface OnToggleListener {
		/**
		 * Called after change something.
		 * @param isChecked Current checkbox state.
		 */
		void onToggle(boolean isChecked, boolean isFromUser);
	}
	
	private ImageView checkImage;
	/**
	 * The shown state is kept in this field, not in CheckBoxPreference's checked state.
	 */
	private boolean checked;
	private OnToggleListener toggleListener;

	@SuppressWarnings("unused")
	public OwnCheckBox(Context context, AttributeSet attrs, int defStyleAttr) { 
		super(context, attrs, defStyleAttr);

		// Set default layout
		setLayoutResource(R.layout.settings_chek_box);
	}

	/** Set checkbox status. */
	public void setCheckedState(boolean checked) {
		this.checked = checked;
		notifyChanged();
	}

	/**
	 * Set custom view with title and ImageView(check/uncheck).
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		// Set title layout in settings preference
		TextView title = view.findViewById(R.id.customCheckBoxTitle);
		if(title != null)
			title.setText(getTitle());

		checkImage = view.findViewById(R.id.customCheckBoxImg);
		// checkImage is looked up on bind; onClick uses it, so a click before the first bind would
		// find it null.
		if(checked)
			checkImage.setImageResource(R.drawable.ckeak_box_yes);
		else
			checkImage.setImageResource(R.drawable.ckeak_box_no);
	}

	/**
	 * Listener on click on view or checkbox
	 */
	@Override
	protected void onClick() {
		// Change status of checkbox
		checked = !checked;

		// The second argument is also the new checked state, so a click reports isFromUser only
		// when it checks the box.
		if(toggleListener != null)
			toggleListener.onToggle(checked, checked);
		
		// Change icon of checkbox
		if(checked)
			checkImage.setImageResource(R.drawable.ckeak_box_yes);
		else
			checkImage.setImageResource(R.drawable.ckeak_box_no);

		// We have done some changes, so it's necessary to properly update the layout
		notifyChanged();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// If no default is declared in XML, the default is unchecked.
		return a.getBoolean(index, false);
	}

	@SuppressWarnings("unused")
	public OwnCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** Set listener for this edit view. */
	public void setOnToggleListener(OnToggleListener listener) {
		toggleListener = listener;
	}
}
