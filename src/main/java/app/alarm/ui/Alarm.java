/*
 * Represents one alarm whose settings live in the default SharedPreferences under keys of the form
 * "alarm_<id>_<name>". The constructor loads every field, and save or saveAlarm writes them all
 * back. setActive, toggleRepeatDay and saveActiveAndTime persist only their own keys at once,
 * while the other setters change memory only. The time is held both as hour and minute and as an
 * "HH:mm" string, kept in step by setTime, which loading and setTime12 both go through.
 * getNextAlarmMillis and getPreviousAlarmMillis walk day by day from a given instant to the
 * nearest matching ring, and the countdown methods split the forward span into parts for a toast.
 */
package app.alarm.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.garmerel.neonalarm.free.R;

import app.clock.face.AlarmIconFactory;
import app.dial.AlarmStore;
import app.dial.DialLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Alarm {


    /**
     * Shared by every Alarm instance and set by the first constructor to run; later constructors
     * ignore the Context for this and reuse the stored preferences.
     */
    private static volatile SharedPreferences prefs;

    /**
     * Built only by loadBitmaps, so both stay null until it runs and getIcon can return null;
     * setTime and setTheme rebuild them only when the icon for the current state already exists.
     */
    private Bitmap activeIcon, inactiveIcon;

    // Active gradient
    private LinearGradient activeGradient, inactiveGradient;

    // Id of the alarm
    private int alarmId;

    /* SAVED VARIABLES */
    private String time; // HH:mm
    /**
     * Hour of day 0 to 23 and minute 0 to 59, changed only through setTime so they always match
     * the time string and am.
     */
    private int hour;
    private int minute;
    /**
     * Set to true for hours 0 to 11 by setTime, though setAm can overwrite it without changing the
     * hour.
     */
    private boolean am;

    /**
     * Index 0 is Monday through 6 for Sunday, matching toRepeatIndex; stored as a seven-character
     * string of 1 and 0 characters.
     */
    private boolean[] repeatDays = new boolean[7];
    private boolean repeat;
    private boolean active;
    private String song;
    private String label;

    private int volume;
    private boolean songRepetition = false;
    private AlarmRingTheme theme;
    /**
     * Caps snoozeCount in isSnoozeAvailable.
     */
    private int maxSnooze;
    private int snoozeAfter;
    /**
     * Snooze length in minutes, as getSnoozeMillis multiplies it by 60000.
     */
    private int snoozeOf;
    private int snoozeCount; // How often has been snoozed button pressed
    private int gentleOf;
    /**
     * Seconds added to the ring time by getNextAlarmMillis; setSnoozed rejects negative values.
     */
    private int snoozed; // How late after
    private int vibration;
    private boolean motionControl;

    @SuppressLint("ShowToast")
    public Alarm(int id, Context context) {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

        alarmId = id;
        // Absent keys take the defaults listed in loadPreferences, so an id never saved yields an
        // inactive, non-repeating 09:00 alarm.
        loadPreferences(id);
        updateGradients();
    }

    private void loadPreferences(int id) {
        // Booleans are stored as int 0 or 1; any stored value other than 1 reads as false.
        active = prefs.getInt("alarm_" + id + "_active", 0) == 1;
        int themeId = prefs.getInt("alarm_" + id + "_alarmRingTheme", 0);
        // If the registry gives no theme, theme stays null, and updateGradients and the color
        // getters fall back to fixed colors.
        theme = ThemeRegistry.getInstance().getTheme(themeId);
        snoozeOf = prefs.getInt("alarm_" + id + "_snooze_of", 2); // 2 min
        snoozed = prefs.getInt("alarm_" + id + "_snoozed_of", 0);
        volume = prefs.getInt("alarm_" + id + "_volume", 50);
        gentleOf = prefs.getInt("alarm_" + id + "_gentle_of", 10);
        repeat = (prefs.getInt("alarm_" + id + "_repeat", 0) == 1);
        snoozeCount = prefs.getInt("alarm_" + id + "_snooze_count", 0);
        motionControl = prefs.getInt("alarm_" + id + "_motion_control", 0) == 1;
        vibration = prefs.getInt("alarm_" + id + "_vibration", 0); // 0 =vypnuta
        snoozeAfter = prefs.getInt("alarm_" + id + "_snooze_after", 0);
        maxSnooze = prefs.getInt("alarm_" + id + "_max_snooze", 15);
        label = prefs.getString("alarm_" + id + "_label", "default");
        songRepetition = (prefs.getInt("alarm_" + id + "_song_repetition", 1) == 1);

        // Load day in week when alarm repeat
        String repDays;
        // If the key holds an int rather than a string, getString throws ClassCastException and
        // the catch converts the int form instead.
        try {
            repDays = prefs.getString("alarm_" + id + "_repeat_day", "1111100");

        } catch (ClassCastException e) {
            // The int's decimal digits become the day flags: 1111100 gives "1111100", and 11 gives
            // "11", padded below to "0000011" (Saturday and Sunday only). Casting to long before
            // abs keeps Integer.MIN_VALUE from staying negative.
            repDays = String.valueOf(Math.abs((long) prefs.getInt("alarm_" + id + "_repeat_day", 1111100)));
            if (repDays.length() < 7) {
                final int missingZeros = 7 - repDays.length();
                for (int i = 0; i < missingZeros; i++) {
                    repDays = "0" + repDays;
                }
            }
            // Rewrites the key as a string, so the next load takes the getString path.
            prefs.edit().putString("alarm_" + id + "_repeat_day", repDays).apply();
        }
        // Only the first seven characters are read, and the string must have at least seven; a
        // character that is the digit 1 sets that day and any other clears it.
        for (int x = 0; x < 7; x++) {
            repeatDays[x] = (Character.digit(repDays.charAt(x), 10) == 1);

        }

        // Load id of selected song for alarm
        song = prefs.getString("alarm_" + id + "_song", "");

        // An empty song falls back to the default alarm sound when AlarmStore has one; otherwise
        // song stays empty.
        if (song.equals("") && (AlarmStore.getDefaultAlarmSound()!= null)) {
            song = AlarmStore.getDefaultAlarmSound().toString();
        }
        time = prefs.getString("alarm_" + id + "_time", "09:00");
        // Splitting on runs of colons turns "09:00" into "09" and "00"; setTime then checks the
        // range, rebuilds time as "09:00" and sets am. A malformed string throws from parseInt or
        // setTime.
        String[] timeE = time.split("[:]+");
        setTime(Integer.parseInt(timeE[0]), Integer.parseInt(timeE[1]));
        updateGradients();
    }


    public boolean isAm() {
        return am;
    }

    public boolean isMotionControl() {

        return motionControl;
    }

    public boolean isRepeat() {

        return repeat;
    }

    public boolean isSnoozeAvailable() {
        // Snooze needs a positive length and a count below the cap: with the default maxSnooze of
        // 15, once snoozeCount reaches 15 this returns false.
        return snoozeOf > 0 && snoozeCount < maxSnooze;
    }

    public boolean isSongRepetition() {
        return songRepetition;
    }

    // PHOTO GENERATION
    public synchronized void loadBitmaps() {


        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Calling run() rather than start() below executes this body on the caller's
                // thread inside the synchronized method, so both icons exist when loadBitmaps
                // returns. The old bitmaps are recycled first, so nothing may keep drawing them
                // afterward.
                if (activeIcon != null)
                activeIcon.recycle();

                if (inactiveIcon != null)
                inactiveIcon.recycle();

                // Two icons are built from this alarm, one for the active state and one for the
                // inactive state, and getIcon picks between them.
                activeIcon = AlarmIconFactory.createIcon(Alarm.this, true);
                inactiveIcon = AlarmIconFactory.createIcon(Alarm.this, false);
            }
        })).run();

    }

    // Refresh the 2 gradients for this alarm according actual theme settings
    public void updateGradients() {
        // Without a theme, fixed fallback colors stand in for the start and end colors.
        final int endColor = theme == null ? 0xFF58B7ED : theme.getEndColor(), startColor = theme == null ? 0xFF9053FF : theme.getStartColor();
        // The gradient runs diagonally from (-unit, -unit) to (unit, unit) and clamps beyond,
        // fitting a drawing centered on the origin. Because the unit is read now, the gradients
        // must be rebuilt after the dial layout changes.
        activeGradient = new LinearGradient(-DialLayout.getUnit(), -DialLayout.getUnit(), DialLayout.getUnit(), DialLayout.getUnit(), startColor, endColor, Shader.TileMode.CLAMP);
        // Same endpoints as the active gradient, with both colors passed through
        // AlarmStore.dimColor with a factor of 0.65.
        inactiveGradient = new LinearGradient(-DialLayout.getUnit(), -DialLayout.getUnit(), DialLayout.getUnit(), DialLayout.getUnit(), AlarmStore.dimColor(startColor, 0.65f), AlarmStore.dimColor(endColor, 0.65f), Shader.TileMode.CLAMP);
    }

    // Delete this alarm
    public void deletePreferences() {
        // Removes the same seventeen keys that saveAlarm writes, each in its own apply; the
        // in-memory fields and alarmId are left as they are.
        prefs.edit().remove("alarm_" + alarmId + "_active").apply();
        prefs.edit().remove("alarm_" + alarmId + "_alarmRingTheme").apply();
        prefs.edit().remove("alarm_" + alarmId + "_snooze_of").apply();
        prefs.edit().remove("alarm_" + alarmId + "_snoozed_of").apply();
        prefs.edit().remove("alarm_" + alarmId + "_volume").apply();
        prefs.edit().remove("alarm_" + alarmId + "_gentle_of").apply();
        prefs.edit().remove("alarm_" + alarmId + "_repeat").apply();
        prefs.edit().remove("alarm_" + alarmId + "_snooze_count").apply();
        prefs.edit().remove("alarm_" + alarmId + "_motion_control").apply();
        prefs.edit().remove("alarm_" + alarmId + "_vibration").apply();
        prefs.edit().remove("alarm_" + alarmId + "_snooze_after").apply();
        prefs.edit().remove("alarm_" + alarmId + "_max_snooze").apply();
        prefs.edit().remove("alarm_" + alarmId + "_label").apply();
        prefs.edit().remove("alarm_" + alarmId + "_song_repetition").apply();
        prefs.edit().remove("alarm_" + alarmId + "_time").apply();
        prefs.edit().remove("alarm_" + alarmId + "_song").apply();
        prefs.edit().remove("alarm_" + alarmId + "_repeat_day").apply();
    }

    // Save this alarm
    public void save() {
        saveAlarm(alarmId);
    }

    // Save days on which alarm is repeat
    public void saveRepeatDays() {
        // Writes only the repeat-day key; toggleRepeatDay calls this after each change.
        prefs.edit().putString("alarm_" + alarmId + "_repeat_day", getRepeatDaysString()).apply();
    }

    // Save active and time
    public void saveActiveAndTime() {
        // Writes just the active flag and the time string, and setActive calls this, so toggling
        // is stored immediately.
        prefs.edit().putInt("alarm_" + alarmId + "_active", active ? 1 : 0).apply();
        prefs.edit().putString("alarm_" + alarmId + "_time", getTime()).apply();
    }

    // Save alarm
    public void saveAlarm(int id) {
        // Writes every field under the given id and then adopts that id as alarmId, so later save,
        // saveActiveAndTime and saveRepeatDays target it; keys under the previous id stay in
        // place. theme must be non-null here, as its id is read.
        prefs.edit().putInt("alarm_" + id + "_active", active ? 1 : 0).apply();
        prefs.edit().putInt("alarm_" + id + "_alarmRingTheme", theme.getId()).apply();
        // A negative snooze length is stored as the default of 2 minutes, while the field itself
        // keeps the negative value.
        prefs.edit().putInt("alarm_" + id + "_snooze_of", snoozeOf < 0 ? 2 : snoozeOf).apply();
        prefs.edit().putInt("alarm_" + id + "_snoozed_of", snoozed).apply();
        prefs.edit().putString("alarm_" + id + "_repeat_day", getRepeatDaysString()).apply();
        prefs.edit().putInt("alarm_" + id + "_repeat", repeat ? 1 : 0).apply();
        prefs.edit().putInt("alarm_" + id + "_volume", volume).apply();
        prefs.edit().putInt("alarm_" + id + "_gentle_of", gentleOf).apply();
        prefs.edit().putInt("alarm_" + id + "_motion_control", motionControl ? 1 : 0).apply();
        prefs.edit().putInt("alarm_" + id + "_snooze_count", snoozeCount).apply();
        prefs.edit().putInt("alarm_" + id + "_vibration", vibration).apply();
        prefs.edit().putInt("alarm_" + id + "_snooze_after", snoozeAfter).apply();
        prefs.edit().putInt("alarm_" + id + "_max_snooze", maxSnooze).apply();
        prefs.edit().putString("alarm_" + id + "_label", label).apply();
        prefs.edit().putInt("alarm_" + id + "_song_repetition", songRepetition ? 1 : 0).apply();
        // A null or empty song is replaced by the default alarm sound both in memory and in
        // storage.
        if (song == null || song.equals("")) {
            song = AlarmStore.getDefaultAlarmSound().toString();
        }
        prefs.edit().putString("alarm_" + id + "_time", time).apply();
        prefs.edit().putString("alarm_" + id + "_song", song).apply();
        alarmId = id;
    }

    // GETTERS

    public int getSnoozeAfter() {
        return snoozeAfter;
    }

    public void setSongRepetition(boolean songRepetition) {
        this.songRepetition = songRepetition;
    }

    /**
     * Start color of the theme, or the fixed fallback when no theme is set.
     */
    public int getThemeColor() {
        return theme == null ? 0xFF58B7ED : theme.getStartColor();
    }

    public int getGentleOf() {
        return gentleOf;
    }

    public String getLabel() {
        return label;
    }

    // Get gradient for this alarm
    public LinearGradient getGradient() {
        // Picks by the current active state, so after toggleActive the other prebuilt gradient is
        // returned without rebuilding anything.
        return active ? activeGradient : inactiveGradient;
    }

    public LinearGradient getActiveGradient() {
        return activeGradient;
    }

    public LinearGradient getInactiveGradient() {
        return inactiveGradient;
    }


    public String getRepeatDaysString() {
        String s = "";
        for (boolean day : repeatDays) {
            // Produces one character per day, Monday first: Monday to Friday on gives "1111100",
            // the same form loadPreferences reads.
            s = s + (day ? "1" : 0);
        }
        return s;
    }

    /**
     * Get hour in 12 format
     *
     * @return
     */
    public int getHour12() {
        // The conversion goes through the shared formats: hour 0, minute 5 parses as 00:05 and
        // formats as "12", and hour 13 formats as "01", giving 12 and 1.
        Date date = new Date();
        try {
            date = hourMinuteFormat.parse(hour + ":" + minute);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return Integer.valueOf(hourFormat.format(date));
    }



    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSnoozeCount() {
        return snoozeCount;
    }

    public int getSnoozeOf() {
        return snoozeOf;
    }

    /**
     * Snooze timer in milliseconds
     *
     * @return
     */
    public int getSnoozeMillis() {
        // Converts minutes to milliseconds: the default 2 gives 120000. The arithmetic is int, so
        // lengths above 35791 minutes overflow.
        return snoozeOf * 60 * 1000;
    }

    public String getSong() {
        return song;
    }

    public int getThemeTextColor() {
        // Falls back to the same fixed color as getThemeColor when no theme is set.
        return theme == null ? 0xFF58B7ED : theme.getTextColor();

    }

    public String getTime() {
        return time;
    }

    public int getVibration() {
        return vibration;
    }

    public int getVolume() {
        return volume;
    }

    // SETTERS

    public boolean isActive() {
        return active;
    }

    /**
     * Return true if there is no repeat day selected in this alarm
     *
     * @return
     */
    public boolean isRepeatDaysEmpty() {
        // A repeating alarm with no day set never rings, and getNextAlarmMillis returns
        // Long.MAX_VALUE for it.
        for (boolean day : repeatDays) {
            if (day) return false;
        }
        return true;
    }

    public void setSnoozeAfter(int snoozeAfter) {
        this.snoozeAfter = snoozeAfter;
    }

    public void setGentleOf(int gentleOf) {
        this.gentleOf = gentleOf;
    }

    public void setMaxSnooze(int maxSnooze) {
        this.maxSnooze = maxSnooze;
    }

    public void setSnoozeCount(int snoozeCount) {
        this.snoozeCount = snoozeCount;
    }

    public void setSnoozeOf(int snoozeOf) {
        this.snoozeOf = snoozeOf;
    }

    /**
     * Set delay in seconds added to the alarm time
     *
     * @param snoozed
     * @throws IllegalArgumentException if value is negative
     */
    public void setSnoozed(int snoozed) {
        // Only the lower bound is checked, and the value is held in memory until save.
        if (snoozed < 0) throw new IllegalArgumentException("Snoozed not can be negative.");
        this.snoozed = snoozed;
    }

    public void setVibration(int vibration) {
        this.vibration = vibration;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Toggle state of day in week in repeat day alarm setting
     *
     * @param day
     * @throws IllegalArgumentException if day is not in scale <0,6>
     */
    public void toggleRepeatDay(int day) {
        // Index 0 is Monday (see toRepeatIndex); unlike most setters, the change is saved at once.
        if (day < 0 || day >= repeatDays.length)
            throw new IllegalArgumentException("Day must be form 0 to " + repeatDays.length + ".");
        // XOR with true flips the flag.
        repeatDays[day] ^= true;
        saveRepeatDays();
    }

    public int getId() {
        return alarmId;
    }


    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Get alarm icon.
     *
     * @return
     */
    public Bitmap getIcon() {
        // Null until loadBitmaps has run.
        return active ? activeIcon : inactiveIcon;
    }

    /**
     * Return true if in param day is repeat
     *
     * @param day (index of day in week, Monday = 0)
     * @return
     */
    public boolean isRepeatDay(int day) {
        if (day < 0 || day >= repeatDays.length) {
            Log.w("Neon Alarm Clock", "Tested illegal day in repeat day inside Alarm.");
            throw new IllegalArgumentException("Tested day is must between <0," + repeatDays.length + ">");
        }
        return repeatDays[day];
    }

    /**
     * Toggle state of alarm
     */
    public void toggleActive() {
        // Persists immediately through setActive.
        setActive(!active);
    }


    /**
     * Return toast with text that describe count down to next ring.
     *
     * @param context
     * @param now
     * @return
     */
    public Toast createCountdownToast(Context context, long now)    {
        // Returns null when the alarm is off, or when it repeats with no day set, so callers must
        // handle a null toast.
        if (!isActive()) return null;
        if (getNextAlarmMillis(now) == Long.MAX_VALUE) return null;
        // The parts are measured from now, in the order days, hours, minutes, seconds.
        final int[] countdownParts = getCountdownParts(now);
        // Create string
        String answer = context.getResources().getString(R.string.left_start);
        // Under a minute, only the seconds are shown. Otherwise days and hours appear only when
        // nonzero, minutes always appear, and seconds are dropped: 1 d 0 h 5 min 30 s reads as
        // days and then minutes.
        if (countdownParts[0] == 0 && countdownParts[1] == 0 && countdownParts[2] == 0) {
            answer = answer + " " + context.getResources().getQuantityString(R.plurals.left_sec, countdownParts[3], countdownParts[3]);
        } else {
            if (countdownParts[0] > 0) {
                answer = answer + " " +  context.getResources().getQuantityString(R.plurals.left_day, countdownParts[0], countdownParts[0]);
            }
            if (countdownParts[1] > 0) {
                answer = answer + " " +  context.getResources().getQuantityString(R.plurals.left_hour, countdownParts[1], countdownParts[1]);
            }
            answer = answer + " " + context.getResources().getQuantityString(R.plurals.left_min, countdownParts[2], countdownParts[2]);
        }
        answer = answer + " "+ context.getResources().getString(R.string.left_end);
        return Toast.makeText(context, answer, Toast.LENGTH_SHORT);
    }

    /**
     * Return array of count down parts as follow [0] = days, [1] = hours, [2] = minutes, [3] = seconds
     * @param startingTime
     * @return
     */
    public int[] getCountdownParts(long startingTime) {
        // Splits the span by successive subtraction: 90061000 ms gives 1 day, leaving 3661000,
        // which is 1 hour, leaving 61000, which is 1 minute and 1 second.
        long nextAlarmMillis = getNextAlarmMillis(startingTime);
        // Callers must rule out an inactive alarm and a repeating alarm with no day set first, as
        // createCountdownToast does.
        if (nextAlarmMillis == Long.MAX_VALUE) throw new IllegalArgumentException("Argument alarm is not valid because alarm is not activate or is repeat and not have any repeat day on ON.");
        final int[] results = new int[4];
        results[0] = (int)TimeUnit.MILLISECONDS.toDays(nextAlarmMillis);
        long rest = nextAlarmMillis - TimeUnit.DAYS.toMillis(results[0]);
        results[1] = (int) TimeUnit.MILLISECONDS.toHours(rest);
        rest = rest - TimeUnit.HOURS.toMillis(results[1]);
        results[2] = (int) TimeUnit.MILLISECONDS.toMinutes(rest);
        rest = rest - TimeUnit.MINUTES.toMillis(results[2]);
        results[3] = (int) TimeUnit.MILLISECONDS.toSeconds(rest);
        return results;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setAm(boolean am) {
        this.am = am;
    }

    /**
     * Return millis remaining until this alarm rings the closest next time.
     * @param now current time in millis
     * @return
     */
    public long getNextAlarmMillis(long now)    {
        // Long.MAX_VALUE is the "never" value that the countdown methods test for.
        if (!active) return Long.MAX_VALUE;
        if (repeat && isRepeatDaysEmpty()) return Long.MAX_VALUE;

        final Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(now);

        // Starts from today's date at the alarm's hour and minute with seconds zeroed;
        // milliseconds are not cleared and carry over from now, so within comes out in whole
        // seconds.
        final Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTimeInMillis(now);
        alarmTime.set(Calendar.HOUR_OF_DAY, getHour());
        alarmTime.set(Calendar.MINUTE, getMinute());
        alarmTime.set(Calendar.SECOND, 0);
        // The snooze delay in seconds shifts the target, possibly into a later day, before the
        // weekday is checked.
        alarmTime.add(Calendar.SECOND, snoozed);

        // Scan days
        while (true) {
            // Only a strictly future time counts, so an alarm at exactly now is taken as the next
            // matching day's. Example: now is Monday 08:00 and the alarm is 07:30, repeating on
            // Monday only. Monday is past and Tuesday to Sunday are off, so next Monday returns 7
            // days minus 30 minutes.
            long within = alarmTime.getTimeInMillis() - currentTime.getTimeInMillis();
            // Test repeat day and time if they are correct for this time
            int repeatIndex = toRepeatIndex(alarmTime);
            // Each pass advances by a fixed 24 hours in milliseconds. The loop ends because, once
            // within is positive, a matching day comes within seven more passes.
            if (!repeat || isRepeatDay(repeatIndex)) {
                if (within > 0) {
                    return within;
                }
            }
            // Scan other days
            alarmTime.setTimeInMillis(alarmTime.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
        }
    }

    public AlarmRingTheme getTheme() {
        return theme;
    }

    /**
     * Return millis elapsed since this alarm rang the closest last time.
     * @param now current time in millis
     * @return
     */
    public long getPreviousAlarmMillis(long now)    {
        // Unlike getNextAlarmMillis, this ignores active and snoozed. A repeating alarm with no
        // repeat day on counts every day, as one that does not repeat.
        final Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(now);

        final Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTimeInMillis(now);
        alarmTime.set(Calendar.HOUR_OF_DAY, getHour());
        alarmTime.set(Calendar.MINUTE, getMinute());
        alarmTime.set(Calendar.SECOND, 0);

        // Scan days
        while (true) {
            // Runs the forward scan backward: the first matching day at or before now gives the
            // elapsed time, so an alarm at exactly now returns 0. Example: now is Wednesday 08:00
            // and the alarm is 07:30 on Monday only; this returns 2 days and 30 minutes.
            long within = alarmTime.getTimeInMillis() - currentTime.getTimeInMillis();
            // Test repeat day and time if they are correct for this time
            int repeatIndex = toRepeatIndex(alarmTime);
            // Because empty repeat days count as every day here, the loop checks at most eight
            // days.
            if (!repeat || isRepeatDaysEmpty() || isRepeatDay(repeatIndex)) {
                if (within <= 0) {
                    return Math.abs(within);
                }
            }
            // Scan other days
            alarmTime.setTimeInMillis(alarmTime.getTimeInMillis() - DateUtils.DAY_IN_MILLIS);
        }
    }

    public int getMaxSnooze() {
        return maxSnooze;
    }

    public void setActive(boolean active) {
        // getIcon and getGradient follow the new state without any rebuild.
        this.active = active;
        saveActiveAndTime();
    }

    public void setMotionControl(boolean motionControl) {
        this.motionControl = motionControl;
    }

    public void setTheme(AlarmRingTheme theme) {
        // Icons are rebuilt only if the one for the current state exists; the gradients keep their
        // old colors until updateGradients runs.
        this.theme = theme;
        if (getIcon() != null)
            loadBitmaps();
    }

    /**
     * Set time of this alarm
     *
     * @param hour   form 0 to 23
     * @param minute form 0 to 59
     * @throws IllegalArgumentException if argument is not form accurate range
     */
    public void setTime(int hour, int minute) {
        // Both bounds are checked before any field changes, so a rejected call leaves the alarm
        // unchanged.
        if (hour >= 24 || hour < 0)
            throw new IllegalArgumentException("Hours must be form 0 to 23 <0,23>");
        if (minute >= 60 || minute < 0)
            throw new IllegalArgumentException("Minutes must be form 0 to 60 <0,59>");
        this.hour = hour;
        this.minute = minute;
        // 0:05 gives "00:05" with am true, and 12:00 gives "12:00" with am false; the new time is
        // stored only by save, setActive or saveActiveAndTime.
        time = AlarmStore.twoDigits(hour) + ":" + AlarmStore.twoDigits(minute);
        am = hour < 12;
        if (getIcon() != null)
            loadBitmaps();
    }

    /**
     * The English locale keeps the AM and PM markers fixed when setTime12 parses text.
     */
    private static final SimpleDateFormat
            hourFormat = new SimpleDateFormat("hh", Locale.ENGLISH),
            hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH),
            hourFullFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH),
            hour12Format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

    /**
     * Set time of this alarm by 12 hour format
     *
     * @param hour   form 0 to 12
     * @param minute form 0 to 59
     * @param am
     * @throws IllegalArgumentException if arguments are wrong.
     */
    public synchronized void setTime12(int hour, int minute, boolean am) {
        if (hour > 12 || hour < 0)
            throw new IllegalArgumentException("Hours must be form 0 to 12 <0,12>");
        if (minute >= 60 || minute < 0)
            throw new IllegalArgumentException("Minutes must be form 0 to 60 <0,59>");
        // The conversion goes through text: 7, 30, PM parses "7:30 PM" as 19:30; 12, 0, AM gives
        // 00:00; and 12, 0, PM gives 12:00. The 24-hour result is split and passed to setTime.
        String ampm = am ? "AM" : "PM";
        Date date = new Date();
        try {
            date = hour12Format.parse(hour + ":" + minute +" " + ampm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final String time24 = hourMinuteFormat.format(date);

        setTime(Integer.valueOf(time24.split(":")[0]), Integer.valueOf(time24.split(":")[1]));
    }

    /**
     * Convert calendar day of week to repeat day index (Monday = 0)
     * @param calendar
     * @return
     */
    public static int toRepeatIndex(Calendar calendar) {
        // Maps Calendar's Sunday-first numbering to a Monday-first index: MONDAY gives 0, and
        // SUNDAY or any unknown value gives 6.
        switch (calendar.get(Calendar.DAY_OF_WEEK))  {
            case Calendar.MONDAY: return 0;
            case Calendar.TUESDAY: return 1;
            case Calendar.WEDNESDAY: return 2;
            case Calendar.THURSDAY: return 3;
            case Calendar.FRIDAY: return 4;
            case Calendar.SATURDAY: return 5;
            case Calendar.SUNDAY:
            default:
                return 6;
        }
    }

    public void setLabel(String value) {
        this.label = value;
    }
}
