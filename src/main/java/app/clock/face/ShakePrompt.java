/*
 * Draws the shake and snooze prompts: a full-screen fill that rises with a percentage, a left-edge
 * triangle with a cross that swings with a pulse, a right-edge triangle with three drifting Z
 * letters, and a centered hint message. Percent, the two horizontal offsets, the Z phase and the
 * pulse are static values set by setters and read on each draw. drawCross and drawSnoozeIcon first
 * call updateTriangles, which rebuilds both cached triangle paths only when the layout size
 * changes. Sizes come from computeUnit, an eighth of the dial width.
 */
package app.clock.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.dial.AlarmStore;
import app.dial.DialLayout;
import app.clock.core.ui.OrientationDetector.Orientation;
import app.alarm.ui.BitmapLoader;

import com.garmerel.neonalarm.free.R;

public class ShakePrompt {
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // shared paint
	
	/**
	 * Size the triangles were last built for; zero at start, so the first call builds them unless
	 * the layout is also 0 by 0.
	 */
	private static float lastWidth = 0;
	private static float lastHeight = 0;
	
	private static float percent = 0;
	/**
	 * Added to the screen width to place the right triangle and its Z letters.
	 */
	private static int shiftX = 0;
	/**
	 * Moves the left triangle and its cross horizontally; drawMessage also prefers it when it is
	 * non-zero.
	 */
	private static int xOffset = 0;
	private static final Path leftTriangle = new Path();
	private static final Path rightTriangle = new Path();
	/**
	 * 0 makes the Z letters fully opaque at rest; a magnitude of 1 makes them transparent and
	 * fully drifted.
	 */
	private static float zPhase = 0.0f;
	/**
	 * Multiplied by 20 to give the cross's extra swing in degrees.
	 */
	private static float pulse = 0.0f;
	private static final Rect textBounds = new Rect();
	/**
	 * SCREEN blending only lightens, so the half-white message brightens whatever it covers.
	 */
	private static final PorterDuffXfermode screenXfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
	
	// core API
	public static void drawCross(Canvas canvas) {
		updateTriangles();
		
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		// left triangle
		canvas.save();
		canvas.translate(xOffset, 0);
		canvas.drawPath(leftTriangle, paint);
		canvas.restore();
		
		// Each cross arm spans dim pixels: a width of 1080 gives 54.
		final int dim = DialLayout.getWidth()/20; 
		canvas.save();
		// The cross sits a sixth of a unit left of the triangle's origin.
		final int dx = xOffset - computeUnit()/6;
		canvas.translate(dx, 0);
		// Both rotations pivot on the cross's center at (-dim/2, height/2).
		canvas.rotate(DialLayout.getAngle(), -dim/2, DialLayout.getHeight()/2);
		// swing with the pulse
		canvas.rotate(pulse * 20.0f, -dim/2, DialLayout.getHeight()/2);
		paint.setStyle(Style.FILL_AND_STROKE);
		paint.setStrokeWidth(DialLayout.getWidth()/80);
		paint.setColor(0xFF8ADFFF);
		canvas.drawLine(0,-dim/2 + DialLayout.getHeight()/2, -dim, dim/2 + DialLayout.getHeight()/2, paint);
		canvas.drawLine(-dim, -dim/2 + DialLayout.getHeight()/2, 0, dim/2+ DialLayout.getHeight()/2, paint);
		canvas.restore();
	}
		
	public static void drawPercent(Canvas canvas) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(0xFF0D1342);
		canvas.drawColor(0xFF0D1342);
		
		paint.setColor(0xFF40C4FF);
		
		final float dim = DialLayout.getHeight();
		// The fill rises from the bottom: percent 25 with height 1000 gives a top of 750.
		float t = dim - percent/100.0f * dim;
		float b = DialLayout.getHeight();
		canvas.drawRect(0,t,DialLayout.getWidth(),b,paint);

		// Capped at 99, so 99.6 rounds to 100 but shows as 99.
		final String percentText = String.valueOf(Math.min(Math.round(percent), 99));
		paint.setTextSize(DialLayout.getWidth()/2);
		// The number's width and height are measured at its drawing size to place both texts.
		paint.getTextBounds(percentText, 0, percentText.length(), textBounds);
		final int th = textBounds.height();
		final int tw = textBounds.width();
		
		paint.setTextAlign(Align.CENTER);
		paint.setTypeface(AlarmStore.getLabelTypeface());
		paint.setTextSize(DialLayout.getWidth()/4);
		paint.getTextBounds("%", 0, 1, textBounds);
		final int th2 = textBounds.height();
		final int tw2 = textBounds.width();
		
		paint.setColor(Color.WHITE);
		paint.setTextSize(DialLayout.getWidth()/2);
		// The number moves left by part of the percent sign's width so the pair sits near the
		// center.
		canvas.drawText(percentText, DialLayout.getWidth()/2.0f - tw2/2.5f, DialLayout.getHeight()/2.0f + th/2.4f, paint);
		paint.setTextSize(DialLayout.getWidth()/4);
		// The sign goes right of the number by half its width and is raised by the sign's own
		// height.
		canvas.drawText("%", DialLayout.getWidth()/2.0f + tw/2.0f + tw2/3.0f, DialLayout.getHeight()/2 + th/2.4f - th2, paint);
		Bitmap shakeIcon = BitmapLoader.getBitmap(R.drawable.shake_icon);
		// Skipped while the icon is missing or recycled; otherwise centered a tenth of the height
		// above the bottom.
		if (shakeIcon != null && !shakeIcon.isRecycled())
			canvas.drawBitmap(shakeIcon, DialLayout.getWidth()/2 - shakeIcon.getWidth()/2, DialLayout.getHeight() - shakeIcon.getHeight() - DialLayout.getHeight()/10, null);
	}
	
	public static void drawSnoozeIcon(Canvas canvas) {
		updateTriangles();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.FILL);
		canvas.save();
		// The right triangle points left from its origin, here the right edge plus shiftX.
		canvas.translate(DialLayout.getWidth() + shiftX, 0);
		canvas.drawPath(rightTriangle, paint);
		canvas.restore();
		drawZs(canvas);
	}
	
	private static void drawZs(Canvas canvas) {
		// The Z group is anchored an eighth of a unit right of the triangle's base and an eighth
		// above center.
		int translateX = DialLayout.getWidth() + shiftX + computeUnit()/8;
		int translateY = DialLayout.getHeight()/2 - computeUnit()/8;
		
		canvas.save();
		canvas.translate(translateX, translateY);
		canvas.rotate(DialLayout.getAngle(), 0, 0);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(0xFF8ADFFF);
		// Alpha falls as the phase moves from 0: phase 0.5 gives 127, phase 0 gives 255.
		int alpha = (int) ((1.0f-Math.abs(zPhase))*255.0f);
		paint.setAlpha(alpha);
		paint.setTypeface(AlarmStore.getDecorTypeface());
		// draw primary Z
		int horizontalTranslation = (int) (computeUnit()/6.0f * zPhase);
		int verticalTranslation = (int)(computeUnit()/3.0f * zPhase);
		
		paint.setStyle(Style.FILL);
		paint.setTextSize(computeUnit()/4);
		
		canvas.drawText("Z", horizontalTranslation, -verticalTranslation + computeUnit()/5, paint);
		
		horizontalTranslation = (int) (computeUnit()/4.0f * zPhase);
		verticalTranslation = (int) (computeUnit()/4.0f * zPhase);
		paint.setTextSize(computeUnit()/3);
		canvas.save();
		// Tilting about the letter's own anchor keeps its position while it leans.
		canvas.rotate(-15.0f, horizontalTranslation + computeUnit()/6, -verticalTranslation + computeUnit()/10);
		canvas.drawText("Z", horizontalTranslation + computeUnit()/6, -verticalTranslation + computeUnit()/10, paint);
		canvas.restore();
		
		horizontalTranslation = (int) (computeUnit()/5.0f * zPhase);
		verticalTranslation = (int)(computeUnit()/3.0f * zPhase);
		paint.setTextSize(computeUnit()/2);
		
		canvas.save();
		canvas.rotate(-23.0f, horizontalTranslation + computeUnit()/3, -verticalTranslation);
		canvas.drawText("Z", horizontalTranslation + computeUnit()/3, -verticalTranslation, paint);
		canvas.restore();

		canvas.restore();
	}
	
	// more private stuff
	private static void updateTriangles() {
		// Both triangles are rebuilt only when width or height changed since the last build.
		if (lastWidth == DialLayout.getWidth() && lastHeight == DialLayout.getHeight()) return;
		
		leftTriangle.reset();
		// Width 800 gives a unit of 100: the left triangle runs from (0, h/2 - 50) to (50, h/2) to
		// (0, h/2 + 50).
		leftTriangle.moveTo(0, DialLayout.getHeight()/2 - computeUnit()/2);
		leftTriangle.lineTo(computeUnit()/2, DialLayout.getHeight()/2);
		leftTriangle.lineTo(0, DialLayout.getHeight()/2 + computeUnit()/2);
		leftTriangle.close();
		
		rightTriangle.reset();
		rightTriangle.moveTo(0, DialLayout.getHeight()/2 - computeUnit()/2);
		rightTriangle.lineTo(0 - computeUnit()/2, DialLayout.getHeight()/2);
		rightTriangle.lineTo(0, DialLayout.getHeight()/2 + computeUnit()/2);
		rightTriangle.close();
		
		lastWidth = DialLayout.getWidth();
		lastHeight = DialLayout.getHeight();
	}
	
	public static int getXOffset() {
		return xOffset;
	}

	public static void setZPhase(float phase) {
		zPhase = phase;
	}
	
	public static void drawMessage(Canvas c, String text) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setXfermode(screenXfermode);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(AlarmStore.applyAlpha(Color.WHITE, 0.5f));
		paint.setTypeface(AlarmStore.getLabelTypeface());
		// The message follows xOffset when it is non-zero, otherwise shiftX.
		final float offset;
		if (getXOffset() != 0)
			offset = getXOffset();
		else if (getShiftX() == 0)
			offset = 0.0f;
		else
			offset = getShiftX();
		c.save();
		c.rotate(DialLayout.getAngle(), DialLayout.getWidth()/2.0f, DialLayout.getCenterY());
		// Outside portrait the text is smaller and sits 1.13 radius above center, with the offset
		// moving it along y and reversed for LANDSCAPE_LEFT.
		if (DialLayout.getOrientation() != Orientation.PORTRAIT) {
			paint.setTextSize(DialLayout.getHeight()/26);
			float rotatedOffset = offset;
			if (DialLayout.getOrientation() == Orientation.LANDSCAPE_LEFT)
				rotatedOffset = -rotatedOffset;
			c.translate(DialLayout.getWidth()/2, (DialLayout.getCenterY()-DialLayout.getRadius() * 1.13f)+rotatedOffset);
		} else {
			paint.setTextSize(DialLayout.getHeight()/24);
			// In portrait the offset moves the text along x, 15% of the height from the top.
			c.translate(DialLayout.getWidth()/2.0f + offset, DialLayout.getHeight() * .15f);
		}
		
		c.drawText(text, 0, 0, paint);
		c.restore();
	}

	public static int getShiftX() {
		return shiftX;
	}

	
	public static void setShiftX(int offset) {
		shiftX = offset;
	}

	public static void setPercent(float v) {
		percent = v;
	}

	public static float getPercent() {
		return percent;
	}

	/**
	 * Integer division: a width of 1080 gives 135.
	 */
	private static int computeUnit() {
		return DialLayout.getWidth()/8;
	}

	public static void setXOffset(int offset) {
		xOffset = offset;
	}

	public static void setPulse(float pulse) {
		ShakePrompt.pulse = pulse;
	}
}
