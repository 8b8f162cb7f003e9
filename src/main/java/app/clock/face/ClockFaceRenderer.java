/*
 * Draws an alarm clock face onto an Android Canvas from state held in static fields, which callers
 * change through the setters before each frame. drawFace paints the layers back to front, and each
 * layer resets one shared Paint before configuring it. The tick rings are first stroked live on
 * every frame. They are then rasterized into cached bitmaps keyed on the dial width, and a redraw
 * is requested so later frames can blit the image instead. The hand and marker paths are built
 * lazily and rebuilt when the layout height changes. setTime or setHourTip must run before drawing
 * for the hour-tip dot to leave the canvas origin.
 */
package app.clock.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;

import app.alarm.ui.Alarm;
import app.dial.AlarmStore;
import app.dial.DialLayout;

import com.garmerel.neonalarm.controller.MainScreen;
import com.garmerel.neonalarm.free.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * All state is static, so every caller in the process shares one face and one set of caches.
 */
public class ClockFaceRenderer {

    /**
     * Per-weekday scale and alpha, indexed 0 to 6 by drawWeekdays. Both start at 0, so a day's
     * label and ring draw at zero size and full transparency until setScale and setDayAlpha give
     * it values.
     */
    private static float[] scales = new float[7];
    private static float[] dayAlphas = new float[7];
    /**
     * Alpha multipliers for the left and right hand triangles, passed to AlarmStore.applyAlpha;
     * both start at 1.
     */
    private static float leftAlpha = 1;
    private static float rightAlpha = 1;
    /**
     * swipeAlpha drives both the fade and the vertical position of the swipe hint text. expansion
     * drives the slide and opacity of the edit markers. Both start at 0.
     */
    private static float swipeAlpha;
    private static float expansion;

    /**
     * alternateFaceBitmap has the ticks around the top one emphasized, while defaultFaceBitmap has
     * uniform ticks. faceCacheSize is the dial width they were built for; 0 means none has been
     * built yet.
     */
    private static Bitmap alternateFaceBitmap, defaultFaceBitmap;
    private static int faceCacheSize;
    private static boolean alternateFace;

    /**
     * Cached hour-tick ring, and the dial width it was built for.
     */
    private static Bitmap hourTicksBitmap;
    private static int hourTicksSize;

    /**
     * Canvas position of the disc drawn by drawCenterDot, written by setTime or setHourTip.
     */
    private static float hourTipX, hourTipY;

    /**
     * Position within the 0-to-1 span of the swipe hint gradient where its brightest stop sits.
     */
    private static float fadeLevel;

    /**
     * Single Paint reused by every draw method. Each method calls reset first, so no setting
     * carries over from the previous layer.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Marker paths are in local coordinates around their own pivot, while hand paths are in canvas
     * coordinates around the dial center.
     */
    private static final Path topMarkerPath = new Path();
    private static final Path bottomMarkerPath = new Path();
    private static final Path rightHandPath = new Path();
    private static final Path leftHandPath = new Path();
    private static boolean handPathsBuilt;
    private static int handPathsHeight;

    /**
     * Points the top and bottom markers rotate about, filled in by buildHandPaths.
     */
    private static int topPivotX, topPivotY;
    private static int bottomPivotX, bottomPivotY;

    /**
     * Gradient colors for the swipe hint, running dim, bright, dim. Entries 1 to 3 of positions
     * are overwritten on each draw to follow fadeLevel, so that array is shared mutable state.
     */
    private static final int[] colors = new int[]{
            0xFF6481CD,
            0xFF9DAFE0,
            0xFFD4E0FF,
            0xFF9DAFE0,
            0xFF6481CD
    };
    private static final float[] positions = new float[]{
            -0.3f,
            -0.1f,
            0f,
            0.1f,
            1.3f
    };
    /**
     * Flags set from outside that choose which optional layers drawFace paints.
     */
    private static boolean rightHandShown;
    private static boolean leftHandShown;
    private static boolean labelShown;
    private static boolean dialEnabled;

    public static boolean isLabelShown() {
        return labelShown;
    }

    public static boolean isDialEnabled() {
        return dialEnabled;
    }

    private static boolean canShowMarkers() {
        if (isDialEnabled() && AlarmStore.is24HourFormat()) return true;
        return true;
    }

    public static boolean isAlternateFace() {
        return alternateFace;
    }

    /**
     * Rasterizes the hour ticks into a square bitmap whose side is twice the dial radius. The
     * width is recorded before drawing, so a later call at the same width returns at once. The
     * ring drawn depends on dialEnabled and the hour format at the moment of the call.
     */
    private static synchronized void buildHourTicks() {

        if (hourTicksSize == DialLayout.getWidth()) return;

        hourTicksSize = DialLayout.getWidth();

        new Thread(new Runnable() {
            @Override
            public void run() {


                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setDither(true);
                p.setFilterBitmap(true);
                p.setColor(0xFF8ADFFF);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setStrokeWidth(DialLayout.getWidth() / 100);

                Bitmap bitmap = Bitmap.createBitmap((int) (DialLayout.getRadius() * 2), (int) (DialLayout.getRadius() * 2), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.save();
                // Moving the origin to the bitmap center lets every tick be drawn along the
                // positive y axis and placed by rotation alone.
                canvas.translate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);

                // 24-hour dial: 24 ticks spaced 15 degrees apart, each a segment running from 0.85
                // to 0.9 of the radius.
                if (dialEnabled && AlarmStore.is24HourFormat()) {

                    p.setStrokeWidth((DialLayout.getWidth() * 1.2f) / 100);

                    for (int j = 0; j < 24; j++) {

                        canvas.save();
                        canvas.rotate(j * 15, 0, 0);
                        // Below JELLY_BEAN_MR2, filled circles are also drawn at both ends of the
                        // tick. Their radius, 0.6 percent of the width, is half the 1.2 percent
                        // stroke, the same size as the round caps. The style goes back to STROKE
                        // before the line is drawn.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            p.setStyle(Paint.Style.FILL);
                            canvas.drawCircle(0, DialLayout.getRadius() * 0.85f, (DialLayout.getWidth() * 0.6f / 100), p);
                            canvas.drawCircle(0, DialLayout.getRadius() * 0.9f, (DialLayout.getWidth() * 0.6f / 100), p);
                            p.setStyle(Paint.Style.STROKE);
                        }
                        canvas.drawLine(0, DialLayout.getRadius() * 0.85f, 0, DialLayout.getRadius() * 0.9f, p);
                        canvas.restore();
                    }

                } else if (dialEnabled && !AlarmStore.is24HourFormat()) {

                    // 12-hour dial: 12 ticks spaced 30 degrees apart, with a 1.4 percent stroke
                    // and end circles of half that.
                    p.setStrokeWidth((DialLayout.getWidth() * 1.4f) / 100);

                    for (int j = 0; j < 12; j++) {
                        canvas.save();
                        canvas.rotate(j * 30, 0, 0);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            p.setStyle(Paint.Style.FILL);
                            canvas.drawCircle(0, DialLayout.getRadius() * 0.85f, (DialLayout.getWidth() * 0.7f / 100), p);
                            canvas.drawCircle(0, DialLayout.getRadius() * 0.9f, (DialLayout.getWidth() * 0.7f / 100), p);
                            p.setStyle(Paint.Style.STROKE);
                        }
                        canvas.drawLine(0, DialLayout.getRadius() * 0.85f, 0, DialLayout.getRadius() * 0.9f, p);
                        canvas.restore();
                    }
                }

                canvas.restore();
                // The field is assigned only once the bitmap is complete. The redraw request then
                // lets the next frame pick up the cached image.
                hourTicksBitmap = bitmap;
                hourTicksBitmap.prepareToDraw();
                MainScreen.requestRedraw();

            }
        }).run();
    }

    /**
     * Builds both minute-tick bitmaps in one pass over the 60 ticks, keyed on width the same way
     * as buildHourTicks. Only the first bitmap gets the emphasized ticks.
     */
    private static synchronized void buildMinuteTicks() {

        if (faceCacheSize == DialLayout.getWidth()) return;

        faceCacheSize = DialLayout.getWidth();

        new Thread(new Runnable() {
            @Override
            public void run() {


                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setDither(true);
                p.setFilterBitmap(true);
                p.setColor(0xFF8ADFFF);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setStrokeWidth(DialLayout.getWidth() / 100);

                Bitmap bitmap = Bitmap.createBitmap((int) (DialLayout.getRadius() * 2), (int) (DialLayout.getRadius() * 2), Bitmap.Config.ARGB_4444);
                // bitmap becomes the alternate face and bitmap2 the default face. Both share the
                // same size, so canvas2 can be centered using bitmap's dimensions.
                Bitmap bitmap2 = Bitmap.createBitmap((int) (DialLayout.getRadius() * 2), (int) (DialLayout.getRadius() * 2), Bitmap.Config.ARGB_4444);

                Canvas canvas = new Canvas(bitmap);
                canvas.save();
                canvas.translate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                Canvas canvas2 = new Canvas(bitmap2);
                canvas2.save();
                canvas2.translate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);

                for (int j = 0; j < 60; j++) {

                    // ticks next to the top one are drawn longer and thicker
                    float multiply = 1f;
                    // Example: j 0 gives 1.13, j 1 or 59 gives 1.08, j 2 or 58 gives 1.05, j 3 or
                    // 57 gives 1.02, and every other j gives 1.
                    if (j % 60 == 0)
                        multiply = 1.13f;
                    else if ((j + 1) % 60 == 0)
                        multiply = 1.08f;
                    else if ((j + 2) % 60 == 0)
                        multiply = 1.05f;
                    else if ((j + 3) % 60 == 0)
                        multiply = 1.02f;
                    else if ((j - 1) % 60 == 0)
                        multiply = 1.08f;
                    else if ((j - 2) % 60 == 0)
                        multiply = 1.05f;
                    else if ((j - 3) % 60 == 0)
                        multiply = 1.02f;

                    // At a width of 1000, a multiply of 1.13 gives an 11.3-pixel stroke against 10
                    // for plain ticks.
                    p.setStrokeWidth((DialLayout.getWidth() * multiply) / 100);


                    canvas.save();
                    // The extra 180 degrees turns tick 0, drawn along positive y, to point up.
                    // Android rotates clockwise for positive angles, so tick j lands at minute j.
                    canvas.rotate(j * 6 + 180, 0, 0);

                    canvas2.save();
                    canvas2.rotate(j * 6 + 180, 0, 0);

                    // The inner circle on the alternate canvas follows the shortened inner end.
                    // The default canvas keeps both circles at the plain positions.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        p.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(0, (DialLayout.getRadius() * 0.88f) / multiply, DialLayout.getWidth() / 100f / 2f, p);
                        canvas.drawCircle(0, DialLayout.getRadius() * 0.9f, DialLayout.getWidth() / 100f / 2f, p);
                        p.setStyle(Paint.Style.STROKE);


                        p.setStyle(Paint.Style.FILL);
                        canvas2.drawCircle(0, DialLayout.getRadius() * 0.88f, DialLayout.getWidth() / 100f / 2f, p);
                        canvas2.drawCircle(0, DialLayout.getRadius() * 0.9f, DialLayout.getWidth() / 100f / 2f, p);
                        p.setStyle(Paint.Style.STROKE);
                    }
                    canvas2.drawLine(0, DialLayout.getRadius() * 0.88f, 0, DialLayout.getRadius() * 0.9f, p);
                    // Only the alternate canvas divides the inner end by multiply, which moves it
                    // toward the center. With 1.13 the tick starts at about 0.78 of the radius
                    // instead of 0.88, so emphasized ticks are longer as well as thicker.
                    canvas.drawLine(0, (DialLayout.getRadius() * 0.88f) / multiply, 0, DialLayout.getRadius() * 0.9f, p);
                    canvas.restore();
                    canvas2.restore();
                }

                canvas.restore();
                canvas2.restore();

                // Both fields are assigned only after drawing finishes, then a redraw is
                // requested.
                alternateFaceBitmap = bitmap;
                defaultFaceBitmap = bitmap2;

                alternateFaceBitmap.prepareToDraw();
                defaultFaceBitmap.prepareToDraw();

                MainScreen.requestRedraw();
            }
        }).run();
    }

    /**
     * Builds the marker and hand paths, and again when the layout height changes, as DialLayout
     * changes only with the height. A later change of hour format alone does not rebuild them.
     */
    private static void buildHandPaths() {
        int width = DialLayout.getWidth();
        int height = DialLayout.getHeight();
        int centerX = width / 2;
        float radius = DialLayout.getRadius();
        float centerY = DialLayout.getCenterY();

        // Top marker: two segments from the origin forming a check shape. A height of 1950, with
        // integer division, gives points (30, 27) and (78, -27) and a pivot at x 39, the middle of
        // its width.
        topMarkerPath.reset();
        topMarkerPath.moveTo(0, 0);
        topMarkerPath.lineTo(height / 65, height / 70);
        topMarkerPath.lineTo(height / 65 + height / 40, -height / 70);
        topPivotX = (height / 65 + height / 40) / 2;
        topPivotY = 0;

        // Bottom marker: two crossing diagonals with a side of height / 35, pivoting at their
        // crossing point. A height of 1950 gives a side of 55 and a pivot of (-27, 27).
        bottomMarkerPath.reset();
        bottomMarkerPath.moveTo(0, 0);
        bottomMarkerPath.lineTo(-height / 35, height / 35);
        bottomMarkerPath.moveTo(-height / 35, 0);
        bottomMarkerPath.lineTo(0, height / 35);
        bottomPivotX = -height / 70;
        bottomPivotY = height / 70;

        // Each hand is a triangle whose tip lies radius / 1.5 from the center and whose base,
        // radius / 5 tall, lies at radius / 1.3. A radius of 300 puts the tip 200 pixels out and
        // the base about 231. On the 12-hour face both triangles sit radius / 8 higher, 37.5
        // pixels at that radius.
        if (AlarmStore.is24HourFormat()) {
            leftHandPath.reset();
            leftHandPath.moveTo(centerX - radius / 1.5f, centerY);
            leftHandPath.lineTo(centerX - radius / 1.3f, centerY - radius / 10f);
            leftHandPath.lineTo(centerX - radius / 1.3f, centerY + radius / 10f);
            leftHandPath.lineTo(centerX - radius / 1.5f, centerY);

            rightHandPath.reset();
            rightHandPath.moveTo(centerX + radius / 1.5f, centerY);
            rightHandPath.lineTo(centerX + radius / 1.3f, centerY - radius / 10f);
            rightHandPath.lineTo(centerX + radius / 1.3f, centerY + radius / 10f);
            rightHandPath.lineTo(centerX + radius / 1.5f, centerY);
        } else {
            leftHandPath.reset();
            leftHandPath.moveTo(centerX - radius / 1.5f, centerY - radius / 8f);
            leftHandPath.lineTo(centerX - radius / 1.3f, centerY - radius / 8f - radius / 10f);
            leftHandPath.lineTo(centerX - radius / 1.3f, centerY - radius / 8f + radius / 10f);
            leftHandPath.lineTo(centerX - radius / 1.5f, centerY - radius / 8f);

            rightHandPath.reset();
            rightHandPath.moveTo(centerX + radius / 1.5f, centerY - radius / 8f);
            rightHandPath.lineTo(centerX + radius / 1.3f, centerY - radius / 8f - radius / 10f);
            rightHandPath.lineTo(centerX + radius / 1.3f, centerY - radius / 8f + radius / 10f);
            rightHandPath.lineTo(centerX + radius / 1.5f, centerY - radius / 8f);
        }

        // These two fields let drawHandPaths and drawEditMarkers rebuild only on first use or
        // after the height differs.
        handPathsBuilt = true;
        handPathsHeight = height;
    }

    public static void setFadeLevel(float fadeLevel) {
        ClockFaceRenderer.fadeLevel = fadeLevel;
    }

    public static void setAlternateFace(boolean alternateFace) {
        ClockFaceRenderer.alternateFace = alternateFace;
    }

    /**
     * Layers are painted in this order, so later ones cover earlier ones. The time label and the
     * weekday row are drawn only when unlocked is true. A null alarm only skips the weekday row.
     */
    public static void drawFace(Canvas canvas, Context context, Alarm alarm, String time, String amPm, boolean unlocked) {

        BackgroundPainter.draw(canvas, time, amPm);

        if (unlocked) drawLabel(canvas, time);

        if (leftHandShown || rightHandShown) drawHandPaths(canvas);

        drawEditMarkers(canvas);

        drawDial(canvas, time);

        drawCenterDot(canvas);

        if (unlocked)drawWeekdays(canvas, context, alarm);
    }

    private static void drawHandPaths(Canvas canvas) {
        // Builds the paths on first use and again after the layout height changes.
        if (!handPathsBuilt || handPathsHeight != DialLayout.getHeight()) buildHandPaths();

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        if (leftHandShown) {
            paint.setColor(AlarmStore.applyAlpha(0xFF92EDFF, leftAlpha));
            canvas.save();
            // Both hands turn by the same dial angle about the dial center, the same pivot the
            // label uses.
            canvas.rotate(DialLayout.getAngle(), DialLayout.getWidth() / 2, DialLayout.getCenterY());
            canvas.drawPath(leftHandPath, paint);
            canvas.restore();
        }

        if (rightHandShown) {
            paint.setColor(AlarmStore.applyAlpha(0xFF92EDFF, rightAlpha));
            canvas.save();
            canvas.rotate(DialLayout.getAngle(), DialLayout.getWidth() / 2, DialLayout.getCenterY());
            canvas.drawPath(rightHandPath, paint);
            canvas.restore();
        }
    }

    /**
     * Draws a disc of radius / 8 at hourTipX, hourTipY using the radial shader from DialLayout.
     * The position is whatever setTime or setHourTip stored last.
     */
    private static void drawCenterDot(Canvas canvas) {
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF92EDFF);
        paint.setShader(DialLayout.getRadialGradientShader());
        canvas.save();
        canvas.translate(hourTipX, hourTipY);
        canvas.drawCircle(0, 0, DialLayout.getRadius() / 8f, paint);
        canvas.restore();
    }

    public static void setRightHandShown(boolean rightHandShown) {
        ClockFaceRenderer.rightHandShown = rightHandShown;
    }

    public static void setSwipeAlpha(float swipeAlpha) {
        ClockFaceRenderer.swipeAlpha = swipeAlpha;
    }

    public static void setDialEnabled(boolean dialEnabled) {
        ClockFaceRenderer.dialEnabled = dialEnabled;
    }

    public static void setExpansion(float expansion) {
        ClockFaceRenderer.expansion = expansion;
    }

    /**
     * Indices outside 0 to 6 are ignored without error.
     */
    public static void setScale(int day, float scale) {
        if (scales.length > day && day >= 0)
            scales[day] = scale;
    }

    public static void setRightAlpha(float alpha) {
        rightAlpha = alpha;
    }

    public static void setLeftHandShown(boolean leftHandShown) {
        ClockFaceRenderer.leftHandShown = leftHandShown;
    }

    /**
     * Chooses the ring in this order: the cached hour ticks when the dial is enabled and the cache
     * matches the current width; otherwise hour ticks stroked live, followed by a call that builds
     * the cache; otherwise the minute ticks. The hour cache is checked against width only.
     */
    public static void drawDial(Canvas canvas, String time) {

        paint.reset();
        paint.setColor(0xFF8ADFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Integer division: a width of 1080 gives a 10-pixel stroke.
        paint.setStrokeWidth(DialLayout.getWidth() / 100);

        if (dialEnabled && hourTicksBitmap != null && hourTicksSize == DialLayout.getWidth()) {
            canvas.save();
            canvas.translate(DialLayout.getWidth() / 2, DialLayout.getCenterY());
            // Offsetting by half the bitmap size centers it on the dial center.
            canvas.drawBitmap(hourTicksBitmap, -hourTicksBitmap.getWidth() / 2, -hourTicksBitmap.getHeight() / 2, paint);
            canvas.restore();
        } else if (dialEnabled && AlarmStore.is24HourFormat()) {

            paint.setStrokeWidth((DialLayout.getWidth() * 1.2f) / 100);
            for (int j = 0; j < 24; j++) {

                canvas.save();
                // Each tick translates to the center again inside its own save and restore, so
                // rotations never accumulate.
                canvas.translate(DialLayout.getWidth() / 2, DialLayout.getCenterY());
                canvas.rotate(j * 15, 0, 0);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(0, DialLayout.getRadius() * 0.85f, (DialLayout.getWidth() * 0.6f / 100), paint);
                    canvas.drawCircle(0, DialLayout.getRadius() * 0.9f, (DialLayout.getWidth() * 0.6f / 100), paint);
                    paint.setStyle(Paint.Style.STROKE);
                }
                canvas.drawLine(0, DialLayout.getRadius() * 0.85f, 0, DialLayout.getRadius() * 0.9f, paint);
                canvas.restore();
            }

            // The cache is built after the live ring has been drawn; at an unchanged width the
            // call returns immediately.
            buildHourTicks();

        } else if (dialEnabled && !AlarmStore.is24HourFormat()) {

            paint.setStrokeWidth((DialLayout.getWidth() * 1.4f) / 100);
            for (int j = 0; j < 12; j++) {

                canvas.save();
                canvas.translate(DialLayout.getWidth() / 2, DialLayout.getCenterY());
                canvas.rotate(j * 30, 0, 0);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(0, DialLayout.getRadius() * 0.85f, (DialLayout.getWidth() * 0.7f / 100), paint);
                    canvas.drawCircle(0, DialLayout.getRadius() * 0.9f, (DialLayout.getWidth() * 0.7f / 100), paint);
                    paint.setStyle(Paint.Style.STROKE);
                }
                canvas.drawLine(0, DialLayout.getRadius() * 0.85f, 0, DialLayout.getRadius() * 0.9f, paint);
                canvas.restore();
            }

            buildHourTicks();
        } else {
            drawMinuteTicks(canvas, time);
        }
    }

    /**
     * Draws the time string centered above the dial, and only on the alternate face.
     */
    private static void drawLabel(Canvas canvas, String time) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTypeface(AlarmStore.getTypeface());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // Integer division: a width of 1080 gives a text size of 77.
        paint.setTextSize(DialLayout.getWidth() / 14);
        paint.setTextAlign(Paint.Align.CENTER);

        if (canShowMarkers() && isAlternateFace()) {
            canvas.save();
            canvas.rotate(DialLayout.getAngle(), DialLayout.getWidth() / 2, DialLayout.getCenterY());
            // At 0 or 180 degrees the baseline sits width / 12 above the dial's top edge,
            // otherwise width / 16. A width of 1080 gives 90 and 67.5 pixels. The translation
            // comes after the rotation, so the offset follows the rotated frame.
            if (DialLayout.getAngle() == 0 || DialLayout.getAngle() == 180)
                canvas.translate(DialLayout.getWidth() / 2, DialLayout.getCenterY() - DialLayout.getRadius() - DialLayout.getWidth() / 12f);
            else
                canvas.translate(DialLayout.getWidth() / 2, DialLayout.getCenterY() - DialLayout.getRadius() - DialLayout.getWidth() / 16f);

            canvas.drawText(time, 0, 0, paint);
            canvas.restore();
        }

    }

    /**
     * For a repeating alarm, draws seven day labels across the top, with a ring around each repeat
     * day. Otherwise it draws a single swipe hint. A null alarm draws nothing.
     */
    public static void drawWeekdays(Canvas canvas, Context context, Alarm alarm) {

        if (alarm == null)
            return;

        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setTypeface(AlarmStore.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DialLayout.getHeight() / 14f);
        paint.setColor(0xFF9DAFE0);

        // With a width of 1000: ringRadius = 55, leftMargin = 20, daySpacing = 17.
        int ringRadius = (int) (DialLayout.getWidth() * 0.055);
        int leftMargin = (int) (DialLayout.getWidth() * 0.02f);
        int daySpacing = (int) (DialLayout.getWidth() * 0.017f);
        int weekendGap;
        float scaledRadius;

        if (alarm.isRepeat()) {

            for (int i = 0; i < 7; i++) {
                // Days 5 and 6 shift right by an extra 1.5 percent of the width and use the red
                // palette for both text and ring.
                weekendGap = i > 4 ? (int) (DialLayout.getWidth() * 0.015f) : 0;
                scaledRadius = ringRadius * scales[i];
                paint.setColor(AlarmStore.applyAlpha(i > 4 ? 0xFFE09D9D : 0xFF9DAFE0, dayAlphas[i]));
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(scaledRadius / 1.8f);
                canvas.save();
                // x = 2 * ringRadius * (i + 1) + leftMargin + daySpacing * i + weekendGap. A width of
                // 1000 gives 130 for day 0 and 907 for day 6. y = 3.75 * ringRadius * scale, about
                // 206 at scale 1.
                canvas.translate((ringRadius * (i + 1) * 2) + leftMargin + (daySpacing * i) + weekendGap, (0 + ringRadius / 4f + ringRadius * 3.5f) * scales[i]);

                canvas.save();
                // The label rotates about a point half its text size above the baseline, roughly
                // the middle of the text, so it turns in place with the dial.
                canvas.rotate(DialLayout.getAngle(), 0, -scaledRadius / 1.8f / 2f);
                canvas.drawText(AlarmStore.getDayName(i).toUpperCase(), 0, 0, paint);
                canvas.restore();

                if (alarm.isRepeatDay(i)) {
                    paint.setColor(AlarmStore.applyAlpha(i > 4 ? 0xFFFF3600 : 0xFF8ADFFF, dayAlphas[i]));
                    paint.setStyle(Paint.Style.STROKE);
                    // Integer division: a ringRadius of 55 gives a 5-pixel ring stroke.
                    paint.setStrokeWidth(ringRadius / 10);
                    // The ring is raised by ringRadius / 4 and scaled with the day, so it shrinks
                    // together with the label.
                    canvas.translate(0, -(ringRadius / 4f) * scales[i]);
                    canvas.scale(scales[i], scales[i]);
                    canvas.drawCircle(0, 0, ringRadius, paint);
                }

                canvas.restore();
            }

        } else {

            LinearGradient shader = null;
            // Moves the bright band to fadeLevel. The gradient runs diagonally from (0, 0) to
            // (width, 4 * ringRadius).
            positions[1] = fadeLevel - 0.1f;
            // Example: a fadeLevel of 0.5 gives stops -0.3, 0.4, 0.5, 0.6, 1.3, a bright band 0.2
            // wide centered on the middle.
            positions[2] = fadeLevel;
            positions[3] = fadeLevel + 0.1f;
            shader = new LinearGradient(0, 0,
                    DialLayout.getWidth(),
                    ringRadius * 4,
                    colors, positions, Shader.TileMode.CLAMP);

            paint.setColor(0xFF9DAFE0);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(ringRadius);
            // Alpha follows swipeAlpha, so 0.5 gives 127. The same factor scales the baseline y,
            // so at a ringRadius of 55 the hint slides from 0 down to about 206 as it fades in.
            paint.setAlpha((int) (swipeAlpha * 255));
            paint.setShader(shader);
            canvas.drawText(context.getString(R.string.swipe_to_repetition), DialLayout.getWidth() / 2, (0 + ringRadius / 4f + ringRadius * 3.5f) * swipeAlpha, paint);
            paint.setShader(null);

        }

    }

    public static void setLeftAlpha(float leftAlpha) {
        ClockFaceRenderer.leftAlpha = leftAlpha;
    }

    /**
     * Uses the cached bitmap that matches the current face and width. Failing that, it strokes the
     * ticks live and builds the caches.
     */
    private static void drawMinuteTicks(Canvas canvas, String time) {

        if (alternateFaceBitmap != null && !alternateFaceBitmap.isRecycled() && faceCacheSize == DialLayout.getWidth() && alternateFace) {

            canvas.save();
            canvas.translate(DialLayout.getWidth() / 2, DialLayout.getCenterY());
            // time is split on ':' and its second field parsed as the minute, so it must hold a
            // colon followed by digits or parseInt throws NumberFormatException. For "07:45", 45
            // gives a 270-degree turn that carries the emphasized top tick to minute 45.
            int minutes = Integer.parseInt(time.split(":")[1]);
            canvas.rotate(minutes * 6, 0, 0);
            canvas.drawBitmap(alternateFaceBitmap, -alternateFaceBitmap.getWidth() / 2, -alternateFaceBitmap.getHeight() / 2, paint);
            canvas.restore();

        } else if (defaultFaceBitmap != null && !defaultFaceBitmap.isRecycled() && faceCacheSize == DialLayout.getWidth() && !alternateFace) {

            canvas.save();
            canvas.translate(DialLayout.getWidth() / 2, DialLayout.getCenterY());
            canvas.drawBitmap(defaultFaceBitmap, -defaultFaceBitmap.getWidth() / 2, -defaultFaceBitmap.getHeight() / 2, paint);
            canvas.restore();

        } else {

            int minutes = Integer.parseInt(time.split(":")[1]);

            for (int j = 0; j < 60; j++) {

                // ticks around the current minute are drawn longer and thicker
                float multiply = 1f;
                // Only the alternate face emphasizes ticks, around the current minute. With
                // minutes 30, j 30 gets 1.13, j 29 and 31 get 1.08, and so on. With minutes 0, the
                // (j + 59) % 60 test makes j 1 match, so the group wraps past 59.
                if (alternateFace) {
                    if (minutes == j % 60)
                        multiply = 1.13f;
                    else if (minutes == (j + 1) % 60)
                        multiply = 1.08f;
                    else if (minutes == (j + 2) % 60)
                        multiply = 1.05f;
                    else if (minutes == (j + 3) % 60)
                        multiply = 1.02f;
                    else if (minutes == (j + 59) % 60)
                        multiply = 1.08f;
                    else if (minutes == (j + 58) % 60)
                        multiply = 1.05f;
                    else if (minutes == (j + 57) % 60)
                        multiply = 1.02f;
                }

                paint.setStrokeWidth((DialLayout.getWidth() * multiply) / 100);


                canvas.save();
                canvas.translate(DialLayout.getWidth() / 2, DialLayout.getCenterY());
                canvas.rotate(j * 6 + 180, 0, 0);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(0, (DialLayout.getRadius() * 0.88f) / multiply, DialLayout.getWidth() / 100f / 2f, paint);
                    canvas.drawCircle(0, DialLayout.getRadius() * 0.9f, DialLayout.getWidth() / 100f / 2f, paint);
                    paint.setStyle(Paint.Style.STROKE);
                }
                canvas.drawLine(0, (DialLayout.getRadius() * 0.88f) / multiply, 0, DialLayout.getRadius() * 0.9f, paint);
                canvas.restore();

                // After the first call at this width builds both bitmaps, the remaining calls in
                // the loop return at once because faceCacheSize already matches.
                buildMinuteTicks();
            }
        }
    }

    /**
     * Turns a time string into the hour tip's canvas position on the dial circle. 270 degrees
     * points straight up because canvas y grows downward. With the 24-hour dial, 06:30 gives 270 +
     * 90 + 7.5 = 367.5 degrees. The 12-hour dial also uses HOUR_OF_DAY, and multiples of 360 wrap:
     * 15:00 gives 720, the three o'clock direction.
     */
    public static void setTime(String time) {

        Date d = null;
        try {
            d = AlarmStore.timeFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        float hourAngle = 270 + (AlarmStore.is24HourFormat() ? hours * 15 + minutes * 0.25f : hours * 30 + minutes * 0.5f);

        // The tip lies at radius distance from the dial center (width / 2, centerY).
        hourTipX = (float) (DialLayout.getRadius() * Math.cos(hourAngle * Math.PI / 180)) + (DialLayout.getWidth() / 2f);
        hourTipY = (float) (DialLayout.getRadius() * Math.sin(hourAngle * Math.PI / 180)) + DialLayout.getCenterY();

    }

    public static void setLabelShown(boolean labelShown) {
        ClockFaceRenderer.labelShown = labelShown;
    }

    public static void setDayAlpha(int day, float dayAlpha) {
        if (dayAlphas.length > day && day >= 0)
            dayAlphas[day] = dayAlpha;
    }

    /**
     * Sets the hour tip directly, overriding whatever setTime computed; whichever runs last wins.
     */
    public static void setHourTip(float x, float y) {
        hourTipX = x;
        hourTipY = y;
    }

    /**
     * As expansion goes from 0 to 1, both markers slide in from the bottom corners and fade in,
     * since their alpha equals expansion.
     */
    private static void drawEditMarkers(Canvas canvas) {
        if (!handPathsBuilt || handPathsHeight != DialLayout.getHeight()) buildHandPaths();

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(AlarmStore.applyAlpha(Color.WHITE, expansion));
        paint.setStrokeWidth(DialLayout.getWidth() / 190);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(DialLayout.getWidth() / 16);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(AlarmStore.getTypeface());

        canvas.save();
        // At expansion 1 with width 1080 and height 1950, the top marker origin sits at (135, 1950
        // - (108 + 27)) = (135, 1815).
        canvas.translate((DialLayout.getWidth() / 8f) * (expansion), DialLayout.getHeight() - (DialLayout.getHeight() / 18 + DialLayout.getHeight() / 70) * expansion);
        canvas.rotate(DialLayout.getAngle(), topPivotX, topPivotY);
        canvas.drawPath(topMarkerPath, paint);
        canvas.restore();

        canvas.save();
        canvas.translate(DialLayout.getWidth() - (DialLayout.getWidth() / 8) * expansion, DialLayout.getHeight() + (-DialLayout.getHeight() / 18 - DialLayout.getHeight() / 35) * expansion);
        // Each marker turns with the dial angle about its own pivot, so it rotates in place rather
        // than swinging around the dial.
        canvas.rotate(DialLayout.getAngle(), bottomPivotX, bottomPivotY);
        canvas.drawPath(bottomMarkerPath, paint);
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // The label's baseline is height / 18 above the bottom at expansion 1 and height / 30
        // lower at expansion 0. It shares the marker alpha.
        canvas.drawText("edit", DialLayout.getWidth() / 2, DialLayout.getHeight() - DialLayout.getHeight() / 18f - (DialLayout.getHeight() / 30f) * (expansion - 1), paint);
    }

}
