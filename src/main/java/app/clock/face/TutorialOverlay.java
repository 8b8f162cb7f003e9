/*
 * Draws the intro tutorial panels over the dial: a dimmed intro with sliding text, a growing
 * arrow, pulse rings, and gesture labels with hand and swipe strokes. Static setters store
 * animation progress values, and the draw methods read them on each call, so an animator can drive
 * them between frames. All drawing shares one static Paint and one static Path. Every method that
 * changes the text align or the paint style sets it back to LEFT or FILL afterwards, so the next
 * method starts from a known state. The constructor loads the labels and resets the overlay,
 * slide, fade and step progress values.
 */
package app.clock.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

import app.dial.AlarmStore;
import app.dial.DialLayout;

import com.garmerel.neonalarm.free.R;

/**
 * Handles drawing for the "Intro" tutorial overlay.
 */
public class TutorialOverlay {
    /**
     * Shared by every method and instance; color, alpha, size, align, style and shader are set on
     * it before each draw.
     */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Expansion progress of the three pulse rings drawn by drawStepTwo, written through
     * setRingProgress.
     */
    static float[] ringProgress = new float[3];
    private static float slideProgress;
    private static float fadeProgress;
    private static float stepProgress;
    private static float arrowProgress;
    private static float gradientProgress;
    private static float circleProgress;
    /**
     * Scratch path that each shape-drawing method resets and rebuilds before drawing.
     */
    private static final Path arrowPath = new Path();
    private static float overlayAlpha;
    /**
     * Scratch x coordinate that the draw methods overwrite before each text draw.
     */
    static float textX;
    /**
     * Scratch bounds that getTextBounds refills; drawIntro also reads its height to space its
     * lines.
     */
    private static final Rect textBounds = new Rect();

    String line1, line2, line3, startLabel, step1Label, step2Label, step3Label, saveLabel, settingsLabel, cancelLabel, switchLabel;
    private static float hideAlpha;

    /**
     * Creates the overlay and loads tutorial labels from resources.
     */
    public TutorialOverlay(Context context) {
        overlayAlpha = 0;
        slideProgress = 0;
        fadeProgress = 0;
        stepProgress = 0;

        // Initial size only; each draw method sets its own text size before drawing.
        paint.setTextSize(DialLayout.getHeight()/30);
        paint.setTypeface(AlarmStore.getTypeface());

        // Intro text
        line1 = context.getResources().getString(R.string.new_tutorial_step0_01);
        line2 = context.getResources().getString(R.string.new_tutorial_step0_02);
        line3 = context.getResources().getString(R.string.new_tutorial_step0_03);

        // Labels
        startLabel = context.getResources().getString(R.string.new_tutorial_step0_start);
        context.getResources().getString(R.string.new_tutorial_step0_skip);
        step1Label = context.getResources().getString(R.string.new_tutorial_step1);
        step2Label = context.getResources().getString(R.string.new_tutorial_step2);
        step3Label = context.getResources().getString(R.string.new_tutorial_step3);

        saveLabel = context.getResources().getString(R.string.new_tutorial_step3_save);
        settingsLabel = context.getResources().getString(R.string.new_tutorial_step3_settings);
        cancelLabel = context.getResources().getString(R.string.new_tutorial_step3_cancel);
        switchLabel = context.getResources().getString(R.string.new_tutorial_step3_switch);
    }

    /** Sets the animation progress [0..1] for gradient. */
    public static void setGradientProgress(float value) {
        gradientProgress = value;
    }

    /** Sets the animation progress [0..1] for arrow. */
    public static void setArrowProgress(float value) {
        arrowProgress = value;
    }

    /** Sets the animation progress [0..1] for the step labels. */
    public static void setStepProgress(float value) {
        stepProgress = value;
    }

    /** Sets the alpha [0..1] for step 3 text. */
    public static void setHideAlpha(float value) {
        hideAlpha = value;
    }

    /** Sets the animation progress [0..1] for the step 3 arrows. */
    public static void setCircleProgress(float value) {
        circleProgress = value;
    }

    /**
     * Draws the first tutorial panel.
     * @param canvas Canvas to draw on.
     */
    public void drawIntro(Canvas canvas) {
        // TRANSPARENT is 0x00000000, so after setAlpha the paint is black at up to half opacity,
        // dimming the dial by overlayAlpha.
        paint.setColor(Color.TRANSPARENT);
        paint.setAlpha((int) (128 * overlayAlpha));
        canvas.drawRect(0, 0, DialLayout.getWidth(), DialLayout.getHeight(), paint);

        // Text
        paint.setColor(Color.WHITE);
        paint.setTextSize(DialLayout.getHeight()/30);
        canvas.save();
        // Limits the intro lines to the top half, so text sliding in from off screen cannot spill
        // over the rest of the dial.
        canvas.clipRect(0, 0, DialLayout.getWidth(), DialLayout.getHeight()/2);
        textX = DialLayout.getWidth()/18f - (DialLayout.getWidth() * (1 - slideProgress));
        paint.setAlpha((int) (255 * overlayAlpha));
        paint.getTextBounds(line1, 0, line1.length(), textBounds);
        canvas.drawText(line1, textX, DialLayout.getHeight()/8, paint);
        paint.getTextBounds(line2, 0, line2.length(), textBounds);
        textX = DialLayout.getWidth() - DialLayout.getWidth()/10f - textBounds.width() + DialLayout.getWidth() * (1 - slideProgress);
        paint.setAlpha((int) (255 * slideProgress));
        canvas.drawText(line2, textX, DialLayout.getHeight()/8f + textBounds.height() * 1.6f, paint);
        textX = DialLayout.getWidth()/14f - (DialLayout.getWidth() * (1 - slideProgress));
        paint.setAlpha((int) (255 * fadeProgress));
        canvas.drawText(line3, textX, DialLayout.getHeight()/8f + textBounds.height() * 3.2f, paint);
        canvas.restore();

        // Start text
        canvas.save();
        canvas.clipRect(0, DialLayout.getHeight()-DialLayout.getHeight()/3, DialLayout.getWidth(), DialLayout.getHeight());
        paint.setTextSize(DialLayout.getHeight()/20);
        paint.getTextBounds(startLabel, 0, startLabel.length(), textBounds);
        // With RIGHT alignment, textX is the right edge of the start label, keeping it width/14
        // from the dial edge.
        paint.setTextAlign(Paint.Align.RIGHT);
        textX = DialLayout.getWidth() - DialLayout.getWidth()/14;
        paint.setAlpha((int) (255 * fadeProgress));
        canvas.drawText(startLabel, textX, DialLayout.getHeight() - DialLayout.getHeight()/20, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.restore();
    }

    /** Draws the second tutorial panel (arrow). */
    public void drawStepOne(Canvas canvas) {
        float centerX = DialLayout.getWidth()/2f - (DialLayout.getUnit()/2f * 3);
        float startY = DialLayout.getMargin() + DialLayout.getUnit() * 3.0f + DisplayUtils.toPixels(1);
        // Arrow length grows with arrowProgress up to height/10, minus toPixels(1), and is clamped
        // so it is never negative when progress is near 0.
        float height = Math.max(DialLayout.getHeight()/10 * arrowProgress - DisplayUtils.toPixels(1), 0);

        paint.setTextSize(DialLayout.getHeight()/30);
        paint.setColor(AlarmStore.applyAlpha(Color.WHITE, stepProgress));
        paint.setTextAlign(Paint.Align.CENTER);
        // The label rises from the bottom edge by up to height/10 as stepProgress goes from 0 to
        // 1, fading in as it rises.
        canvas.drawText(step1Label, DialLayout.getWidth()/2, DialLayout.getHeight() - (DialLayout.getHeight()/10 * stepProgress), paint);
        paint.setTextAlign(Paint.Align.LEFT);

        // Arrow
        paint.setColor(AlarmStore.applyAlpha(Color.WHITE, gradientProgress));
        // The gradient runs from 0 to height in path coordinates, so after the translate the shaft
        // goes from transparent at the top to white at the tip.
        LinearGradient linearGradient = new LinearGradient(0, 0,0,height, Color.TRANSPARENT,
                AlarmStore.applyAlpha(Color.WHITE, gradientProgress), Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);

        float width = DialLayout.getWidth()/40;
        arrowPath.reset();
        // Outlines a shaft width units wide, then a head 4*width across that is centred on the
        // shaft, with its point 2*width below the shaft end.
        arrowPath.moveTo(0.0f, 0.0f);
        arrowPath.lineTo(width, 0.0f);
        arrowPath.lineTo(width, height);
        arrowPath.lineTo((width / 2.0f) + (width * 2), height);
        arrowPath.lineTo((width / 2.0f), height + width * 2);
        arrowPath.lineTo((width / 2.0f) - (width * 2), height);
        arrowPath.lineTo(0.0f, height);
        arrowPath.lineTo(0.0f, 0.0f);
        canvas.save();
        canvas.translate(centerX, startY);
        canvas.drawPath(arrowPath, paint);
        canvas.restore();
        // Clears the shader so later text and strokes on the shared paint are not drawn with the
        // gradient.
        paint.setShader(null);
    }

    /** Draws the fourth tutorial panel (step 3). */
    public void drawStepThree(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, DialLayout.getWidth(), DialLayout.getHeight()/3);

        textX = DialLayout.getWidth()/2;
        paint.setTextSize(DialLayout.getHeight()/25);
        // White with zero alpha; setAlpha then applies hideAlpha. The restored helpers keep this
        // color, so the bottom labels and the switch label share the same alpha.
        paint.setColor(0x00FFFFFF);
        paint.setAlpha((int) (hideAlpha * 255));
        paint.setTextAlign(Paint.Align.CENTER);
        // Both the baseline and the alpha follow hideAlpha, so the label slides down from the top
        // edge to height/8 as it appears.
        canvas.drawText(step3Label, textX, DialLayout.getHeight()/8f * hideAlpha, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.restore();

        canvas.save();
        canvas.clipRect(0, DialLayout.getHeight()-DialLayout.getHeight()/3, DialLayout.getWidth(), DialLayout.getHeight());

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DialLayout.getHeight()/40);
        canvas.drawText(settingsLabel, textX, DialLayout.getHeight() - DialLayout.getHeight()/5f, paint);
        // Save sits left of centre and cancel right of it; their x offsets match the left and
        // right hand strokes drawn below.
        canvas.drawText(saveLabel, textX - DialLayout.getWidth()/2.9f, DialLayout.getHeight() - DialLayout.getHeight()/5.8f, paint);
        canvas.drawText(cancelLabel, textX + DialLayout.getWidth()/2.8f , DialLayout.getHeight() - DialLayout.getHeight()/5.8f, paint);

        int size = DialLayout.getWidth()/30;
        // The swipe stroke grows to (H/6 - H/13) times circleProgress; with height 1000 that is
        // about 90 px at full progress.
        drawSwipeLine(canvas, (DialLayout.getWidth()/2), (DialLayout.getHeight() - DialLayout.getHeight()/5.5f),
                ((DialLayout.getHeight()/6f - DialLayout.getHeight()/13f) * circleProgress), size);
        // Hand-tap strokes grow to (H/6 - H/9.5) times circleProgress, about 61 px for a height of
        // 1000.
        drawHandTap(canvas, (DialLayout.getWidth()/2f) + (DialLayout.getWidth()/2.8f), (DialLayout.getHeight() - DialLayout.getHeight()/6.3f),
                ((DialLayout.getHeight()/6f - DialLayout.getHeight()/9.5f) * circleProgress), size);
        drawHandTapLeft(canvas, (DialLayout.getWidth()/2f) - (DialLayout.getWidth()/2.9f), (DialLayout.getHeight() - DialLayout.getHeight()/6.3f),
                ((DialLayout.getHeight()/6f - DialLayout.getHeight()/9.5f) * circleProgress), size);
        canvas.restore();

        // Drawn after the restore, so the switch label is not clipped; it keeps the centre
        // alignment and the H/40 size set above.
        canvas.drawText(switchLabel, textX, DialLayout.getHeight()/2f - DialLayout.getHeight()/4f, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        // max is added to the end point's y.
        drawArrowRightWithAlpha(canvas, (DialLayout.getWidth()/2), (DialLayout.getHeight()/2f - DialLayout.getHeight()/4.5f),
                DialLayout.getWidth()/2f - DialLayout.getWidth()/10f, (DialLayout.getHeight()/2f - DialLayout.getHeight()/4.5f),
                DialLayout.getHeight()/5.5f, size, circleProgress);
        // Same start as the previous arrow, but its end point is right of centre, so the two
        // strokes diverge from one point.
        drawArrowWithAlpha(canvas, (DialLayout.getWidth()/2), (DialLayout.getHeight()/2f - DialLayout.getHeight()/4.5f),
                (DialLayout.getWidth()/2f) + DialLayout.getWidth()/9f, (DialLayout.getHeight()/2f - DialLayout.getHeight()/4.5f),
                DialLayout.getHeight()/5.5f, size, circleProgress);
    }

    /**
     * Draws a tap hand path to the right.
     * @param canvas Canvas to draw on.
     * @param x Start X.
     * @param y Start Y.
     * @param height Length of the line.
     * @param offset Size of the arrowhead.
     */
    private static void drawHandTap(Canvas canvas, float x, float y, float height, float offset) {
        // Curves from a quarter of the length right of x, bowing out towards (x + h/2, y + 3h/4),
        // to a tip at (x, y + h), then adds two barbs at that tip.
        arrowPath.reset();
        arrowPath.moveTo(x + height / 4f, y);
        arrowPath.cubicTo(x + height / 4f, y, x + height / 2f, y + (height / 4f) * 3f, x, y + height);
        arrowPath.lineTo(x - (0.1f * offset), y - (0.8f * offset) + height);
        arrowPath.moveTo(x, y + height);
        arrowPath.lineTo(x + (1.2f  * offset), y - (0.2f * offset) + height);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DialLayout.getWidth()/200);
        // Saves the caller's color, including its alpha, so the fixed cyan stroke does not change
        // the color used by later text.
        int color = paint.getColor();
        paint.setColor(0xFF00E2DF);
        canvas.drawPath(arrowPath, paint);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Draws the third tutorial panel (step 2). */
    public void drawStepTwo(Canvas canvas, float x, float y, float radius) {
        canvas.save();
        // Clipped to the bottom quarter, so the rising step 2 label shows only once it enters that
        // band.
        canvas.clipRect(0, DialLayout.getHeight()-DialLayout.getHeight()/4, DialLayout.getWidth(), DialLayout.getHeight());
        textX = DialLayout.getWidth()/2;
        paint.setTextSize(DialLayout.getHeight()/30);
        paint.setColor(AlarmStore.applyAlpha(Color.WHITE, stepProgress));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(step2Label, textX, DialLayout.getHeight() - (DialLayout.getHeight()/10 * stepProgress), paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.restore();

        canvas.save();
        canvas.clipRect(0, 0, DialLayout.getWidth(), DialLayout.getHeight()/3);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width scales with the ring's base radius: a radius of 40 gives 2 px.
        paint.setStrokeWidth(radius/20);
        // Alpha is 1 - progress, so each ring fades out fully by the time it reaches its largest
        // size.
        paint.setColor(AlarmStore.applyAlpha(0xFFB4F2FD, 1 - ringProgress[0]));
        // Each ring grows from radius to 1.8*radius as its progress goes 0 to 1. A radius of 50
        // gives 50 to 90 px.
        canvas.drawCircle(x, y, radius * (1 + ringProgress[0] * 0.8f), paint);
        paint.setColor(AlarmStore.applyAlpha(0xFFB4F2FD, 1 - ringProgress[1]));
        canvas.drawCircle(x, y, radius * (1 + ringProgress[1] * 0.8f), paint);
        paint.setColor(AlarmStore.applyAlpha(0xFFB4F2FD, 1 - ringProgress[2]));
        canvas.drawCircle(x, y, radius * (1 + ringProgress[2] * 0.8f), paint);
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
    }

    /** Sets the animation progress [0..1] for fading. */
    public static void setFadeProgress(float value) {
        fadeProgress = value;
    }

    /**
     * Draws a tap hand path to the left.
     */
    private static void drawHandTapLeft(Canvas canvas, float x, float y, float height, float offset) {
        arrowPath.reset();
        // Mirror of drawHandTap: the curve bows left of x and the barbs point the other way.
        arrowPath.moveTo(x - height / 4f, y);
        arrowPath.cubicTo(x - height / 4f, y, x - height / 2f, y + (height / 4f) * 3f, x, y + height);
        arrowPath.lineTo(x + (0.1f * offset), y - (0.8f * offset) + height);
        arrowPath.moveTo(x, y + height);
        arrowPath.lineTo(x - (1.2f  * offset), y - (0.2f * offset) + height);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DialLayout.getWidth()/200);
        int color = paint.getColor();
        paint.setColor(0xFF00E2DF);
        canvas.drawPath(arrowPath, paint);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws a straight downward arrow.
     */
    public static void drawSwipeLine(Canvas canvas, float x, float y, float height, float offset) {
        arrowPath.reset();
        arrowPath.moveTo(x, y);
        // A vertical stroke down by height, with two barbs 0.8*offset to each side and offset
        // above the tip.
        arrowPath.lineTo(x, y + height);
        arrowPath.lineTo(x + offset * 0.8f, y - offset + height);
        arrowPath.moveTo(x, y + height);
        arrowPath.lineTo(x - offset * 0.8f, y - offset + height);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DialLayout.getWidth()/200);
        int color = paint.getColor();
        paint.setColor(0xFF00E2DF);
        canvas.drawPath(arrowPath, paint);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Sets the overlay intro slide progress [0..1]. */
    public static void setSlideProgress(float value) {
        slideProgress = value;
    }

    /**
     * Draws a complex arrow shape with alpha.
     */
    private static void drawArrowRightWithAlpha(Canvas canvas, float x, float y, float endX, float endY, float max, float length, float alpha) {
        arrowPath.reset();
        arrowPath.moveTo(x, y);
        // The end point is pushed down by max, so the stroke runs diagonally from (x, y) to (endX,
        // endY + max), with barbs of different lengths on either side.
        arrowPath.lineTo(endX, endY + max);
        arrowPath.lineTo(endX + (1.2f  * length), endY - (0.7f * length) + max);
        arrowPath.moveTo(endX, endY + max);
        arrowPath.lineTo(endX  - (0.6f  * length), endY - length + max);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DialLayout.getWidth()/200);
        int color = paint.getColor();
        paint.setColor(0xFF00E2DF);
        // Applied after the cyan color, so circleProgress fades the stroke in; restoring the saved
        // color afterwards also restores its alpha.
        paint.setAlpha((int) (alpha * 255));
        canvas.drawPath(arrowPath, paint);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the mirrored complex arrow shape with alpha.
     */
    private static void drawArrowWithAlpha(Canvas canvas, float x, float y, float endX, float endY, float max, float length, float alpha) {
        arrowPath.reset();
        arrowPath.moveTo(x, y);
        arrowPath.lineTo(endX, endY + max);
        // The barb lengths are swapped compared with drawArrowRightWithAlpha, so the head mirrors
        // it for a stroke that ends on the other side.
        arrowPath.lineTo((0.6f  * length) + endX, endY - length + max);
        arrowPath.moveTo(endX, endY + max);
        arrowPath.lineTo(endX  - (1.2f  * length), endY - (length * 0.7f) + max);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DialLayout.getWidth()/200);
        int color = paint.getColor();
        paint.setColor(0xFF00E2DF);
        paint.setAlpha((int) (alpha * 255));
        canvas.drawPath(arrowPath, paint);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the wake-up step's labels: dismiss over the left half, snooze over the right half.
     */
    public static void drawLabels(Canvas canvas, String dismissLabel, String snoozeLabel) {
        paint.setColor(Color.WHITE);
        // Sets the typeface here as well as in the constructor, because this static method can run
        // without any overlay having been built.
        paint.setTypeface(AlarmStore.getTypeface());
        paint.setTextSize(DialLayout.getHeight()/30);
        paint.setTextAlign(Paint.Align.CENTER);
        // The labels are centred at a quarter and three quarters of the width, the middle of each
        // half.
        canvas.drawText(dismissLabel, DialLayout.getWidth()/4f, DialLayout.getHeight() * 0.75f, paint);
        canvas.drawText(snoozeLabel, DialLayout.getWidth() * 3/4f, DialLayout.getHeight() * 0.75f, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Draws the wake-up step's arrows, growing with the arrow progress: to the right under the
     * dismiss label, to the left under the snooze label.
     */
    public static void drawArrows(Canvas canvas) {
        float y = DialLayout.getHeight() * 0.8f;
        // Both arrows grow from the outer eighths towards the centre. With width 1000 and
        // arrowProgress 0.5, length is 125, so the left arrow spans 125 to 250 and the right one
        // 875 to 750.
        float length = DialLayout.getWidth()/4f * arrowProgress;
        float head = DialLayout.getWidth()/30f;
        arrowPath.reset();
        arrowPath.moveTo(DialLayout.getWidth()/8f, y);
        arrowPath.lineTo(DialLayout.getWidth()/8f + length, y);
        // Relative barbs of size head go back against the direction of travel, forming a chevron
        // at the moving tip.
        arrowPath.rLineTo(-head, -head);
        arrowPath.moveTo(DialLayout.getWidth()/8f + length, y);
        arrowPath.rLineTo(-head, head);
        arrowPath.moveTo(DialLayout.getWidth() * 7/8f, y);
        arrowPath.lineTo(DialLayout.getWidth() * 7/8f - length, y);
        arrowPath.rLineTo(head, -head);
        arrowPath.moveTo(DialLayout.getWidth() * 7/8f - length, y);
        arrowPath.rLineTo(head, head);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DialLayout.getWidth()/200);
        // The color is not restored afterwards; the other draw methods each set their own color
        // before drawing.
        paint.setColor(0xFF00E2DF);
        canvas.drawPath(arrowPath, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Sets the overlay background alpha [0..1]. */
    public static void setOverlayAlpha(float value) {
        overlayAlpha = value;
    }

    /** Sets the expansion progress of one of the pulse rings; out-of-range indices are ignored. */
    public static void setRingProgress(int i, float value) {
        // The bounds check lets callers pass any ring index; nothing is written outside the
        // three-element array.
        if (i < 0 || i >= ringProgress.length) {
            return;
        }
        ringProgress[i] = value;
    }
}
