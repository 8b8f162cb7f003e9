/*
 * A settings entry with no behaviour of its own: both constructors end in the three-argument one,
 * which only swaps in the bottom-icon layout for the parent Preference to bind.
 */
package com.garmerel.neonalarm.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.garmerel.neonalarm.free.R;

/**
 * Preference which displays the bottom icon layout.
 */
public class OwnBottomIcon extends Preference {

	@SuppressWarnings("unused")
	public OwnBottomIcon(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Set default layout
		setLayoutResource(R.layout.settings_bottom_icon);
	}

	@SuppressWarnings("unused")
	public OwnBottomIcon(Context context, AttributeSet attrs) {
		// A default style attribute of 0 applies no theme default style.
		this(context, attrs, 0);
	}
}
