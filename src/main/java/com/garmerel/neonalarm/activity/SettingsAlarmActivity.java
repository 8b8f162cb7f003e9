/*
 * Edits a single alarm through a preference screen built from alarm_settings. onCreate loads
 * AlarmStore and picks the alarm named by the "alarmID" extra. setupPreferences then seeds each
 * custom preference from that alarm and attaches a listener that writes the change back, mostly
 * followed by alarm.save(). Changes to the active flag, time, repeat flag or days also reschedule
 * every alarm through AlarmScheduler and may show a countdown toast. onActivityResult stores a
 * sound URI picked either from a ringtone picker or from a list returning it as Intent data.
 */
package com.garmerel.neonalarm.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;
import app.neon.core.util.PreferenceUtil;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.preference.OwnBottomIcon;
import com.garmerel.neonalarm.preference.OwnCheckBox;
import com.garmerel.neonalarm.preference.OwnColorDialog;
import com.garmerel.neonalarm.preference.OwnDaySelector;
import com.garmerel.neonalarm.preference.OwnDifficultyLevel;
import com.garmerel.neonalarm.preference.OwnLabelDialog;
import com.garmerel.neonalarm.preference.OwnListDialog;
import com.garmerel.neonalarm.preference.OwnNumberDialog;
import com.garmerel.neonalarm.preference.OwnSoundDialog;
import com.garmerel.neonalarm.preference.OwnTimeDialog;
import com.garmerel.neonalarm.preference.OwnVolumeSettings;

import io.fabric.sdk.android.Fabric;

/**
 * The class which has the settings screen that we can modify when we modify the settings of an individual alarm.
 */
public class SettingsAlarmActivity extends PreferenceActivity {

    /**
     * Null when the store has no alarm for the given id or the activity was recreated;
     * setupPreferences then finishes the activity.
     */
    private Alarm alarm;
    /**
     * Assigned in setupPreferences; onActivityResult uses it to update the displayed sound.
     */
    private OwnSoundDialog songDialog;
    private AlarmScheduler alarmScheduler;
    /**
     * Unlike in MainActivity these are instance fields, created again on each onCreate.
     */
    public GoogleAnalytics analytics;
    public Tracker tracker;

    /**
     * Called when the SettingsAlarmActivity is created. Loads the alarm given by the "alarmID" extra
     * and sets up the preferences from alarm_settings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and before any content is added, or Android rejects the
        // window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("YOUR_TRACKING_ID");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        PreferenceUtil.init(getApplicationContext());
        alarmScheduler = AlarmScheduler.getInstance(getBaseContext());

        // The store is loaded before the alarm is looked up by id below.
        AlarmStore.getInstance().load(getApplicationContext());

        // Only a fresh launch reads the extras; without "alarmID" the activity finishes before any
        // preference is added.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null || !extras.containsKey("alarmID")) {
                finish();
                return;
            } else {
                // The id may arrive as an Integer or as a String. A String makes the cast throw
                // ClassCastException, and the fallback parses it instead, so "7" becomes 7.
                try {
                    alarm = AlarmStore.getInstance().getAlarm((Integer) extras.get("alarmID"));
                } catch (ClassCastException cce) {
                    alarm = AlarmStore.getInstance().getAlarm(Integer.parseInt(extras.getString("alarmID")));
                }
            }
        } else {
            // On recreation the alarm is never looked up and stays null. MainActivity is started
            // with FLAG_ACTIVITY_NEW_TASK, which starting from the application context requires,
            // and setupPreferences then finishes this activity.
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(mainIntent);
        }

        addPreferencesFromResource(R.xml.alarm_settings);

        setTheme(R.style.prefTheme);

        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));

        setupPreferences();

        // Negative padding of 8dp pulls the list edges outward; at density 3.0 that is -24 px at
        // top and bottom.
        final int padding = (int) (-8 * Resources.getSystem().getDisplayMetrics().density);
        getListView().setPadding(0, padding, 0, padding);

        ListView lv = findViewById(android.R.id.list);
        ViewGroup localContainer = (ViewGroup) lv.getParent();

        // Pushes the list's container down by 32dp, which is 64 px at density 2.0.
        final int topPadding = (int) (+32 * Resources.getSystem().getDisplayMetrics().density);

        localContainer.setPadding(0, topPadding, 0, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        // Dithering is applied only if the window has a background drawable.
        if (window.getDecorView().getBackground() != null) {
            window.getDecorView().getBackground().setDither(true);
        }
    }

    /**
     * This method is used to get the activity (call) result that is loaded from an earlier called activity of result.
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1011 reads the URI from the ringtone picker's EXTRA_RINGTONE_PICKED_URI extra. Code
        // 1012 reads it from the Intent data, as SelectSoundActivity returns it. In both cases a
        // null URI, which the picker returns for silent, leaves the sound unchanged.
        if (requestCode == 1011) {
            if (data != null && resultCode == RESULT_OK) {
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    songDialog.setSoundUri(uri.toString());

                    // The dialog display is updated even without an alarm, but only an existing
                    // alarm is changed and saved.
                    if (alarm != null) {
                        alarm.setSong(uri.toString());
                        alarm.save();
                    }
                }
            }
        }
        if (requestCode == 1012) {
            if (data != null && resultCode == RESULT_OK) {
                Uri uri = data.getData();

                if (uri != null) {
                    songDialog.setSoundUri(uri.toString());

                    if (alarm != null) {
                        alarm.setSong(uri.toString());
                        alarm.save();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    /**
     * Sets up the preferenceManager with alerts for all instances where the user's changes should ne executed.
     */
    private void setupPreferences() {
        // Check for null
        if (alarm == null) {
            finish();
            return;
        }

        // Enabling the preferences.
        Preference mainSettings = findPreference("main_settings");
        mainSettings.setEnabled(true);

        // Activation check box.
        final OwnCheckBox activeBox = (OwnCheckBox) findPreference("active");
        activeBox.setCheckedState(alarm.isActive());
        // Flips the alarm with toggleActive instead of applying newValue. A toast is shown only
        // when keepDialog is true, and all alarms are then rescheduled from the current time.
        activeBox.setOnToggleListener((newValue, keepDialog) -> {
            alarm.toggleActive();
            if (keepDialog) {
                showNextAlarmToast();
            }
            alarmScheduler.schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
        });

        // Time setting dialog.
        final OwnTimeDialog prefTime = (OwnTimeDialog) findPreference("time");
        prefTime.setTime(alarm.getHour(), alarm.getMinute());
        // After saving, every alarm is rescheduled and the toast shows whichever alarm rings next,
        // which may be a different alarm.
        prefTime.setOnTimeSetListener((hour, minute) -> {
            alarm.setTime(hour, minute);
            alarm.save();

            alarmScheduler.schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
            showNextAlarmToast();
        });

        // Label.
        final OwnLabelDialog prefLabel = (OwnLabelDialog) findPreference("label");
        prefLabel.updateValue(alarm.getLabel());
        prefLabel.setOnLabelChangedListener(newValue -> {
            alarm.setLabel(newValue);
            alarm.save();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Settings")
                    .setAction("Set label")
                    .build());
        });

        // Preference day of week.
        final Preference prefRepeatDays = findPreference("repeat_day");
        ((OwnDaySelector) prefRepeatDays).setAlarm(alarm);
        ((OwnDaySelector) prefRepeatDays).setOnDaysChangedListener(newValue -> {
            alarmScheduler.schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());
            if (newValue) {
                showNextAlarmToast();
            }
        });

        // Check the repeat day of week and add/remove the preference accordingly.
        final OwnCheckBox prefRepeatDay = (OwnCheckBox) findPreference("repeat");

        prefRepeatDay.setCheckedState(alarm.isRepeat());
        // Adding or removing the day selector keeps it visible only while repeating is on. The
        // toast here appears only when this alarm is the next to ring, unlike showNextAlarmToast,
        // which shows whichever alarm is next.
        prefRepeatDay.setOnToggleListener((newValue, keepDialog) -> {
            PreferenceCategory mainCategory = (PreferenceCategory) findPreference("main_settings");
            // Add or remove?!
            if (newValue) {
                mainCategory.addPreference(prefRepeatDays);
            } else {
                mainCategory.removePreference(prefRepeatDays);
            }

            alarm.setRepeat(newValue);
            alarm.save();
            alarmScheduler.schedule(AlarmStore.getInstance().getAlarms(), false, System.currentTimeMillis());

            if (alarmScheduler.getNextAlarmId(AlarmStore.getInstance().getAlarms(), System.currentTimeMillis()) == alarm.getId()) {
                Toast showAlarmToast = alarm.createCountdownToast(getApplicationContext(), System.currentTimeMillis());
                if (showAlarmToast != null) {
                    showAlarmToast.show();
                }
            }
        });
        // Sets the initial state: the day selector is hidden for non-repeating alarms. The lambda
        // above keeps a reference to it, so toggling repeat on can add it back.
        if (!alarm.isRepeat()) {
             PreferenceCategory mainCategory = (PreferenceCategory) findPreference("main_settings");
            mainCategory.removePreference(prefRepeatDays);
        }

        // Snooze of.
        final OwnListDialog prefSnoozeOf = (OwnListDialog) findPreference("snooze_of");

        prefSnoozeOf.showMinutes();

        // Labels and values are parallel arrays matched by index, with values in minutes: "10min"
        // stores 10 and "Off" stores 0.
        prefSnoozeOf.setEntriesAndValues(
                new CharSequence[]{"Off", "1min", "2min", "3min", "4min", "5min", "10min",
                        "15min", "20min", "30min"},
                new CharSequence[]{"0", "1", "2", "3", "4", "5", "10", "15", "20", "30"}
        );

        prefSnoozeOf.setIntValue(alarm.getSnoozeOf());
        prefSnoozeOf.setOnValueChangedListener(newValue -> {
            Log.i("Neon Alarm Clock", "Snooze of for alarm with id " + alarm.getId() + " set to " + newValue + "min.");
            alarm.setSnoozeOf(newValue);
            alarm.save();

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Settings")
                    .setAction("Snooze of")
                    .setLabel("Set snooze of")
                    .setValue(newValue)
                    .build());
        });

        // Max snooze.
        final OwnNumberDialog prefMaxSnooze = (OwnNumberDialog) findPreference("max_snooze");

        // Allows 0 to 20 snoozes, displayed with the suffix "x".
        prefMaxSnooze.setRange(0, 20, "x");
        prefMaxSnooze.setValue(alarm.getMaxSnooze());
        prefMaxSnooze.setOnValueChangedListener(newValue -> {
            alarm.setMaxSnooze(newValue);
            alarm.save();

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Settings")
                    .setAction("Max snooze")
                    .setLabel("Set max snooze")
                    .setValue(newValue)
                    .build());
        });

        // Snooze after.
        final OwnNumberDialog prefSnoozeAfter = (OwnNumberDialog) findPreference("snooze_after");

        // Allows 0 to 20, displayed in minutes.
        prefSnoozeAfter.setRange(0, 20, "min");
        prefSnoozeAfter.setValue(alarm.getSnoozeAfter());
        prefSnoozeAfter.setOnValueChangedListener(newValue -> {
            alarm.setSnoozeAfter(newValue);
            alarm.save();

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Settings")
                    .setAction("Snooze after")
                    .setLabel("Set snooze after")
                    .setValue(newValue)
                    .build());
        });

        // Song.
        songDialog = (OwnSoundDialog) findPreference("song");

        // No listener is attached here; the sound changes only through onActivityResult.
        songDialog.setSoundUri(alarm.getSong());

        // Volume Override..
        final OwnVolumeSettings prefVolume = (OwnVolumeSettings) findPreference("volume");

        prefVolume.setVolume(alarm.getVolume());
        prefVolume.setSoundSetting(alarm);

        prefVolume.setOnVolumeChangedListener(newValue -> {
            alarm.setVolume(newValue);
            alarm.save();
        });


        // Gentle.
        final OwnListDialog prefGentleOf = (OwnListDialog) findPreference("gentle_of");

        // Values are seconds, for example "120" is 2min and "900" is 15min; showSeconds sets the
        // display unit.
        prefGentleOf.setEntriesAndValues(
                new CharSequence[]{"Off", "5s", "10s", "15s", "20s", "30s", "45s", "60s",
                        "90s", "2min", "5min", "15min"},
                new CharSequence[]{"0", "5", "10", "15", "20", "30", "45", "60", "90", "120",
                        "300", "900"}
        );

        prefGentleOf.setIntValue(alarm.getGentleOf());
        prefGentleOf.showSeconds();
        prefGentleOf.setOnValueChangedListener(value -> {
            Log.i("Neon Alarm Clock", "Gentle of for alarm with id " + alarm.getId() + " set to " + value + "s.");
            alarm.setGentleOf(value);
            alarm.save();

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Settings")
                    .setAction("Gentle")
                    .setLabel("Set gentle")
                    .setValue(value)
                    .build());
        });

        // Vibration.
        final OwnDifficultyLevel prefVibration = (OwnDifficultyLevel) findPreference("vibration");

        // Seeds the level from the alarm's vibration value and saves each change without
        // rescheduling.
        prefVibration.setLevel(alarm.getVibration(), OwnDifficultyLevel.DifficultyOptions.OPTIONS_4);
        prefVibration.setOnLevelChangedListener(value -> {
            Log.i("Neon Alarm Clock", "Vibration of for alarm with id " + alarm.getId() + " set to " + value + ".");
            alarm.setVibration(value);
            alarm.save();
        });


        // Song repeat.
        final OwnCheckBox prefSongRepeat = (OwnCheckBox) findPreference("song_repetition");
        prefSongRepeat.setCheckedState(alarm.isSongRepetition());
        prefSongRepeat.setOnToggleListener((newValue, keepDialog) -> {
            alarm.setSongRepetition(newValue);
            alarm.save();
        });

        final OwnCheckBox prefMotionControl = (OwnCheckBox) findPreference("motion_control");
        prefMotionControl.setCheckedState(alarm.isMotionControl());
        prefMotionControl.setOnToggleListener((newValue, keepDialog) -> {
            alarm.setMotionControl(newValue);
            alarm.save();

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Settings")
                    .setAction(newValue ? "Enable motion control" : "Disable motion control")
                    .setLabel("Motion control")
                    .build());
        });


        final OwnBottomIcon prefBottomIcon = (OwnBottomIcon) findPreference("bottom_icon");
        // Tapping this item closes the settings; returning false lets the default click handling
        // continue.
        prefBottomIcon.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                finish();
                return false;
            }
        });

        // Colors
        final OwnColorDialog prefColor = (OwnColorDialog) findPreference("color");
        prefColor.setTheme(alarm.getTheme());
        // After the new theme is saved, the alarm rebuilds its gradients and then its bitmaps.
        prefColor.setOnColorSelectedListener(value -> {
            alarm.setTheme(value);
            alarm.save();

            alarm.updateGradients();
            alarm.loadBitmaps();
        });

        // The free version has no premium settings.
        if (PreferenceUtil.isFreeVersion(getApplicationContext())) {
            PreferenceCategory premiumCategory = (PreferenceCategory) findPreference("premium_settings");
            // Removes the color preference from its category and then the whole premium category
            // from the screen.
            premiumCategory.removePreference(prefColor);
            getPreferenceScreen().removePreference(premiumCategory);
        }

        // Show or hide ad.
        if (PreferenceUtil.areAdsDisabled()) {
            PreferenceCategory bottomCategory = (PreferenceCategory) findPreference("bottom_area");
            // Removes only the ad item; the rest of bottom_area stays.
            bottomCategory.removePreference(findPreference("bottom_ad"));
        }

    }

    /**
     * Asks the scheduler for the next alarm among all stored alarms from now on. Nothing is shown
     * when the scheduler or that alarm is null, or when createCountdownToast returns null.
     */
    private void showNextAlarmToast() {
        if (alarmScheduler != null) {
            Alarm next = alarmScheduler.getNextAlarm(AlarmStore.getInstance().getAlarms(), System.currentTimeMillis());
            if (next != null) {
                Toast showAlarmToast = next.createCountdownToast(getApplicationContext(), System.currentTimeMillis());
                if (showAlarmToast != null) {
                    showAlarmToast.show();
                }
            }
        }
    }
}
