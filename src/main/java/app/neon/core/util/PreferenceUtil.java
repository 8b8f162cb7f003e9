package app.neon.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import app.clock.core.data.Billing;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * App-wide settings and flags, kept in the default SharedPreferences, and the clock's time formats.
 * init must run before the members that take no Context are used.
 */
public class PreferenceUtil {

    public static final SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    public static final SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
    public static final SimpleDateFormat suffixFormat = new SimpleDateFormat("a", Locale.ENGLISH);
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.ENGLISH);
    public static final SimpleDateFormat nextAlarm24 = new SimpleDateFormat("EEE HH:mm");
    public static final SimpleDateFormat nextAlarm12 = new SimpleDateFormat("EEE hh:mm a");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d. MMMM, yyyy");
    public static final SimpleDateFormat dateFormatUk = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat dateFormatUs = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Places the drawable in the given bounds moved by dx and dy.
     */
    public static void offsetBounds(Drawable drawable, int left, int top, int right, int bottom, int dx, int dy) {
        drawable.setBounds(left + dx, top + dy, right + dx, bottom + dy);
    }

    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(appContext);
    }

    /**
     * The free build is the one whose package ends in ".free".
     */
    public static boolean isFreeVersion(Context context) {
        return context.getPackageName().endsWith(".free");
    }

    public static boolean isAppOfTheDayUnlocked(Context context) {
        return getPrefs(context).getBoolean("app_of_the_day_unlocked", false);
    }

    public static void unlockAppOfTheDay(Context context) {
        getPrefs(context).edit().putBoolean("app_of_the_day_unlocked", true).apply();
    }

    /**
     * Ads run only in the free version, and not once premium is bought.
     */
    public static boolean areAdsDisabled() {
        return !isFreeVersion(appContext) || Billing.getInstance().isPremium(appContext);
    }

    /**
     * How many times the app has been started, this start included.
     */
    public static int getLaunchCount() {
        return getPrefs(appContext).getInt("run_count", 0);
    }

    public static void countLaunch() {
        getPrefs(appContext).edit().putInt("run_count", getLaunchCount() + 1).apply();
    }

    /**
     * The value held within min and max; note that max comes first.
     */
    public static float limitToRange(float value, float max, float min) {
        return Math.max(min, Math.min(max, value));
    }
}
