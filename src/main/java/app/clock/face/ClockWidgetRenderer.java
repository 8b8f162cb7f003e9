/*
 * Paints a clock widget face onto a supplied Canvas: a drawable background scaled to the widget
 * size, then the current time and date, and for the night variant also the time of the next alarm.
 * Most text is drawn twice, first in the caller's colour and then in white shifted slightly right
 * and down, so the coloured copy shows as an edge. Day and night backgrounds sit in two static
 * maps keyed by resource id, each with its own last-load timestamp. Drawing one variant recycles
 * and empties the other variant's cache once that cache has not been reloaded for 15 seconds.
 * getInstance also initialises the preferences that supply the 12/24-hour choice and the date
 * formatters.
 */
package app.clock.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;
import app.neon.core.util.PreferenceUtil;

import com.garmerel.neonalarm.free.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ClockWidgetRenderer {

    /**
     * Keyed by drawable resource id. Each draw method can recycle the other method's map, so every
     * lookup checks isRecycled before a cached bitmap is reused.
     */
    private static final HashMap<Integer, Bitmap> dayBitmapCache = new HashMap<>();
    private static final HashMap<Integer, Bitmap> nightBitmapCache = new HashMap<>();

    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static ClockWidgetRenderer instance;

    /**
     * One Paint reused by every draw. drawClock resets it, and drawNextAlarm keeps the typeface
     * and the final white colour that drawClock left behind, so drawClock must run first.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rectangle that getTextBounds fills with the 12-hour clock string, so the AM/PM
     * suffix can be placed just after it.
     */
    private final Rect bounds = new Rect();
    /**
     * Wall-clock millis of the last day or night bitmap load. Each draw method checks the other
     * variant's value against 15 000 ms before freeing that cache.
     */
    private long dayCacheTime;
    private long nightCacheTime;
    /**
     * Largest width and height either draw method has seen; they start at 0 and only grow.
     * drawNightBackground reloads whenever the requested size differs from them.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;

    private ClockWidgetRenderer() {
    }

    /**
     * Preferences are initialised only when the instance is first created; the context passed on
     * later calls is ignored.
     */
    public static ClockWidgetRenderer getInstance(Context context) {
        if (instance == null) {
            instance = new ClockWidgetRenderer();
            PreferenceUtil.init(context);
        }
        return instance;
    }

    /**
     * Reloads when there is no bitmap for this resource, the cached one was recycled, or the
     * request is wider or taller than the cached bitmap. A smaller request reuses the larger
     * bitmap, and drawBitmap shrinks it into the width × height destination. Example: with a
     * 400×200 bitmap cached, a 300×150 request draws it scaled down, while a 500×200 request
     * triggers a fresh decode.
     */
    public synchronized void drawDayBackground(Canvas canvas, Context context, int width, int height, int background, int mainTextColor) {

        // Need load background
        if (!dayBitmapCache.containsKey(background) || dayBitmapCache.get(background).isRecycled() || width > dayBitmapCache.get(background).getWidth() || height > dayBitmapCache.get(background).getHeight()) {
            // The resource is decoded at its stored pixel size (inScaled false) as dithered 16-bit
            // ARGB_4444, then scaled to exactly width × height.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            Bitmap normalBitmap = BitmapFactory.decodeResource(context.getResources(), background, options);
            Bitmap scaledNormalBitmap;
            try {
                scaledNormalBitmap = Bitmap.createScaledBitmap(normalBitmap, width, height, true);
            } catch (OutOfMemoryError e) {
                return;
            }
            scaledNormalBitmap.prepareToDraw();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                scaledNormalBitmap.setPremultiplied(true);
            }
            dayBitmapCache.put(background, scaledNormalBitmap);
            dayCacheTime = System.currentTimeMillis();
        }

        // Draw background
        if (dayBitmapCache.containsKey(background)) {
            canvas.drawBitmap(dayBitmapCache.get(background), new Rect(0, 0, dayBitmapCache.get(background).getWidth(), dayBitmapCache.get(background).getHeight()), new Rect(0, 0, width, height), null);
        }

        // Draw clock
        drawClock(canvas, width, height, false, mainTextColor);

        // Set widget sizes
        maxWidth = width > maxWidth ? width : maxWidth;
        // These maxima drive the reload test in drawNightBackground.
        maxHeight = height > maxHeight ? height : maxHeight;

        // Delete unused bitmap
        if ((System.currentTimeMillis() - nightCacheTime) > 1000 * 5 * 3) {
            for (Bitmap bitmap : nightBitmapCache.values()) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            nightBitmapCache.clear();
        }
    }

    /**
     * Unlike the day variant, this reloads whenever the size differs from the largest size seen so
     * far, even when it is smaller. Trace: the maxima start at 0, so the first call always
     * decodes. After a 400×200 draw, a second 400×200 call reuses the cache. A 300×150 call then
     * decodes every time, because the maxima stay at 400×200.
     */
    public synchronized void drawNightBackground(Canvas canvas, Context context, int width, int height, int background, int mainTextColor) {

        // Need load background
        if ((width != maxWidth || height != maxHeight) || !nightBitmapCache.containsKey(background) || nightBitmapCache.get(background).isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            Bitmap normalBitmap = BitmapFactory.decodeResource(context.getResources(), background, options);
            Bitmap scaledNormalBitmap;
            try {
                scaledNormalBitmap = Bitmap.createScaledBitmap(normalBitmap, width, height, true);
            } catch (OutOfMemoryError e) {
                return;
            }
            scaledNormalBitmap.prepareToDraw();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                scaledNormalBitmap.setPremultiplied(true);
            }
            nightBitmapCache.put(background, scaledNormalBitmap);
            nightCacheTime = System.currentTimeMillis();
        }

        // Draw background
        if (nightBitmapCache.containsKey(background)) {
            canvas.drawBitmap(nightBitmapCache.get(background), new Rect(0, 0, nightBitmapCache.get(background).getWidth(), nightBitmapCache.get(background).getHeight()), new Rect(0, 0, width, height), null);
        }

        // Draw clock and next alarm
        Alarm nextAlarm = AlarmScheduler.getInstance(context).getNextAlarm(AlarmStore.getInstance().getAlarms(), System.currentTimeMillis());
        drawClock(canvas, width, height, true, mainTextColor);
        drawNextAlarm(canvas, width, height, nextAlarm, mainTextColor, context);

        // Set widget sizes
        maxWidth = width > maxWidth ? width : maxWidth;
        maxHeight = height > maxHeight ? height : maxHeight;

        // Delete unused bitmap
        if ((System.currentTimeMillis() - dayCacheTime) > 1000 * 5 * 3) {
            for (Bitmap bitmap : dayBitmapCache.values()) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            dayBitmapCache.clear();
        }
    }


    /**
     * Draws one row with its baseline at height/2 + height/3.6, about 0.78 of the height. For
     * height 360 that is 180 + 100 = 280. The row holds a right-aligned label, then the hour,
     * colon, minutes, the AM/PM suffix or "on" text, and the date. Each part is centred at a fixed
     * fraction of the width.
     */
    private void drawNextAlarm(Canvas canvas, int width, int height, Alarm nextAlarm, int mainTextColor, Context context) {
        if (nextAlarm == null) {
            return;
        }
        if (!PreferenceUtil.isInitialized()) {
            PreferenceUtil.init(context);
        }

        Calendar calendar = Calendar.getInstance();
        // getNextAlarmMillis is added to now, so it is used as an offset from the current time.
        // The calendar ends up holding the alarm's wall-clock time.
        calendar.setTimeInMillis(System.currentTimeMillis() + nextAlarm.getNextAlarmMillis(System.currentTimeMillis()));
        // Text is a twelfth of the height and is drawn in the white colour left by drawClock.
        this.textPaint.setTextSize(height / 12f);
        this.textPaint.setTextAlign(Paint.Align.RIGHT);
        String text = context.getResources().getString(R.string.next_alarm) + ":";
        canvas.drawText(text, width / 3.13f, (height / 2) + (height / 3.6f), this.textPaint);
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        // In 12-hour mode Calendar.HOUR 0 is shown as 12, so both noon and midnight read 12.
        canvas.drawText(AlarmStore.twoDigits(PreferenceUtil.is24HourFormat() ? calendar.get(Calendar.HOUR_OF_DAY) : (calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR))), width / 2.68f, (height / 2) + (height / 3.6f), this.textPaint);
        canvas.drawText(":", width / 2.38f, (height / 2) + (height / 3.6f), this.textPaint);
        canvas.drawText(PreferenceUtil.minuteFormat.format(calendar.getTime()), width / 2.15f, (height / 2) + (height / 3.6f), this.textPaint);
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        if (!PreferenceUtil.is24HourFormat()) {
            canvas.drawText(PreferenceUtil.suffixFormat.format(calendar.getTime()) + " " + context.getResources().getString(R.string.widget_on), width / 1.75f, (height / 2) + (height / 3.6f), this.textPaint);
        } else {
            canvas.drawText(context.getResources().getString(R.string.widget_on), width / 1.77f, (height / 2) + (height / 3.6f), this.textPaint);
        }

        // The UK date format is used when 24-hour time is on, or when the locale is Locale.UK by
        // identity or its string is "en_GB". Otherwise the US format is used.
        if (PreferenceUtil.is24HourFormat() || context.getResources().getConfiguration().locale == Locale.UK || context.getResources().getConfiguration().locale.toString().equalsIgnoreCase("en_GB")) {
            canvas.drawText(PreferenceUtil.dateFormatUk.format(calendar.getTime()), width / 1.28f, (height / 2) + (height / 3.6f), this.textPaint);
        } else {
            canvas.drawText(PreferenceUtil.dateFormatUs.format(calendar.getTime()), width / 1.28f, (height / 2) + (height / 3.6f), this.textPaint);
        }
    }

    /**
     * The time is drawn at a size of height/2.5, centred. Its baseline is height/2.5 for night,
     * leaving room for the alarm row, or height/2.1 for day. Example at 600×300 in day mode: the
     * baseline is about 142.9, and the white copy sits 2 px right and 1.5 px lower.
     */
    private void drawClock(Canvas canvas, int width, int height, boolean isNightTheme, int mainTextColor) {
        // reset clears the flags and typeface as well as the colour, so anti-aliasing and the
        // typeface must be set again.
        this.textPaint.reset();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTypeface(AlarmStore.getTypeface());
        this.textPaint.setTextSize(height / 2.5f);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int hour12 = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        if (PreferenceUtil.is24HourFormat()) {
            this.textPaint.setColor(mainTextColor);
            String clock = AlarmStore.twoDigits(hour) + ":" + AlarmStore.twoDigits(minute);
            canvas.drawText(clock, width / 2f, height / (isNightTheme ? 2.5f : 2.1f), this.textPaint);
            this.textPaint.setColor(Color.WHITE);
            canvas.drawText(AlarmStore.twoDigits(hour) + ":" + AlarmStore.twoDigits(minute), width / 2f + width / 300f, height / (isNightTheme ? 2.5f : 2.1f) + height / 200f, this.textPaint);
        } else {
            this.textPaint.setColor(mainTextColor);
            // The trailing space widens the measured bounds, so the AM/PM text starts a little
            // past the last digit.
            String clock = AlarmStore.twoDigits(hour12) + ":" + AlarmStore.twoDigits(minute) + " ";
            canvas.drawText(clock, width / 2.1f, height / (isNightTheme ? 2.5f : 2.1f), this.textPaint);
            this.textPaint.setColor(Color.WHITE);
            canvas.drawText(clock, width / 2.1f + width / 300f, height / (isNightTheme ? 2.5f : 2.1f) + (float) height / 200, this.textPaint);
            // Bounds are measured at the large size before the text shrinks. Because the clock is
            // centred at width/2.1, its right edge is at that x plus half the bounds width, which
            // is where the left-aligned meridiem begins.
            this.textPaint.getTextBounds(clock, 0, clock.length(), bounds);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.setTextSize(height / 5f);
            String meridiem = calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
            this.textPaint.setColor(mainTextColor);
            canvas.drawText(meridiem, width / 2.1f + (float) bounds.width() / 2, height / (isNightTheme ? 2.5f : 2.1f), this.textPaint);
            this.textPaint.setColor(Color.WHITE);
            canvas.drawText(meridiem, width / 2.1f + (float) bounds.width() / 2 + width / 350f, height / (isNightTheme ? 2.5f : 2.1f) + height / 250f, this.textPaint);
        }
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(height / 10f);
        this.textPaint.setColor(mainTextColor);
        // The date line is a tenth of the height, placed height/6 below the clock baseline. Here
        // the coloured copy is the one shifted, left and up, while the white copy sits on the
        // exact position.
        canvas.drawText(PreferenceUtil.dateFormat.format(new Date(calendar.getTimeInMillis())), (float) width / 2 - width / 300f, height / (isNightTheme ? 2.5f : 2.1f) + (float) height / 6 - (float) height / 200, this.textPaint);
        this.textPaint.setColor(Color.WHITE);
        canvas.drawText(PreferenceUtil.dateFormat.format(new Date(calendar.getTimeInMillis())), width / 2f, height / (isNightTheme ? 2.5f : 2.1f) + (float) height / 6, this.textPaint);
    }
}
