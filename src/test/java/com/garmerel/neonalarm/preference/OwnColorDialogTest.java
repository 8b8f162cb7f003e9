/*
 * Robolectric tests of OwnColorDialog, the row that opens a ColorDialog holding a ColorSelector of
 * themes. Each test clears Alarm's static prefs, builds a plain Activity and the row, and gives
 * the row alarm 0's theme. The selector is never laid out by the dialog, so tests lay it out by
 * hand at 500 × 160 and drive it with synthetic touches. Results are read from saved preferences,
 * from pixels, or from a Canvas that records translate.
 */
package com.garmerel.neonalarm.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.alarm.ui.Alarm;
import app.colordialog.ColorDialog;
import app.neon.core.util.PreferenceUtil;

import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.view.ColorSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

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
        // Alarm keeps its preferences in a static; clearing it keeps a value from an earlier test
        // from carrying over.
        ReflectionHelpers.setStaticField(Alarm.class, "prefs", null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        Alarm alarm = new Alarm(0, activity);
        OwnColorDialog row = new OwnColorDialog(activity, null);
        row.setTheme(alarm.getTheme());
        // The listener stores the picked theme in alarm 0 and saves it, so the result shows in
        // shared preferences.
        row.setOnColorSelectedListener(theme -> {
            alarm.setTheme(theme);
            alarm.save();
        });

        // onClick shows the dialog; getLatestDialog returns the one just shown.
        row.onClick();
        ColorDialog dialog = (ColorDialog) ShadowDialog.getLatestDialog();
        ColorSelector selector = dialog.findViewById(R.id.colorSelector);
        // At 500 px width, 40% is 200 px.
        selector.layout(0, 0, 500, 160);
        long t = SystemClock.uptimeMillis();
        // From x 400 to 190 is 210 px to the left, past the 200 px mark, so the next theme comes.
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 80, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 190, 80, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 190, 80, 0));
        dialog.findViewById(R.id.colorDialogSet).performClick();

        // 1 is the expected saved theme; -1 would mean nothing was saved under that key.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("alarm_0_alarmRingTheme", -1));
    }

    /**
     * The colour row's swatch keeps its black frame when it is drawn again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSwatchKeepsItsFrameWhenDrawnAgain() {
        ReflectionHelpers.setStaticField(Alarm.class, "prefs", null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        OwnColorDialog row = new OwnColorDialog(activity, null);
        row.setTheme(new Alarm(0, activity).getTheme());
        // With a null convertView, getView inflates a new row into the given parent.
        View swatch = row.getView(null, new FrameLayout(activity)).findViewById(R.id.customColorImg);
        swatch.layout(0, 0, 100, 50);

        Bitmap drawn = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // Drawing twice onto the same bitmap shows whether a second draw keeps the frame; the
        // corner pixel (1, 1) lies on it.
        swatch.draw(new Canvas(drawn));
        swatch.draw(new Canvas(drawn));
        assertEquals(Color.BLACK, drawn.getPixel(1, 1));
    }

    /**
     * y is fixed at 80, the vertical middle of the 160 px selector.
     */
    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 80, 0));
    }

    /**
     * A drag that starts while the last one's circles slide back moves them with the finger: the
     * slide back stops.
     */
    @Test
    public void aNewDragDuringTheSlideBackFollowsTheFinger() {
        ReflectionHelpers.setStaticField(Alarm.class, "prefs", null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // as the settings screen does, for the circles' time format
        PreferenceUtil.init(activity.getApplicationContext());
        OwnColorDialog row = new OwnColorDialog(activity, null);
        row.setTheme(new Alarm(0, activity).getTheme());
        row.onClick();
        ColorSelector selector = ShadowDialog.getLatestDialog().findViewById(R.id.colorSelector);
        selector.layout(0, 0, 500, 160);

        // A 100 px drag left, released short of the 200 px mark, so the circles slide back.
        touch(selector, MotionEvent.ACTION_DOWN, 400);
        touch(selector, MotionEvent.ACTION_MOVE, 300);
        touch(selector, MotionEvent.ACTION_UP, 300);
        // A new drag starts during the slide back and moves 50 px right.
        touch(selector, MotionEvent.ACTION_DOWN, 100);
        touch(selector, MotionEvent.ACTION_MOVE, 150);
        // 100 ms of main looper time runs the animation frames; had the slide back gone on, it
        // would move the circles away from the finger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        float[] current = new float[1];
        // The anonymous Canvas keeps the x of the last translate, which is where the current theme
        // is drawn.
        selector.draw(new Canvas(Bitmap.createBitmap(500, 160, Bitmap.Config.ARGB_8888)) {
            @Override
            public void translate(float dx, float dy) {
                current[0] = dx;
            }
        });
        // the current theme, drawn last, sits the 50 px drag / 1.25 right of the middle
        assertEquals(selector.getWidth() / 2 + 50 / 1.25f, current[0], 0.01f);
    }
}
