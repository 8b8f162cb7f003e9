/*
 * Shows the screen for a ringing alarm: a clock, a greeting or the alarm's label, and a swipe
 * right to dismiss or left to snooze. Two threads run beside the UI: a redraw loop that posts an
 * invalidate about every 16 ms while renderEnabled is set, and a clock thread that rebuilds the
 * time strings once a minute. Touch moves write offsets into ShakePrompt, and onDraw reads them to
 * shift the clock. Passing a quarter-width threshold starts a slide animation whose callback calls
 * the activity's dismiss or snooze. Setting alarmHandled ends the redraw loop, and detaching ends
 * both threads.
 */
package com.garmerel.neonalarm.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.clock.core.anim.Scheduler;
import base.clock.core.anim.WakeUpEffects;
import base.clock.core.data.WakeUpSettings;
import base.clock.core.util.StartAnimationTask;

import app.alarm.ui.Alarm;
import app.alarm.ui.BitmapLoader;
import app.clock.face.BackgroundPainter;
import app.clock.face.ShakePrompt;
import app.clock.face.TutorialOverlay;
import app.dial.AlarmStore;
import app.dial.DialLayout;
import app.neon.core.util.PreferenceUtil;

import com.garmerel.neonalarm.activity.WakeUpActivity;
import com.garmerel.neonalarm.free.R;

import java.util.Calendar;

public class WakeUpScreen extends View {

	/**
	 * X where the current gesture began; it gives the drag distance and picks the action, with the
	 * left half for dismiss and the right half for snooze.
	 */
	private float touchStartX;
	/**
	 * Latched once a threshold is crossed, so later moves are ignored and ACTION_UP does not slide
	 * the clock back.
	 */
	private boolean dismissing = false, snoozing = false;
	private String clockText = "", dateText = ""; 	
	/**
	 * Static, so every instance shares these strings and the last write wins.
	 */
	private static String topText, snoozeLabel, dismissLabel;
	
	// alarm id and alarm handled flag
	private int alarmId;
	/**
	 * Ends the redraw loop once true; set by dismiss, snooze or detach.
	 */
	private boolean alarmHandled = false;
	/**
	 * idle is true while no redraw thread runs; renderEnabled only gates postInvalidate, it does
	 * not stop the thread.
	 */
	private boolean renderEnabled = true, idle = true;
	private boolean tutorialMode;
	private boolean clockRunning = true;

	public WakeUpScreen(Context context) {

		this(context, null);
	}

	public WakeUpScreen(Context context, AttributeSet attrs) {

		super(context, attrs);
				
		// start redraw loop
		PreferenceUtil.init(getContext());
		WakeUpSettings.load(getContext());
		startRedrawLoop();
		startClock();

		// initialize alarms if not already
		if (!AlarmStore.getInstance().isLoaded()) 
			AlarmStore.getInstance().load(getContext());
		
		WakeUpEffects.init();
		WakeUpEffects.initIcons();
		
		// get top label
		topText = getTopText();
		// topText was computed with alarmId still 0 and tutorialMode false; setAlarmId and
		// setTutorialMode recompute it.
		snoozeLabel = getResources().getString(R.string.new_tutorial_step4_snooze);
		dismissLabel = getResources().getString(R.string.new_tutorial_step4_dismiss);
	}
	
	private String getTopText() {
		
		// Tutorial text takes precedence over both the alarm label and the time greeting.
		if (tutorialMode) return getResources().getString(R.string.new_tutorial_step4);

		// current time
		int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		// A label equal to "default", ignoring case, falls through to the time greeting; for
		// example hour 4 gives good_night and hour 13 gives good_afternoon.
		String label = getResources().getString(R.string.good_morning);

		Alarm alarm = AlarmStore.getInstance().getAlarm(alarmId);
		if (alarm != null && !alarm.getLabel().equalsIgnoreCase("default")) 
			label = alarm.getLabel();
		else if (hourOfDay > 4 && hourOfDay <= 12) 
			label =  getResources().getString(R.string.good_morning);
		else if (hourOfDay > 12 && hourOfDay <= 18) 
			label =  getResources().getString(R.string.good_afternoon);
		else if (hourOfDay > 18 && hourOfDay <= 24) 
			label =  getResources().getString(R.string.good_evening);
		else if (hourOfDay >= 0 && hourOfDay <= 4) 
			label =  getResources().getString(R.string.good_night);
		
		return label;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// the theme comes first, so that the clock leaves the label and the swipe icons visible
		BackgroundPainter.drawBackground(canvas);

		// draw top label
		ShakePrompt.drawMessage(canvas, topText);

		// The translation is undone by restore, so only the clock moves; the shake percent and
		// tutorial overlay stay in place.
		canvas.save();

		// shift the canvas and clock according to swipe position
		if (ShakePrompt.getXOffset() != 0) {
			
			// A positive XOffset means a dismiss drag and a negative shiftX means a snooze drag;
			// each move zeroes the other one.
			ShakePrompt.drawCross(canvas);
			canvas.translate(ShakePrompt.getXOffset(), 0);
		}
		else if (ShakePrompt.getShiftX() != 0) {
			
			ShakePrompt.drawSnoozeIcon(canvas);
			canvas.translate(ShakePrompt.getShiftX(), 0);
		}

		// draw clock
		BackgroundPainter.drawTime(canvas, clockText, dateText);

		// restore canvas position
		canvas.restore();

		// draw shaking icon
		if (ShakePrompt.getPercent() > 20) ShakePrompt.drawPercent(canvas);

		// draw tutorial icons
		if (tutorialMode) {

			TutorialOverlay.drawLabels(canvas, dismissLabel, snoozeLabel);
			TutorialOverlay.drawArrows(canvas);
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// check if size is changed
		if ((w == 0) || (h == 0)) return;

		DialLayout.resize(getContext(), w, h);
		// Height is width/2 * 440/720, which keeps the icon's 720:440 ratio; a width of 1080 gives
		// 540 by 330.
		BitmapLoader.load(getContext(), R.drawable.shake_icon, DialLayout.getWidth() / 2, (int)(DialLayout.getWidth() / 2 * 440f / 720f));		
		
		// The start animation runs again on every nonzero size change.
		StartAnimationTask startTask = new StartAnimationTask();
		startTask.execute(this);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		// handle swipe for dismiss/snooze action
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			// Any new touch restarts redrawing in case an earlier animation turned it off.
			renderEnabled = true;
			break;

		case MotionEvent.ACTION_UP:
			// Released before the threshold: the animation runs with run false, so the clock
			// slides back and no action is taken.
			if (ShakePrompt.getXOffset() != 0 && !dismissing) 
				slideBack();				
			else if (ShakePrompt.getShiftX() != 0 && !snoozing) 
				animateSnooze(false, 0);
			return false;

		case MotionEvent.ACTION_MOVE:
			// After a threshold is crossed, the moves are ignored until the view is done.
			if (dismissing || snoozing) break;
			// Width 800, start 100, now at 400: the drag is 300, and 300 minus 100 gives an offset
			// of 200, capped at 200; 200 reaches the quarter-width threshold, so dismiss fires.
			if (event.getX() - touchStartX > DialLayout.getWidth() / 8 && touchStartX < DialLayout.getWidth() / 2) {

				// offset icons
				ShakePrompt.setShiftX(0);
				ShakePrompt.setXOffset((int)Math.min(event.getX() - touchStartX - DialLayout.getWidth() / 8, DialLayout.getWidth() / 4));

				// handle dismiss action after threshold
				if (ShakePrompt.getXOffset() >= DialLayout.getWidth() / 4) {

					dismissing = true;
					animateDismiss(true, 200);
					return false;
				} 

				// hide background and icon shifted by swipe
				if (!dismissing) {

					((RelativeLayout) getParent()).setBackgroundColor(Color.BLACK);
					// The background is shifted by the offset, and the parent's black fill shows
					// behind it.
					PreferenceUtil.offsetBounds(getBackground(), 0, 0, DialLayout.getWidth(), DialLayout.getHeight(), ShakePrompt.getXOffset(), 0);
				}
			} else if (event.getX() - touchStartX < -(DialLayout.getWidth() / 8) && touchStartX > DialLayout.getWidth() / 2 && ((WakeUpActivity)getContext()).getAlarm().isSnoozeAvailable()) {

				// offset icons
				int shift = (int)Math.max(event.getX() - touchStartX + DialLayout.getWidth() / 8, -DialLayout.getWidth() / 4);
				// This mirrors dismiss: the shift is the drag plus an eighth, floored at minus a
				// quarter, and applies only when the activity's alarm allows snooze.
				ShakePrompt.setXOffset(0);
				ShakePrompt.setShiftX(shift);

				// handle snooze action after threshold
				if (ShakePrompt.getShiftX() <= -DialLayout.getWidth() / 4) {

					snoozing = true;
					animateSnooze(true, 200);
					return false;
				}

				// hide background and icon shifted by swipe
				if (!snoozing) {

					((RelativeLayout) getParent()).setBackgroundColor(Color.BLACK);
					PreferenceUtil.offsetBounds(getBackground(), 0, 0, DialLayout.getWidth(), DialLayout.getHeight(), ShakePrompt.getShiftX(), 0);
				}
			} 
		}

		// Returning true keeps the MOVE events coming for this gesture.
		return true;
	}

	/**
	 * Set ID of alarm, which is associated with this screen.
	 * @param id alarm ID.
	 */
	public void setAlarmId(int id) {

		alarmId = id;
		topText = getTopText();
	}

	public void setRenderEnable(boolean renderEnabled) {
		
		// keep rendering while a swipe offset is shown or in tutorial mode
		this.renderEnabled = renderEnabled || ShakePrompt.getShiftX() != 0 || ShakePrompt.getXOffset() != 0 || tutorialMode;
	}
	
	public void setShakeLevel(float shakeLevel) {

		// Above 20 matches the onDraw threshold for drawing the shake percent, so the change gets
		// drawn.
		if (shakeLevel > 20) renderEnabled = true;
		ShakePrompt.setPercent(shakeLevel);
	}
	
	public void setTutorialMode(boolean tutorialMode) {
		
		this.tutorialMode = tutorialMode;
		if (tutorialMode) {
			Scheduler.scheduleTutorial(0, 3000);
			topText = getTopText();
		}
	}

	/**
	 * Sleeps to the next minute boundary: at 07:00:45 it sleeps 15000 ms. It does not invalidate;
	 * the redraw loop draws the new text while rendering is enabled.
	 */
	private void startClock() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				Calendar currentTime = Calendar.getInstance();
				while (clockRunning) {

					// update time text
					currentTime.setTimeInMillis(System.currentTimeMillis());
					// dateText changes only in 12-hour mode; in 24-hour mode it keeps its previous
					// value, which is empty at the start.
					if (!PreferenceUtil.is24HourFormat()) dateText = PreferenceUtil.suffixFormat.format(currentTime.getTime());
					clockText = (PreferenceUtil.is24HourFormat()) ? PreferenceUtil.timeFormat24.format(currentTime.getTime()) : PreferenceUtil.timeFormat12.format(currentTime.getTime());
					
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

	// dismiss alarm and close activity
	private void dismissAlarm() {

		// The context must be a WakeUpActivity, or the cast throws.
		WakeUpActivity activity = (WakeUpActivity) getContext();

		WakeUpEffects.cancelSlide();
		WakeUpEffects.release();

		Scheduler.stopAll();

		Log.i("Neon Alarm Clock", "Alarm with id " + alarmId + " has been dismiss by swipe.");
		// Setting this ends the redraw loop at its next wake-up.
		alarmHandled = true;
		
		activity.dismiss();
	}

	// slide view elements back to origin
	private void slideBack() {

		animateDismiss(false, 0);
	}

	// snooze alarm and close activity
	private void snoozeAlarm() {

		WakeUpActivity activity = (WakeUpActivity) getContext();

		WakeUpEffects.cancelSlide();
		WakeUpEffects.release();
		
		Log.i("Neon Alarm Clock", "Alarm with id " + alarmId + " has been snooze by swipe.");
		alarmHandled = true;
		
		activity.snooze();
	}

	/**
	 * With run false this only slides back; with run true the callback sleeps waitTime ms and then
	 * dismisses. Either way rendering stops afterwards unless the tutorial is on.
	 */
	private void animateDismiss(boolean run, final long waitTime) {

		WakeUpEffects.animateRightSwipe(0, 250, getBackground(), (RelativeLayout)getParent(),
				new WakeUpEffects.Callback() {

			@Override
			public void onFinished() {

				// handle action
				if (run) {

					try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {						
						e.printStackTrace();
					}
					dismissAlarm();


				}
				if (!tutorialMode) renderEnabled = false;
			}
		});
	}

	private void animateSnooze(boolean run, final long waitTime) {

		WakeUpEffects.animateLeftSwipe(0, 250, getBackground(), (RelativeLayout)getParent(),
				new WakeUpEffects.Callback() {

			@Override
			public void onFinished() {

				// handle action
				if (run) {
					
					try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {						
						e.printStackTrace();
					}
					snoozeAlarm();			
				}
				if (!tutorialMode) renderEnabled = false;			
			}
		});
	}

	public boolean isBusy() {

		return !idle;
	}

	public void startRedrawLoop() {

		// The guard stops a second loop from starting; idle turns true again only after
		// alarmHandled ends the running loop.
		if (isBusy()) return;
		idle = false;

		new Thread(new Runnable() {

			@Override
			public void run() {

				while (!alarmHandled) {					

					if (renderEnabled) postInvalidate();					

					// wait for next frame
					try {
						// About 60 frames per second.
						Thread.sleep(16); // 1000ms/60fps = 16ms
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				idle = true;
			}
		}).start();	
	}
						
	@Override
	protected void onDetachedFromWindow() {

		// the screen is gone: end the redraw loop and the clock thread
		alarmHandled = true;
		clockRunning = false;
		super.onDetachedFromWindow();
	}
}
