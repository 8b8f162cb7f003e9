/*
 * Holds the dial screen's geometry as static state shared by every caller. resize derives unit,
 * margin, radius, center, stroke, gradients and slot sizes from the view size, reloads
 * size-dependent bitmaps and alarm resources, then tells registered listeners; until it first
 * runs, the sizes read as zero. The hit-test methods compare touch points against that geometry,
 * and their shape depends on the angle stored by setAngle: exactly 90, exactly -90, or anything
 * else. Sweep, angle and orientation are plain values that callers store here and read back.
 */
package app.dial;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Log;

import app.alarm.ui.Alarm;
import app.alarm.ui.BitmapLoader;
import app.clock.core.ui.OrientationDetector;
import app.clock.face.BadgeStrip;

import com.garmerel.neonalarm.free.R;

import java.util.ArrayList;
import java.util.List;

public class DialLayout {

    private static float strokeWidth, margin, spacing, radius, unit, scale;
    private static int width = 0, height = 0;
    private static float sweep = 0, angle = 0, badgeOffsetY = 0;
    private static float centerY = 0;
    private static LinearGradient linearGradient;
    private static RadialGradient radialGradient;
    private static OrientationDetector.Orientation orientation;
    private static int tickSize, innerSize, totalSize;
    private static Rect bounds;

    /**
     * Callbacks run after each accepted resize; the list itself is the lock for both adding and
     * iterating.
     */
    private final static List<LayoutListener> listeners = new ArrayList<>();

    /**
     * Synchronized on the class so two resizes can't interleave their field writes.
     */
    public synchronized static void resize(Context context, int newW, int newH) {
        if (width == newW && height == newH)
            return;
        // A view measured as 0 by 0 is ignored; only both being zero skips.
        if (newW == 0 && newH == 0)
            return;
        if (!Global.isInitialized())
            Log.i("Neon Alarm Clock", "Class 'Global' not ben initialized.");

        // Height changes no larger than Global.getBorder() are ignored, so a width change paired
        // with a near-equal height also keeps the old layout. Starting from height 0, any first
        // height above the border passes.
        if (Math.abs(newH - height) <= Global.getBorder())
            return;

        width = newW;
        height = newH;
        // Worked example for 1080 by 1920: width / 11 is integer division, so unit is 98; margin
        // is 192, spacing 245, centerY starts at 960 and strokeWidth is 30.
        unit = width / 11;
        margin = height / 10;
        spacing = unit * 2 + unit / 2;
        centerY = height / 2;
        strokeWidth = width / 36;
        // Tall screens (height over 1.4 times width) get a larger radius and move the center down
        // by half a unit: 1920 / 1080 is about 1.78, so radius is 540 - 154 = 386 and centerY
        // becomes 1009.
        if (((float) height) / width > 1.4f) {
            radius = width / 2 - width / 7;
            centerY += unit / 2;
        } else {
            radius = width / 2 - width / 6;
            centerY += Global.getBorder() / 2;
        }

        linearGradient = new LinearGradient(width / 2 + radius / 2, centerY - radius, width / 2 - radius, centerY + radius, -5046529, -10299137, Shader.TileMode.CLAMP);
        radialGradient = new RadialGradient(0, 0, radius / 8, -6168068, -7148033, Shader.TileMode.CLAMP);
        tickSize = width / 15;
        innerSize = width / 6;
        bounds = new Rect(innerSize / 4, innerSize / 4, innerSize * 3 / 4, innerSize * 3 / 4);
        // totalSize is 16 slots, each innerSize plus half a tickSize wide; for width 1080 that is
        // 16 * (180 + 36) = 3456.
        totalSize = innerSize * 16 + (tickSize * 16) / 2;

        // The moon bitmap is sized to the curtain's notch, so it is reloaded whenever the radius
        // changes.
        BitmapLoader.load(context, R.drawable.moon_icon, (int) getNotchSize());

        // Runs after every field above is set, so anything these calls read from this class sees
        // the new sizes.
        if (AlarmStore.getInstance().hasAlarms()) {
            for (Alarm alarm : AlarmStore.getInstance().getAlarms()) {
                alarm.updateGradients();
                alarm.loadBitmaps();
            }
        }

        notifyListeners(context);
    }

    public static float getHitRange() {
        return getUnit() * 3f;
    }

    public static int getHeight() {
        return height;
    }

    public static float getRadius() {
        return radius;
    }

    /**
     * A knob touch must miss both the arc and the region tested with isMirrored false, then fall
     * inside a box that sits left of, right of, or around the center depending on the angle.
     */
    public static boolean isTouchingKnob(float x, float y) {
        if (getAngle() == 90f) {
            return !(isInArc(x, y, false) || isInRegion(x, y, false)) && (y > centerY - getRadius() / 2 && y < centerY + getRadius() / 2) && (x < width / 2 + width / 12);
        } else if (getAngle() == -90f) {
            return !(isInArc(x, y, false) || isInRegion(x, y, false)) && (y > centerY - getRadius() / 2 && y < centerY + getRadius() / 2) && (x > width / 2 + width / 12);
        } else
            return !(isInArc(x, y, false) || isInRegion(x, y, false)) && (y > centerY - height / 20 && y < centerY + height / 8) && (x < (width / 2) + radius * 0.4f && x > (width / 2) - radius * 0.4f);
    }

    public static float getCenterY() {
        return centerY;
    }

    public static float getBadgeOffsetY() {
        return badgeOffsetY;
    }

    public static float getSweep() {
        return sweep;
    }

    public static LinearGradient getLinearGradient() {
        return linearGradient;
    }

    private static boolean isInRing(float y) {
        return y < centerY + height / 10 && y > centerY - height / 10;
    }

    public static boolean isLarge(float diff) {
        return !isNearCenter(diff);
    }

    public static void setAngle(float angle) {
        DialLayout.angle = angle;
    }

    public static void setSweep(float sweep) {
        DialLayout.sweep = sweep;
    }

    public static OrientationDetector.Orientation getOrientation() {
        return orientation;
    }

    public static float getMargin() {
        return margin;
    }

    public static float getUnit() {
        return unit;
    }

    public static float getSpacing() {
        return spacing;
    }

    public static float getBorder() {
        return margin + unit;
    }

    /**
     * Before the first resize innerSize is 0, so the fallback is an empty Rect at the origin.
     */
    public static Rect getBounds() {
        if (bounds == null)
            return new Rect(innerSize / 4, innerSize / 4, innerSize * 3 / 4, innerSize * 3 / 4);
        else
            return bounds;
    }

    public static int getTickSize() {
        return tickSize;
    }

    public static int getTotalSize() {
        return totalSize;
    }

    public static int getInnerSize() {
        return innerSize;
    }

    public static float getScale() {
        return scale;
    }

    public static int getWidth() {
        return width;
    }

    /**
     * For angles of exactly 90 or -90 the arc is the half above centerY, narrowed to a horizontal
     * band; otherwise it is the right half inside a vertical band. The mirrored band is symmetric
     * and the plain one is offset toward one side, while isInRegion tests the opposite halves with
     * the same bands.
     */
    public static boolean isInArc(float x, float y, boolean isMirrored) {
        if (getAngle() == 90f) {
            if (isMirrored) {
                return (y < centerY && x < (width / 2) + width / 7 && x > (width / 2) - width / 7);
            } else
                return (y < centerY && x < (width / 2) + width / 6 && x > (width / 2) - width / 9);
        } else if (getAngle() == -90f) {
            if (isMirrored) {
                return (y < centerY && x < (width / 2) + width / 7 && x > (width / 2) - width / 7);
            } else
                return (y < centerY && x < (width / 2) + width / 9 && x > (width / 2) - width / 6);
        } else {
            if (isMirrored)
                return (y < centerY + height / 10 && y > centerY - height / 10 && x > width / 2);
            else
                return (y < centerY + height / 20 && y > centerY - height / 8 && x > width / 2);
        }
    }

    public static boolean isPastHitRange(float angleDegrees) {
        return angleDegrees > getHitRange();
    }

    public static boolean isInTouchZone(float x, float y) {
        return isInCenterBand(x) && isInRing(y);
    }

    public static boolean isWithinEdge(float diff) {
        return (diff < getMargin() + getUnit() * 2 + Global.getBorder());
    }

    public static boolean isInArea(float x, float y) {
        return isInRegion(x, y, Global.isMirrored());
    }

    public static boolean isBelowThreshold(float diff) {
        return diff < getHeight() / 3.6f;
    }

    public static boolean isInSelectedArc(float x, float y) {
        return isInArc(x, y, Global.isMirrored());
    }

    public static boolean isNearCenter(float diff) {
        return diff <= (getHeight() / 4);
    }

    /**
     * For width 1080 this gives 54.
     */
    public static int getStepCount() {
        return (width / 2) / 10;
    }

    public static float getNotchSize() {
        return getRadius() / 3.0f;
    }

    public static float getMinuteHandLength() {
        return getRadius() / 4.0f * 1.1f;
    }

    public static RadialGradient getRadialGradientShader() {
        return radialGradient;
    }

    /**
     * Measures from (width / 2, height / 2 + Global.getBorder()), which is not always the same
     * point as centerY.
     */
    public static float distanceToCenter(float x, float y) {
        return (float) Math.sqrt((width / 2 - x) * (width / 2 - x) + (height / 2 - y + Global.getBorder()) * (height / 2 - y + Global.getBorder()));
    }

    private static boolean isInCenterBand(float x) {
        return x < (width / 2) + radius * 0.8f && x > (width / 2) - radius * 0.8f;
    }

    public static boolean isWithinOuter(float diff) {
        return diff < getMargin() + getUnit() * 3;
    }

    public static float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Divides the scrolled x, less one tickSize, by the slot width used for totalSize and caps at
     * 15, the last of 16 slots. With innerSize 180 and tickSize 72 the slot is 216, so x 500 at no
     * scroll gives (500 - 72) / 216 = 1.98, index 1.
     */
    public static int getHourIndex(float x) {
        return (int) Math.min(15, (x + Math.abs(BadgeStrip.getScrollOffset()) - getTickSize()) / (getInnerSize() + (getTickSize() / 2)));
    }

    public static boolean isInRegion(float x, float y, boolean isMirrored) {
        if (getAngle() == 90f) {
            if (isMirrored) {
                return (y > centerY && x < (width / 2) + width / 7 && x > (width / 2) - width / 7);
            } else
                return (y > centerY && x < (width / 2) + width / 6 && x > (width / 2) - width / 9);
        } else if (getAngle() == -90f) {
            if (isMirrored) {
                return (y > centerY && x < (width / 2) + width / 7 && x > (width / 2) - width / 7);
            } else
                return (y > centerY && x < (width / 2) + width / 9 && x > (width / 2) - width / 6);
        } else {
            if (isMirrored)
                return (y < centerY + height / 10 && y > centerY - height / 10 && x < width / 2);
            else
                return (y < centerY + height / 20 && y > centerY - height / 8 && x < width / 2);
        }
    }

    // Projects the point (x, y) onto the dial circle and returns the y coordinate
    public static float getYOnArc(float x, float y) {
        // Scales the offset from the center to length radius; a point exactly on the center
        // divides 0 by 0 and yields NaN.
        return (float) (centerY + radius * ((y - centerY) / Math.sqrt((width / 2 - x) * (width / 2 - x) + (y - centerY) * (y - centerY))));
    }

    public static float getAngle() {
        return angle;
    }

    /**
     * Splits coef into quarters of the width, capped at 3; for width 1080 each quarter is 270, so
     * coef 600 gives 2.
     */
    public static int getSegment(float coef) {
        return (int) Math.min(coef / (getWidth() / 4), 3);
    }

    public static void setOrientation(OrientationDetector.Orientation orientation) {
        DialLayout.orientation = orientation;
    }

    // Projects the point (x, y) onto the dial circle and returns the x coordinate
    public static float getXOnArc(float x, float y) {
        // Uses the same normalization as getYOnArc, so both results describe one point on the
        // circle.
        return (float) (width / 2 + radius * ((x - width / 2) / Math.sqrt((width / 2 - x) * (width / 2 - x) + (y - centerY) * (y - centerY))));
    }

    /**
     * Each listener's exception is caught and printed so the remaining listeners still get called.
     */
    private static void notifyListeners(Context context) {
        synchronized (listeners) {
            for (LayoutListener listener : listeners) {
                try {
                    listener.onLayout(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void addListener(LayoutListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static interface LayoutListener {
        public void onLayout(Context context);
    }
}
