/*
 * Shows a row of seven day labels that the user toggles by tapping, circling the selected ones.
 * selectedDays holds the state. setRepetitionDays loads it from a string. Each tap flips one
 * entry, redraws and reports the day index to the listener.
 */
package com.garmerel.neonalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.dial.AlarmStore;
import app.neon.core.util.PreferenceUtil;

public class DaySelector extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DayChangeListener changeListener;
    private boolean[] selectedDays = new boolean[7];
    private int width;
    private int height;

    public DaySelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaySelector(Context context, AttributeSet attrs, int defStyleAttr) {
        // Initializes PreferenceUtil only if no earlier caller has.
        super(context, attrs, defStyleAttr);
        if ( !PreferenceUtil.isInitialized() )
            PreferenceUtil.init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius fits sixteen radii across the width or the full height, whichever is smaller.
        final int r = Math.min( width / 16, height / 2 );

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(AlarmStore.getLabelTypeface());

        paint.setStrokeWidth(r / 14);
        paint.setTextSize(r / 1.5f);

        for (int day = 0; day < 5; day++) {
            paint.setColor(( selectedDays[day] ) ? 0xFF8ADFFF : 0xFFCDC1FB);

            if (selectedDays[day] ){
                paint.setStyle(Paint.Style.STROKE);
                // Center x for day d is d × (2r + 2r/7) + r + (d + 1) × r / 14 / 2 in integer
                // steps; with r = 20 the step is 45, so day 0 is at 20 and day 1 at 66.
                canvas.drawCircle(day * (2 * r + 2 * r / 7) + r + (day + 1) * r / 14 / 2, height / 2, r, paint);
            }

            paint.setStyle(Paint.Style.FILL);

            canvas.drawText( AlarmStore.getDayName(day), day * (2 * r + 2 * r / 7) + r + (day + 1) * r / 14 / 2, r / 3.5f + height / 2, paint);
        }

        // weekend days use a different highlight color and spacing
        for (int day = 5; day < 7; day++) {
            paint.setColor(( selectedDays[day] ) ? 0xFFFF3600 : 0xFFCDC1FB);
            if (selectedDays[day]){
                paint.setStyle(Paint.Style.STROKE);
                // Same spacing as the first five days, but the small extra shift divides by 12;
                // with r = 20, day 5 sits at 250.
                canvas.drawCircle(day * (2 * r + 2 * r / 7) + r + (day + 1) * r / 12 / 2, height / 2, r, paint);
            }
            paint.setStyle(Paint.Style.FILL);

            canvas.drawText(AlarmStore.getDayName( day ), day * (2 * r + 2 * r / 7) + r + (day + 1) * r / 12 / 2, r / 3.5f + height / 2, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int r = Math.min( width / 16, height / 2 );
            float x = event.getX();
            // Slot width uses the second loop's spacing; with r = 20 it is 45, so a tap at x = 100
            // toggles day 2, and taps past the last slot clamp to day 6.
            int day = (int) Math.floor( x / (r / 12 / 2 + 2 * r + 2 * r / 7));
            selectedDays[Math.min(day, 6)] = !selectedDays[Math.min(day, 6)];
            if (changeListener != null)
                changeListener.onDayToggled(Math.min(day, 6));
            invalidate();
        }

        // Only ACTION_DOWN toggles, so one tap flips a day once.
        return super.onTouchEvent(event);
    }

    public void setOnChangeDaysListener(DayChangeListener listener ){
        changeListener = listener;
    }

    public void setRepetitionDays(String days) {
        // Needs at least seven characters; '1' selects a day and any other character clears it,
        // e.g. "1111100" selects days 0 to 4.
        for (int i = 0; i < 7; i++) {
            selectedDays[i] = days.charAt(i) == '1';
        }

        invalidate();
    }

    public interface DayChangeListener {
        void onDayToggled(int day);
    }
}
