/*
 * Paints an alarm-clock face: the current time and date and, when the scheduler reports active
 * alarms among those loaded from AlarmStore, the next alarm's time and date over a second
 * background image. All instances share one static Paint and the static size W and H.
 * onSizeChanged sets W and H and onDraw reads them, so a view must be laid out to a nonzero size
 * before drawing. onDraw places every piece of text at a fraction of W and H, changing the shared
 * Paint's size, alignment and colour between draws.
 */
package com.garmerel.neonalarm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;

import com.garmerel.neonalarm.free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Widget2 extends View {

	/**
	 * Created by the first instance and reused by every instance; onDraw changes its size,
	 * alignment and colour before each piece of text.
	 */
	private static Paint MAIN_PAINT;
	/**
	 * Last size passed to onSizeChanged by any instance; onDraw scales the background to it, and
	 * createScaledBitmap rejects a width or height of zero.
	 */
	private static int W, H;

	public Widget2(Context context) {
		super(context);
		onStart();
	}

	public Widget2(Context context, AttributeSet attrs) {
		super(context, attrs);
		onStart();
	}

	private void onStart() {
		if (MAIN_PAINT == null)
			MAIN_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	private void initPaint() {
		invalidate();
	}

	/**
	 * Zero-pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private static String pad(int value) {
		return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		AlarmScheduler scheduler = AlarmScheduler.getInstance(getContext());
		// Loads the stored alarms before the checks below read them.
		AlarmStore.getInstance().load(getContext());
		// GET TIME
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.SECOND);
		String minute = pad(calendar.get(Calendar.MINUTE));
		// 12h clock shows 12 instead of 0 at noon and midnight
		int hour12 = calendar.get(Calendar.HOUR);
		String hour = pad(hour12 == 0 ? 12 : hour12);
		String hourofday = pad(calendar.get(Calendar.HOUR_OF_DAY));
		calendar.get(Calendar.DAY_OF_MONTH);
		DateFormat.is24HourFormat(getContext());

		SimpleDateFormat sdf = new SimpleDateFormat("EEEE, ");
		SimpleDateFormat sdf2 = new SimpleDateFormat("d. ");
		SimpleDateFormat sdf3 = new SimpleDateFormat("MMMM, yyyy");
		Date dt = new Date();
		// Upper-cases only the first letter of the weekday part and of the month part: "monday, "
		// becomes "Monday, ", followed by the day number with a dot, then the month and year.
		String date = sdf.format(dt).substring(0, 1).toUpperCase()
				+ sdf.format(dt).substring(1) + sdf2.format(dt)
				+ sdf3.format(dt).substring(0, 1).toUpperCase()
				+ sdf3.format(dt).substring(1);

		SimpleDateFormat dfAmPm = new SimpleDateFormat("a");
		String actualTimeAMPM = dfAmPm.format(calendar.getTime());

		// IF WE HAVE SOME ALARM, MAIN AREA
		if (scheduler.hasActiveAlarms(AlarmStore.getInstance().getAlarms())) {
			Bitmap blankImage = BitmapFactory.decodeResource(getResources(),
					R.drawable.widget_2_main);
			// Stretched to exactly W by H, so every coordinate below is relative to the image.
			Bitmap bg = Bitmap.createScaledBitmap(blankImage, W, H, false);
			canvas.drawBitmap(bg, 0, 0, null);
			// With H = 540 the time text size is 216 px.
			MAIN_PAINT.setTextSize(H / 2.5f);
			MAIN_PAINT.setTextAlign(Align.CENTER);
			// The time is drawn twice: here in this colour, then again shifted right by W/200 and
			// down by H/100 in a second colour.
			MAIN_PAINT.setColor(-13092808);
			// 12h - BELOW
			if (!DateFormat.is24HourFormat(getContext())) {
				// Centred at W/2.2, left of the middle, leaving room for the AM/PM marker after
				// it.
				canvas.drawText(hour + ":" + minute + " " + "",
						W / 2.2f,
						H / 2.5f,
						MAIN_PAINT);
				// Bounds are measured after switching to the marker size, so width is the time
				// string's width at H/5, not at its drawn size; the marker is then drawn
				// left-aligned at W/2.2 + width.
				MAIN_PAINT.setTextSize(H / 5.0f);

				Rect bounds = new Rect();
				MAIN_PAINT.getTextBounds(hour + ":" + minute + " " + "",
						0,
						(hour + ":" + minute + " " + "").length(),
						bounds);

				@SuppressWarnings("unused")
				int height = bounds.height();
				int width = bounds.width();

				MAIN_PAINT.setTextAlign(Align.LEFT);
				canvas.drawText(actualTimeAMPM,
						(W / 2.2f) + width,
						H / 2.5f,
						MAIN_PAINT);
				// Restores the large size and centre alignment for the second pass.
				MAIN_PAINT.setTextSize(H / 2.5f);
				MAIN_PAINT.setTextAlign(Align.CENTER);
				// 24h
			} else {
				canvas.drawText(hourofday + ":" + minute,
						W / 2,
						H / 2.5f,
						MAIN_PAINT);
			}

			MAIN_PAINT.setColor(-9539986);
			if (!DateFormat.is24HourFormat(getContext())) {
				canvas.drawText(hour + ":" + minute + " " + "",
						(W / 2.2f) + (W / 200),
						(H / 2.5f) + (H / 100),
						MAIN_PAINT);
				MAIN_PAINT.setTextSize(H / 5.0f);

				Rect bounds = new Rect();
				MAIN_PAINT.getTextBounds(hour + ":" + minute + " " + "",
						0,
						(hour + ":" + minute + " " + "").length(),
						bounds);

				@SuppressWarnings("unused")
				int height = bounds.height();
				int width = bounds.width();

				MAIN_PAINT.setTextAlign(Align.LEFT);
				canvas.drawText(actualTimeAMPM,
						(W / 2.2f) + width + (W / 200),
						(H / 2.5f) + (H / 100),
						MAIN_PAINT);
				MAIN_PAINT.setTextSize(H / 2.5f);
				MAIN_PAINT.setTextAlign(Align.CENTER);
			} else {
				canvas.drawText(hourofday + ":" + minute,
						(W / 2) + (W / 200),
						(H / 2.5f) + (H / 100),
						MAIN_PAINT);
			}
			// DATE
			MAIN_PAINT.setTextSize(H / 10.0f);
			canvas.drawText(date,
					W / 2,
					(H / 2) + (H / 13.0f),
					MAIN_PAINT);

			// NEXT
			int nextAlarmID = scheduler.getNextAlarmId(AlarmStore.getInstance().getAlarms(), dt.getTime());
			// The value from getNextAlarmMillis is added to now, so it is treated as a delay; the
			// sum is the alarm's absolute time.
			long nextAlarmMillis = dt.getTime() + AlarmStore.getInstance().getAlarm(nextAlarmID).getNextAlarmMillis(dt.getTime());
			Date nextAlarmDate = new Date(nextAlarmMillis);

			MAIN_PAINT.setTextSize(H / 12.0f);
			MAIN_PAINT.setTextAlign(Align.RIGHT);
			bg.getPixel(0, (int) ((H / 2) + (H / 3.4f)));
			canvas.drawText(getResources().getString(R.string.next_alarm) + ":",
					W / 3.13f,
					(H / 2) + (H / 3.6f),
					MAIN_PAINT);

			MAIN_PAINT.setColor(Color.WHITE);
			MAIN_PAINT.setTextAlign(Align.CENTER);
			// "HH" gives 00 to 23 and "hh" gives 01 to 12, following the device's clock setting.
			if (DateFormat.is24HourFormat(getContext())) {
				sdf = new SimpleDateFormat("HH");
			} else {
				sdf = new SimpleDateFormat("hh");
			}
			// Hour, colon, minutes, marker and date share the baseline H/2 + H/3.6, each at a
			// fixed fraction of W, with digits in white and separators in the second colour.
			canvas.drawText(sdf.format(nextAlarmDate.getTime()),
					W / 2.68f,
					(H / 2) + (H / 3.6f),
					MAIN_PAINT);

			MAIN_PAINT.setColor(-9539986);
			canvas.drawText(":", W / 2.38f, (H / 2) + (H / 3.6f), MAIN_PAINT);

			MAIN_PAINT.setColor(Color.WHITE);
			sdf = new SimpleDateFormat("mm");
			canvas.drawText(sdf.format(nextAlarmDate.getTime()),
					W / 2.15f,
					(H / 2) + (H / 3.6f),
					MAIN_PAINT);

			MAIN_PAINT.setColor(-9539986);
			// In 12-hour mode the AM/PM marker comes before the widget_on text, and the block
			// starts at W/1.75 instead of W/1.77.
			if (!DateFormat.is24HourFormat(getContext())) {
				SimpleDateFormat dfAMPM = new SimpleDateFormat("a");
				canvas.drawText(dfAMPM.format(nextAlarmDate.getTime())
						+ " "
						+ getResources().getString(R.string.widget_on),
						W / 1.75f,
						(H / 2) + (H / 3.6f),
						MAIN_PAINT);
			} else {
				canvas.drawText(getResources().getString(R.string.widget_on),
						W / 1.77f,
						(H / 2) + (H / 3.6f),
						MAIN_PAINT);
			}
			MAIN_PAINT.setColor(Color.WHITE);
			sdf = new SimpleDateFormat("dd/MM/yyyy");
			canvas.drawText(sdf.format(nextAlarmDate.getTime()),
					W / 1.28f,
					(H / 2) + (H / 3.6f),
					MAIN_PAINT);
			// IF WE HAVN'T ANY ALARM, MAIN AREA
		} else {
			// With no active alarms the other background is used, and the time is larger (H/2.3),
			// centred on W/2 with baseline H/2, with no next-alarm line.
			Bitmap blankImage = BitmapFactory.decodeResource(getResources(),
					R.drawable.widget_2_no_alarm);
			Bitmap bg = Bitmap.createScaledBitmap(blankImage, W, H, false);
			canvas.drawBitmap(bg, 0, 0, null);

			MAIN_PAINT.setTextSize(H / 2.3f);
			MAIN_PAINT.setTextAlign(Align.CENTER);
			MAIN_PAINT.setColor(-13092808);
			// 12h - BELOW
			if (!DateFormat.is24HourFormat(getContext())) {
				canvas.drawText(hour + ":" + minute + " " + "",
						W / 2.0f,
						H / 2.0f,
						MAIN_PAINT);
				MAIN_PAINT.setTextSize(H / 5.0f);

				Rect bounds = new Rect();
				MAIN_PAINT.getTextBounds(hour + ":" + minute + " " + "",
						0,
						(hour + ":" + minute + " " + "").length(),
						bounds);

				@SuppressWarnings("unused")
				int height = bounds.height();
				int width = bounds.width();

				MAIN_PAINT.setTextAlign(Align.LEFT);
				canvas.drawText(actualTimeAMPM,
						(W / 2) + width,
						H / 2.0f,
						MAIN_PAINT);
				MAIN_PAINT.setTextSize(H / 2.3f);
				MAIN_PAINT.setTextAlign(Align.CENTER);
				// 24h
			} else {
				canvas.drawText(hourofday + ":" + minute,
						W / 2.0f,
						H / 2.0f,
						MAIN_PAINT);
			}

			MAIN_PAINT.setColor(-9539986);
			if (!DateFormat.is24HourFormat(getContext())) {
				canvas.drawText(hour + ":" + minute + " " + "",
						(W / 2.0f) + (W / 200.0f),
						(H / 2.0f) + (H / 100.0f),
						MAIN_PAINT);
				MAIN_PAINT.setTextSize(H / 5.0f);

				Rect bounds = new Rect();
				MAIN_PAINT.getTextBounds(hour + ":" + minute + " " + "",
						0,
						(hour + ":" + minute + " " + "").length(),
						bounds);

				@SuppressWarnings("unused")
				int height = bounds.height();
				int width = bounds.width();

				MAIN_PAINT.setTextAlign(Align.LEFT);
				canvas.drawText(actualTimeAMPM,
						(W / 2.0f) + width + (W / 200.0f),
						(H / 2.0f) + (H / 100.0f),
						MAIN_PAINT);
				MAIN_PAINT.setTextSize(H / 2.3f);
				MAIN_PAINT.setTextAlign(Align.CENTER);
			} else {
				canvas.drawText(hourofday + ":" + minute,
						(W / 2.0f) + (W / 200.0f),
						(H / 2.0f) + (H / 100.0f),
						MAIN_PAINT);
			}

			MAIN_PAINT.setTextSize(H / 10.0f);
			// The date sits at H/2 + H/6, lower than in the alarm layout.
			canvas.drawText(date,
					W / 2,
					(H / 2) + (H / 6.0f),
					MAIN_PAINT);
		}
	}

	/**
	 * View.layout calls this when the size changes; the new size goes into the shared statics that
	 * onDraw reads.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		W = w;
		H = h;
		initPaint();
	}
}
