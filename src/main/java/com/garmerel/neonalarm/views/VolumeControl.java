/*
 * Draws a horizontal volume slider for one alarm and stores the level the user drags to in the
 * default shared preferences, under a key built from the alarm id. Touches turn an x coordinate
 * into a percentage, commit it and invalidate, and onDraw reads the same key back to place the
 * handle, so that preference is the only state input and drawing share. setAlarmID picks the key,
 * and the size cached in onSizeChanged scales every coordinate.
 */
package com.garmerel.neonalarm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VolumeControl extends View {

	private int w, h, alarmID;

	public VolumeControl(Context context) {
		super(context);
	}

	public VolumeControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAlarmID(int id) {
		alarmID = id;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.w = w;
		this.h = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint polyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		polyPaint.setColor(0xFFB4BAE8);
		polyPaint.setShadowLayer((int) (h * 0.10), 0, 0, 0x66B4BAE8);
		polyPaint.setStrokeJoin(Paint.Join.ROUND);

		// Closed polygon within the left 7% of the width: a band from 30% to 70% of the height
		// that widens to the full height at its right edge.
		drawPoly(canvas, polyPaint, new Point[] { new Point(0, (int) (h * 0.30)), new Point(0, (int) (h * 0.70)),
				new Point((int) (w * 0.035), (int) (h * 0.70)), new Point((int) (w * 0.07), h),
				new Point((int) (w * 0.07), 0), new Point((int) (w * 0.035), (int) (h * 0.30)),
				new Point(0, (int) (h * 0.30)) });

		Paint sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sliderPaint.setStyle(Paint.Style.FILL);
		sliderPaint.setColor(0xFFB4BAE8);
		// The gradient spans the same x range as the track rect below, 10% to 74% of the width.
		sliderPaint.setShader(new LinearGradient((float) (w * 0.1), 0, (float) (w * 0.74), 0, 0xFF153160, 0xFF1D93C9,
				Shader.TileMode.CLAMP));

		canvas.drawRect((float) (w * 0.10), (float) (h * 0.25), (float) (w * 0.74), (float) (h * 0.75), sliderPaint);

		Paint controlerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		controlerPaint.setStyle(Paint.Style.FILL);
		controlerPaint.setColor(0xFFF2F1F2);

		drawSliderControler(canvas, controlerPaint);
	}

	private void drawSliderControler(Canvas canvas, Paint controlerPaint) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Defaults to 0 when nothing is stored, which puts the handle at the left end of the
		// track.
		int volume = pref.getInt("alarm_" + alarmID + "_volume", 0);
		float wControler = (float) (w * 0.03);
		float wSlider = (float) (w * 0.74 - w * 0.1);

		float volumePerc = (float) (volume * 0.01);
		// Maps the percentage onto the track: with w = 1000 the track is 640 px wide and starts at
		// x = 100, so volume 50 gives 320 + 100 = 420.
		float position = (wSlider * volumePerc) + (float) (w * 0.10);
		canvas.drawRect(position - wControler / 2, 0, position + wControler, h, controlerPaint);
	}

	private void drawPoly(Canvas canvas, Paint paint, Point[] pointsArray) {
		if (pointsArray.length >= 2) {
			paint.setStyle(Paint.Style.FILL);
			Path polyPath = new Path();
			polyPath.moveTo(pointsArray[0].x, pointsArray[0].y);
			final int len = pointsArray.length;
			for (int i = 0; i < len; i++) {
				polyPath.lineTo(pointsArray[i].x, pointsArray[i].y);
			}
			polyPath.lineTo(pointsArray[0].x, pointsArray[0].y);
			canvas.drawPath(polyPath, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_DOWN and moves keeps the rest of the gesture coming to this
		// view.
		boolean returnValue = true;
		switch (event.getAction()) {
		default:
			calcAndSaveVolume(event.getX());
			break;
		case MotionEvent.ACTION_UP:
			calcAndSaveVolume(event.getX());
			returnValue = super.onTouchEvent(event);
			break;
		}
		return returnValue;
	}

	private void calcAndSaveVolume(float x) {
		float trackWidth = (float) (w * 0.74 - w * 0.1);
		// Multiplying by w and dividing by w cancel, leaving x measured from the track start at
		// 10% of the width.
		float aktXPos = (float) (w * x / w - w * 0.10);
		// With w = 1000 and x = 420, 320 / 640 * 100 = 50; touches left of the track go negative
		// and touches right of it exceed 100, hence the clamp to 5..100.
		int volumePerc = (int) (aktXPos / trackWidth * 100.0f);
		if (volumePerc < 5)
			volumePerc = 5;
		if (volumePerc > 100)
			volumePerc = 100;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("alarm_" + alarmID + "_volume", volumePerc);
		// commit writes synchronously, so the redraw requested next reads the new value.
		editor.commit();
		invalidate();
	}
}
