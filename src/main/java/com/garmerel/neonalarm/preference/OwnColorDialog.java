package com.garmerel.neonalarm.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.alarm.ui.AlarmRingTheme;
import app.colordialog.ColorDialog;

import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.view.ColorRect;

/**
 * View which contain Color rectangle and title. (In Settings).
 */
public class OwnColorDialog extends Preference {

    /** Listener for selected color action.*/
    public interface OnColorSelectedListener {
        /**
         * Called when user selected some color.
         * @param colorTheme AlarmRingTheme entity created from previous selected color.
         */
        void onColorSelected(AlarmRingTheme colorTheme);
    }
    
	/**
	 * May be null until setTheme is called; it is passed to ColorRect and ColorDialog as it
	 * is.
	 */
	private AlarmRingTheme theme;
	private OnColorSelectedListener colorListener;

	@SuppressWarnings("unused")
	public OwnColorDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Set default layout
		setLayoutResource(R.layout.settings_color_dialog);
	}

	/**
	 * Set custom view with title and color rectangle.
	 */
	@Override
	protected void onBindView(View view) {
		// Set title
		((TextView)view.findViewById(R.id.customColorTitle)).setText(getTitle());

		// Set line around color rectangle
		((ColorRect)view.findViewById(R.id.customColorImg)).setBorder(true);
		// Set selected color to color rectangle
		((ColorRect)view.findViewById(R.id.customColorImg)).setTheme(theme);

		// The superclass bind runs after the custom views have been filled.
		super.onBindView(view);
	}

    /**
	 * Start Color picker.
	 */
	@Override
	protected void onClick() {

        final ColorDialog dialog = new ColorDialog(getContext());
        dialog.setTheme(theme);

        dialog.setResultListener(new ColorDialog.ResultListener() {
            @Override
            public void onResult(boolean resultIsGood) {
                if (resultIsGood) {
                    // The stored theme changes only on a good result; a cancelled picker leaves it
                    // as it was.
                    theme = dialog.getTheme(); // get selected color
                    
                    if(colorListener != null) {
                        colorListener.onColorSelected(theme);
                    }

                    // We have done some changes, so it's necessary to properly update the layout
                    notifyChanged();
                }
            }
        });
        dialog.show();

		// The superclass click runs right after the dialog is shown, without waiting for the
		// result.
		super.onClick();
	}

	@SuppressWarnings("unused")
	public OwnColorDialog(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** Setter for theme with currently selected color. */
	public void setTheme(AlarmRingTheme theme) {
		this.theme = theme;
		notifyChanged();
	}

	/** Setter for listener action for part of finished select color. */
	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		colorListener = listener;
	}

}
