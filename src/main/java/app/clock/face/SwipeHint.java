/*
 * Draws three gesture hints (swipe up, single tap, swipe down), each an icon moving and fading
 * over a caption centred near the top of the dial. One static progress value, set through
 * setProgress, drives the animation for every instance. Sizes and positions come from DialLayout
 * on each call, so the hints follow the current dial size. Each icon is drawn only once
 * BitmapLoader reports its bitmap loaded, but the caption is always drawn.
 */
package app.clock.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.alarm.ui.BitmapLoader;
import app.dial.DialLayout;

import com.garmerel.neonalarm.free.R;

/**
 * Handles drawing hints for swipe and tap gestures.
 */
public class SwipeHint {
    private final Paint imagePaint;
    private final Paint textPaint;
    /**
     * Static, so one setProgress call moves the hints of every SwipeHint instance at once.
     */
    private static float progress;
    /**
     * Reused for every icon so no Rect is allocated per frame; each draw method overwrites it
     * before use.
     */
    private final Rect iconBounds;
    private String step1Text;
    private String step2Text;
    private String step3Text;

    public SwipeHint(Context context) {
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconBounds = new Rect();

        step1Text = context.getResources().getString(R.string.day_dream_step1);
        step2Text = context.getResources().getString(R.string.day_dream_step2);
        step3Text = context.getResources().getString(R.string.day_dream_step3);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        imagePaint.setDither(true);
        imagePaint.setFilterBitmap(true);
    }

    /** Sets the animation progress [0..1]. */
    public static void setProgress(float value) {
        progress = value;
    }

    /** Draws the 'swipe up' hint. */
    public void drawSwipeUpHint(Canvas canvas) {
        // The icon starts height/5 below its rest position and rises into place as progress
        // reaches 1. With height 1000 the offset is 200 at progress 0 and 100 at 0.5.
        int offset = (int) (DialLayout.getHeight()/5 * (1 - progress));
        int size = DialLayout.getWidth()/3;
        int y = DialLayout.getWidth()/10;
        iconBounds.set(DialLayout.getWidth()/12, DialLayout.getHeight()/2-y + offset,
                DialLayout.getWidth()/12 +size, DialLayout.getHeight()/2-y + offset + size);
        if (BitmapLoader.isLoaded(R.drawable.swipe_up)) {
            // Fades out as it rises: 255 at progress 0, about 127 at 0.5, 0 at 1.
            imagePaint.setAlpha((int) ((1 - progress) * 255));
            canvas.save();
            canvas.drawBitmap(BitmapLoader.getBitmap(R.drawable.swipe_up), null, iconBounds, imagePaint);
            canvas.restore();
        }
        textPaint.setTextSize(DialLayout.getWidth()/20);
        canvas.drawText(step2Text, DialLayout.getWidth() / 2, DialLayout.getHeight()/9, textPaint);
    }

    /** Draws the single tap hint. */
    public void drawSingleTapHint(Canvas canvas) {
        // Turns progress into a triangle wave that peaks at the middle: 0.25 and 0.75 both give
        // 0.5, and 0.5 gives 1.
        float p = progress > 0.5f ? 1 - (progress - 0.5f) * 2 : progress * 2;
        int offset = (int) (DialLayout.getHeight()/5 * p);
        int size = DialLayout.getWidth()/3;
        int y = DialLayout.getWidth()/10;
        // Only a tenth of the offset is applied, so the icon bobs slightly. With height 1000 and p
        // at 1 the offset is 200 and the icon moves 20 px.
        iconBounds.set(DialLayout.getWidth()/12, DialLayout.getHeight()/2-y + offset/10,
                DialLayout.getWidth()/12 +size, DialLayout.getHeight()/2-y + offset/10 + size);
        if (BitmapLoader.isLoaded(R.drawable.single_tap)) {
            imagePaint.setAlpha((int) ((1 - p) * 255));
            canvas.save();
            canvas.drawBitmap(BitmapLoader.getBitmap(R.drawable.single_tap), null, iconBounds, imagePaint);
            canvas.restore();
        }
        textPaint.setTextSize(DialLayout.getWidth()/20);
        canvas.drawText(step3Text, DialLayout.getWidth() / 2, DialLayout.getHeight()/9, textPaint);
    }

    /** Draws the 'swipe down' hint. */
    public void drawSwipeDownHint(Canvas canvas) {
        // Mirror of the swipe-up hint: the icon starts at rest and sinks by up to height/5 as
        // progress grows, fading as it goes.
        int offset = (int) (DialLayout.getHeight()/5 * progress);
        int size = DialLayout.getWidth()/3;
        int y = DialLayout.getWidth()/10;
        iconBounds.set(DialLayout.getWidth()/12, DialLayout.getHeight()/2-y + offset,
                DialLayout.getWidth()/12 +size, DialLayout.getHeight()/2-y + offset + size);
        if (BitmapLoader.isLoaded(R.drawable.swipe_down)) {
            imagePaint.setAlpha((int) ((1 - progress) * 255));
            canvas.save();
            canvas.drawBitmap(BitmapLoader.getBitmap(R.drawable.swipe_down), null, iconBounds, imagePaint);
            canvas.restore();
        }
        textPaint.setTextSize(DialLayout.getWidth()/20);
        canvas.drawText(step1Text, DialLayout.getWidth() / 2, DialLayout.getHeight()/9, textPaint);
    }
}
