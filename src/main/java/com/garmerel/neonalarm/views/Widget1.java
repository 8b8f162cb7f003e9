/*
 * Draws a clock face with the current time and date and, when any alarm is active, the next
 * alarm's time and date, over one of two background images chosen by that same check. Each draw
 * reloads the alarm store and re-reads the clock and the 12/24-hour setting, so every invalidate
 * shows fresh data. The paint and the size are static and shared by all instances; onSizeChanged
 * updates the size and requests a redraw, and drawing needs that size to be nonzero because the
 * background is scaled to W by H.
 */
package com.garmerel.neonalarm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public class Widget1 extends View {

	/**
	 * Created once by the first constructor and restyled during every draw, so each drawing step
	 * sets size, alignment and color before use.
	 */
	private static Paint MAIN_PAINT = null;
	private static int W = 0, H = 0;

	public Widget1(Context context) {
		super(context);
		onStart();
	}

	public Widget1(Context context, AttributeSet attrs) {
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

	private static String pad(int value) {
		// Left-pads to two digits: 7 becomes "07", 12 stays "12".
		return (value >= 10) ? String.valueOf(value) : "0" + String.valueOf(value);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		AlarmScheduler scheduler = AlarmScheduler.getInstance(getContext());
		// Reloaded on each draw so alarms changed elsewhere appear at the next redraw.
		AlarmStore.getInstance().load(getContext());

		Calendar calendar = Calendar.getInstance();
		int second = calendar.get(Calendar.SECOND);
		String minute = pad(calendar.get(Calendar.MINUTE));
		// HOUR is 0-11 for the 12-hour display; its 0 is shown as 12 at noon and midnight.
		String hour = pad(calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR));
		String hourofday = pad(calendar.get(Calendar.HOUR_OF_DAY));
		int actDay = calendar.get(Calendar.DAY_OF_MONTH);
		boolean systemIs24H = DateFormat.is24HourFormat(getContext());

		SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE, ");
		SimpleDateFormat sdf2 = new SimpleDateFormat("d. ");
		SimpleDateFormat sdf3 = new SimpleDateFormat("MMMM, yyyy");
		Date now = new Date();
		// Builds the weekday, the day number with a trailing dot, then month and year,
		// upper-casing the first letter of the weekday and of the month name.
		String date = sdf1.format(now).substring(0, 1).toUpperCase() + sdf1.format(now).substring(1) + sdf2.format(now)
				+ sdf3.format(now).substring(0, 1).toUpperCase() + sdf3.format(now).substring(1);

		SimpleDateFormat dfAmPm;
		dfAmPm = new SimpleDateFormat("a");
		String actualTimeAMPM = dfAmPm.format(calendar.getTime());

		if (scheduler.hasActiveAlarms(AlarmStore.getInstance().getAlarms())) {
			Bitmap blankImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.widget_1_main);
			Bitmap bg = Bitmap.createScaledBitmap(blankImage, W, H, false);

			canvas.drawBitmap(bg, 0, 0, null);
			MAIN_PAINT.setTextSize((H) / 2.5f);
			MAIN_PAINT.setTextAlign(Paint.Align.CENTER);
			MAIN_PAINT.setColor(0xFF087DA4);

			if (!systemIs24H) {
				// The time is drawn first in blue, then again in white shifted by W/200 right and
				// H/100 down, giving a shadowed look; the 12-hour text ends in a space before the
				// AM/PM marker.
				canvas.drawText(hour + ":" + minute + " ", W / 2.2f, H / 2.5f, MAIN_PAINT);
				MAIN_PAINT.setTextSize((H) / 5f);
				Rect bounds = new Rect();
				// The left-aligned AM/PM marker is offset from the time's x by the width of the
				// time string measured at the current paint size.
				MAIN_PAINT.getTextBounds(hour + ":" + minute + " ", 0, (hour + ":" + minute + " ").length(), bounds);
				int height = bounds.height();
				int width = bounds.width();
				MAIN_PAINT.setTextAlign(Paint.Align.LEFT);

				canvas.drawText(actualTimeAMPM, W / 2.2f + width, H / 2.5f, MAIN_PAINT);
				MAIN_PAINT.setTextSize((H) / 2.5f);
				// Restores the large centered style so the white pass starts from the same
				// settings as the blue pass.
				MAIN_PAINT.setTextAlign(Paint.Align.CENTER);
			} else {
				canvas.drawText(hourofday + ":" + minute, W / 2, H / 2.5f, MAIN_PAINT);
			}
			MAIN_PAINT.setColor(0xFFFFFFFF);
			if (!systemIs24H) {
				canvas.drawText(hour + ":" + minute + " ", (W / 2.2f) + (W / 200), (H / 2.5f) + (H / 100), MAIN_PAINT);
				MAIN_PAINT.setTextSize((H) / 5f);
				Rect bounds = new Rect();
				MAIN_PAINT.getTextBounds(hour + ":" + minute + " ", 0, (hour + ":" + minute + " ").length(), bounds);
				int height = bounds.height();
				int width = bounds.width();
				MAIN_PAINT.setTextAlign(Paint.Align.LEFT);

				canvas.drawText(actualTimeAMPM, (W / 2.2f) + width + (W / 200), (H / 2.5f) + (H / 100), MAIN_PAINT);
				MAIN_PAINT.setTextSize((H) / 2.5f);
				MAIN_PAINT.setTextAlign(Paint.Align.CENTER);
			} else {
				canvas.drawText(hourofday + ":" + minute, (W / 2) + (W / 200), (H / 2.5f) + (H / 100), MAIN_PAINT);
			}

			MAIN_PAINT.setTextSize((H) / 10f);
			canvas.drawText(date, (W / 2), (H / 2) + (H / 13f), MAIN_PAINT);

			int nextAlarmID = scheduler.getNextAlarmId(AlarmStore.getInstance().getAlarms(), now.getTime());
			// The value from getNextAlarmMillis is added to now, so it is used as an offset from
			// the current time to get the alarm's absolute instant.
			long setAlarmMillis = now.getTime() + AlarmStore.getInstance().getAlarm(nextAlarmID).getNextAlarmMillis(now.getTime());
			Date nextAlarmDate = new Date(setAlarmMillis);

			MAIN_PAINT.setTextSize((H) / 12f);
			MAIN_PAINT.setTextAlign(Paint.Align.RIGHT);
			int pixel = bg.getPixel(0, (int) ((H / 2) + (H / 3.4f)));
			// Right-aligned at about a third of the width, so the label ends just before the hour
			// field.
			canvas.drawText(getResources().getString(R.string.next_alarm) + ":", W / 3.13f, (H / 2) + (H / 3.6f),
					MAIN_PAINT);
			MAIN_PAINT.setTextAlign(Paint.Align.CENTER);

			SimpleDateFormat sdf;
			if (systemIs24H) {
				// The hour pattern follows the system setting: HH gives 00-23, hh gives 01-12,
				// with the marker drawn after the minutes.
				sdf = new SimpleDateFormat("HH");
			} else {
				sdf = new SimpleDateFormat("hh");
			}
			// Hour, colon and minutes are drawn as separate centered pieces at fixed fractions of
			// the width.
			canvas.drawText(sdf.format(nextAlarmDate.getTime()), W / 2.68f, (H / 2) + (H / 3.6f), MAIN_PAINT);
			canvas.drawText(":", W / 2.38f, (H / 2) + (H / 3.6f), MAIN_PAINT);
			sdf = new SimpleDateFormat("mm");
			canvas.drawText(sdf.format(nextAlarmDate.getTime()), W / 2.15f, (H / 2) + (H / 3.6f), MAIN_PAINT);

			if (!systemIs24H) {
				sdf = new SimpleDateFormat("a");
				canvas.drawText(sdf.format(nextAlarmDate.getTime()) + " " + getResources().getString(R.string.widget_on), W / 1.75f, (H / 2) + (H / 3.6f), MAIN_PAINT);
			} else {
				canvas.drawText(getResources().getString(R.string.widget_on), W / 1.77f, (H / 2) + (H / 3.6f), MAIN_PAINT);
			}

			sdf = new SimpleDateFormat("dd/MM/yyyy");
			// The alarm's date goes at the right, in day/month/year order.
			canvas.drawText(sdf.format(nextAlarmDate.getTime()), W / 1.28f, (H / 2) + (H / 3.6f), MAIN_PAINT);

		} else {
			Bitmap blankImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.widget_1_no_alarm);
			Bitmap bg = Bitmap.createScaledBitmap(blankImage, W, H, false);
			canvas.drawBitmap(bg, 0, 0, null);
			// With no alarm line the time is larger (H/2.3) and centered vertically, and the date
			// sits lower at H/2 + H/6.
			MAIN_PAINT.setTextSize((H) / 2.3f);
			MAIN_PAINT.setTextAlign(Paint.Align.CENTER);
			MAIN_PAINT.setColor(0xFF087DA4);
			if (!systemIs24H) {
				canvas.drawText(hour + ":" + minute + " ", W / 2f, H / 2f, MAIN_PAINT);
				MAIN_PAINT.setTextSize((H) / 5f);
				Rect bounds = new Rect();
				MAIN_PAINT.getTextBounds(hour + ":" + minute + " ", 0, (hour + ":" + minute + " ").length(), bounds);
				int height = bounds.height();
				int width = bounds.width();
				MAIN_PAINT.setTextAlign(Paint.Align.LEFT);

				canvas.drawText(actualTimeAMPM, W / 2 + width, H / 2f, MAIN_PAINT);
				MAIN_PAINT.setTextSize((H) / 2.3f);
				MAIN_PAINT.setTextAlign(Paint.Align.CENTER);
			} else {
				canvas.drawText(hourofday + ":" + minute, W / 2f, H / 2f, MAIN_PAINT);
			}
			MAIN_PAINT.setColor(0xFFFFFFFF);
			if (!systemIs24H) {
				canvas.drawText(hour + ":" + minute + " ", (W / 2f) + (W / 200f), (H / 2f) + (H / 100f), MAIN_PAINT);
				MAIN_PAINT.setTextSize((H) / 5f);
				Rect bounds = new Rect();
				MAIN_PAINT.getTextBounds(hour + ":" + minute + " ", 0, (hour + ":" + minute + " ").length(), bounds);
				int height = bounds.height();
				int width = bounds.width();
				MAIN_PAINT.setTextAlign(Paint.Align.LEFT);

				canvas.drawText(actualTimeAMPM, (W / 2f) + width + (W / 200f), (H / 2f) + (H / 100f), MAIN_PAINT);
				MAIN_PAINT.setTextSize((H) / 2.3f);
				MAIN_PAINT.setTextAlign(Paint.Align.CENTER);
			} else {
				canvas.drawText(hourofday + ":" + minute, (W / 2f) + (W / 200f), (H / 2f) + (H / 100f), MAIN_PAINT);
			}
			MAIN_PAINT.setTextSize((H) / 10f);
			canvas.drawText(date, (W / 2), (H / 2) + (H / 6f), MAIN_PAINT);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		W = w;
		H = h;
		// Only requests a redraw; the next onDraw uses the new W and H.
		initPaint();
	}
}
