/*
 * Draws a vertical stack of three dots from the bottom up, the first level of them in the active
 * color and the rest in the inactive one; setLevel redraws with a new count.
 */
package com.garmerel.neonalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DifficultyLevel extends View {
    private int width;
    private int height;
    private int level;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DifficultyLevel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DifficultyLevel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) return;

        int r = height / 8;
        // Dot radius is an eighth of the height and the gap half that; with height 80 the centers
        // are at y 70, 45 and 20.
        int margin = height / 8 / 2;

        // filled levels from the bottom up, the rest in the inactive color
        for (int i = 0; i < level; i++) {
            paint.setColor(0xFF53BB64);
            canvas.drawCircle(width / 2, height - r - i * 2 * r - i * margin, r, paint);
        }

        // A level of 3 or more leaves no inactive dots; higher levels draw extra active dots above
        // the three slots.
        for (int i = level; i <= 2; i++) {
            paint.setColor(0xFFA794F7);
            canvas.drawCircle(width / 2, height - r - i * 2 * r - i * margin, r, paint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;

        // Redraws only when the size really changed.
        if ( w != oldw || h != oldh )
            invalidate();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }
}
