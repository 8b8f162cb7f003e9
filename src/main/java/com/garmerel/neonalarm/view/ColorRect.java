package com.garmerel.neonalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.alarm.ui.AlarmRingTheme;

/**
 * Fills its bounds with the theme's start-to-end diagonal gradient, optionally framed by a black
 * border; draws nothing until a theme is set.
 */
public class ColorRect extends View {
    public ColorRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorRect(Context context) {
        this(context, null);
    }

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AlarmRingTheme theme;
    private int width;
    private int height;
    private boolean border;
    private LinearGradient gradient;

    /**
     * The gradient spans the current size, so it is rebuilt on both theme and size changes; before
     * a theme is set it stays null.
     */
    private void updateGradient() {
        if (theme == null)
            return;

        gradient = new LinearGradient(0, 0, width, height, theme.getStartColor(), theme.getEndColor(), Shader.TileMode.CLAMP);
    }

    public AlarmRingTheme getTheme() {
        return theme;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a gradient there is nothing meaningful to paint, so the view stays blank.
        if (gradient == null)
            return;

        super.onDraw(canvas);

        if (border) {
            // The shader, left set by the previous draw, is cleared for the black fill and set
            // after it, so the first pass is solid black; the gradient pass then covers all but a
            // 4% inset on each side, e.g. 100x50 leaves a 4px by 2px frame.
            paint.setShader(null);
            paint.setColor(Color.BLACK);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(gradient);
            canvas.drawRect(0 + width * .04f, 0 + height * .04f, width - width * .04f, height - height * .04f, paint);
        } else {
            paint.setShader(gradient);
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Size is stored before updateGradient so the new gradient spans the new bounds.
        width = w;
        height = h;

        updateGradient();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setBorder(boolean border) {
        this.border = border;
        invalidate();
    }

    public void setTheme(AlarmRingTheme theme) {
        this.theme = theme;
        updateGradient();
        invalidate();
    }
}
