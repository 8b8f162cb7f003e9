package com.garmerel.neonalarm.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import base.clock.core.anim.Scheduler;
import base.clock.core.data.HintSettings;
import app.alarm.core.task.DelayedRunner;
import app.alarm.ui.BitmapLoader;
import app.clock.face.BackgroundPainter;
import app.clock.face.NightOverlay;
import app.clock.face.SwipeHint;
import app.dial.DialLayout;
import app.dial.Global;
import app.neon.core.util.PreferenceUtil;
import base.clock.core.util.StartAnimationTask;

import com.garmerel.neonalarm.daydreamservice.HeadDaydream;
import com.garmerel.neonalarm.free.R;

import java.util.Calendar;

/**
 * Full-screen clock view shown as a daydream, with a three-step swipe hint drawn until the hint
 * mode is marked as shown.
 */
public class DreamScreen extends View {

	@Override
	public boolean hasOverlappingRendering() {
		// Returning false lets the platform skip an offscreen layer when alpha is applied, since
		// the layers drawn here overlap anyway.
		return false;
	}

	private String timeText = "", dateText = "";
	
	/**
	 * Moves 1 to 2 on an upward swipe and 2 to 3 on a downward one; a double tap at 3 marks the
	 * hint as shown.
	 */
	private int screenIndex = 1; // swipe hint stage, 1 to 3
	private HintSettings.Hint mode;
	private float swipeProgress = 0f;
	private SwipeHint swipeIcons;

	private float touchStartY;
	private long lastTapTime;
	private boolean swipingUp;
	private boolean swipingDown;

	public DreamScreen(Context context) {
		
		this(context, null);
	}

	/**
	 * Set when the view leaves its window, so the clock thread ends at its next wake-up.
	 */
	private volatile boolean clockStopped = false;
		
	public DreamScreen(Context context, AttributeSet attrs) {
		super(context, attrs);

		// init
		PreferenceUtil.init(getContext());
		swipeIcons = new SwipeHint(getContext());
		mode = HintSettings.Hint.DAY_DREAM;
		NightOverlay.setNightModeEnabled(true);
		NightOverlay.setOverlayOpacity(1.0f);		
		// the dim starts undrawn and across the whole width, whatever the main screen left
		NightOverlay.setOverlayAlpha(0f);
		NightOverlay.setCoverFraction(0f);
		NightOverlay.setShowText(false);
		
		startClock();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// draw clock
		BackgroundPainter.draw(canvas, timeText, dateText);

		// draw overlay
		NightOverlay.drawBackdrop(canvas);
		
		// draw swipe icons
		if (!mode.isShown(getContext(), mode.key())) {
			
			if (screenIndex == 1) {
				
				swipeIcons.drawSwipeDownHint(canvas);
			}				
			else if (screenIndex == 2) {
				
				swipeIcons.drawSwipeUpHint(canvas);
			}
			else if (screenIndex == 3) {
				
				swipeIcons.drawSingleTapHint(canvas);
			}
		}
	}

	/**
	 * Background thread that refreshes the text once a minute, waking at the next whole minute: at
	 * second 45 it sleeps (60 - 45) * 1000 = 15000 ms.
	 */
	private void startClock(){
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				
				Calendar currentTime = Calendar.getInstance();
				while (!clockStopped) {
					
					// update time
					currentTime.setTimeInMillis(System.currentTimeMillis());
					// Called off the UI thread; the redraw is only posted after the strings are
					// set.
					updateTime(currentTime);

					// invalidate and display new frame
					postInvalidateDelayed(0);
					// wait for minute increment
					try {
						Thread.sleep((60 - currentTime.get(Calendar.SECOND))*1000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// attached again after a detach: the clock runs again
		if (clockStopped) {
			clockStopped = false;
			startClock();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		clockStopped = true;
		super.onDetachedFromWindow();
	}

	public void turnDrawing(int type, int duration) {

		DelayedRunner.schedule(0, duration, type, new Runnable() {

			@Override
			public void run() {

				invalidate();
			}
		});
	}

	/**
	 * In 12-hour mode dateText gets the suffix format; in 24-hour mode dateText is left as it was,
	 * empty at first.
	 */
	private synchronized void updateTime(Calendar currentTime) {

		if (currentTime == null) return;
		if (PreferenceUtil.is24HourFormat()) 
			timeText = PreferenceUtil.timeFormat24.format(currentTime.getTime());
		else {
			dateText = PreferenceUtil.suffixFormat.format(currentTime.getTime());
			timeText = PreferenceUtil.timeFormat12.format(currentTime.getTime());
		}		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// check if size is changed
		if ((w == 0) || (h == 0)) return;

		// initialize orientation helper and font size
		DialLayout.resize(getContext(), w, h);

		Log.i("Neon Alarm Clock", "DreamScreen onSizeChanged call.");

		// height changed by more than the threshold: run the start animation and wait for it
		if (Math.abs(oldh - h) > Global.getBorder()) {

			// Runs only when the height changes by more than the resize threshold; the UI thread
			// then blocks for at most 1000 ms on the task's lock.
			StartAnimationTask startTask = new StartAnimationTask();
			startTask.execute(this); // this view as parameter

			try {
				synchronized (startTask.getLock()) {

					startTask.getLock().wait(1000);
				}
			} catch (InterruptedException e) {

				e.printStackTrace();
			}			
		}

		// initialize swipe icons
		if (!mode.isShown(getContext(), mode.key())) {
			
			// convert drawables to bitmaps
			BitmapLoader.load(getContext(), R.drawable.swipe_up, w / 3);
			// Each icon is sized to a third of the view width.
			BitmapLoader.load(getContext(), R.drawable.swipe_down, w / 3);
			BitmapLoader.load(getContext(), R.drawable.single_tap, w / 3);
			
			// start timer
			Scheduler.schedule(0, 2000, new Scheduler.Task() {
				
				@Override
				public void run() {
					
					// Repaints every 2000 ms so the hint steps keep showing while no touch
					// arrives.
					postInvalidateDelayed(0);					
				}
			});
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			
			touchStartY = event.getY();
			swipingUp = false;
			swipingDown = false;
			
			return true;
			
		case MotionEvent.ACTION_UP:
			
			// check if it is tap up
			if (System.currentTimeMillis() - lastTapTime < 500) {
				
				// Only a double tap after the swipe hint reaches step 3 marks it as shown; any
				// double tap still closes the daydream.
				if (screenIndex > 2)
					mode.setShown(getContext());
				
				// destroy if daydream
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
					((HeadDaydream)getContext()).finish();					
			}
			// A second ACTION_UP within 500 ms of this one counts as a double tap.
			lastTapTime = System.currentTimeMillis();
			invalidate();
			
			return false;
			
		case MotionEvent.ACTION_MOVE:

			// reset the start point when the swipe direction changes
			float deltaY = touchStartY - event.getY();
			// A reversal resets the start point so the reverse motion is not cancelled out by
			// earlier travel in the other direction.
			if (swipingUp && -deltaY < 0) {

				touchStartY = event.getY();
				swipingUp = false;
				deltaY = touchStartY - event.getY();
			}
			if (swipingDown && -deltaY > 0) {

				touchStartY = event.getY();
				swipingDown = false;
				deltaY = touchStartY - event.getY();						
			}		

			// check if swipe start is triggered
			if (Math.abs((DialLayout.getHeight() / 2) / deltaY) > 0.03) {

				// swiping up
				if (-deltaY > 0) {

					// Steps advance only once progress is past 0.1 going up, or below 0.9 going
					// down.
					if (screenIndex == 1 && swipeProgress > 0.1f) {

						screenIndex +=  1;
					}

					swipingUp = true;
				}

				// swiping down
				if (-deltaY < 0) {

					if (screenIndex == 2 && swipeProgress < 0.90f) {

						screenIndex +=  1;
					}

					swipingDown = true;
				}

				// update swipe progress					
				swipeProgress -=  deltaY / (DialLayout.getHeight() / 2);					
				// Progress changes by delta over half the height, then is clamped to the 0.05 to
				// 0.95 range.
				swipeProgress = PreferenceUtil.limitToRange(swipeProgress, 0.95f, 0.05f);
				NightOverlay.setOverlayAlpha(swipeProgress);											
				touchStartY = event.getY();						
				
				invalidate();
			}					

			return true;
		}

		return true;
	}

}
