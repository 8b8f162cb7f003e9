/*
 * Draws a horizontal carousel of neon ring colors: the selected ring sits large in the centre, its
 * neighbours sit smaller at each side, and during a drag the ring two steps away appears at an
 * edge. Colors are appended with insertColor into fixed parallel arrays, and the selection index
 * wraps around at both ends. A horizontal drag shifts and rescales the rings through
 * changeFromStart. Moving past MOVE_LIMIT switches the selection once per gesture and notifies the
 * listener, while releasing earlier starts a background thread that eases the offset back to zero.
 * onDraw only reads this shared state, and touch handling and the roll-back thread update it and
 * then call invalidate or postInvalidate.
 */
package com.garmerel.neonalarm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSelector extends View{

    /**
     * Pixel size from the last onSizeChanged; every drawing position and paint size is derived
     * from it.
     */
    private int w,h;
    private Paint mainPaint;
    private Paint glowPaint;
    private Paint textPaint;
    private Paint smallTextPaint;


    /**
     * Parallel arrays holding the ring color and the glow color at the same index; colorCount is
     * how many are filled, and at most 100 fit before an insert throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] colors = new int[100];
    int[] colors_blur = new int[100];
    int colorCount = 0;

    /**
     * Index into colors of the centred ring; dragging wraps it from 0 to colorCount-1 and back.
     */
    int selectColor = 0;



	/**
	 * Static, so every instance shares the values set by whichever view was sized last. With
	 * w=1000 and h=400, MOVE_LIMIT is 400 px of drag and RADIUS is 100 px.
	 */
	private static float MOVE_LIMIT;
    private static float RADIUS;

    /**
     * X position the current drag is measured from; it is reset after each selection switch.
     */
    float touchX;


    /**
     * Signed drag distance in pixels (current x minus touchX); it shifts every ring and drives the
     * scaling in onDraw, and both the UI thread and the roll-back thread write it.
     */
    float changeFromStart;

    /**
     * True when the finger moved left, so the next ring grows and the previous ring shrinks.
     */
    boolean focusNext;


    public ColorSelector(Context context, AttributeSet set){
        super(context, set);
    }

    public ColorSelector(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        this.w = w;
        this.h = h;

        MOVE_LIMIT = w/2.5f;
        RADIUS = h/4f;

        // init needs w and h already stored, because all paint sizes come from them.
        init();

        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * At least one color must be inserted before the view draws, since the neighbour lookups index
     * colorCount-1.
     */
    public void insertColor(int color){
        colors[colorCount] = color;
        colors_blur[colorCount] = color;
        colorCount ++;
    }

    public void insertColor(int color, int colorBlur){
        colors[colorCount] = color;
        colors_blur[colorCount] = colorBlur;
        colorCount ++;
    }

    /**
     * Ids at or beyond colorCount are ignored, and the current selection is kept.
     */
    public void setSelectColor(int id){
        if(id < colorCount)
            selectColor = id;
    }

    public int getSelectColor(){
        return colors[selectColor];
    }

    public int getSelectColorBlur(){
        return colors_blur[selectColor];
    }

	private void init() {
		
		// A software layer is set so that the setShadowLayer glow around the circles is drawn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


        if(w > 0){


            // Integer division: h=400 gives an 18 px ring stroke.
            mainPaint.setStrokeWidth(h/22);
            mainPaint.setStyle(Paint.Style.STROKE);

            glowPaint.setStrokeWidth(h/22);
            glowPaint.setStyle(Paint.Style.STROKE);


            textPaint.setTextSize((float)(h/5.1));
            textPaint.setTextAlign(Paint.Align.CENTER);

            smallTextPaint.setTextSize((float)(h/7.1));
            smallTextPaint.setTextAlign(Paint.Align.CENTER);



            invalidate();
        }

	}


    /**
     * Set once a drag has switched the color, so the rest of that gesture cannot switch it again;
     * ACTION_UP clears it.
     */
    boolean stopTraking = false;

    float touchMove = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                synchronized (this) {
                    // Bumping the counter under the lock makes any running roll-back thread stop
                    // at its next step.
                    rollBackRun++;
                }
                touchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:

                if(!stopTraking){


                    if(touchX < event.getX()){
                        changeFromStart = event.getX() - touchX;

                        focusNext = false;
                    }
                    else if(touchX > event.getX()){
                        changeFromStart = -(touchX - event.getX());
                        focusNext = true;
                    }

                    invalidate();

                    // Dragging right by more than MOVE_LIMIT selects the previous color with
                    // wrap-around: with 5 colors and selectColor 0 it becomes 4.
                    if(touchX + MOVE_LIMIT < event.getX()){

                        if(selectColor - 1 < 0)selectColor = colorCount-1;
                        else selectColor --;


                        touchX = event.getX();

                        invalidate();

                        stopTraking = true;

                        if(onChangeListener != null)onChangeListener.onChangeColor();

                    }else if(touchX - MOVE_LIMIT > event.getX()){


                        // Dragging left past the limit selects the next color, wrapping from the
                        // last back to 0.
                        if(selectColor + 1 < colorCount)selectColor ++;
                        else selectColor = 0;


                        touchX = event.getX();

                        invalidate();

                        stopTraking = true;

                        if(onChangeListener != null)onChangeListener.onChangeColor();

                    }
                    // After a switch the offset is cleared, so the new selection is drawn centred.
                    if(stopTraking){
                        changeFromStart = 0;
                        invalidate();
                    }

                }

                break;

            case MotionEvent.ACTION_UP:

                // A drag that already switched just resets; a shorter drag is eased back by
                // rollBack.
                if(stopTraking){
                    changeFromStart = 0;
                    invalidate();
                    stopTraking = false;
                }else
                    rollBack();

                break;
        }

        return true;
    }

    // Counts touch downs; a roll-back stops once a new touch has come down
    int rollBackRun;

    // Animates the drag offset back to zero on a background thread
    private void rollBack() {

        // Snapshot of the counter; a later mismatch means a new touch has started, and this
        // animation must not touch changeFromStart.
        final int run = rollBackRun;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Each of 60 steps removes a thirtieth of the offset, which leaves about 13%
                // ((29/30)^60 ≈ 0.13) for the final block to snap to zero. For example, -200 px
                // decays to about -26 px before the snap.
                for(int i = 0; i < 60; i++){
                    synchronized (ColorSelector.this) {
                        if(run != rollBackRun) return;
                        changeFromStart = changeFromStart - (changeFromStart)/30;
                    }
                    postInvalidate();
                    try {
                        // Pauses about 2 ms on the Runnable's own monitor between steps; nothing
                        // notifies it, so only the timeout ends the wait.
                        synchronized (this) {
                            wait(2);
                        }
                    }
                    catch(InterruptedException ex) {
                    }
                }
                synchronized (ColorSelector.this) {
                    if(run == rollBackRun) changeFromStart = 0;
                }
                postInvalidate();

            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Central ring scale at rest. With d = |changeFromStart|/MOVE_LIMIT, it drops by d/3 and
        // the neighbours move by d/3 each way. Example: w=1000 and a drag of -200 px give d=0.5,
        // scale 1.333, scaleNext 1.167 and scalePrev 0.833.
        float scale = 1.5f;

        if(changeFromStart != 0)
            scale = 1.5f - (Math.abs(changeFromStart)/MOVE_LIMIT)/3;

        float scaleNext = 1;
        float scalePrev = 1;

        if(scale != 1.5f && focusNext){

            scaleNext = 1 + (Math.abs(changeFromStart)/MOVE_LIMIT)/3;
            scalePrev = 1 - (Math.abs(changeFromStart)/MOVE_LIMIT)/3;

        }else if(scale != 1.5f && !focusNext){

            scalePrev = 1 + (Math.abs(changeFromStart)/MOVE_LIMIT)/3;
            scaleNext = 1 - (Math.abs(changeFromStart)/MOVE_LIMIT)/3;

        }




        // A neighbour is brought to the front once it exceeds 0.8 of the central scale, which
        // happens for d above 1/3. In the example, scaleNext 1.167 > 1.067, so the second branch
        // runs.
        if(scalePrev > 0.8f*scale){

            float scaleFactor = 2.5f - Math.max(scale, 1.40f);
            float scaleBigFactor = 1-(scalePrev - 1)/5f;

            // Rings drawn at this alpha are dimmed; the ring drawn last at 255 lies on top.
            setAlpha(160);

            drawNext(canvas, scaleNext);
            drawSecondPrev(canvas, scalePrev);
            drawBig(canvas,  scale*scaleBigFactor);

            setAlpha(255);

            drawPrev(canvas, scaleFactor*scalePrev);


        }else if(scaleNext > 0.8f*scale){

            // In the example, scaleFactor = 2.5 - 1.4 = 1.1, so the front ring is drawn at 1.1 ×
            // 1.167 ≈ 1.28 while the big ring shrinks to 1.333 × 0.967 ≈ 1.29.
            float scaleFactor = 2.5f - Math.max(scale, 1.4f);
            float scaleBigFactor = 1-(scaleNext - 1)/5f;

            setAlpha(160);

            drawPrev(canvas, scalePrev);
            drawSecondNext(canvas, scaleNext);
            drawBig(canvas, scale*scaleBigFactor);

            setAlpha(255);

            drawNext(canvas,  scaleFactor*scaleNext);



        }else{

            // Below the threshold the centre ring stays in front.
            setAlpha(160);

            drawPrev(canvas, scalePrev);
            drawNext(canvas, scaleNext);

            setAlpha(255);

            drawBig(canvas, scale);

        }


    }

    /**
     * Each ring drawer paints the glow stroke first and the solid stroke over it at the same
     * centre; the centre and side rings follow the drag at 1/1.25 of its distance.
     */
    private void drawBig(Canvas canvas, float scale) {

        mainPaint.setColor(colors[selectColor]);

        glowPaint.setShadowLayer(w/14, 0f, 0f, colors_blur[selectColor]);
        canvas.drawCircle(w/2 + changeFromStart/1.25f, h/2, RADIUS * scale, glowPaint);

        canvas.drawCircle(w/2 + changeFromStart/1.25f, h/2, RADIUS * scale, mainPaint);

    }


    /**
     * The next ring sits w/3 right of the middle, and its index wraps from the last color to 0.
     */
    private void drawNext(Canvas canvas, float scale){

        int next;
        if(selectColor + 1 >= colorCount)
            next = 0;
        else
            next = selectColor + 1;

        mainPaint.setColor(colors[next]);

        glowPaint.setShadowLayer(w/14, 0f, 0f, colors_blur[next]);
        canvas.drawCircle(w/2 + w/3 + changeFromStart/1.25f, h/2, RADIUS * scale, glowPaint);

        canvas.drawCircle(w/2 + w/3 + changeFromStart/1.25f, h/2, RADIUS * scale, mainPaint);

    }

    private void drawPrev(Canvas canvas, float scale){


        int prev;
        if(selectColor-1 < 0)
            prev = colorCount - 1;
        else
            prev = selectColor - 1;



        mainPaint.setColor(colors[prev]);


        glowPaint.setShadowLayer(w/14, 0f, 0f, colors_blur[prev]);
        canvas.drawCircle(w/2 - w/3 + changeFromStart/1.25f, h/2, RADIUS * scale, glowPaint);

        canvas.drawCircle(w/2 - w/3 + changeFromStart/1.25f, h/2, RADIUS * scale, mainPaint);

    }


    /**
     * The ring two steps back sits at the left edge (x=0) at 0.7 of the radius and moves at 1/2.5
     * of the drag, so it slides in more slowly than the nearer rings.
     */
    private void drawSecondPrev(Canvas canvas, float scale){


        int prev;
        if(selectColor-1 < 0)
            prev = colorCount - 1;
        else
            prev = selectColor - 1;


        // Second wrap step: with 5 colors and selectColor 0, prev becomes 4 and then 3.
        if(prev-1 < 0)
            prev = colorCount - 1;
        else
            prev = prev - 1;


        mainPaint.setColor(colors[prev]);


        glowPaint.setShadowLayer(w/14, 0f, 0f, colors_blur[prev]);
        canvas.drawCircle( 0 +changeFromStart/2.5f, h/2, RADIUS * scale * 0.7f, glowPaint);

        canvas.drawCircle(0 + changeFromStart/2.5f, h/2, RADIUS * scale * 0.7f, mainPaint);

    }

    /**
     * Mirror of drawSecondPrev, placed at the right edge (x=w), two indices forward with
     * wrap-around.
     */
    private void drawSecondNext(Canvas canvas, float scale){


        int next;
        if(selectColor + 1 >= colorCount)
            next = 0;
        else
            next = selectColor + 1;


        if(next + 1 >= colorCount)
            next = 0;
        else
            next = next + 1;


        mainPaint.setColor(colors[next]);


        glowPaint.setShadowLayer(w/14, 0f, 0f, colors_blur[next]);
        canvas.drawCircle( w + changeFromStart/2.5f, h/2, RADIUS * scale * 0.7f, glowPaint);

        canvas.drawCircle(w + changeFromStart/2.5f, h/2, RADIUS * scale * 0.7f, mainPaint);

    }


    /**
     * The glow is always 80 below the ring: 160 gives 80 and 255 gives 175.
     */
    private void setAlpha(int alpha){

        mainPaint.setAlpha(alpha);
        glowPaint.setAlpha(alpha - 80);
    }

    public interface OnChangeListener {
        public void onChangeColor();
    }

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(final OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    public void onDelete(){
        // Dropping the listener stops further onChangeColor callbacks from drags.
        if(onChangeListener != null)onChangeListener=null;
    }


}
