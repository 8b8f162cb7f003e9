/*
 * Runs a screen-saver dream that shows one layout, accepts touch input, keeps the screen bright
 * and covers the full screen.
 */
package com.garmerel.neonalarm.daydreamservices;

import android.annotation.SuppressLint;
import android.os.Build;
import android.service.dreams.DreamService;

import com.garmerel.neonalarm.free.R;

@SuppressLint("NewApi")
public class HeadDaydream extends DreamService {
	@Override
	public void onDreamingStarted() {
		super.onDreamingStarted();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The process ends outright on platform versions below API 17, before any of the window
		// settings below are applied.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1){
			System.exit(0);
		}
		
		setInteractive(true);
		setScreenBright(true);
		setFullscreen(true);
		setContentView(R.layout.daydream_head);
		
		
	}

}
