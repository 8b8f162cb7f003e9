package com.garmerel.neonalarm.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garmerel.neonalarm.free.R;

/**
 * List dialog preference which shows the selected value.
 *
 */
public class OwnListDialog extends ListPreference {

	/** Listener on change value.*/
	public interface OnValueChangedListener {
		/** Called on change value.
		 * @param value Selected value.*/
		public void onValueChanged(int value);
	}
	
	private int value;
	private View summaryView;
	private OnValueChangedListener valueListener;
	
	/**
	 * These defaults are always replaced in the constructor.
	 */
	CharSequence[] entries = { "1", "2", "3", "5", "10", "15", "20", "25", "30"};
	CharSequence[] entryValues = { "1", "2", "3", "5", "10", "15", "20", "25", "30"};

	private boolean useMinutes = true;

	public OwnListDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Set default layout
		setLayoutResource(R.layout.settings_label_dialog);

        // The first styleable attribute decides whether "Off" is offered; its entry value is 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OwnListDialog, 0, 0);

        // First attribute tells whether the "Off" option is offered
        if(a.getBoolean(0, false)) {
        	entries = new CharSequence[]{ "Off", "1", "2", "3", "5", "10", "15", "20", "25", "30"};
        	entryValues = new CharSequence[]{ "0", "1", "2", "3", "5", "10", "15", "20", "25", "30"};
        }
        else {
        	entries = new CharSequence[]{ "1", "2", "3", "5", "10", "15", "20", "25", "30"};
        	entryValues = new CharSequence[]{ "1", "2", "3", "5", "10", "15", "20", "25", "30"};
        }

        setEntries(entries);
        setEntryValues(entryValues);

        // The TypedArray is recycled after reading, as the framework requires.
        a.recycle();
	}

	/** This method return index of actual value from stored order.*/
	private int findValueIndex() {
		// The int value is compared as a string, so 5 matches "5". If nothing matches, -1 is
		// returned and no row is checked.
		for(int i = 0 ; i < entryValues.length ; i++) {
			if(String.valueOf(value).equals(entryValues[i])) {
				return i;
			}
		}

		return -1;
	}

	/** This method update setting view text.*/
	private void updateSummary() {

		// Before the first bind there is no view, so unit changes only take effect on the next
		// bind.
		if(summaryView == null)
			return;

		TextView dialogText = summaryView.findViewById(R.id.customLabelDialogText);
		// 0 always reads "Off"; any other value gets the suffix "min" or "s" from useMinutes, so 5
		// shows as "5min" or "5s".
		if(value == 0)
			dialogText.setText("Off");
		else
			dialogText.setText(String.valueOf(value) + (useMinutes ? "min" : "s"));
	}

	public void showSeconds() {
		useMinutes = false;
		updateSummary();
	}
	
	/** Fill view with title and actual value.*/
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		// The view is kept so that showSeconds and showMinutes can update the text later.
		summaryView = view;

		// Set title layout in settings preference
		((TextView) view.findViewById(R.id.customLabelDialogTitle)).setText(getTitle());

		updateSummary();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		// Only a confirmed choice calls the listener; the field was already changed in the item
		// click handler.
		if(positiveResult) {
			if(valueListener != null)
				valueListener.onValueChanged(value);

			// We have done some changes, so it's necessary to properly update the layout
			notifyChanged();
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		if (entries == null || entryValues == null)
            throw new IllegalArgumentException("OwnListDialog not can show dialog if not have 'entries' and 'entryValues'.");

		int selectedIndex = findValueIndex();
		builder.setSingleChoiceItems(entries, selectedIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int itemIndex) {
				// Every entry value must parse as an int, or parseInt throws here.
				value = Integer.parseInt(entryValues[itemIndex].toString());

				// Picking an item confirms at once, with no press on OK, and closes the list.
				OwnListDialog.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(android.R.string.ok, null);
	}


	/** Set entries and entry values. EntryValue in position, Entry tells about change.
	 * Eg. firstPosition entryValue='1' it tell that after dialog changed, property with this SharedPreference will have value '1'.
	 * But firstPosition entry=Off it tells shows that on UI.*/
	public void setEntriesAndValues(CharSequence[] entries, CharSequence[] entryValues) {
		// Calls after the constructor replace the "Off" and value lists chosen there.
		this.entries = entries;
		this.entryValues = entryValues;
		setEntries(entries);
		setEntryValues(entryValues);
		
	}

	/** Set actual value.*/
	public void setIntValue(int value) {
		this.value = value;
		// Stores the value as a string so ListPreference persists it; the listener is not called.
		setValue(String.valueOf(value));
		
		notifyChanged();
	}
	
    public void showMinutes() {
		useMinutes = true;
		updateSummary();
	}
    
	/** Set listener which is called after change actual value.
	 * @param listener Listener which is called after change actual value.*/
	public void setOnValueChangedListener(OnValueChangedListener listener) {
		valueListener = listener;
	}
}
