/*
 * Renders one alarm to a new square bitmap sized from the dial unit. It draws a stroked ring with
 * the alarm's active or inactive gradient, then the time text in the theme's text colour or a
 * dimmed copy of it.
 */
package app.clock.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.alarm.ui.Alarm;
import app.dial.AlarmStore;
import app.dial.DialLayout;

/**
 * Draws an alarm's round icon, two units across: a ring in the alarm's gradient, bright when the
 * alarm is on and dimmed when it is off, around its time in the theme's text colour.
 */
public class AlarmIconFactory {

    public static Bitmap createIcon(Alarm alarm, boolean active) {
        float radius = DialLayout.getUnit();
        // Example: a unit of 100 gives a 200 by 200 bitmap; the int cast cuts any fractional size
        // down.
        Bitmap icon = Bitmap.createBitmap((int) (radius * 2), (int) (radius * 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        // The gradients span (-unit, -unit) to (unit, unit), so the origin goes to the centre.
        canvas.translate(radius, radius);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 8);
        paint.setShader(active ? alarm.getActiveGradient() : alarm.getInactiveGradient());
        // The circle's radius keeps half the stroke width inside the bitmap. With unit 100, the
        // stroke is 12.5 and the radius 93.75, so the outer edge lands exactly at 100.
        canvas.drawCircle(0, 0, radius - radius / 16, paint);

        // The shader is cleared so the text gets a plain colour.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        // Inactive text keeps 65 % of each colour channel.
        paint.setColor(active ? alarm.getThemeTextColor() : AlarmStore.dimColor(alarm.getThemeTextColor(), 0.65f));
        paint.setTypeface(AlarmStore.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2);
        // Twelve-hour text reads like "7:05 pm", with the minute padded to two digits.
        String text = AlarmStore.is24HourFormat() ? alarm.getTime()
                : alarm.getHour12() + ":" + AlarmStore.twoDigits(alarm.getMinute()) + (alarm.isAm() ? " am" : " pm");
        // The baseline sits a sixth of the unit below the centre, which roughly centres text that
        // is half a unit high.
        canvas.drawText(text, 0, radius / 6, paint);
        return icon;
    }
}
