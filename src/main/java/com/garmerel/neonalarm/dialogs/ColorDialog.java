/*
 * Shows a dialog where the user picks a colour pair for one alarm and saves it to the default
 * shared preferences. The selector gets a fixed set of pairs on construction. setAlarmID loads the
 * stored pair, and the change listener tracks the current pick. The Set button writes both values
 * under keys built from the alarm ID, notifies the optional dismiss listener and closes. Cancel
 * closes without writing.
 */
package com.garmerel.neonalarm.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.views.ColorSelector;

public class ColorDialog extends Dialog {

	Context ctx;
	int alarmID;
	ColorSelector colorSelector;
	int selectColor;
	int selectColorBlur;
	
	SharedPreferences pref;
	
	private MyOnDismiss dismissListener;
	
	public ColorDialog(Context context, int theme) {
		super(context, theme);
		onConstruct(context);
	}

	public ColorDialog(Context context) {
		super(context);
		onConstruct(context);
	}
	
	private void onConstruct(Context context) {
		ctx = context;

		setContentView(R.layout.dialog_color);
		setTitle(context.getString(R.string.color));
		colorSelector = findViewById(R.id.colorSelector);
		pref = PreferenceManager.getDefaultSharedPreferences(ctx);

		// Each call adds one pair of two colours; the selector reports the picked pair back
		// through getSelectColor and getSelectColorBlur.
		colorSelector.insertColor(0xFF8ADFFF, 0xFF9053FF);
		colorSelector.insertColor(0xFF004EFF, 0xFF2400FF);
		colorSelector.insertColor(0xFF60FF00, 0xFF24B25A);
		colorSelector.insertColor(0xFFDE00FF, 0xFF7D20E6);
		colorSelector.insertColor(0xFFF6FF63, 0xFFE2FF5D);
		colorSelector.insertColor(0xFFFA023C, 0xFFFA023C);
		colorSelector.insertColor(0xFFAAFF00, 0xFF7D20E6);
		colorSelector.insertColor(0xFFFFFFFF, 0xFFFFFFFF);
		colorSelector.insertColor(0xFFFFBB33, 0xFFFFBB33);
		colorSelector.insertColor(0xFFAA00FF, 0xFF7D20E6);
		colorSelector.insertColor(0xFFFF41A1, 0xFFFF41A1);

		colorSelector.setOnChangeListener(onChangeColorListener);
		Button buttonSet = findViewById(R.id.colorDialogSet);
		Button buttonStorno = findViewById(R.id.colorDialogStorno);
		buttonSet.setOnClickListener(onClickSet);
		buttonStorno.setOnClickListener(onClickStorno);		
	}
	/**
	 * Must be called before Set is pressed, since alarmID otherwise stays 0 and the pair is saved
	 * under the keys for alarm 0.
	 */
	public void setAlarmID(int id) {
		alarmID=id;

		// Unset keys yield 0; for ID 3 the keys read are alarm_3_color and alarm_3_color_blur.
		selectColor = pref.getInt("alarm_" + id + "_color", 0);
		selectColorBlur = pref.getInt("alarm_" + alarmID + "_color_blur", 0);
	}
	public int getSelectColor(){
		return selectColor;
	}
	public int getSelectColorBlur(){
		return selectColorBlur;
	}
	public void setMyOnDismiss(MyOnDismiss listener) {
		dismissListener = listener;
	}
	
	private ColorSelector.OnChangeListener onChangeColorListener = new ColorSelector.OnChangeListener() {
		@Override
		public void onChangeColor() {
			selectColor = colorSelector.getSelectColor();
			selectColorBlur = colorSelector.getSelectColorBlur();
		}
	};
	
	private View.OnClickListener onClickSet = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Read again here so the saved pair matches the selector even if no change event
			// arrived before the click.
			selectColor = colorSelector.getSelectColor();
			selectColorBlur = colorSelector.getSelectColorBlur();
			
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("alarm_" + alarmID + "_color", selectColor);
			edit.putInt("alarm_" + alarmID + "_color_blur", selectColorBlur);
			edit.commit();

			// The listener runs after commit and before dismiss, so it can already read the saved
			// preferences or the getters.
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
			
			ColorDialog.this.dismiss();
		}
	};

	private View.OnClickListener onClickStorno = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing is written, though the selected colour fields may already hold a pick made
			// through the change listener.
			ColorDialog.this.dismiss();
		}
	};

	
	/**
	 * Drops the dismiss listener so a later Set press no longer calls back.
	 */
	public void onDelete() {
		if (dismissListener!=null) {
			dismissListener = null;
		}
	}

	public interface MyOnDismiss {
		public void onDismiss();
	}
}
