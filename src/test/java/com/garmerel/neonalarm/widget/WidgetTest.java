/*
 * Robolectric tests of the widgets: the Widget1Provider and Widget2Provider dial images, the
 * SimpleWidget1Provider text widget, and UpdateWidgetService, which draws them. A test stores
 * alarms as preferences and loads them into AlarmStore. It creates a widget through
 * ShadowAppWidgetManager, then runUpdates runs each queued service start as the system would.
 * Results are read from the views the shadow inflates, bitmaps or text views, and from the alarm
 * planned in AlarmManager. Singletons and first-run flags outlive a test in the JVM and are reset
 * before each one.
 */
package com.garmerel.neonalarm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.alarm.ui.Alarm;
import app.alarm.ui.AlarmScheduler;
import app.dial.AlarmStore;
import app.neon.core.util.PreferenceUtil;

import com.garmerel.neonalarm.activity.MainActivity;
import com.garmerel.neonalarm.free.R;
import com.garmerel.neonalarm.service.UpdateWidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow keeps the created widgets and the views inflated from their latest updates.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void freshStaticState() {
        // Each provider's static firstRun goes back to true, as on a fresh install.
        for (Class<?> provider : new Class<?>[]{Widget1Provider.class, Widget2Provider.class, SimpleWidget1Provider.class}) {
            ReflectionHelpers.setStaticField(provider, "firstRun", true);
        }
        // Alarm's preferences, the scheduler and PreferenceUtil's context are cleared, and
        // AlarmStore is marked unloaded, so no test sees another's data.
        ReflectionHelpers.setStaticField(Alarm.class, "prefs", null);
        ReflectionHelpers.setStaticField(AlarmScheduler.class, "instance", null);
        ReflectionHelpers.setStaticField(PreferenceUtil.class, "appContext", null);
        ReflectionHelpers.setField(AlarmStore.getInstance(), "loaded", false);
        // The update task draws at once on the thread that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Stores one alarm at 06:30, on or off, and reloads the alarm list.
     */
    private void storeAlarm(boolean on) {
        // One alarm, alarm 0, at 06:30, with active 1 or 0; commit writes at once, so the load
        // below reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("alarm_count", 1)
                .putString("alarm_0_time", "06:30").putInt("alarm_0_active", on ? 1 : 0).commit();
        AlarmStore.getInstance().load(app);
    }

    /**
     * Runs every UpdateWidgetService start that was asked for, as the system would.
     */
    private void runUpdates() {
        Intent intent;
        // Drains the started-service queue; starts queued by the updates themselves are run too,
        // and the loop ends once none are left. Each start gets a new service instance and startId
        // 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(UpdateWidgetService.class, intent).create().startCommand(0, 1);
        }
        // Runs what the updates posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap image(int widgetId) {
        // The widget's root view is the ImageView; copy gives a separate bitmap, so the snapshot
        // keeps its pixels after later updates.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) widgets.getViewFor(widgetId)).getDrawable()).getBitmap();
        return bitmap.copy(bitmap.getConfig(), false);
    }

    private int corner(int widgetId) {
        // The pixel at (2, 2) is background, the colour of the widget's image.
        return image(widgetId).getPixel(2, 2);
    }

    /**
     * Whether two widget images agree in the first digit of text drawn centred at x on the
     * baseline y in the widget's font at the given size.
     */
    private static boolean sameFirstDigit(Bitmap a, Bitmap b, String text, float x, float y, float size) {
        Paint paint = new Paint();
        paint.setTypeface(AlarmStore.getTypeface());
        paint.setTextSize(size);
        // Centred text starts half its width left of x; the compared box is one "1" wide and size
        // pixels high above the baseline, so only the first digit is compared.
        int left = (int) (x - paint.measureText(text) / 2), width = (int) paint.measureText("1");
        return Bitmap.createBitmap(a, left, (int) (y - size), width, (int) size).sameAs(Bitmap.createBitmap(b, left, (int) (y - size), width, (int) size));
    }

    /**
     * In 12-hour mode noon is shown as 12, like ten o'clock as 10: the clock in the noon hour and
     * the next alarm at 12:45 start with the same digit as in the ten o'clock hour with the alarm
     * at 10:45.
     */
    @Test
    public void twelveHourModeShowsNoonAsTwelve() {
        TimeZone zone = TimeZone.getDefault();
        // Shifts the zone so local time is in the noon hour: at 09:xx UTC the offset is (12 − 9) h
        // = +3 h, at 15:xx it is −3 h.
        int offset = (12 - (int) (System.currentTimeMillis() / 3_600_000 % 24)) * 3_600_000;
        try {
            // The default zone is changed for the whole JVM, so the finally block restores it.
            TimeZone.setDefault(new SimpleTimeZone(offset, "noon"));
            storeAlarm(true);
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("alarm_0_time", "12:45").commit();
            AlarmStore.getInstance().load(app);
            int id = widgets.createWidget(Widget1Provider.class, R.layout.widget_1);
            runUpdates();
            Bitmap noon = image(id);

            // Two hours less puts the local clock in the ten o'clock hour.
            TimeZone.setDefault(new SimpleTimeZone(offset - 2 * 3_600_000, "ten"));
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("alarm_0_time", "10:45").commit();
            AlarmStore.getInstance().load(app);
            // Type 1 asks for the Widget1Provider widgets to be redrawn.
            UpdateWidgetService.requestWidgetUpdate(app, 1);
            runUpdates();
            Bitmap ten = image(id);

            int w = noon.getWidth(), h = noon.getHeight();
            // The big clock, then the smaller next alarm text below it; in each, 12 and 10 share
            // the first digit, 1.
            assertTrue(sameFirstDigit(noon, ten, "12:30 ", w / 2.1f, h / 2.5f, h / 2.5f));
            assertTrue(sameFirstDigit(noon, ten, "12", w / 2.68f, h / 2 + h / 3.6f, h / 12f));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * In 12-hour mode AM or PM is drawn like the time: in the widget's text colour, dark blue,
     * under a white copy, on the light blue day image.
     */
    @Test
    public void amPmIsDrawnInTheTextColourUnderItsWhite() {
        // With the alarm off the widget shows the light blue day image.
        storeAlarm(false);
        int id = widgets.createWidget(Widget1Provider.class, R.layout.widget_1);
        runUpdates();

        Bitmap image = image(id);
        boolean dark = false;
        // right of the time, where AM or PM stands
        for (int x = image.getWidth() * 72 / 100; x < image.getWidth(); x++) {
            for (int y = image.getHeight() / 4; y < image.getHeight() / 2; y++) {
                dark |= Color.red(image.getPixel(x, y)) < 0x40;
            }
        }
        assertTrue(dark);
    }

    /**
     * After the screen turns, a dial widget is drawn whole at the new screen width.
     */
    @Test
    public void afterTheScreenTurnsTheDialWidgetIsDrawnAtTheNewWidth() {
        storeAlarm(false);
        int id = widgets.createWidget(Widget1Provider.class, R.layout.widget_1);
        runUpdates();

        // The landscape qualifier swaps the display metrics, so widthPixels becomes the new screen
        // width.
        RuntimeEnvironment.setQualifiers("+land");
        UpdateWidgetService.requestWidgetUpdate(app, 1);
        runUpdates();

        assertEquals(app.getResources().getDisplayMetrics().widthPixels, image(id).getWidth());
    }

    /**
     * Both dial widgets show the night image while an alarm is on and the day image when none
     * is; requestAllWidgetUpdates redraws them.
     */
    @Test
    public void dialWidgetsShowWhetherAnAlarmIsOn() {
        storeAlarm(false);
        int one = widgets.createWidget(Widget1Provider.class, R.layout.widget_1);
        int two = widgets.createWidget(Widget2Provider.class, R.layout.widget_2);
        runUpdates();
        // Background colours with every alarm off, for comparing after one is switched on.
        int oneOff = corner(one);
        int twoOff = corner(two);

        storeAlarm(true);
        UpdateWidgetService.requestAllWidgetUpdates(app);
        runUpdates();

        assertNotEquals(oneOff, corner(one));
        assertNotEquals(twoOff, corner(two));
        // widget_1_main is dark blue, widget_1_no_alarm light blue.
        assertTrue((corner(one) & 0xFF) < (oneOff & 0xFF));
    }

    /**
     * The simple widget shows the time, the date and the next alarm; with no alarm on it takes
     * the layout without the next alarm.
     */
    @Test
    public void simpleWidgetShowsTimeDateAndNextAlarm() {
        storeAlarm(true);
        // Created with the layout without the next alarm; with an alarm on, the update must show
        // the next alarm all the same.
        int id = widgets.createWidget(SimpleWidget1Provider.class, R.layout.simple_widget_1_no_alarm);
        runUpdates();

        TextView time = widgets.getViewFor(id).findViewById(R.id.simpleWidget1Time);
        TextView date = widgets.getViewFor(id).findViewById(R.id.simpleWidget1Date);
        TextView next = widgets.getViewFor(id).findViewById(R.id.simpleWidget1NextAlarm);
        // A two-digit hour and minute; a date such as a weekday, a day number with a dot, a month
        // and a four-digit year; a weekday and then 06:30 AM.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(date.getText().toString().matches("\\w+, \\d+\\. \\w+, \\d{4}"));
        assertTrue(next.getText().toString().matches("\\w+ 06:30 AM"));

        storeAlarm(false);
        // Type 3 asks for the simple widgets to be redrawn.
        UpdateWidgetService.requestWidgetUpdate(app, 3);
        runUpdates();

        // After the alarm is switched off, the layout without the next alarm is back and the view
        // is gone.
        assertNull(widgets.getViewFor(id).findViewById(R.id.simpleWidget1NextAlarm));
    }

    /**
     * After an update the next one is planned at the coming full minute.
     */
    @Test
    public void nextMinutesUpdateIsPlanned() {
        storeAlarm(false);
        widgets.createWidget(Widget1Provider.class, R.layout.widget_1);
        runUpdates();

        ShadowAlarmManager.ScheduledAlarm planned = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The planned alarm must be in the future and at most one minute away.
        long wait = planned.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("waits " + wait, wait > 0 && wait <= 60_000);
        // The PendingIntent restarts UpdateWidgetService for widget type 1, the dial widget
        // created above.
        Intent update = shadowOf(planned.operation).getSavedIntent();
        assertEquals(UpdateWidgetService.class.getName(), update.getComponent().getClassName());
        assertEquals(1, update.getIntExtra("widgetType", -1));
    }

    /**
     * A tap on a widget opens the main screen.
     */
    @Test
    public void tapOpensMainActivity() {
        storeAlarm(false);
        int id = widgets.createWidget(Widget2Provider.class, R.layout.widget_2);
        runUpdates();

        // Clicking the root view fires the widget's click PendingIntent, starting the activity it
        // holds.
        widgets.getViewFor(id).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With no widget placed, the update all screens ask for draws nothing and plans nothing.
     */
    @Test
    public void updateWithNoWidgetPlacedPlansNothing() {
        storeAlarm(true);
        UpdateWidgetService.requestAllWidgetUpdates(app);
        runUpdates();

        // No AlarmManager alarm is planned when no widget exists.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
