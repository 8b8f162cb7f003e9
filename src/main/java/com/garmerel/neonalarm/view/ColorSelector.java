/*
 * Shows a horizontal carousel of alarm themes and lets the user swipe to pick one. Each theme is
 * drawn as a glowing gradient ring with a sample time and the theme name. Touch moves set a shared
 * offset that onDraw uses to shift all five circles and rescale them. Dragging past a threshold
 * swaps the current theme for its ThemeRegistry neighbour and notifies the listener. If the drag
 * ends short of the threshold, an animation eases the offset back to zero. Nothing is drawn until
 * a theme is set with setAlarmRingTheme.
 */
package com.garmerel.neonalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.common.core.anim.AnimationRunner;
import app.alarm.ui.AlarmRingTheme;
import app.alarm.ui.ThemeRegistry;
import app.dial.AlarmStore;
import app.dial.DialLayout;
import app.neon.core.util.PreferenceUtil;

public class ColorSelector extends View {
    private AlarmRingTheme alarmRingTheme;
    /**
     * Horizontal drag distance in pixels, positive to the right; zero at rest and reset to zero
     * whenever the theme switches.
     */
    private float offset;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchStartX;
    private int width;
    private int height;
    /**
     * Drag distance (width / 2.5) that triggers a theme switch; also the divisor that turns offset
     * into a drag ratio in onDraw.
     */
    private float threshold;
    private float radius;
    /**
     * Set once a swipe has switched themes and cleared on ACTION_UP, so one gesture changes the
     * theme at most once.
     */
    boolean themeSwitched = false;
    private ThemeChangeListener changeListener;
    // the running return animation; a new touch ends it
    private AnimationRunner.AnimationCallback returnAnimation;

    public ColorSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSelector(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (alarmRingTheme == null)
            return;

        // the current theme shrinks while dragging, the neighbour in the drag direction grows
        float scaleCurrent;
        // Example: width 1000 gives threshold 400; offset -200 is a ratio of 0.5, so the current
        // circle scales to 1.5 - 0.5/3 ≈ 1.33.
        if (offset != 0)
            scaleCurrent = 1.5f - (Math.abs(offset / threshold) / 3);
        else
            scaleCurrent = 1.5f;

        float scaleLeft;
        float scaleRight;
        // Dragging left (offset < 0) grows the circles on the right, the side whose theme would
        // become current, by ratio/2.7 and shrinks the left ones by the same amount; a ratio of
        // 0.5 gives about 1.19 and 0.81. Dragging right mirrors this.
        if (scaleCurrent != 1.5f && offset < 0) {
            scaleLeft = Math.abs(offset / threshold) / 2.7f + 1.0f;
            scaleRight = 1 - Math.abs(offset / threshold) / 2.7f;
        } else if (scaleCurrent != 1.5f && offset > 0) {
            scaleLeft = 1 - Math.abs(offset / threshold) / 2.7f;
            scaleRight = Math.abs(offset / threshold) / 2.7f + 1.0f;
        } else {
            scaleLeft = 1;
            scaleRight = 1;
        }

        AlarmRingTheme themePrev = ThemeRegistry.getInstance().getPrevious(alarmRingTheme);
        AlarmRingTheme themePrevPrev = ThemeRegistry.getInstance().getPrevious(themePrev);
        AlarmRingTheme themeNext = ThemeRegistry.getInstance().getNext(alarmRingTheme);
        AlarmRingTheme themeNextNext = ThemeRegistry.getInstance().getNext(themeNext);

        // Circles sit at the center and at one and two thirds of the width to each side, all moved
        // by offset / 1.25; the current theme is drawn last so it lies on top of its neighbours.
        drawThemeCircle(canvas, themePrevPrev, width / 2 - width * 2 / 3 + offset / 1.25f, height / 2, scaleRight * .8f, scaleLeft * .3f);
        drawThemeCircle(canvas, themePrev, width / 2 - width / 3 + offset / 1.25f, height / 2, scaleRight, scaleLeft * .6f);

        drawThemeCircle(canvas, themeNextNext,  width / 2 + width * 2 / 3 + offset / 1.25f, height / 2, scaleLeft * .8f, .3f);
        drawThemeCircle(canvas, themeNext, width / 2 + width / 3 + offset / 1.25f, height / 2, scaleLeft, scaleLeft * .6f);

        drawThemeCircle(canvas, alarmRingTheme, width / 2 + offset / 1.25f, height / 2, scaleCurrent, scaleCurrent / 1.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ( w != 0 && h != 0 ) {
            // Software rendering so the setShadowLayer glow on the stroked circles is drawn; a
            // zero size keeps the previous measurements and threshold.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            width = w;
            height = h;
            threshold = w / 2.5f;
            radius = h / 4.0f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing returnAnimation makes the callbacks of any running return animation
                // stop changing offset.
                touchStartX = event.getX();
                returnAnimation = null;
                break;

            case MotionEvent.ACTION_MOVE:
                // Both branches give offset = x - touchStartX; equal coordinates leave offset as
                // it was.
                if ( !themeSwitched ) {
                    if ( touchStartX < event.getX() )
                        offset = event.getX() - touchStartX;
                    else if ( touchStartX > event.getX() )
                        offset = -(touchStartX - event.getX());

                    invalidate();

                    // Past the threshold to the right, the previous theme becomes current and the
                    // start point moves to the finger, so the circles redraw at rest.
                    if ( touchStartX + threshold < event.getX() ) {
                        alarmRingTheme = ThemeRegistry.getInstance().getPrevious(alarmRingTheme);
                        touchStartX = event.getX();
                        offset = 0.0f;
                        themeSwitched = true;

                        invalidate();

                        if ( changeListener != null )
                            changeListener.onThemeChanged(alarmRingTheme);
                    } else if ( touchStartX - threshold > event.getX() ) {
                        alarmRingTheme = ThemeRegistry.getInstance().getNext(alarmRingTheme);
                        touchStartX = event.getX();

                        offset = 0.0f;
                        themeSwitched = true;

                        invalidate();

                        if ( changeListener != null )
                            changeListener.onThemeChanged(alarmRingTheme);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // A switched swipe already has offset 0, so it only clears the flag; otherwise the
                // circles spring back.
                if (themeSwitched){
                    themeSwitched = false;
                    break;
                } else {
                    // animate the circles back to their resting position
                    AnimationRunner.getInstance().animate(0L, 300L, returnAnimation = new AnimationRunner.AnimationCallback() {
                        // Captured when the callback is created, before any update runs.
                        final float startOffset = offset;

                        @Override
                        public void update(float fraction) {
                            // Callbacks of a replaced or cancelled animation no longer match
                            // returnAnimation and do nothing.
                            if (returnAnimation != this)
                                return;
                            // Linear in fraction: with startOffset -200, fraction 0.25 gives -150
                            // and fraction 1 gives 0.
                            offset = startOffset - fraction * startOffset;
                            postInvalidate();
                        }

                        @Override
                        public void finish() {
                            if (returnAnimation != this)
                                return;
                            offset = 0.0f;
                            postInvalidate();
                        }
                    });
                }
                break;
        }

        // Every event is consumed so this view keeps receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    public void setAlarmRingTheme(AlarmRingTheme alarmRingTheme) {
        // No redraw is requested here; the theme shows at the next draw.
        this.alarmRingTheme = alarmRingTheme;
    }

    public void setOnChangeListener(ThemeChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Draws one theme centered at (x, y) through save, translate and restore: a faint glow ring,
     * the gradient ring, a sample time and the theme name. A null theme draws nothing.
     */
    private void drawThemeCircle(Canvas canvas, AlarmRingTheme theme, float x, float y, float scale, float opacity) {
        if ( theme == null )
            return;

        canvas.save();

        canvas.translate(x, y);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(radius / 8 * scale);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(radius/6, 0, 0, theme.getGlowColor());
        // First pass: alpha 6 * opacity keeps the stroke itself nearly invisible, so mostly its
        // glow-colored shadow shows.
        paint.setAlpha((int)(6 * opacity));

        canvas.drawCircle(0, 0, radius * scale, paint);

        // The gradient spans the unscaled radius box whatever the scale, running diagonally from
        // end color to start color; the shadow layer from the first pass still applies.
        LinearGradient shader = new LinearGradient(-radius, -radius, radius, radius, theme.getEndColor(), theme.getStartColor(), Shader.TileMode.CLAMP);

        paint.setColor(theme.getStartColor());
        paint.setShader(shader);
        paint.setAlpha((int)(255 * opacity));

        canvas.drawCircle(0, 0, radius * scale, paint);

        // reset clears the shader, shadow and alpha before the text is drawn.
        paint.reset();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(theme.getTextColor());
        paint.setTypeface(AlarmStore.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);

        // Text size is a twenty-fourth of DialLayout.getWidth() times scale; in 12-hour format
        // "12:00" moves up and an "am" line is added below it.
        if ( PreferenceUtil.is24HourFormat() ) {
            paint.setTextSize(DialLayout.getWidth() / 6f / 4f * scale);
            canvas.drawText("12:00", 0, radius / 4, paint);
        } else {
            paint.setTextSize(DialLayout.getWidth() / 6f / 4f * scale);
            canvas.drawText("12:00", 0, 0 + radius / 8, paint);

            paint.setTextSize(DialLayout.getWidth() / 6f / 5f * scale);
            canvas.drawText("am", 0, 0 + radius/2 + radius/10, paint);
        }

        paint.reset();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Theme name sits below the ring at 1.3 × radius × scale, white with alpha factor 0.5 ×
        // scale, so it fades as the circle shrinks.
        paint.setColor(AlarmStore.applyAlpha(0xFFFFFF, .5f * scale));
        paint.setTypeface(AlarmStore.getLabelTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DialLayout.getWidth() / 6f / 10f * scale);
        canvas.drawText(theme.getName(), 0, 0 + radius * 1.3f * scale, paint);

        canvas.restore();
    }

    public interface ThemeChangeListener {
        void onThemeChanged(AlarmRingTheme theme);
    }
}
