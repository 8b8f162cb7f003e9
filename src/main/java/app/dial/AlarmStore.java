/*
 * Holds the alarm list for the whole app as a volatile list that load replaces in one assignment.
 * A reader on another thread therefore sees either the old list or the new full one, never a
 * half-built one. The loaded flag lets init skip a second read. The static helpers give the dial
 * renderers shared fonts, colour arithmetic, number padding and weekday names.
 */
package app.dial;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import app.alarm.ui.Alarm;
import app.neon.core.util.PreferenceUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The list of alarms, held once for the whole app, and the helpers the alarms and the dial
 * renderers share. The alarms have the ids 0 to "alarm_count" - 1, four when nothing is stored.
 */
public class AlarmStore {

    private static final AlarmStore instance = new AlarmStore();

    /**
     * Parses and formats the "HH:mm" times the alarms store.
     */
    public static final SimpleDateFormat timeFormat = PreferenceUtil.timeFormat24;

    private static final Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    private static final Typeface labelTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    private static final Typeface decorTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    /**
     * Read once when the class loads, in the default locale of that moment, and indexed by
     * Calendar's day constants.
     */
    private static final String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();

    private volatile List<Alarm> alarms = Collections.emptyList();

    private volatile boolean loaded;

    public static AlarmStore getInstance() {
        return instance;
    }

    /**
     * Reads every alarm anew from the default SharedPreferences.
     */
    public void load(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Without a stored count there are four alarms, ids 0 to 3.
        int count = prefs.getInt("alarm_count", 4);
        List<Alarm> loaded = new ArrayList<>();
        for (int id = 0; id < count; id++) {
            loaded.add(new Alarm(id, context));
        }
        // The new list is fully built before it is published.
        alarms = loaded;
        // The flag is written after the list, so a thread that sees it set also sees the new list.
        this.loaded = true;
    }

    /**
     * Loads the alarms unless they are loaded already.
     */
    public void init(Context context) {
        if (!loaded) load(context);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The loaded alarm with the id, or null.
     */
    public Alarm getAlarm(int id) {
        // A linear search by id; it gives null when no alarm has the id, and also before loading.
        for (Alarm alarm : alarms) {
            if (alarm.getId() == id) return alarm;
        }
        return null;
    }

    public boolean hasAlarms() {
        return !alarms.isEmpty();
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public static boolean is24HourFormat() {
        return PreferenceUtil.is24HourFormat();
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static Typeface getLabelTypeface() {
        return labelTypeface;
    }

    public static Typeface getDecorTypeface() {
        return decorTypeface;
    }

    /**
     * The colour with its alpha replaced by the fraction a of full opacity.
     */
    public static int applyAlpha(int color, float a) {
        // The fraction is clamped to 0 to 1 first: 0.5 gives round(127.5) = 128, so alpha 0x80.
        int alpha = Math.round(Math.max(0f, Math.min(1f, a)) * 255);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * The colour with red, green and blue scaled by factor; alpha stays.
     */
    public static int dimColor(int color, float factor) {
        // Each channel is truncated, so red 200 at 0.65 gives 130.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }

    public static String twoDigits(int number) {
        // Example: 7 gives "07"; the English locale keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "%02d", number);
    }

    /**
     * The short name of a weekday, Monday = 0 to Sunday = 6.
     */
    public static String getDayName(int day) {
        // Example: 0 maps to Calendar.MONDAY and 5 to SATURDAY, while 6 goes to SUNDAY, which
        // Calendar numbers first.
        return shortWeekdays[day == 6 ? Calendar.SUNDAY : Calendar.MONDAY + day];
    }

    public static Uri getDefaultAlarmSound() {
        return Settings.System.DEFAULT_ALARM_ALERT_URI;
    }
}
