/*
 * Runs as a daydream screen saver that shows a DreamScreen and turns its drawing to follow device
 * orientation. onAttachedToWindow saves the system auto-rotate setting, switches it off, inflates
 * the layout and wires an orientation listener, and onDetachedFromWindow writes the saved setting
 * back. The detector made on attach is only enabled between onDreamingStarted and
 * onDreamingStopped, so attach must run first.
 */
package com.garmerel.neonalarm.daydreamservice;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.service.dreams.DreamService;
import android.util.Log;
import android.view.LayoutInflater;

import app.clock.core.ui.OrientationDetector;
import app.dial.DialLayout;

import com.garmerel.neonalarm.controller.DreamScreen;
import com.garmerel.neonalarm.free.R;

@SuppressLint("NewApi")
public class HeadDaydream extends DreamService {

	private DreamScreen screen;
	private OrientationDetector orientationDetector;
	private int userRotation; // the user's auto-rotate setting, given back when the dream ends
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Below API 17 the whole process exits instead of showing the dream.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) // Daydream requires API 17
			System.exit(0);
		
		// Disable rotation
		userRotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		// The previous value is read into userRotation first so onDetachedFromWindow can restore
		// it; 0 is the default when the setting is absent.
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
				
		setInteractive(true);
		setScreenBright(true);
		setFullscreen(true);

		// Inflated with this service, as DreamScreen casts its context to HeadDaydream; the window
		// the system hands over may belong to another context.
		setContentView(LayoutInflater.from(this).cloneInContext(this).inflate(R.layout.daydream_head, null));

		screen = findViewById(R.id.dayDreamScreen);
		orientationDetector = new OrientationDetector(getApplicationContext());
		orientationDetector.setOnOrientationChangedListener(new OrientationDetector.OrientationListener() {
			@Override
			public void onOrientationChanged(OrientationDetector.Orientation orientation) {			 
				// Portrait maps to 1, LANDSCAPE_RIGHT to 2 and LANDSCAPE_LEFT to 3, each passed
				// with 300; any other orientation leaves the drawing unchanged but still reaches
				// DialLayout.
				if(orientation == OrientationDetector.Orientation.PORTRAIT){ Log.w("Neon Alarm Clock", "Orientation.PORTRAIT"); screen.turnDrawing(1, 300);}
				else if(orientation == OrientationDetector.Orientation.LANDSCAPE_RIGHT){ Log.w("Neon Alarm Clock", "Orientation.LANDSCAPE_LEFT"); screen.turnDrawing(2, 300);}
				else if(orientation == OrientationDetector.Orientation.LANDSCAPE_LEFT){ Log.w("Neon Alarm Clock", "Orientation.LANDSCAPE_RIGHT"); screen.turnDrawing(3, 300);} 
			
				DialLayout.setOrientation(orientation);
			}
		});
				
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, userRotation);
	}

	@Override
	public void onDreamingStarted() {
		super.onDreamingStarted();

		// A device whose detector reports it cannot detect orientation never has it enabled;
		// onDreamingStopped checks the same way before disabling.
		if(orientationDetector.canDetectOrientation())
			orientationDetector.enable();
	}

	@Override
	public void onDreamingStopped() {
		super.onDreamingStopped();

		if(orientationDetector.canDetectOrientation())
			orientationDetector.disable();
	}
}
