/*
 * Draws a full-screen alarm view that shows either a clock with a slide-to-act knob or, once the
 * shake level passes 20, a shake-progress percentage screen. All paints and geometry are static,
 * so every instance shares them: onStart creates the paints once, and onSizeChanged derives the
 * dimensions from the view size and styles the paints. A background thread rewrites the time
 * strings each minute. Touch events move the knob, which is kept within a circle around the slider
 * center. Releasing it at the left action circle snoozes, at the right one turns off, and anywhere
 * else starts a thread that animates it back to the center.
 */
package com.garmerel.neonalarm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garmerel.neonalarm.WakeUpActivity;
import com.garmerel.neonalarm.free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Klok na vstavacce
 */
@SuppressLint("DrawAllocation")
public class WakeUpScreen extends View {

    /**
     * Static, so a second instance reuses the first one's paints; initPainter sets their sizes and
     * colors from the current W and H.
     */
    private static Paint MAIN_PAINT;
    private static Paint TEXT_PAINT;
    private static Paint CIRCLE_PAINT;
    private static Paint UNLOCK_PAINT;
    private static Paint LINE_PAINT;
    private static Paint SHAKE_PAINT;
    private static Paint SHAKE_PAINT_CLEAR;
    private static Paint GLOW_PAINT;
    private static Paint SMALL_TEXT_PAINT;
    private static Paint GLOW_HACK_PAINT;
    /**
     * View size from the last onSizeChanged; all geometry below derives from it, and it is zero
     * before the first layout.
     */
    private static int W;
    private static int H;
    /**
     * Read once in onStart and used only to pick the clock layout; the clock thread re-reads the
     * setting on every tick when it formats the text.
     */
    private static boolean IS_24H_FORMAT;
    private static float HEAD_RING_RADIUS;
    /**
     * RING_RADIUS_UNLOCKER is the radius of the knob and of both action circles; RADIUS_UNLOCKER
     * is the distance from the slider center to each action circle and the farthest the knob can
     * travel.
     */
    private static int RING_RADIUS_UNLOCKER;
    private static int RADIUS_UNLOCKER;
    private static int Y_FOR_UNLOCKER;
    private static float BIG_RING_Y;
    private static Bitmap shake_icon;

    private int alarmID;
    /**
     * Reused by onDraw for text measurements, so no Rect is allocated per frame.
     */
    Rect bounds = new Rect();
    /**
     * Written by the clock thread and read by onDraw; both are empty until the first tick, and the
     * AM/PM part is only set in 12-hour mode.
     */
    String actualTime = "", actualTimeAMPM = "";
    /**
     * Knob center, written by the UI thread and by the roll-back thread.
     */
    private float touchX;
    private float touchY;
    private Drawable clockDrawable;
    /**
     * Percentage; values above 20 switch onDraw to the shake screen, and the shown number is
     * capped at 99.
     */
    float shakeLevel = 0;

    /**
     * Both constructors run onStart, so each instance starts its own clock thread.
     */
    public WakeUpScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        onStart();
    }

    public WakeUpScreen(Context context) {
        super(context);
        onStart();
    }

    /**
     * Nastavi ID vstavacky
     *
     * @param alarmID
     */
    public void setAlarmID(int alarmID) {
        this.alarmID = alarmID;
    }

    /**
     * Nastavi hladinu trepnuti
     *
     * @param shakeLevel
     */
    public void setShakeLevel(float shakeLevel) {
        // Uses invalidate rather than postInvalidate, so this must be called on the UI thread.
        this.shakeLevel = shakeLevel;
        this.invalidate();
    }

    /**
     * Inicializace at je aktualni cas a paint
     */
    @SuppressLint("NewApi")
    private void onStart() {
        // From API 11 on, the view is drawn through a software layer instead of a
        // hardware-accelerated one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (MAIN_PAINT == null) {
            MAIN_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (TEXT_PAINT == null) {
            TEXT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (GLOW_PAINT == null) {
            GLOW_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (SMALL_TEXT_PAINT == null) {
            SMALL_TEXT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (GLOW_HACK_PAINT == null) {
            GLOW_HACK_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (CIRCLE_PAINT == null) {
            CIRCLE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        if (UNLOCK_PAINT == null) {
            UNLOCK_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        if (LINE_PAINT == null) {
            LINE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (SHAKE_PAINT == null) {
            SHAKE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        if (SHAKE_PAINT_CLEAR == null) {
            SHAKE_PAINT_CLEAR = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Set on every start; onDraw uses it to erase the filled part of the white text bitmap.
        SHAKE_PAINT_CLEAR.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        IS_24H_FORMAT = android.text.format.DateFormat.is24HourFormat(getContext());
        clockUpdater();
    }

    /**
     * Set when the view leaves its window, so the clock thread ends at its next wake-up.
     */
    private volatile boolean detached;

    /**
     * Construction already started a clock thread, so the clock is restarted only after a detach
     * has stopped it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // attached again after a detach: the clock runs again
        if (detached) {
            detached = false;
            clockUpdater();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The clock thread sees this flag only after its current sleep ends, which can take up to
        // a minute.
        detached = true;
        super.onDetachedFromWindow();
    }

    private void clockUpdater() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Refreshes the time strings once a minute while the view is in a window.
                while (!detached) {
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df;
                    if (android.text.format.DateFormat.is24HourFormat(getContext())) {
                        df = new SimpleDateFormat("HH:mm");
                    } else {
                        df = new SimpleDateFormat("hh:mm");
                        SimpleDateFormat dfAmPm = new SimpleDateFormat("a");
                        actualTimeAMPM = dfAmPm.format(c.getTime());
                    }
                    actualTime = df.format(c.getTime());
                    WakeUpScreen.this.postInvalidate();
                    try {
                        // Sleeps until the next minute boundary: at 12:30:45 it sleeps
                        // (60-45)*1000 = 15000 ms. An interrupt is ignored and the loop simply
                        // runs again.
                        Thread.sleep((60 - c.getTime().getSeconds()) * 1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // ACTION_DOWN is accepted only inside a box of ±W/10 by ±H/10 around the slider center;
        // for 1080x1920 that is ±108 by ±192 px. Raising rollBackRun under the view lock cancels
        // any roll-back already running.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float differenceY = Math.abs(event.getY() - Y_FOR_UNLOCKER);
                float differenceX = Math.abs(event.getX() - (W / 2));
                if (differenceY > H / 10 || differenceX > W / 10 || event.getX() > W || event.getY() > H || event.getX() < 0 || event.getY() < 0) {
                    return handled;
                }
                synchronized (this) {
                    rollBackRun++;
                }
                touchX = event.getX();
                touchY = event.getY();
                break;
            // Releasing returns false after actionUp has chosen snooze, turn off or roll back.
            case MotionEvent.ACTION_UP:
                actionUp(event);
                return handled;
            // Each move re-projects the finger into the allowed area and redraws right away.
            case MotionEvent.ACTION_MOVE:
                isOnCircle(event.getX(), event.getY());
                invalidate();
                return true;
            default:
                break;
        }
        // Reached from ACTION_DOWN and from unlisted actions; a knob position outside the view is
        // sent back to the center.
        if (touchX > W || touchY > H || touchX < 0 || touchY < 0) {
            rollBack();
        } else {
            handled = true;
        }
        return handled;
    }

    /**
     * Zpracuje akce dle kam to hodil
     *
     * @param event
     */
    private void actionUp(MotionEvent event) {
        // The thresholds equal the action circle centers: with W=1080, 540-360 = 180 and 540+360 =
        // 900. isOnCircle snaps the knob exactly onto these x values, so a snapped knob always
        // triggers its action.
        if (touchX <= (W / 2) - W / 3) {
            // The cast requires that the view be hosted by WakeUpActivity, otherwise a
            // ClassCastException is thrown.
            WakeUpActivity wa = (WakeUpActivity) getContext();
            wa.snooze();
            wa.stopPlay();
            wa.stopVibration();
            wa.showSnooze();
            wa.makeNotification();
            wa.wakeLockRelease();
            wa.finish();
        } else if (touchX >= (W / 2) + W / 3) {
            WakeUpActivity wa = (WakeUpActivity) getContext();
            wa.turnOff();
            wa.finish();
        } else {
            rollBack();
        }
    }

    private void isOnCircle(float x, float y) {
        // Distance from the finger to the slider center. If it is greater than the radius, the
        // finger is projected onto the circle as center + R·d/|d|: with R=360 and an offset of
        // (600, 800), the distance is 1000 and the knob goes to (+216, +288).
        float vzdalenostNew = (float) Math.sqrt(((W / 2) - x) * ((W / 2) - x) + ((Y_FOR_UNLOCKER) - y) * ((Y_FOR_UNLOCKER) - y));
        if (vzdalenostNew > RADIUS_UNLOCKER) {
            touchX = (float) ((W / 2) + RADIUS_UNLOCKER * (((x - (W / 2))) / (Math.sqrt(((W / 2) - x) * ((W / 2) - x) + ((y - Y_FOR_UNLOCKER)) * ((y - Y_FOR_UNLOCKER)))))); //cos alfa
            touchY = (float) (Y_FOR_UNLOCKER + RADIUS_UNLOCKER * (((y - (Y_FOR_UNLOCKER))) / (Math.sqrt(((W / 2) - x) * ((W / 2) - x) + ((y - Y_FOR_UNLOCKER)) * ((y - Y_FOR_UNLOCKER))))));// sin alfa
            // The knob may rise at most R/2 + R/4 above the slider center, which is 270 px for
            // R=360 (integer division).
            if (touchY < Y_FOR_UNLOCKER - (RADIUS_UNLOCKER / 2) - (RADIUS_UNLOCKER / 4)) {
                touchY = Y_FOR_UNLOCKER - (RADIUS_UNLOCKER / 2) - (RADIUS_UNLOCKER / 4);
            }
        } else {
            touchX = x;
            touchY = y;
        }
        // Within R/1.05 of either side (about 342.9 px for R=360), the knob snaps onto the action
        // circle center, the exact position actionUp tests for.
        if (touchX > (W / 2) + RADIUS_UNLOCKER / 1.05f) {
            touchX = (W / 2) + RADIUS_UNLOCKER;
            touchY = Y_FOR_UNLOCKER;
        } else if (touchX < (W / 2) - RADIUS_UNLOCKER / 1.05f) {
            touchX = (W / 2) - RADIUS_UNLOCKER;
            touchY = Y_FOR_UNLOCKER;
        }
    }

    /**
     * Counts knob grabs; a roll-back stops once the knob is grabbed again.
     */
    private int rollBackRun;

    /**
     * Vrati tu posunutou ikonu zpet na stred
     */
    private void rollBack() {
        // Captures the current grab count. Each of 100 steps moves the knob 1% of its remaining
        // distance toward the center, so it covers about 63% of the way (1 − 0.99^100) before the
        // final jump.
        final int run = rollBackRun;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 100; i++) {
                    synchronized (WakeUpScreen.this) {
                        // A new grab raised the counter, so this thread leaves without touching
                        // the position.
                        if (run != rollBackRun) return;
                        if (touchX > W / 2) {
                            touchX = touchX - Math.abs(touchX - W / 2) / 100;
                        } else {
                            touchX = touchX + Math.abs(touchX - W / 2) / 100;
                        }
                        if (touchY > Y_FOR_UNLOCKER) {
                            touchY = touchY - Math.abs(touchY - Y_FOR_UNLOCKER) / 100;
                        } else {
                            touchY = touchY + Math.abs(touchY - Y_FOR_UNLOCKER) / 100;
                        }
                    }
                    WakeUpScreen.this.postInvalidate();
                    try {
                        // Waits about 1 ms on the Runnable's own monitor, which wait requires
                        // holding; this does not block the view lock.
                        synchronized (this) {
                            wait(1);
                        }
                    } catch (InterruptedException e) {
                    }
                }
                // The exact snap is needed because drawCenterCircle draws the arrows only when the
                // knob equals the rest position exactly.
                synchronized (WakeUpScreen.this) {
                    if (run != rollBackRun) return;
                    touchX = W / 2;
                    touchY = Y_FOR_UNLOCKER;
                }
                WakeUpScreen.this.postInvalidate();
            }
        }).start();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The fill line sits shakeLevel% of the height up from the bottom: with shakeLevel 40 and
        // H=1920, it is at 1920 − 768 = 1152.
        if (shakeLevel > 20) {
            // Allocated on every frame at full view size, to hold the white copy of the text.
            Bitmap textBitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            Canvas textCanvas = new Canvas(textBitmap);

            SHAKE_PAINT.setColor(0xFF0D1342);
            canvas.drawRect(0, 0, W, H - shakeLevel / 100 * H, SHAKE_PAINT);

            SHAKE_PAINT.setColor(0xFF8ADFFF);
            canvas.drawRect(0, H - shakeLevel / 100 * H, W, H, SHAKE_PAINT);

            SHAKE_PAINT.setTextAlign(Paint.Align.CENTER);

            Typeface tf = Typeface.createFromAsset(
                    getContext().getAssets(),
                    "fonts/Roboto-Light.ttf");
            SHAKE_PAINT.setTypeface(tf);
            // Capped at 99, so the text is at most two digits.
            String text = "" + Math.min(Math.round(shakeLevel), 99);
            SHAKE_PAINT.setTextSize(W / 4);
            // The % sign is measured at W/4 and the digits at W/2. The digits are drawn centered
            // slightly left of the middle, and the % sign is placed to their right, raised by its
            // own height.
            SHAKE_PAINT.getTextBounds("%", 0, 1, bounds);
            int percentHeight = bounds.height(), percentWidth = bounds.width();
            SHAKE_PAINT.setTextSize(W / 2);
            SHAKE_PAINT.getTextBounds(text, 0, text.length(), bounds);
            int textHeight = bounds.height(), textWidth = bounds.width();

            SHAKE_PAINT.setColor(0xFFFFFFFF);
            textCanvas.drawText(text, W / 2 - percentWidth / 2.5f, H / 2 + textHeight / 2.4f, SHAKE_PAINT);
            SHAKE_PAINT.setTextSize(W / 4);
            textCanvas.drawText("%", W / 2 + textWidth / 2 + percentWidth / 3.0f, H / 2 + textHeight / 2.4f - percentHeight, SHAKE_PAINT);
            // Erases the white text below the fill line, so the white text remains only over the
            // dark area.
            textCanvas.drawRect(0, H - shakeLevel / 100 * H, W, H, SHAKE_PAINT_CLEAR);

            SHAKE_PAINT.setTextSize(W / 2);
            // Dark text is drawn directly onto the canvas. Once the bitmap is overlaid, the digits
            // show white above the fill line and dark over the light fill.
            SHAKE_PAINT.setColor(0xFF414B91);
            canvas.drawText(text, W / 2 - percentWidth / 2.5f, H / 2 + textHeight / 2.4f, SHAKE_PAINT);
            SHAKE_PAINT.setTextSize(W / 4);
            canvas.drawText("%", W / 2 + textWidth / 2 + percentWidth / 3.0f, H / 2 + textHeight / 2.4f - percentHeight, SHAKE_PAINT);

            canvas.drawBitmap(textBitmap, 0, 0, null);
            // The icon is W/2 wide, centered horizontally, with its top at H − W/4 − H/10.
            canvas.drawBitmap(shake_icon, W / 2 - W / 4, H - W / 4 - H / 10, null);
        } else {
            // Order matters: the knob is drawn last so it lies on top of the dashed rings.
            drawHeadClock(canvas);
            drawCicles(canvas);
            drawCenterCircle(canvas);
        }
    }

    /**
     * Vykresleni hodin na horni cast
     *
     * @param canvas
     */
    private void drawHeadClock(Canvas canvas) {
        // The 24-hour layout draws the time once. The 12-hour layout draws a dark stroke outline
        // and then a light fill, restoring TEXT_PAINT to the FILL style and color that initPainter
        // set.
        if (IS_24H_FORMAT) {
            canvas.drawText(actualTime, W / 2, (BIG_RING_Y + HEAD_RING_RADIUS / 5), TEXT_PAINT);
        } else {
            TEXT_PAINT.setColor(0xFF15142E);
            TEXT_PAINT.setStyle(Paint.Style.STROKE);
            TEXT_PAINT.setStrokeWidth(TEXT_PAINT.getTextSize() / 15);
            canvas.drawText(actualTime, W / 2, (BIG_RING_Y + HEAD_RING_RADIUS / 10), TEXT_PAINT);
            canvas.drawText(actualTimeAMPM.toLowerCase(), W / 2, (BIG_RING_Y + HEAD_RING_RADIUS / 2), SMALL_TEXT_PAINT);
            TEXT_PAINT.setStyle(Paint.Style.FILL);
            TEXT_PAINT.setColor(0xFF8ADFFF);
            canvas.drawText(actualTime, W / 2, (BIG_RING_Y + HEAD_RING_RADIUS / 10), TEXT_PAINT);
            canvas.drawText(actualTimeAMPM.toLowerCase(), W / 2, (BIG_RING_Y + HEAD_RING_RADIUS / 2), SMALL_TEXT_PAINT);
        }
        // The glow is drawn first, so the main ring stroke covers its inner edge.
        drawGlowRing(canvas, W / 10);
        canvas.drawCircle(W / 2, BIG_RING_Y, HEAD_RING_RADIUS, MAIN_PAINT);
        GLOW_HACK_PAINT.setStyle(Paint.Style.STROKE);
        GLOW_HACK_PAINT.setColor(0xFF07084E);
        // Example: W=1080 gives W/60=18 and darkRingWidth=4.
        int darkRingWidth = (W / 60 / 4);
        GLOW_HACK_PAINT.setStrokeWidth(darkRingWidth);
        canvas.drawCircle(W / 2, BIG_RING_Y, HEAD_RING_RADIUS + W / 60 + darkRingWidth, GLOW_HACK_PAINT);
        canvas.drawCircle(W / 2, BIG_RING_Y, HEAD_RING_RADIUS - W / 60 - darkRingWidth, GLOW_HACK_PAINT);
    }

    /**
     * Vykresleni zahazu na velkem kruhu
     *
     * @param canvas
     * @param strong
     */
    private void drawGlowRing(Canvas canvas, float strong) {
        GLOW_HACK_PAINT.setStrokeWidth(1);
        GLOW_HACK_PAINT.setColor(0xFF9053FF);
        GLOW_HACK_PAINT.setStyle(Paint.Style.STROKE);
        // Draws strong one-pixel rings on each side, with alpha fading linearly from 40: for
        // strong = 108, ring 54 has alpha 20. The inner rings start W/60 inside the radius, at the
        // stroke's inner edge.
        for (int i = 0; i < strong; i++) {
            GLOW_HACK_PAINT.setAlpha((int) (40 * (1 - i / strong)));
            canvas.drawCircle(W / 2, BIG_RING_Y, HEAD_RING_RADIUS + i, GLOW_HACK_PAINT);
            canvas.drawCircle(W / 2, BIG_RING_Y, HEAD_RING_RADIUS - i - W / 60, GLOW_HACK_PAINT);
        }
    }

    /**
     * vykresleni kruhu
     *
     * @param canvas
     */
    private void drawCicles(Canvas canvas) {
        float differenceY = Math.abs(touchY - Y_FOR_UNLOCKER);
        float differenceX = Math.abs(touchX - (W / 2));
        float max = Math.max(differenceY, differenceX);
        // Ring alpha falls as the knob moves: alpha = 100 − 125·max/(W/2). With W=1080, a 360 px
        // move gives 100 − 83.3 = 16.7, and alpha reaches zero at 0.8·W/2.
        float prec = max / (W / 2);
        float alpha = 100;
        alpha = alpha - ((alpha * prec) * 1.25f);
        float bigCircle = RING_RADIUS_UNLOCKER;
        // i runs over 1.4, 1.85, … 6.8, which is 13 rings, each dimmer by i²/1.5; at full alpha
        // the innermost ring gets about 76.
        for (float i = 1.4f; i < 7; i += 0.45f) {
            float alphaTmp = (alpha / ((i * i) / 1.5f));
            CIRCLE_PAINT.setAlpha((int) alphaTmp);
            canvas.drawCircle((W / 2), Y_FOR_UNLOCKER, (bigCircle * i), CIRCLE_PAINT);
        }

        /* pokud se ma zobrazit unlock */
        if (differenceY > Y_FOR_UNLOCKER / 20 || differenceX > W / 35) {

            int bigCircleX;
            int bigCircleY;
            // One percent of the knob radius, so all icon offsets below scale with the ring size.
            float realPercent = (float) (bigCircle * (0.01));

            //--------------------------------------------------------------------------------------UNLOCK
            bigCircleX = (W / 2) + RADIUS_UNLOCKER;
            bigCircleY = Y_FOR_UNLOCKER;
            canvas.drawCircle(bigCircleX, bigCircleY, RING_RADIUS_UNLOCKER, UNLOCK_PAINT);
            // Right circle: two diagonal lines form an X across its center.
            canvas.drawLine(bigCircleX + (40 * realPercent), bigCircleY - (40 * realPercent), bigCircleX - (40 * realPercent), bigCircleY + (40 * realPercent), LINE_PAINT);
            canvas.drawLine(bigCircleX - (40 * realPercent), bigCircleY - (40 * realPercent), bigCircleX + (40 * realPercent), bigCircleY + (40 * realPercent), LINE_PAINT);
            //--------------------------------------------------------------------------------------SNOOZE

            bigCircleX = (W / 2) - RADIUS_UNLOCKER;
            canvas.drawCircle(bigCircleX, bigCircleY, RING_RADIUS_UNLOCKER, UNLOCK_PAINT);

            // Left circle: three Z letters of growing size and tilt. LINE_PAINT's text size is
            // left at the full radius afterwards.
            LINE_PAINT.setTextSize((RING_RADIUS_UNLOCKER) / 3);
            canvas.drawText("Z", bigCircleX - (50 * realPercent), bigCircleY + (60 * realPercent), LINE_PAINT);

            LINE_PAINT.setTextSize((RING_RADIUS_UNLOCKER) / 2);
            canvas.save();
            canvas.rotate(-15, bigCircleX - (15 * realPercent), bigCircleY + (40 * realPercent));
            canvas.drawText("Z", bigCircleX - (15 * realPercent), bigCircleY + (40 * realPercent), LINE_PAINT);
            canvas.restore();

            LINE_PAINT.setTextSize(RING_RADIUS_UNLOCKER);
            canvas.save();
            canvas.rotate(-23, bigCircleX + (20 * realPercent), bigCircleY + (10 * realPercent));
            canvas.drawText("Z", bigCircleX + (20 * realPercent), bigCircleY + (10 * realPercent), LINE_PAINT);
            canvas.restore();

        }
    }

    /**
     * Vykresleni hlavniho kruhu
     *
     * @param canvas
     */
    private void drawCenterCircle(Canvas canvas) {
        // The knob ring follows the touch position, and the arrow icons are drawn only while it
        // sits exactly at rest.
        canvas.drawCircle(touchX, touchY, RING_RADIUS_UNLOCKER, UNLOCK_PAINT);

        float realPercent = RING_RADIUS_UNLOCKER * (0.01f);
        if (touchX == W / 2 && touchY == Y_FOR_UNLOCKER) {
            // Allocated on every draw while the knob is at rest.
            Paint linePaint = new Paint();
            linePaint.setStrokeWidth(W / 50);
            linePaint.setColor(0xFFFFFFFF);
            //------------------------------------------------------------------------------------------------SNOOZE

            canvas.drawLine(touchX - 25 * realPercent, touchY - 20 * realPercent, 35 * realPercent + touchX, touchY - 20 * realPercent, linePaint);
            canvas.drawLine(touchX - 35 * realPercent, 20 * realPercent + touchY, 25 * realPercent + touchX, 20 * realPercent + touchY, linePaint);

            Paint triangl = new Paint();
            triangl.setColor(0xFFFFFFFF);

            // Left-pointing arrowhead on the lower bar, toward the snooze side.
            Path mPath = new Path();
            mPath.moveTo(touchX - 35 * realPercent, touchY + 20 * realPercent);
            mPath.lineTo(touchX - 35 * realPercent, touchY - 25 * realPercent);
            mPath.lineTo(touchX - 65 * realPercent, touchY + 20 * realPercent);
            mPath.lineTo(touchX - 35 * realPercent, touchY + 65 * realPercent);
            mPath.close();
            canvas.drawPath(mPath, triangl);

            //------------------------------------------------------------------------------------------------TURN OFF
            Path arrowRPath = new Path();
            // Right-pointing arrowhead on the upper bar, toward the turn-off side.
            arrowRPath.moveTo(touchX + 35 * realPercent, touchY - 20 * realPercent);
            arrowRPath.lineTo(touchX + 35 * realPercent, touchY - 65 * realPercent);
            arrowRPath.lineTo(touchX + 65 * realPercent, touchY - 20 * realPercent);
            arrowRPath.lineTo(touchX + 35 * realPercent, touchY + 45 * realPercent);
            arrowRPath.close();
            canvas.drawPath(arrowRPath, triangl);
        }

    }

    /**
     * Prave zde se budou zadavat rozmery dle velikosti ontask. Tato zavolane metoda jiz vse zna
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    @SuppressLint("NewApi")
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        W = w;
        H = h;
        // For 1080x1920, the ratio 1.78 gives HEAD_RING_RADIUS = 540 − 154 = 386, BIG_RING_Y = 960
        // − 106 = 854, Y_FOR_UNLOCKER = (int)(1920 − 349.09) = 1570, RING_RADIUS_UNLOCKER = 77 and
        // RADIUS_UNLOCKER = 360.
        if (H / (float) W > 1.4f) {
            HEAD_RING_RADIUS = ((W) / 2) - (W / 7);
        } else {
            HEAD_RING_RADIUS = ((W) / 2) - (W / 6);
        }
        BIG_RING_Y = H / 2 - (H / 18);
        // On less tall screens, the head ring moves down by (W/9)/2.
        if (H / (float) W < 1.4f) {
            BIG_RING_Y += ((W / 9) / 2);
        }
        // Each resize puts the knob back at its exact rest position.
        touchX = W / 2;
        Y_FOR_UNLOCKER = (int) (H - (H / 5.5f));
        touchY = Y_FOR_UNLOCKER;
        RING_RADIUS_UNLOCKER = (int) (HEAD_RING_RADIUS / 5.0f);
        RADIUS_UNLOCKER = ((W) / 3);

        // Must run after W and H are set, since every paint size derives from them.
        initPainter();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The greeting is baked into the background at this moment; the clock is drawn in onDraw,
        // so each tick shows. inScaled=false keeps the bitmap at its pixel size before it is
        // scaled to the view.
        Bitmap blankImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg, options).copy(Bitmap.Config.ARGB_8888, true);
        // Scaled to the view size without filtering; the unscaled copy is recycled below.
        Bitmap bg = Bitmap.createScaledBitmap(blankImage, W, H, false);
        Canvas canvasBg = new Canvas(bg);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(H / 20);
        p.setColor(0xFFFFFFFF);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String hi = getResources().getString(R.string.good_morning);
        // HOUR_OF_DAY is 0–23: 5–12 morning, 13–18 afternoon, 19–23 evening, 0–4 night. The
        // greeting is fixed until the next resize.
        if (hour > 4 && hour <= 12) {
            hi = getResources().getString(R.string.good_morning);
        } else if (hour > 12 && hour <= 18) {
            hi = getResources().getString(R.string.good_afternoon);
        } else if (hour > 18 && hour <= 24) {
            hi = getResources().getString(R.string.good_evening);
        } else if (hour >= 0 && hour <= 4) {
            hi = getResources().getString(R.string.good_night);
        }
        canvasBg.drawText(hi, W / 2, H / 10, p);

        blankImage.recycle();
        clockDrawable = new BitmapDrawable(getResources(), bg);
        // setBackground exists only from API 16 on, so older versions use the earlier call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(clockDrawable);
        } else {
            setBackground(clockDrawable);
        }
        shake_icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.shake_icon, options).copy(Bitmap.Config.ARGB_8888, true);
        // Scaled to W/2 wide with height (W/2)/1.39.
        shake_icon = Bitmap.createScaledBitmap(shake_icon, W / 2, (int) ((W / 2) / 1.39f), false);
    }

    /**
     * malovani se bude resit na nastaveni velikosti vstavacky
     */
    private final void initPainter() {
        // Skipped until the view has a width. TEXT_PAINT and SMALL_TEXT_PAINT get their text sizes
        // twice, and the later W/5.3 and W/6.8 take effect. For 1080x1920, the circle stroke is
        // (38)/5 = 7 and the dash is 9 on, 25 off.
        if (W > 0) {
            SHAKE_PAINT.setStyle(Paint.Style.FILL);
            SHAKE_PAINT.setColor(0xFF8ADFFF);
            MAIN_PAINT.setStyle(Paint.Style.STROKE);

            GLOW_PAINT.setStyle(Paint.Style.STROKE);

            Typeface tf = Typeface.createFromAsset(
                    getContext().getAssets(),
                    "fonts/Roboto-Regular.ttf");

            TEXT_PAINT.setTypeface(tf);
            TEXT_PAINT.setTextSize((float) (W / 4.7));
            TEXT_PAINT.setTextAlign(Paint.Align.CENTER);

            SMALL_TEXT_PAINT.setTypeface(tf);
            SMALL_TEXT_PAINT.setTextSize((float) (W / 7.1));
            SMALL_TEXT_PAINT.setTextAlign(Paint.Align.CENTER);

            CIRCLE_PAINT.setStrokeWidth((H / 50) / 5);
            CIRCLE_PAINT.setStyle(Paint.Style.STROKE);
            CIRCLE_PAINT.setColor(0xFFFFFFFF);
            CIRCLE_PAINT.setStrokeCap(Paint.Cap.ROUND);
            CIRCLE_PAINT.setPathEffect(new DashPathEffect(new float[]{(H / 40) / 5, (H / 15) / 5}, 0));

            UNLOCK_PAINT.setStrokeWidth((H / 45) / 5);
            UNLOCK_PAINT.setStyle(Paint.Style.STROKE);
            UNLOCK_PAINT.setColor(0xFFFFFFFF);

            LINE_PAINT.setStrokeWidth(H / 100);
            LINE_PAINT.setColor(0xFFFFFFFF);

            TEXT_PAINT.setColor(0xFF8ADFFF);
            SMALL_TEXT_PAINT.setColor(0xFF8ADFFF);
            MAIN_PAINT.setColor(0xFF8ADFFF);
            MAIN_PAINT.setStrokeWidth(W / 30);
            TEXT_PAINT.setTextSize((W / 5.3f));
            SMALL_TEXT_PAINT.setTextSize((W / 6.8f));
            invalidate();
        }
    }
}
