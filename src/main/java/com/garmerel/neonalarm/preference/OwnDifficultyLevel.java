package com.garmerel.neonalarm.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.view.DifficultyLevel;

/**
 * View which combine difficulty level image and view with text
 */
public class OwnDifficultyLevel extends CheckBoxPreference {

    /** For tell what difficulty level must have this widget*/
	public static enum DifficultyOptions {
		/** Tell that this widget should have enabled 3 difficult levels.*/
	    OPTIONS_3,
	    /** Tell that this widget should have enabled 4 difficult levels.*/
	    OPTIONS_4};
	
	/** Listener on change of difficulty level. */
	public interface OnLevelChangedListener {
		/** Called afted change of diffificulty level.
		 * @param level Selected difficult level.*/
		public void onLevelChanged(int level);
	}
	
	/**
	 * Null until setLevel is called; binding or clicking before that would fail on
	 * options.equals.
	 */
	private DifficultyOptions options;
	private int level;
	private OnLevelChangedListener levelListener;

	@SuppressWarnings("unused")
	public OwnDifficultyLevel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Set default layout
		setLayoutResource(R.layout.settings_difficile_level);
	}

	/** Set level with with available number of levels.
	 * @param level Selected difficult level.
	 * @param options Tells how many available difficult levels can have.*/
	public void setLevel(int level, DifficultyOptions options) {
		this.options = options;
		this.level = level;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Set title layout in settings preference
		TextView title = view.findViewById(R.id.customDifficleLevelTitle);
		title.setText(getTitle());

		// Set image layout in settings preference
		((DifficultyLevel) view.findViewById(R.id.customDifficleLevelImg)).setLevel(level);
		
		// Set level layout in settings preference
		TextView levelText = view.findViewById(R.id.customDifficleLevelSet);

		// level indexes the string arrays directly, so it must be within the range of the chosen
		// array.
		if(options.equals(DifficultyOptions.OPTIONS_4))
			levelText.setText(getContext().getResources().getStringArray(R.array.difficile_level_type_1)[level]);
		else
			levelText.setText(getContext().getResources().getStringArray(R.array.difficile_level_type_2)[level]);
	}

	/**
	 * With four options the level cycles 0, 1, 2, 3, 0. With three, level % 3 + 1 runs 1, 2, 3, 1.
	 */
	@Override
	protected void onClick() {
		// Change difficile 
		if(options.equals(DifficultyOptions.OPTIONS_4))
			level = (level + 1) % 4;
		else
			level = (level % 3) + 1;

		// Tell the listener for changes
		if(levelListener != null)
			levelListener.onLevelChanged(level);

		// We have done some changes, so it's necessary to properly update the layout
		notifyChanged();
	}

	@SuppressWarnings("unused")
	public OwnDifficultyLevel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** Set listener for this edit view. */
	public void setOnLevelChangedListener(OnLevelChangedListener listener) {
		levelListener = listener;
	}
}
