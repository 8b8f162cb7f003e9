/*
 * Robolectric tests of one alarm's settings screen, a preference list whose rows read and write
 * alarm_N_ keys in the default preferences. Each test seeds alarm 0 at 07:45 and switched on,
 * opens the screen through start, and drives rows with helpers. position finds a preference in the
 * list adapter, row builds its view, tap clicks it and drains the looper, and dialog and press
 * work the latest dialog. Results are checked in the stored preferences, in the row text the
 * adapter rebuilds, and in the next alarm the shadow AlarmManager holds.
 */
package com.garmerel.neonalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;

import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.view.DaySelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsAlarmActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Seed values are written with commit so they are stored before the activity opens.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void freshStaticState() {
        // Alarm's cached preferences and the scheduler singleton are cleared so neither keeps an
        // earlier test's application.
        ReflectionHelpers.setStaticField(Alarm.class, "prefs", null);
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "instance", null);
        // Alarm 0 rings at 07:45; the other three are off.
        prefs.edit().putString("alarm_0_time", "07:45").putInt("alarm_0_active", 1).commit();
    }

    /** Opened as the main screen opens it, with the alarm's id as an int. */
    private SettingsAlarmActivity start() {
        Intent intent = new Intent(app, SettingsAlarmActivity.class).putExtra("alarmID", 0);
        // setup runs create, start and resume, so the preference list is built before any row is
        // looked up.
        return Robolectric.buildActivity(SettingsAlarmActivity.class, intent).setup().get();
    }

    private static int position(SettingsAlarmActivity activity, String key) {
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) == activity.findPreference(key)) return i;
        // Throws instead of returning -1, so calling position alone asserts that the row is shown.
        throw new AssertionError(key + " not shown");
    }

    /** The preference's row as the list builds it. */
    private static View row(SettingsAlarmActivity activity, String key) {
        ListView list = activity.getListView();
        // A new view from the adapter, built from the preference's current state, so reading it
        // after a change shows the new text.
        return list.getAdapter().getView(position(activity, key), null, list);
    }

    /** A tap on the preference's row. */
    private static void tap(SettingsAlarmActivity activity, String key) {
        ListView list = activity.getListView();
        int i = position(activity, key);
        // performItemClick goes through the list's item click listener, the same path a finger tap
        // takes to the preference.
        list.performItemClick(row(activity, key), i, list.getAdapter().getItemId(i));
        // Drained so that dialogs, writes and scheduling posted by the click have run before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // Robolectric's most recent dialog, cast without a check; every caller expects an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        // Clicks a button of the latest dialog, such as DialogInterface.BUTTON_POSITIVE, then
        // drains the looper so the button listener's work is done.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search that returns the first view of the type, the view itself included,
        // or null if there is none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static Calendar plannedRing() {
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        if (next == null) return null;
        // Turns the next scheduled alarm's trigger time into a Calendar in the default time zone;
        // null means nothing is planned.
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(next.triggerAtTime);
        return ring;
    }

    private static String shown(View row, int id) {
        // The id must name a TextView inside the row, or the cast throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Every row of the alarm is there, its box shows the stored state and the ad row holds the
     * banner; the free version has no colour row, and the days show only for a repeating alarm.
     */
    @Test
    public void opensWithEveryRowOfTheAlarm() {
        SettingsAlarmActivity activity = start();

        // position throws for any missing key, so this loop alone checks that every row is shown.
        for (String key : new String[]{"active", "time", "label", "repeat", "snooze_of", "max_snooze", "snooze_after",
                "song", "volume", "gentle_of", "vibration", "song_repetition", "motion_control", "bottom_icon"})
            position(activity, key);
        // Null means the preference is absent from the screen. The days are absent because alarm 0
        // was never set to repeat.
        assertNull(activity.findPreference("color"));
        assertNull(activity.findPreference("repeat_day"));
        ImageView box = row(activity, "active").findViewById(R.id.customCheckBoxImg);
        // The drawable the box was given shows the stored active value 1.
        assertEquals(R.drawable.ckeak_box_yes, shadowOf(box.getDrawable()).getCreatedFromResId());
        // The ad row is found like the others, and its ad layout holds exactly one child.
        assertEquals(1, ((ViewGroup) row(activity, "bottom_ad").findViewById(R.id.prefAdLayout)).getChildCount());
    }

    /**
     * An id that arrives as a String opens that alarm.
     */
    @Test
    public void idGivenAsTextOpensThatAlarm() {
        // Alarm 2 gets its own time so its screen can be told apart from alarm 0's 07:45.
        prefs.edit().putString("alarm_2_time", "06:30").commit();
        Intent intent = new Intent(app, SettingsAlarmActivity.class).putExtra("alarmID", "2");
        SettingsAlarmActivity activity = Robolectric.buildActivity(SettingsAlarmActivity.class, intent).setup().get();

        // 06:30 stays 06:30 AM in the 12-hour form, leading zero kept.
        assertEquals("06:30 AM", shown(row(activity, "time"), R.id.customTimeDialogTime));
    }

    /**
     * A tap on the active box turns the alarm on and plans its ring.
     */
    @Test
    public void activeTapTurnsTheAlarmOnAndPlansIt() {
        // Switched off before start so that the tap turns it on.
        prefs.edit().putInt("alarm_0_active", 0).commit();
        SettingsAlarmActivity activity = start();

        tap(activity, "active");

        assertEquals(1, prefs.getInt("alarm_0_active", 0));
        Calendar ring = plannedRing();
        // The planned ring keeps the stored 07:45; its date is not checked.
        assertEquals(7, ring.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, ring.get(Calendar.MINUTE));
    }

    /**
     * The time set in the dialog is saved, planned and shown in the 12-hour form.
     */
    @Test
    public void timeSetInTheDialogIsSavedAndPlanned() {
        SettingsAlarmActivity activity = start();

        tap(activity, "time");
        // The picker is found by type in the dialog's view tree.
        TimePicker picker = find(dialog().getWindow().getDecorView(), TimePicker.class);
        // setHour takes 0 to 23, so 18 is 6 PM.
        picker.setHour(18);
        picker.setMinute(15);
        press(DialogInterface.BUTTON_POSITIVE);

        // Stored in 24-hour form as 18:15, while the row shows 06:15 PM.
        assertEquals("18:15", prefs.getString("alarm_0_time", null));
        assertEquals(18, plannedRing().get(Calendar.HOUR_OF_DAY));
        assertEquals("06:15 PM", shown(row(activity, "time"), R.id.customTimeDialogTime));
    }

    /**
     * "Add custom" asks for the label: an empty one gives Default, a typed one is saved, and
     * "Add custom" itself is never the alarm's label.
     */
    @Test
    public void customLabelIsAskedForAndSaved() {
        SettingsAlarmActivity activity = start();

        // Both passes run on one screen: empty text first, then Gym, so the second pass starts
        // from the Default label the first one saved.
        for (String typed : new String[]{"", "Gym"}) {
            tap(activity, "label");
            shadowOf(dialog()).clickOnItem(1);
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before any typing: picking the entry must not already have stored its own
            // text as the label.
            assertFalse("Add custom".equals(prefs.getString("alarm_0_label", null)));
            find(dialog().getWindow().getDecorView(), EditText.class).setText(typed);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(typed.isEmpty() ? "Default" : typed, prefs.getString("alarm_0_label", null));
        }
    }

    /**
     * Back on the custom label dialog keeps the label the alarm had.
     */
    @Test
    public void backFromTheCustomLabelKeepsTheLabel() {
        prefs.edit().putString("alarm_0_label", "Gym").commit();
        SettingsAlarmActivity activity = start();

        tap(activity, "label");
        shadowOf(dialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Back leaves the text dialog without its positive button, so no label should be written.
        dialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Gym", shown(row(activity, "label"), R.id.customLabelDialogText));
    }

    /**
     * The repeat box starts checked for a repeating alarm; a tap turns repeat off, saves it and
     * hides the days.
     */
    @Test
    public void repeatOffIsSavedAndHidesTheDays() {
        // With repeat at 1 the day row is shown before the tap, which position confirms.
        prefs.edit().putInt("alarm_0_repeat", 1).commit();
        SettingsAlarmActivity activity = start();
        position(activity, "repeat_day");

        tap(activity, "repeat");

        // The read defaults to 1, so a missing key fails rather than passing as 0.
        assertEquals(0, prefs.getInt("alarm_0_repeat", 1));
        assertNull(activity.findPreference("repeat_day"));
    }

    /**
     * A touch on a day toggles it at once and replans; clearing the last day takes the ring away.
     */
    @Test
    public void touchedDaysAreSavedAndClearingAllCancelsTheRing() {
        // Days are seven digits, one per day from Monday; 1000000 is Monday only.
        prefs.edit().putInt("alarm_0_repeat", 1).putString("alarm_0_repeat_day", "1000000").commit();
        SettingsAlarmActivity activity = start();
        DaySelector days = row(activity, "repeat_day").findViewById(R.id.customDaySelector);
        // Laid out 700 by 100 by hand so that each day gets a 100-pixel slot.
        days.layout(0, 0, 700, 100);

        // Tuesday on: 1000000 becomes 1100000 and a ring is still planned.
        touch(days, 1);
        assertEquals("1100000", prefs.getString("alarm_0_repeat_day", null));
        assertNotNull(plannedRing());
        // Monday off, then Tuesday off, leaves 0000000, and with no day left no ring is planned.
        touch(days, 0);
        touch(days, 1);

        assertEquals("0000000", prefs.getString("alarm_0_repeat_day", null));
        assertNull(plannedRing());
    }

    /** A touch on the day's circle, Monday = 0, in a selector 700 pixels wide. */
    private static void touch(View days, int day) {
        // x = day * 100 + 10 lands 10 pixels into the day's slot at mid-height, so day 1 is at x
        // 110. Only ACTION_DOWN is sent, so the toggle has to happen on the press.
        days.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, day * 100 + 10, 50, 0));
    }

    /**
     * "Off" picked for the snooze length is kept as 0.
     */
    @Test
    public void snoozeOffIsSaved() {
        SettingsAlarmActivity activity = start();

        tap(activity, "snooze_of");
        // Item 0 is Off, and the positive button then confirms it.
        shadowOf(dialog()).clickOnItem(0);
        press(DialogInterface.BUTTON_POSITIVE);

        // Defaults to -1 so that a missing key cannot pass as 0.
        assertEquals(0, prefs.getInt("alarm_0_snooze_of", -1));
        assertEquals("Off", shown(row(activity, "snooze_of"), R.id.customLabelDialogText));
    }

    /**
     * A pick in the snooze list closes it and is saved at once.
     */
    @Test
    public void snoozePickClosesTheListAndIsSaved() {
        SettingsAlarmActivity activity = start();

        tap(activity, "snooze_of");
        // Item 6 is the 10-minute entry. No button is pressed, so the click alone must close the
        // list and save.
        shadowOf(dialog()).clickOnItem(6);
        shadowOf(Looper.getMainLooper()).idle();

        // dialog still returns the closed dialog, the latest one Robolectric recorded.
        assertFalse(dialog().isShowing());
        assertEquals(10, prefs.getInt("alarm_0_snooze_of", -1));
        assertEquals("10min", shown(row(activity, "snooze_of"), R.id.customLabelDialogText));
    }

    /**
     * A number turned to and then cancelled is neither saved nor shown; the number picked for
     * most snoozes and confirmed is saved and shown with its unit.
     */
    @Test
    public void mostSnoozesIsSavedOnlyWhenConfirmed() {
        // Starts at 3 so that a saved 7 and an unsaved one can be told apart.
        prefs.edit().putInt("alarm_0_max_snooze", 3).commit();
        SettingsAlarmActivity activity = start();

        tap(activity, "max_snooze");
        // setValue changes the picker without calling its value change listener, so only the
        // dialog's buttons decide what is saved.
        find(dialog().getWindow().getDecorView(), NumberPicker.class).setValue(7);
        press(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(3, prefs.getInt("alarm_0_max_snooze", 0));
        assertEquals("3x", shown(row(activity, "max_snooze"), R.id.customNumberDialogText));

        tap(activity, "max_snooze");
        find(dialog().getWindow().getDecorView(), NumberPicker.class).setValue(7);
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals(7, prefs.getInt("alarm_0_max_snooze", 0));
        assertEquals("7x", shown(row(activity, "max_snooze"), R.id.customNumberDialogText));
    }

    /**
     * The free version opens the system's ringtone picker straight away; its pick is saved.
     */
    @Test
    public void ringtonePickIsSaved() {
        SettingsAlarmActivity activity = start();

        tap(activity, "song");
        // The picker is started for a result, which the shadow records as the next started
        // activity.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The pick comes back as EXTRA_RINGTONE_PICKED_URI with RESULT_OK.
        shadowOf(activity).receiveResult(picker, SettingsAlarmActivity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        assertEquals(tone.toString(), prefs.getString("alarm_0_song", null));
    }

    /**
     * A drag of the volume bar plays the preview at full alarm volume, saves the new volume on
     * release and gives the alarm stream its old volume back.
     */
    @Test
    public void volumeDragIsSavedAndTheAlarmStreamRestored() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        SettingsAlarmActivity activity = start();
        // The shadow player needs media info for the alarm's sound before it can play it: 1000 ms
        // long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(AlarmStore.getInstance().getAlarm(0).getSong())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        SeekBar bar = row(activity, "volume").findViewById(R.id.customVolumeSettingsSeekBar);
        // The drag is driven by calling the bar's listener directly; no touch is sent.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();

        drag.onStartTrackingTouch(bar);
        // During the drag the alarm stream is raised to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // Progress is set from code, and the saved value is read when the drag is released.
        bar.setProgress(80);
        drag.onStopTrackingTouch(bar);

        assertEquals(80, prefs.getInt("alarm_0_volume", 0));
        // After release the stream is back at the 3 set before the screen opened.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    /**
     * At 100 percent the preview plays at the full gain, and its player is released when the drag
     * ends.
     */
    @Test
    public void fullVolumePreviewPlaysAtFullGainAndIsReleased() {
        prefs.edit().putInt("alarm_0_volume", 100).commit();
        SettingsAlarmActivity activity = start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(AlarmStore.getInstance().getAlarm(0).getSong())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        SeekBar bar = row(activity, "volume").findViewById(R.id.customVolumeSettingsSeekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();

        drag.onStartTrackingTouch(bar);
        // Drained so that work posted by the drag start has run before the player is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Read by reflection, so the test depends on the field name previewPlayer in the volume
        // preference.
        MediaPlayer preview = ReflectionHelpers.getField(activity.findPreference("volume"), "previewPlayer");
        assertTrue(preview.isPlaying());
        // At 100 percent the left gain is 1; the right channel is not checked.
        assertEquals(1f, shadowOf(preview).getLeftVolume(), 0.001f);
        drag.onStopTrackingTouch(bar);

        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }

    /**
     * A tap steps the vibration strength; after the strongest it is off again.
     */
    @Test
    public void vibrationTapStepsTheLevelRound() {
        // 3 is the strongest step here, so one tap wraps round to 0.
        prefs.edit().putInt("alarm_0_vibration", 3).commit();
        SettingsAlarmActivity activity = start();

        tap(activity, "vibration");

        assertEquals(0, prefs.getInt("alarm_0_vibration", -1));
        assertEquals("Off", shown(row(activity, "vibration"), R.id.customDifficleLevelSet));
    }

    /**
     * The sound repetition and motion control boxes save their new state.
     */
    @Test
    public void soundRepetitionAndMotionControlAreSaved() {
        SettingsAlarmActivity activity = start();

        // Neither key is seeded: sound repetition starts on and turns to 0, and motion control
        // starts off and turns to 1.
        tap(activity, "song_repetition");
        tap(activity, "motion_control");

        assertEquals(0, prefs.getInt("alarm_0_song_repetition", 1));
        assertEquals(1, prefs.getInt("alarm_0_motion_control", 0));
    }

    /**
     * The bottom icon closes the screen.
     */
    @Test
    public void bottomIconClosesTheScreen() {
        SettingsAlarmActivity activity = start();

        tap(activity, "bottom_icon");

        // isFinishing shows that finish was called; the activity is not yet destroyed.
        assertTrue(activity.isFinishing());
    }
}
