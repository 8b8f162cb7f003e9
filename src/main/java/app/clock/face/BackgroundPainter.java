/*
 * Draws through one static Paint, reset before each use because the background and the time need
 * different settings. The theme's gradient is cached together with the theme and height it was
 * built for, and is rebuilt when either differs. The time is drawn between a canvas save and
 * restore, so its rotation about the dial centre does not reach anything drawn later.
 */
package app.clock.face;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import app.alarm.ui.BadgeItem;
import app.alarm.ui.ThemeManager;
import app.dial.AlarmStore;
import app.dial.DialLayout;

/**
 * Paints the selected background theme over the whole screen and the clock's time in the middle of
 * the dial, turned with the dial.
 */
public class BackgroundPainter {

    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The gradient is rebuilt only when the theme or the screen height changes.
     */
    private static Shader shader;
    private static BadgeItem shaderTheme;
    private static int shaderHeight;

    public static void draw(Canvas canvas, String time, String amPm) {
        drawBackground(canvas);
        drawTime(canvas, time, amPm);
    }

    /**
     * The selected theme over the whole screen.
     */
    public static void drawBackground(Canvas canvas) {
        BadgeItem theme = ThemeManager.getSelectedTheme();
        // With no selected theme the screen is plain black.
        if (theme == null) {
            canvas.drawColor(Color.BLACK);
        } else {
            // The theme is compared by identity, so a new BadgeItem with the same colours still
            // causes a rebuild; a change of width alone is not checked.
            if (theme != shaderTheme || shaderHeight != DialLayout.getHeight()) {
                // With the screen height as the size, the radius is half the height times the
                // theme's factor, centred on the dial centre.
                shader = theme.createShader(DialLayout.getWidth() / 2f, DialLayout.getCenterY(), DialLayout.getHeight());
                shaderTheme = theme;
                shaderHeight = DialLayout.getHeight();
            }
            paint.reset();
            paint.setShader(shader);
            canvas.drawPaint(paint);
        }
    }

    /**
     * The time, and under it the second line, over what is already drawn.
     */
    public static void drawTime(Canvas canvas, String time, String amPm) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTypeface(AlarmStore.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        float size = DialLayout.getWidth() / 5f;
        paint.setTextSize(size);

        canvas.save();
        canvas.rotate(DialLayout.getAngle(), DialLayout.getWidth() / 2f, DialLayout.getCenterY());
        canvas.drawText(time, DialLayout.getWidth() / 2f, DialLayout.getCenterY() + size / 3, paint);
        // A null or empty second line is skipped.
        if (amPm != null && !amPm.isEmpty()) {
            paint.setTextSize(size / 3);
            canvas.drawText(amPm, DialLayout.getWidth() / 2f, DialLayout.getCenterY() + size, paint);
        }
        canvas.restore();
    }
}
