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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void freshStaticState() {
        for (Class<?> provider : new Class<?>[]{Widget1Provider.class, Widget2Provider.class, SimpleWidget1Provider.class}) {
            ReflectionHelpers.setStaticField(provider, "firstRun", true);
        }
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
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("alarm_count", 1)
                .putString("alarm_0_time", "06:30").putInt("alarm_0_active", on ? 1 : 0).commit();
        AlarmStore.getInstance().load(app);
    }

    /**
     * Runs every UpdateWidgetService start that was asked for, as the system would.
     */
    private void runUpdates() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(UpdateWidgetService.class, intent).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int corner(int widgetId) {
        ImageView image = (ImageView) widgets.getViewFor(widgetId);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(2, 2);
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
        int id = widgets.createWidget(SimpleWidget1Provider.class, R.layout.simple_widget_1_no_alarm);
        runUpdates();

        TextView time = widgets.getViewFor(id).findViewById(R.id.simpleWidget1Time);
        TextView date = widgets.getViewFor(id).findViewById(R.id.simpleWidget1Date);
        TextView next = widgets.getViewFor(id).findViewById(R.id.simpleWidget1NextAlarm);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(date.getText().toString().matches("\\w+, \\d+\\. \\w+, \\d{4}"));
        assertTrue(next.getText().toString().matches("\\w+ 06:30 AM"));

        storeAlarm(false);
        UpdateWidgetService.requestWidgetUpdate(app, 3);
        runUpdates();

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
        long wait = planned.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("waits " + wait, wait > 0 && wait <= 60_000);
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

        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
