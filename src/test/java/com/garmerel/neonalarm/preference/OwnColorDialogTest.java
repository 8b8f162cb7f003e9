package com.garmerel.neonalarm.preference;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import app.alarm.ui.Alarm;
import app.colordialog.ColorDialog;

import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.view.ColorSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OwnColorDialogTest {

    /**
     * The colour row opens the colour dialog with the alarm's theme; a swipe to the left past 40%
     * of the width brings the next theme, and Set hands it on. The row is premium only, so the free
     * build's settings screen drops it: here it is built as that screen builds it, with the
     * screen's save of the picked theme as its listener.
     */
    @Test
    public void swipeAndSetGiveTheAlarmTheNextTheme() {
        ReflectionHelpers.setStaticField(Alarm.class, "prefs", null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        Alarm alarm = new Alarm(0, activity);
        OwnColorDialog row = new OwnColorDialog(activity, null);
        row.setTheme2(alarm.getTheme());
        row.setOnColorSelectedListener(theme -> {
            alarm.setTheme(theme);
            alarm.save();
        });

        row.onClick();
        ColorDialog dialog = (ColorDialog) ShadowDialog.getLatestDialog();
        ColorSelector selector = dialog.findViewById(R.id.colorSelector);
        selector.layout(0, 0, 500, 160);
        long t = SystemClock.uptimeMillis();
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 80, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 190, 80, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 190, 80, 0));
        dialog.findViewById(R.id.colorDialogSet).performClick();

        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("alarm_0_alarmRingTheme", -1));
    }
}
