/*
 * Shows the seven days as boxes, with five weekday columns on the left and a two-day weekend block
 * on the right, and toggles a day when it is touched. Each alarm's repeat days are stored in
 * default SharedPreferences as one int whose seven decimal digits are the days in order.
 * getDayArray decodes that int for drawing and touch, and setDay re-encodes it after a toggle.
 * Every size is a percentage of the view's width or height, computed in init once the size is
 * known. After each toggle the view vibrates, redraws and calls showDiff on the hosting
 * EditAlarmActivity.
 */
package com.garmerel.neonalarm.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garmerel.neonalarm.EditAlarmActivity;

import java.util.Calendar;

public class DaySelector extends View {

	/**
	 * Paints built in init from w and h; the two gradients span the full view height.
	 */
	private Paint onPaint, offPaint, stripsPaint, bgPaint, textOnPaint, textOffPaint;
	private int w, h;
	private Context ctx;
	SharedPreferences pref;
	
	/**
	 * Selects which stored key is read and written; it stays 0 until setAlarmID is called, so that
	 * call must come before drawing or touch.
	 */
	private int alarmID;

	public DaySelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		// w and h are still 0 here, so init builds zero-sized paints; onSizeChanged runs it again
		// with the real size.
		init();
	}

	public DaySelector(Context context) {
		super(context);
		ctx = context;
		init();
	}

	/**
	 * Layout units: percW and percH are 1% of width and height, a box slot is 12% of width and the
	 * gap 2%. With w=1000, wBox=120 and wSpace=20.
	 */
	float drawH, percW, percH, wBox, wSpace;

	private void init() {

		pref = PreferenceManager.getDefaultSharedPreferences(ctx);

		drawH = (float)(h * 0.8);
		percW = (float)(w * 0.01);
		percH = (float)(h * 0.01);

		wBox = percW * 12;
		wSpace = percW * 2;

		onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		
		onPaint.setShader(new LinearGradient(0, 0, 0,
				h, 0xFF737BBD,
		        0xFF15305B,
		        Shader.TileMode.CLAMP
				));

		offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		offPaint.setShader(new LinearGradient(0, 0, 0,
				h, 0xFF424770,
		        0xFF0E1443,
		        Shader.TileMode.CLAMP
				));

		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(0xFF050A31);

		stripsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		stripsPaint.setStrokeWidth((float)(w * 0.01 * 2));
		stripsPaint.setColor(0x000);
		stripsPaint.setAlpha(10);

		textOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textOnPaint.setTextSize((float)(w * 0.01 * 5));
		textOnPaint.setColor(0xFF9FAAFF);
		textOnPaint.setTextAlign(Paint.Align.CENTER);

		textOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textOffPaint.setTextAlign(Paint.Align.CENTER);
		textOffPaint.setTextSize((float)(w * 0.01 * 5));
		textOffPaint.setColor(0xFF4B5184);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.w = w;
		this.h = h;
		// Paints are rebuilt only when the size actually changed, because the gradients and sizes
		// are fixed when created.
		if (w != oldw || h != oldh) {
			init();
			invalidate();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:

			// The context must be an EditAlarmActivity, or the cast below throws
			// ClassCastException.
			touchDetect(event.getX(), event.getY());
			Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(20);

			this.invalidate();

			((EditAlarmActivity) ctx).showDiff();

			// Returning false on ACTION_DOWN tells Android the view does not want the gesture, so
			// later move and up events are normally not delivered and each tap toggles once.
			return false;
		}

		return true;
	}

	private void touchDetect(float x, float y) {

		// The hit ranges follow the drawn columns, each box with the gap after it; Friday's reaches
		// to the weekend block. Any x that none of the earlier tests match falls through to day 7.
		if (x < wBox + wSpace) {
			setDay(1);
		}

		else if (x < wBox * 2 + wSpace) {
			setDay(2);
		}

		else if (x < wBox * 3 + wSpace) {
			setDay(3);
		}

		else if (x < wBox * 4 + wSpace) {
			setDay(4);
		}

		else if (x < wBox * 5 + wSpace * 4) {
			setDay(5);
		}

		else if (x > percW * 68
				&& x < percW * 68 + wBox + wSpace) {
			// With w=1000, day 5 covers x up to 680 and day 6 covers x strictly between 680 and
			// 820; anything else, including exactly 680, is day 7.
			setDay(6);
		}

		else {
			setDay(7);
		}

	}

	// Toggles the given day (1-7) in the stored 7-digit repeat mask
	private void setDay(int day) {


		// The edit is saved with commit, so the value is written synchronously before the view
		// redraws.
		SharedPreferences.Editor editor = pref.edit();	

		int[] days = getDayArray();

		// 1 - d flips 0 and 1. Example: stored 1010001 with day 2 toggled becomes 1110001.
		days[day-1] = 1 - days[day-1];

		String newRepDay = "";

		for(int i = 0; i < 7; i++){
			newRepDay += days[i];
		}

		// Leading zeros vanish in the int (0000011 is stored as 11), and getDayArray pads them
		// back.
		editor.putInt("alarm_"+alarmID+"_repeat_day"  , Integer.parseInt(newRepDay));				
		editor.commit();	


	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Dark backing for the weekday block (0–62% of width) and the weekend block (68–90%),
		// covering 50% to 80% of the height.
		canvas.drawRect(0, 50 * percH, percW * 62, drawH, bgPaint);
		canvas.drawRect(percW * 68, 50 * percH, percW * 90, drawH, bgPaint);

		int[] days = getDayArray();
		float startPoint;
		int i;

		for (i = 1; i < 6; i++) {

			// Box i spans from startPoint to wBox*i, 10% of width: with w=1000, day 1 is 20–120
			// and day 2 is 140–240, and the gap after each box is painted with the background.
			startPoint = wSpace + (i-1) * wBox;

			if (days[i - 1] == 1)
				canvas.drawRect(startPoint, percH * 50, wBox * i, drawH,
						onPaint);
			else
				canvas.drawRect(startPoint, percH * 50, wBox * i, drawH,
						offPaint);

			// Three faint diagonal strips across each box.
			canvas.drawLine((float) (startPoint + percW * 2.4), percH * 50,
					startPoint, drawH, stripsPaint);
			canvas.drawLine((float) (startPoint + percW * 6.3), percH * 50,
					(float) (startPoint + percW * 3.9), drawH, stripsPaint);
			canvas.drawLine((float) (startPoint + percW * 10.2), percH * 50,
					(float) (startPoint + percW * 7.8), drawH, stripsPaint);

			canvas.drawRect(wBox * i, percH * 50, wBox * i + wSpace, drawH, bgPaint);	

			// Labels sit at 35% of the height, above the boxes, about wBox/2.4 in from the box
			// start.
			canvas.drawText(getShortDayName(i), (float)(startPoint + wBox / 2.4), percH * 35, textOnPaint);
		}

		for (i = 1; i < 3; i++) {

			// Weekend boxes start from 68% of width: with w=1000, day 6 spans 700–800 and day 7
			// spans 820–920.
			startPoint = percW * 68 + (i - 1) * wBox + wSpace;

			// days[5] and days[6] hold days 6 and 7.
			if (days[i + 4] == 1)
				canvas.drawRect(startPoint, percH * 50, percW * 68 + wBox * i, drawH, onPaint);
			else
				canvas.drawRect(startPoint, percH * 50, percW * 68 + wBox * i, drawH, offPaint);							

			canvas.drawLine((float) (startPoint + percW * 2.4), percH * 50, startPoint, drawH, stripsPaint);
			canvas.drawLine((float) (startPoint + percW * 6.3), percH * 50, (float) (startPoint + percW * 3.9), drawH, stripsPaint);
			canvas.drawLine((float) (startPoint + percW * 10.2), percH * 50, (float) (startPoint + percW * 7.8), drawH, stripsPaint);

			canvas.drawRect(percW * 68 + wBox * i, percH * 50, percW * 68 + wBox * i + wSpace, drawH, bgPaint);

			canvas.drawText(getShortDayName(i + 5), (float)(startPoint + wBox / 2.4), percH * 35, textOnPaint);
		}						

	}


	private int[] getDayArray(){
		// The default 1010001 means days 1, 3 and 7 are on when nothing is stored.
		int repDay = pref.getInt("alarm_"+alarmID+"_repeat_day", 1010001);

		int[] day = new int[7];

		// Padding to seven digits keeps index 0 as day 1.
		String dayString = String.valueOf(Math.abs((long) repDay));		
		if(dayString.length() < 7){
			int countZero = 7 - dayString.length();
			for(int i = 0; i < countZero; i++)
				dayString = "0" + dayString;
		}

		for(int p = 0; p < 7; p++){
			day[p] = Character.digit(dayString.charAt(p), 10);
		}	

		return day;
	}


	public static String getFullDayName(int day){
		Calendar c = Calendar.getInstance();   
		// The base date is 7 July 2013 plus day. On this base date, day 1 falls on a Monday
		// and day 7 on a Sunday. The name comes from the default locale.
		c.set(2013, Calendar.JULY, 7+day, 0, 0, 0);

		// %tA formats the full weekday name of that calendar date.
		return String.format("%tA", c);
	}

	public static String getShortDayName(int day){
		Calendar c = Calendar.getInstance();   
		c.set(2013, Calendar.JULY, 7+day, 0, 0, 0);

		// %ta gives the abbreviated weekday name for the same date.
		return String.format("%ta", c);
	}

	public void setAlarmID(int ID){
		alarmID = ID;
	}


}
