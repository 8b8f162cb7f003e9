/*
 * Draws a full-screen clock: the current time inside a glowing ring, a black overlay that the user
 * darkens or lightens by dragging up and down, and, until it is dismissed, a three-step tutorial
 * of animated hand images. A thread started in the constructor refreshes the time strings each
 * minute and posts redraws. onSizeChanged works out the ring geometry and paint sizes from the
 * view's size and orientation, and sets a scaled background bitmap, with the ring drawn into it in
 * portrait. If the first-run preference is set, it also loads the tutorial images and starts a
 * second, animation thread. onTouchEvent moves the tutorial on from drag direction and overlay
 * level, and a quick double tap in its last step stores the preference and ends the process.
 */
package com.garmerel.neonalarm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garmerel.neonalarm.free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("CommitPrefEdits")
public class HeadDeadDreamScreen extends View {


	public HeadDeadDreamScreen(Context context) {
		super(context);
		onStart();
	}

	public HeadDeadDreamScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		onStart();
    }

	private float touchX;
	/**
	 * touchY is the baseline for the vertical drag: ACTION_DOWN sets it, and each counted move
	 * resets it to the finger's position, so each move adds only its own step.
	 */
	private float touchY;
	/**
	 * lastDown and lastUp record the direction of the last counted drag step (finger moving down
	 * or up); a reversal makes onTouchEvent rebase touchY so the new direction starts from zero.
	 */
	private boolean lastDown;
	private boolean lastUp; 
	/**
	 * Paints and layout values are static, so every instance in the process shares them and sees
	 * the sizes of the most recent onSizeChanged.
	 */
	private static Paint MAIN_PAINT;
	private static Paint GLOW_HACK_PAINT;
	private static Paint DARK_PAINT;
	private static Paint GLOW_PAINT;
	private static Paint TEXT_PAINT;
	private static Paint SMALL_TEXT_PAINT;
	private static Paint TUTORIAL_PAINT;
	private static Paint TUTORIAL_TEXT_PAINT;
	private static int RADIUS_UNLOCKER;
	private static int Y_FOR_UNLOCKER;
	private static int RING_RADIUS_UNLOCKER;
	private static float BIG_RING_Y;
	private static float HEAD_RING_RADIUS;
	private static int screenWidth;
	private static int screenHeight;
	SharedPreferences pref;
	SharedPreferences.Editor editor;		
	private boolean showTutorial;
	private boolean TUTORIAL_THREAD;
	/**
	 * Runs 1 (swipe-down image), 2 (swipe-up image), 3 (tap image); onTouchEvent only ever
	 * increments it, and both onDraw and the animation speed branch on it.
	 */
	private int TUTORIAL_STEP = 1;
	/**
	 * Read once in onStart; onDraw picks the plain 24-hour layout or the outlined 12-hour layout
	 * from it, while the clock thread chooses its pattern afresh each minute.
	 */
	private static boolean IS_24H_FORMAT;
	private boolean ORIENTATION_LANDSCAPE;
	 
	
	
	private final void tutorialAnime(){
		
		new Thread(new Runnable() {		
			@Override
			public void run() {
				// The flag, read and set under the view's lock, keeps a second onSizeChanged from
				// starting another animation loop while one is running; the loop ends when
				// showTutorial turns false or the view leaves its window.
				synchronized (HeadDeadDreamScreen.this) {
				if (!TUTORIAL_THREAD){
					
				TUTORIAL_THREAD = true;
				int i = 0;
				tutorialClickAnim = 0; 
				while (showTutorial && !detached) {

					// tutorilOffset climbs from 0 to 1 over each 101-frame cycle; onDraw fades the
					// hand image out and slides it down as it grows.
					tutorilOffset = (float) i / 100;
					if (i<50){
						tutorialClickAnim = (float) i / 50;
					} else {
						tutorialClickAnim = 1- (float) i / 50;
					}
					postInvalidate();

					// Ignoring drawing time, a cycle lasts about 101 × 20 ms ≈ 2 s during the
					// swipe steps and about 101 × 5 ms ≈ 0.5 s for the tap step.
					try {
						if (TUTORIAL_STEP < 3){
							Thread.sleep(20);
						} else {
							Thread.sleep(5);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
					if (i==100){
						i=0;
					} else {
						i ++;	
					}
				}
				TUTORIAL_THREAD = false;
				}
				}
			
			}
		}).start();

	}
	


	 private void onStart(){
	    	
	    	
	    	// setLayerType only exists from Honeycomb on, hence the version check.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

	    	// The editor is created once here and reused by the double-tap handler, which commits
	    	// it.
	    	pref = PreferenceManager.getDefaultSharedPreferences(getContext());
	    	editor = pref.edit();
	    	
	    	
			// Only the first instance creates the paints; later ones reuse them, and initPainter
			// sets their sizes and colours once the view has a size.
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
			if (DARK_PAINT == null) {
				DARK_PAINT = new Paint();
			}
			if (TUTORIAL_PAINT == null) {
				TUTORIAL_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
			}
			if (TUTORIAL_TEXT_PAINT == null) {
				TUTORIAL_TEXT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
			}
	    	
	    	IS_24H_FORMAT = DateFormat.is24HourFormat(getContext());
	    	

        	 
			// The clock thread starts at construction and loops until onDetachedFromWindow sets
			// detached.
			clockUpdater();
			
	    }
	


	/**
	 * Set when the view leaves its window, so the clock and tutorial threads end.
	 */
	private volatile boolean detached;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// attached again after a detach: the clock and the tutorial animation run again
		if (detached) {
			detached = false;
			clockUpdater();
			if (showTutorial) tutorialAnime();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Set before the superclass call; each thread sees it at its next loop check, the clock
		// thread possibly only after its current sleep of up to a minute.
		detached = true;
		super.onDetachedFromWindow();
	}

	 private void clockUpdater() {
		new Thread(new Runnable() {
			@Override
			public void run() {

					// Each pass builds the pattern anew, so a change of the system 12/24-hour
					// setting shows at the next minute; in 12-hour mode the am/pm marker goes into
					// actualTimeAMPM for onDraw.
					while (!detached){
					Calendar c = Calendar.getInstance(); 
					
					
					SimpleDateFormat df;
					if (DateFormat.is24HourFormat(getContext())){
						df  = new SimpleDateFormat("HH:mm");
					} else {
						df  = new SimpleDateFormat("hh:mm");
						SimpleDateFormat dfAmPm  = new SimpleDateFormat("a");
						actualTimeAMPM = dfAmPm.format(c.getTime());
					}

					actualTime = df.format(c.getTime());
					postInvalidate();
					// wake up again at the start of the next minute
					try {
						// At 10:42:45 getSeconds() is 45, so the thread sleeps (60 − 45) × 1000 =
						// 15000 ms.
						Thread.sleep((60-c.getTime().getSeconds())*1000);
					} catch (InterruptedException e) {
					}
					
					}
				}
		 }).start();
		}

	
    /**
     * Time of the previous ACTION_UP, used to detect a double tap.
     */
    private long firstClick;
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			touchX = event.getX();
			touchY = event.getY();
			lastDown = false;
			lastUp = false ;
			// Returning true claims the gesture so the MOVE and UP events follow; the direction
			// flags are cleared for the new drag.
			return true;
			
		case MotionEvent.ACTION_UP:
			// a double tap after the swipe steps ends the tutorial and closes the screen
			if (System.currentTimeMillis() - firstClick < 300 && TUTORIAL_STEP > 2){
				// Storing false makes onSizeChanged skip the tutorial next time; commit writes
				// synchronously, before System.exit ends the process.
				editor.putBoolean("daydream_first_run", false);
				editor.commit();
				System.exit(0);
			}			
		     // Every UP, double tap or not, restarts the 300 ms window.
		     firstClick = System.currentTimeMillis(); 		

		     
			invalidate();
			return false;
			
		case MotionEvent.ACTION_MOVE:
			
			// diffY is positive when the finger has moved up since touchY, negative when it moved
			// down.
			float diffY = touchY - event.getY();
			

			// A reversal after a downward step (or, below, after an upward one) rebases touchY, so
			// diffY becomes 0 and this event changes only the baseline, not alpha or the tutorial
			// step.
			if (lastDown && -diffY<0){
				touchY = event.getY();
				lastDown = false; 
				diffY = touchY - event.getY();

				
			}
			if (lastUp && -diffY>0){
				touchY = event.getY();
				lastUp = false; 
				diffY = touchY - event.getY();

			}
			
			
			if (Math.abs((screenHeight/2)/diffY)>0.03){
			
			// Moving down: in step 1 the tutorial advances once the overlay is already above 0.1.
			if (-diffY>0){
				
				if (TUTORIAL_STEP == 1 && alpha > 0.1f){
					TUTORIAL_STEP ++;
				} 
				lastDown= true;
			}

			if (-diffY<0){
				
				// Moving up: step 2 advances once the overlay is below 0.9.
				if (TUTORIAL_STEP == 2 && alpha < 0.9f){
					TUTORIAL_STEP ++;
				} 
				lastUp = true;
			}
			
			// The overlay changes by the drag as a share of half the view height: on a
			// 1920-pixel-high view a 96-pixel drag down gives diffY −96 and adds 96/960 = 0.1; the
			// clamp to 0..0.95 keeps the screen from going fully black.
			alpha = alpha-(diffY/(screenHeight/2));
			alpha = Math.max(alpha, 0);
			alpha = Math.min(alpha, 0.95f);
			touchY = event.getY();
			invalidate();
			}
			break;
			
		default:
			break;
		}
	
		
		return true;
	}

	/**
	 * Overlay darkness, 0 (none) to 0.95; onDraw paints black at 255 × alpha.
	 */
	float alpha = 0;
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		// In portrait the ring is already in the background bitmap, so only the time is drawn;
		// landscape draws the ring on every frame.
		if (!ORIENTATION_LANDSCAPE){
			
			if (IS_24H_FORMAT){
				canvas.drawText(actualTime, screenWidth / 2, BIG_RING_Y
						+ HEAD_RING_RADIUS / 5,	TEXT_PAINT);
			} else {
				
				// The 12-hour time is drawn twice, first as a dark stroke a fifteenth of the text
				// size wide, then filled in the light colour on top, leaving a dark outline; style
				// and colour are restored to fill, which the 24-hour branch relies on.
				TEXT_PAINT.setColor(0xFF15142E);
				TEXT_PAINT.setStyle(Style.STROKE);
				TEXT_PAINT.setStrokeWidth(TEXT_PAINT.getTextSize()/15);

				
				canvas.drawText(actualTime, screenWidth / 2, BIG_RING_Y
						+ HEAD_RING_RADIUS / 10,	TEXT_PAINT);
				canvas.drawText(actualTimeAMPM.toLowerCase(), screenWidth / 2, BIG_RING_Y
						+ HEAD_RING_RADIUS / 2,	SMALL_TEXT_PAINT);

				TEXT_PAINT.setStyle(Style.FILL);
				TEXT_PAINT.setColor(0xFF8ADFFF);

				canvas.drawText(actualTime, screenWidth / 2, BIG_RING_Y
						+ HEAD_RING_RADIUS /10,	TEXT_PAINT);
				canvas.drawText(actualTimeAMPM.toLowerCase(), screenWidth / 2, BIG_RING_Y
						+ HEAD_RING_RADIUS / 2 , SMALL_TEXT_PAINT);
			}
		} else {
			drawHeadClock(canvas);
			
			if (IS_24H_FORMAT){
				canvas.drawText(actualTime, screenWidth / 2, BIG_RING_Y
					+ HEAD_RING_RADIUS / 5,	TEXT_PAINT);
			} else {
				
				TEXT_PAINT.setColor(0xFF15142E);
				TEXT_PAINT.setStyle(Style.STROKE);
				TEXT_PAINT.setStrokeWidth(TEXT_PAINT.getTextSize()/15);
				canvas.drawText(actualTime, screenWidth / 2, BIG_RING_Y
						+ HEAD_RING_RADIUS / 10,	TEXT_PAINT);
				canvas.drawText(actualTimeAMPM.toLowerCase(), screenWidth / 2, BIG_RING_Y
						+ HEAD_RING_RADIUS/2,	SMALL_TEXT_PAINT);

				
				
				TEXT_PAINT.setStyle(Style.FILL);
				TEXT_PAINT.setColor(0xFF8ADFFF);
				
				canvas.drawText(actualTime, screenWidth / 2, BIG_RING_Y
						+ HEAD_RING_RADIUS /10,	TEXT_PAINT);
				canvas.drawText(actualTimeAMPM.toLowerCase(), screenWidth / 2, BIG_RING_Y
						+ HEAD_RING_RADIUS/2 ,	SMALL_TEXT_PAINT);

			}

		}

		if (alpha > 0) {
			// For example alpha 0.5 gives a paint alpha of 127.
			DARK_PAINT.setAlpha((int) (255 * alpha));
			canvas.drawRect(0, 0, screenWidth, screenHeight, DARK_PAINT);
		}
		
		if (showTutorial && swipe_down != null){
           
			// At tutorilOffset 0.5 the image has alpha 127 and has slid down screenWidth/10.
			TUTORIAL_PAINT.setAlpha((int)(255*(1-tutorilOffset)));
			int offset = (int)((screenWidth/5)*tutorilOffset);
			int size = screenWidth/3;
			int minus = (screenWidth/5)/2;
			int textFromTop = screenWidth/5;
			
			// In landscape the slide, size and text position come from the height instead of the
			// width.
			if (ORIENTATION_LANDSCAPE){
				offset = (int)((screenHeight/5)*tutorilOffset);
				size = screenHeight/3;
				minus = (screenHeight/5)/2;
				textFromTop = screenHeight/12;
			}

			// In portrait on a 1080 × 1920 view the image is a 360-pixel square, 90 pixels from
			// the left, with its top at 960 − 108 + offset, so it starts at 852 and moves down to
			// 1068.
			if (TUTORIAL_STEP == 1){
				canvas.drawBitmap(swipe_down, null, new Rect(0+screenWidth/12,
						(screenHeight)/2-minus+(offset),
						0+screenWidth/12+size,
						(screenHeight)/2+size-minus+(offset)), TUTORIAL_PAINT);
				
				canvas.drawText(getResources().getString(R.string.day_dream_step1), screenWidth/2, textFromTop, TUTORIAL_TEXT_PAINT);
			}
			if (TUTORIAL_STEP == 2){
				canvas.drawBitmap(swipe_up, null, new Rect(0+screenWidth/12,
						(screenHeight)/2-minus+(offset),
						0+screenWidth/12+size,
						(screenHeight)/2+size-minus+(offset)), TUTORIAL_PAINT);
				
				canvas.drawText(getResources().getString(R.string.day_dream_step2), screenWidth/2, textFromTop, TUTORIAL_TEXT_PAINT);
			}
			if (TUTORIAL_STEP == 3){
				// The tap image moves only a tenth as far, at most about a fiftieth of the width.
				offset = offset/10;
				canvas.drawBitmap(single_tap, null, new Rect(0+screenWidth/12,
						(screenHeight)/2-minus+(offset),
						0+screenWidth/12+size,
						(screenHeight)/2+size-minus+(offset)), TUTORIAL_PAINT);
				canvas.drawText(getResources().getString(R.string.day_dream_step3), screenWidth/2, textFromTop, TUTORIAL_TEXT_PAINT);
			}	
		}
	}


	
	
	String actualTime = "";
	String actualTimeAMPM="";
	
	
	
	/**
	 * Draws the fading glow, then the main ring, then two thin dark rings just outside and inside
	 * it, all centred on BIG_RING_Y; initPainter must already have set the ring paint.
	 */
	private void drawHeadClock(Canvas canvas){

		if (!ORIENTATION_LANDSCAPE){
			
			drawGlowRing(canvas, screenWidth/10);
			   
			// hlavny ring
			canvas.drawCircle(screenWidth / 2, BIG_RING_Y,
					HEAD_RING_RADIUS, MAIN_PAINT);

			GLOW_HACK_PAINT.setStyle(Style.STROKE);
			GLOW_HACK_PAINT.setColor(0xFF07084E);
			// With a 1080-pixel width, darkRingWidth is 1080/60/4 = 4, so the dark rings sit 18+4 pixels
			// outside and inside the main ring's centre line.
			int darkRingWidth = screenWidth / 60 / 4;
			GLOW_HACK_PAINT.setStrokeWidth(darkRingWidth);
			canvas.drawCircle(screenWidth / 2, BIG_RING_Y, HEAD_RING_RADIUS
					+ screenWidth / 60 + darkRingWidth, GLOW_HACK_PAINT);
			canvas.drawCircle(screenWidth / 2, BIG_RING_Y, HEAD_RING_RADIUS
					- screenWidth / 60 - darkRingWidth, GLOW_HACK_PAINT);
			   
	
		} else {

			drawGlowRing(canvas, screenHeight/10);
			
		    canvas.drawCircle(screenWidth / 2, BIG_RING_Y, HEAD_RING_RADIUS, MAIN_PAINT);
	        GLOW_HACK_PAINT.setStyle(Style.STROKE);
			GLOW_HACK_PAINT.setColor(0xFF07084E);
			// Same layout as portrait, sized from the height.
			int darkRingWidth =  (int) ((screenHeight/60/4f));
		    GLOW_HACK_PAINT.setStrokeWidth(darkRingWidth);
		    canvas.drawCircle(screenWidth/2, BIG_RING_Y,HEAD_RING_RADIUS+screenHeight/60+darkRingWidth,GLOW_HACK_PAINT);
		    canvas.drawCircle(screenWidth/2, BIG_RING_Y,HEAD_RING_RADIUS-screenHeight/60-darkRingWidth,GLOW_HACK_PAINT);
	

		}
	}
	
	 /**
	  * strong is the glow's width in pixels: with strong 108 the loop draws 108 one-pixel circles
	  * outward from the ring's radius and inward from its inner edge, with alpha 40 at i = 0, 20
	  * at i = 54 and 0 at i = 107.
	  */
	 private void drawGlowRing(Canvas canvas, float strong){
	        GLOW_HACK_PAINT.setStrokeWidth(1);
		    GLOW_HACK_PAINT.setColor(0xFF9053FF);
		    GLOW_HACK_PAINT.setStyle(Style.STROKE);
		    for (int i = 0; i < strong; i++) {

		    	GLOW_HACK_PAINT.setAlpha((int) (40*(1-i / strong)));
	   		    if (!ORIENTATION_LANDSCAPE){
		    	    canvas.drawCircle(screenWidth/2, BIG_RING_Y,HEAD_RING_RADIUS+i,GLOW_HACK_PAINT);
		    	    canvas.drawCircle(screenWidth/2, BIG_RING_Y,HEAD_RING_RADIUS-i-screenWidth/60,GLOW_HACK_PAINT);
		   		   } else {  		
		    	    canvas.drawCircle(screenWidth/2, BIG_RING_Y,HEAD_RING_RADIUS+i,GLOW_HACK_PAINT);
		    	    canvas.drawCircle(screenWidth/2, BIG_RING_Y,HEAD_RING_RADIUS-i-screenHeight/60,GLOW_HACK_PAINT);
		   		}
		    }	    	 	
	 }

	 Drawable clockDrawableLand;
	 Drawable clockDrawable;
	 
	 
	 @Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		 // Sizes go into static fields, so the geometry follows the latest size change of any
		 // instance.
		 screenWidth = w;
		 screenHeight = h;
		 
		 
		 if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				ORIENTATION_LANDSCAPE = true;
			} else {
				ORIENTATION_LANDSCAPE = false; 
			}
		 
		 if (ORIENTATION_LANDSCAPE){

				// Screens whose long side exceeds 1.4 times the short one lose only a seventh of
				// the short side instead of a sixth: 1920 × 1080 gives ≈ 1.78 and a radius of 540
				// − 154 = 386.
				if (((float)screenWidth/(float)screenHeight)>1.4f){
					HEAD_RING_RADIUS = screenHeight/2-screenHeight/7 ;
				} else {
					HEAD_RING_RADIUS = screenHeight/2-screenHeight/6;
				}

				BIG_RING_Y = screenHeight/2;
				 
				
				// initPainter reads the size and orientation, so it must run after they are set.
				initPainter();
				
				 // The resource is copied to a mutable bitmap and stretched to exactly the view
				 // size; in landscape the ring is not drawn into it, since onDraw draws it each
				 // frame.
				 Bitmap blankImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg_land).copy(Bitmap.Config.ARGB_8888, true);
                 Bitmap bg = Bitmap.createScaledBitmap(blankImage, screenWidth, screenHeight, false);
                 Canvas canvasBitmap = new Canvas(bg);
                 blankImage.recycle();
                 clockDrawableLand = new BitmapDrawable(getResources(), bg);
                 // setBackground exists only from Jelly Bean on; older versions use the older
                 // setter.
                 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
   					 setBackgroundDrawable(clockDrawableLand);
   				} else {
   					 setBackground(clockDrawableLand);
   				} 
                 
				invalidate();
			} else {

				if (((float)screenHeight/(float)screenWidth)>1.4f){
					HEAD_RING_RADIUS = screenWidth/2-screenWidth/7 ;
				} else {
					HEAD_RING_RADIUS = screenWidth/2-screenWidth/6;
				}
					
				BIG_RING_Y = screenHeight/2;
				
				initPainter();
		
				
				Bitmap blankImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg).copy(Bitmap.Config.ARGB_8888, true);
                Bitmap bg = Bitmap.createScaledBitmap(blankImage, screenWidth, screenHeight, false);
                Canvas canvasBitmap = new Canvas(bg);
                // Portrait draws the ring into the background once, after initPainter has set the
                // ring paint, so onDraw only draws the time.
                drawHeadClock(canvasBitmap);
                blankImage.recycle();
                
                clockDrawable = new BitmapDrawable(getResources(), bg);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
  					 setBackgroundDrawable(clockDrawable);
  				} else {
  					 setBackground(clockDrawable);
  				} 
                
				invalidate();
			}
		 
		 
			// The default true shows the tutorial until the double tap stores false.
			showTutorial = pref.getBoolean("daydream_first_run", true);
			
			if (showTutorial){
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						// The hand images are decoded off the UI thread, once per instance, each
						// scaled to a square a third of the width; onDraw shows no tutorial until
						// swipe_down is set.
						if (swipe_up == null){
							 swipe_up = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_up).copy(Bitmap.Config.ARGB_8888, true);
							 swipe_up = Bitmap.createScaledBitmap(swipe_up, screenWidth/3, screenWidth/3, false);
						}
						
						if (swipe_down == null){
							 swipe_down = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_down).copy(Bitmap.Config.ARGB_8888, true);
							 swipe_down = Bitmap.createScaledBitmap(swipe_down, screenWidth/3, screenWidth/3, false);
						}
						
						if (single_tap == null){
							 single_tap = BitmapFactory.decodeResource(getResources(), R.drawable.single_tap).copy(Bitmap.Config.ARGB_8888, true);
							 single_tap = Bitmap.createScaledBitmap(single_tap,screenWidth/3, screenWidth/3, false);
						}

							tutorialAnime();

						
					}
				}).start();
			}
	 }
	 
	
    private float tutorilOffset;
    private Bitmap swipe_down;
    private Bitmap swipe_up;
    private Bitmap single_tap;
    private float tutorialClickAnim;
    private final void initPainter(){

		// Nothing is set until the view has a width, which onSizeChanged provides.
		if (screenWidth > 0) {
			
			
			if (ORIENTATION_LANDSCAPE){

				DARK_PAINT.setStyle(Style.FILL);
				DARK_PAINT.setColor(Color.BLACK);
				MAIN_PAINT.setStyle(Style.STROKE);
				GLOW_PAINT.setStyle(Style.STROKE);

				// The typeface is loaded from the app's assets on every call.
				Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
						"fonts/Roboto-Medium.ttf");

				TEXT_PAINT.setTypeface(tf);
				TEXT_PAINT.setTextSize((float) (screenWidth / 4.7));
				TEXT_PAINT.setTextAlign(Align.CENTER);

				SMALL_TEXT_PAINT.setTypeface(tf);
				SMALL_TEXT_PAINT.setTextSize((float) (screenWidth / 7.1));
				SMALL_TEXT_PAINT.setTextAlign(Align.CENTER);
				
				TEXT_PAINT.setColor(0xFF8ADFFF);
				SMALL_TEXT_PAINT.setColor(0xFF8ADFFF);
				

				MAIN_PAINT.setColor(0xFF8ADFFF);
				MAIN_PAINT.setStrokeWidth(screenHeight/30);
				
				// These replace the width-based sizes set above, so a 1080-pixel-high view ends
				// with time text ≈ 203.8 and am/pm ≈ 158.8 pixels, next to a ring stroke of
				// 1080/30 = 36.
				TEXT_PAINT.setTextSize(screenHeight/5.3f);
				SMALL_TEXT_PAINT.setTextSize(screenHeight/6.8f);
				
				
				TUTORIAL_TEXT_PAINT.setTextAlign(Align.CENTER);
				TUTORIAL_TEXT_PAINT.setTextSize(screenHeight/20);
				TUTORIAL_TEXT_PAINT.setColor(Color.WHITE);
				
				
				
				
				invalidate();
			} else {
				
				
				DARK_PAINT.setStyle(Style.FILL);
				DARK_PAINT.setColor(Color.BLACK);
				MAIN_PAINT.setStyle(Style.STROKE);
				GLOW_PAINT.setStyle(Style.STROKE);
				

				
				Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
						"fonts/Roboto-Medium.ttf");

				TEXT_PAINT.setTypeface(tf);
				TEXT_PAINT.setTextSize((float) (screenHeight / 4.7));
				TEXT_PAINT.setTextAlign(Align.CENTER);

				SMALL_TEXT_PAINT.setTypeface(tf);
				SMALL_TEXT_PAINT.setTextSize((float) (screenHeight / 7.1));
				SMALL_TEXT_PAINT.setTextAlign(Align.CENTER);
				
				TEXT_PAINT.setColor(0xFF8ADFFF);
				SMALL_TEXT_PAINT.setColor(0xFF8ADFFF);
				

				MAIN_PAINT.setColor(0xFF8ADFFF);
				MAIN_PAINT.setStrokeWidth(screenWidth/30);
				
				
				// These replace the height-based sizes above: a 1080-pixel-wide view gets time
				// text ≈ 203.8, am/pm ≈ 158.8, a ring stroke of 36 and tutorial text of 54.
				TEXT_PAINT.setTextSize(screenWidth/5.3f);
				SMALL_TEXT_PAINT.setTextSize(screenWidth/6.8f);
				
				
				TUTORIAL_TEXT_PAINT.setTextAlign(Align.CENTER);
				TUTORIAL_TEXT_PAINT.setTextSize(screenWidth/20);
				TUTORIAL_TEXT_PAINT.setColor(Color.WHITE);
				
				invalidate();
			}
		}
	}
    
    
   
}
