package com.garmerel.neonalarm.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garmerel.neonalarm.free.R;

/**
 * View which can change label for alarm.
 */
public class OwnLabelDialog extends ListPreference {

	/** Listener which is called after list is changed.*/
	public interface OnLabelChangedListener {
		/**
		 * Called on click to the item.
		 * @param value Selected item/ value from dialog window.
		 */
		void onLabelChanged(String value);
	}

	private OnLabelChangedListener labelListener;
	/**
	 * The label used by this class; updateValue must set it before binding or any dialog, or
	 * value.equals fails.
	 */
	private String value;

	private CharSequence[] entries;
	private CharSequence[] entryValues;

	private int selectedIndex;

	public OwnLabelDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Set default layout
		setLayoutResource(R.layout.settings_label_dialog);
	}

	/**
	 * Create style for bottom view with value label.
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Set title layout in settings preference
		((TextView)view.findViewById(R.id.customLabelDialogTitle)).setText(getTitle());

		// The stored "default" is shown as "Default". Longer than 12 characters is cut to 10 plus
		// "...", so 13 characters become 13.
		String text = value.equals("default") ? "Default" : value;
		if(text.length() > 12) // Value label to big, so it's necessary cut out
			text = text.subSequence(0, 10) + "...";

		TextView dialogText = view.findViewById(R.id.customLabelDialogText);

		dialogText.setText(text);		
	}

	/**
	 * Action on close dialog. If user select add custom then start new dialog for insert name.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {

        // Matching ignores case, surrounding spaces and repeated inner whitespace, so " Add
        // Custom " also opens the custom label dialog.
        if(positiveResult && value.trim().replaceAll("\\s+", " ").equalsIgnoreCase("add custom".trim().replaceAll("\\s+", " "))) {
            // Create new edit dialog
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

            alert.setTitle("Custom label");
            final EditText input = new EditText(getContext());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            input.setLayoutParams(lp);
            alert.setView(input);

            // Set positive button
            alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // An empty custom label falls back to "Default" and leaves the entry lists
                    // unchanged.
                    if(input.getText().toString().equals(""))
                        value = "Default";
                    else {
                        value = input.getText().toString();
                        // The entry lists are replaced with the new label in the middle, but
                        // setEntries is not called again here.
                        entryValues = new CharSequence[]{"Default", value, "Add custom"};
                        entries = new CharSequence[]{"Default", value, "Add custom"};
                    }

                    setValue(value);
                    if(labelListener != null)
                        labelListener.onLabelChanged(value);

                    // We have done some changes, so it's necessary to properly update the layout
                    notifyChanged();
                }
            });

            // Set negative button
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    value = "Default";
                    setValue(value);
                    if(labelListener != null)
                        labelListener.onLabelChanged(value);

                    // We have done some changes, so it's necessary to properly update the layout
                    notifyChanged();
                }
            });

            // Show dialog
            alert.show();
            // Until Save or Cancel, the label stays the one kept before "Add custom" was picked.
            value = getValue();
        }
		else if(value.equalsIgnoreCase("default")) {
			// Any capitalisation of default is stored as lower case "default".
			value = "default";
			if(labelListener != null)
				labelListener.onLabelChanged(value);
		}
		
		// This runs straight after the custom dialog is shown, so the kept label is saved again
		// and the dialog buttons overwrite it later.
		setValue(value);
		// The value is written straight to SharedPreferences with a synchronous commit, under this
		// preference's key.
		getPreferenceManager().getSharedPreferences().edit().putString(getKey(), value).commit();
		
		// We have done some changes, so it's necessary to properly update the layout
		notifyChanged();
	}

	/**
	 * Custom creation of list view with entries and entry values
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		// Every time the dialog opens, the index restarts at 0 and is then taken from the tapped
		// row.
		selectedIndex = 0;

		if (entries == null || entryValues == null)
			throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");

		String [] entryTexts = new String[entries.length];
		int index = 0;

		//convert charSequence to string because of adapter
		for(CharSequence row : entries){
			// The adapter needs String items, so each entry is converted with toString.
			entryTexts[index++] = row.toString();
		}

		// Create layout
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.two_line_list_item,	entryTexts) {

			// Holds the row views so they are not looked up again
			class ViewHolder {

				TextView text;
				RadioButton radio;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup  parent) {
			    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			    View view = convertView;
			    ViewHolder holder = null;

			    // Row views are recycled: a new one is inflated only when none is passed in, and
			    // its child views are kept in the tag.
			    if (view == null) {
			        view = inflater.inflate(R.layout.select_dialog_single_choice, null);

			        holder = new ViewHolder();

			        holder.text = view.findViewById(R.id.custom_list_view_row_text_view);
			        holder.radio = view.findViewById(R.id.custom_list_view_row_selected_indicator);

			        view.setTag(holder);
			    }
			    else {
			        holder = (ViewHolder) view.getTag();
			    }

			    holder.text.setText(entries[position]);

	                // The row matching the current value, with the same case and whitespace rules,
	                // gets a visible checked radio; all other rows hide theirs.
	                if(entries[position].toString().trim().replaceAll("\\s+", " ").equalsIgnoreCase(value.trim().replaceAll("\\s+", " "))) {
	                    holder.radio.setChecked(true);
	                    holder.radio.setVisibility(View.VISIBLE);
	                }
	                else {
	                    holder.radio.setVisibility(View.GONE);
	                    holder.radio.setChecked(false);
	                }

	                return view;
			}
		};

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				selectedIndex = item;
				// The list stores its value as CharSequence and it is cast straight to String.
				value = (String) entryValues[selectedIndex];

				// "Add custom" is not a label: the custom dialog that follows reports the label.
				if(labelListener != null && !value.equalsIgnoreCase("add custom"))
					labelListener.onLabelChanged(value);

				// A tap counts as pressing positive, so closing the dialog runs
				// onDialogClosed(true) with the value just picked.
				OwnLabelDialog.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

				dialog.dismiss();
			}
		});


		// With no positive button, a tap on a row is the only way to confirm a choice.
		builder.setPositiveButton(null, null);
	}

	/** Set Label where can be drop list.
	* @param value Actual value which shows in view of label in setting.*/
	public void updateValue(String value) {
		this.value = value;

		// A value of "default" in any case gives two options. Any other value gives three, with
		// the value in the middle.
		if(value.equalsIgnoreCase("default")) {
			entryValues = new CharSequence[]{"Default", "Add custom"};
			entries = new CharSequence[]{"Default", "Add custom"};
		}
		else {
			entryValues = new CharSequence[]{"Default", value, "Add custom"};
			entries = new CharSequence[]{"Default", value, "Add custom"};
		}

		setEntries(entries);
		setEntryValues(entryValues);

		setValue(value);
		
		notifyChanged();
	}

	/** Set listener which is called after change of value.*/
	public void setOnLabelChangedListener(OnLabelChangedListener listener) {
		labelListener = listener;
	}
}
