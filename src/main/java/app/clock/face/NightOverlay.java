/*
 * Draws the night-mode layer: a black dimming backdrop with an optional label, and an edge panel
 * whose outline bulges into a notch, with a black notch fill and a moon icon. Fade, offset, cover
 * and label values are static and set through setters, then read by the next drawBackdrop or
 * drawMoon. drawMoon caches the notch paths and border gradient and rebuilds them when the layout
 * height changes. Of the setters, only setOverlayOpacity also asks MainScreen to redraw. The class
 * also keeps night-mode and alarm flags with plain accessors.
 */
package app.clock.face;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;

import app.dial.AlarmStore;
import app.dial.DialLayout;
import app.dial.Global;
import app.alarm.ui.BitmapLoader;

import com.garmerel.neonalarm.controller.MainScreen;
import com.garmerel.neonalarm.free.R;

// NightOverlay.java - Drawing class for the night mode UI overlay.
public class NightOverlay {
	/**
	 * Shared by every draw method here; each one resets it before setting what it needs.
	 */
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // shared paint
	/**
	 * Slides the moon panel horizontally; added to the sweep in drawMoon.
	 */
	private static float offsetX = 0;
	private static float textOffset = 0.0f;
	private static float overlayAlpha = 0.0f;
	private static float textAlpha = 0.0f;
	private static float coverFraction = 0.0f;
	/**
	 * The backdrop's black alpha is overlayOpacity times overlayAlpha, so 0.5 and 0.8 give 0.4.
	 */
	private static float overlayOpacity = 0.5f;
	private static boolean showText = false;
	private static String labelText = "night mode";
	private static Path fillPath;
	private static Path strokePath;
	private static LinearGradient gradient;
	/**
	 * Height the cached paths and gradient were built for; it starts at 0, and the null checks
	 * force the first build.
	 */
	private static int builtHeight;
	private static boolean nightModeEnabled = false;
	private static boolean alarmOn = false;
	
	/**
	 * DARKEN keeps the darker of border and background in each channel, so the faint white border
	 * never lightens darker pixels under it.
	 */
	private static final PorterDuffXfermode darkenXfermode = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
	
	// core API
	
	// the dim placed over the screen
	public static void drawBackdrop(Canvas canvas) {
		paint.reset();
		paint.setXfermode(null);
		paint.setShader(null);
		paint.setStyle(Style.FILL);
		paint.setColor(AlarmStore.applyAlpha(Color.BLACK, overlayOpacity * overlayAlpha));
		
		// draw the backdrop
		// coverFraction trims the overlay from the right edge.
		int top = 0 - Global.getBorder();
		// Width 1080 and coverFraction 0.25 give a right edge of 810; a fraction of 1 leaves no
		// backdrop.
		float right = DialLayout.getWidth() - DialLayout.getWidth() * coverFraction;
		canvas.drawRect(0,top, right, DialLayout.getHeight(), paint);
		
		if (showText) {
			drawLabel(canvas);
		}
	}
	
	public static void drawMoon(Canvas canvas) {
		// Paths and gradient are built on first draw and again when the layout height differs from
		// the one they were built at, as DialLayout changes only with the height.
		if (fillPath == null || strokePath == null || builtHeight != DialLayout.getHeight()) {
			buildPaths();
		}
		if (gradient == null || builtHeight != DialLayout.getHeight()) {
			createGradient();
		}
		// Stored only after both checks, so each compares against the height from the previous
		// build.
		builtHeight = DialLayout.getHeight();

		// The paths put the notch tip at x equal to the notch size, so subtracting it lands the
		// tip exactly at sweep plus offsetX.
		int translate = (int) (0 + DialLayout.getSweep() + offsetX - DialLayout.getNotchSize());
		canvas.save();
		canvas.translate(translate, 0);
		
		paint.reset();
		// draw overlay border
		paint.setStyle(Style.STROKE);
		paint.setShader(gradient);
		// The border is 1% of the screen width thick.
		paint.setStrokeWidth(DialLayout.getWidth()/100f);
		paint.setXfermode(darkenXfermode);
		canvas.drawPath(strokePath, paint);
		
		// fill in black
		paint.reset();
		paint.setShader(null);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		// The open notch path is filled as a closed triangle.
		canvas.drawPath(fillPath, paint);
		
		// draw moon icon, if it is loaded.
		if (BitmapLoader.isLoaded(R.drawable.moon_icon)) {
			canvas.save();
			// Places the icon 0.3 radius left of the panel origin and about 0.19 radius above the
			// dial center.
			final float tx = -DialLayout.getRadius()/3f * 0.9f;
			final float ty = DialLayout.getCenterY() - DialLayout.getRadius()/3f * 0.58f;
			canvas.translate(tx, ty);
			// rotate around the icon's center
			canvas.rotate(DialLayout.getAngle(), BitmapLoader.getBitmap(R.drawable.moon_icon).getWidth()/2, BitmapLoader.getBitmap(R.drawable.moon_icon).getHeight()/2);
			// Drawn without a paint, so no alpha or filtering applies.
			canvas.drawBitmap(BitmapLoader.getBitmap(R.drawable.moon_icon), 0, 0, null /* paint */);
			canvas.restore();
		}
		
		canvas.restore();
	}

	private static void drawLabel(Canvas canvas) {
		paint.reset();
		paint.setAntiAlias(true);
		
		final Typeface labelTypeface = AlarmStore.getLabelTypeface();
		paint.setTypeface(labelTypeface);
		paint.setColor(AlarmStore.applyAlpha(0xFFDFF8FD, textAlpha));
		
		// Text size is the width divided by 14.1: 1080 gives about 76.6.
		paint.setTextSize((DialLayout.getWidth()/4.7f)/3.0f);
		paint.setTextAlign(Align.CENTER);
		paint.setXfermode(null);
		
		canvas.save();
		// Turning about the screen's center x and the dial's center y keeps the label with the
		// dial angle.
		canvas.rotate(DialLayout.getAngle(), DialLayout.getWidth()/2.0f, DialLayout.getCenterY());
		
		// position the text horizontally by textOffset, above the center line
		float x = DialLayout.getWidth()/2.0f * textOffset;
		float y = DialLayout.getCenterY() * 0.80f;
		canvas.translate(x, y);
		canvas.drawText(labelText, 0, 0, paint);
		
		canvas.restore();
	}
	
	// more private stuff
	private static void createGradient() {
		// A vertical gradient from faint to slightly stronger white over the full height, clamped
		// beyond it.
		gradient = new LinearGradient(0, 0, 0, DialLayout.getHeight(), 0x08FFFFFF, 0x13FFFFFF, Shader.TileMode.CLAMP);
	}


	/**
	 * The Path objects are created once and reused, so a rebuild only resets and redraws them.
	 */
	private static void buildPaths() {
		if (fillPath == null)
			fillPath = new Path();
		if (strokePath == null)
			strokePath = new Path();
		fillPath.reset();
		// Notch triangle: tip at (notch, centerY), base on the left edge from centerY - notch to
		// centerY + notch.
		fillPath.moveTo(DialLayout.getNotchSize(), DialLayout.getCenterY());
		fillPath.lineTo(0, DialLayout.getCenterY() - DialLayout.getNotchSize());
		fillPath.lineTo(0, DialLayout.getCenterY() + DialLayout.getNotchSize());
		fillPath.lineTo(DialLayout.getNotchSize(), DialLayout.getCenterY());

		strokePath.reset();
		// Outline runs down the left edge, bulges out to the notch tip at the center, and returns
		// to the bottom.
		strokePath.moveTo(0, 0);
		strokePath.lineTo(0, DialLayout.getCenterY() - DialLayout.getNotchSize());
		strokePath.lineTo(0 + DialLayout.getNotchSize(), DialLayout.getCenterY());
		strokePath.lineTo(0 , DialLayout.getCenterY() + DialLayout.getNotchSize());
		strokePath.lineTo(0, DialLayout.getHeight());
	}
	
	public static void setTextOffset(float f) {
		textOffset = f;
	}
	
	public static void setOffsetX(float value) {
		offsetX = value;
	}
	
	public static void setLabelText(String t) {
		labelText = t;
	}

	public static float getOffsetX() {
		return offsetX;
	}

	public static void setOverlayOpacity(float opacity) {
		overlayOpacity = opacity;
		// The redraw request here makes opacity changes visible at once; the other setters wait
		// for the caller's next frame.
		MainScreen.requestRedraw();
	}

	public static void setAlarmOn(boolean on) {
		NightOverlay.alarmOn = on;
	}

	public static boolean isNightModeEnabled() {
		return nightModeEnabled;
	}

	public static void setShowText(boolean b) {
		showText = b;
	}

	public static void setTextAlpha(float f) {
		textAlpha = f;
	}

	public static void setCoverFraction(float f) {
		coverFraction = f;
	}

	public static void setOverlayAlpha(float f) {
		overlayAlpha = f;
	}

	public static void setNightModeEnabled(boolean b) {
		nightModeEnabled = b;
	}

	public static boolean isAlarmOn() {
		return alarmOn;
	}
}
