/*
 * Draws a solid background color and a stroked check mark. onSizeChanged rebuilds the mark path
 * and stroke width, and onDraw paints both.
 */
package com.garmerel.neonalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ConfirmIcon extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public ConfirmIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int backgroundColor = 0x44000000;
    private int iconColor = 0xFFFFFFFF;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(iconColor);

        canvas.drawColor(backgroundColor);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // check mark
        path = new Path();
        // Example for 100×60: the mark runs from (35, 36) down to (50, 45) and up to about (74,
        // 17.1).
        path.moveTo(w / 2 - h / 4,h - h / 2.5f);
        path.lineTo(w / 2, h - h / 4);
        path.lineTo(w / 2 + h / 2.5f, h / 3.5f);

        // Integer division: heights under 30 give width 0, which Paint draws as a one-pixel
        // hairline.
        paint.setStrokeWidth(h / 30);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }
}
