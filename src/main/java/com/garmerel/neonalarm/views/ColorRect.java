package com.garmerel.neonalarm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * View with rect and blur.
 * 
 */
public class ColorRect extends View
{
	/**
	 * Main paint.
	 */
	Paint mainPaint;

	/**
	 * Border paint.
	 */
	Paint borderPaint;

	/**
	 * Heigth of view.
	 */
	private int h;

	/**
	 * Width of view.
	 */
	private int w;

	/**
	 * Color of rect.
	 */
	int color = 0xFFAAAAAA;

	/**
	 * Color of blur.
	 */
	int colorBlur = 0x00000000;

	/**
	 * Border is visible?
	 */
	boolean border;

	public ColorRect(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ColorRect(Context context)
	{
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		this.w = w;
		this.h = h;

		// The paints need the width for the shadow radius, so they are rebuilt on every resize.
		init();

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * @param color new color to display
	 */
	public void setColor(int color)
	{
		this.color = color;

		// Rebuilding uses the current w; before the first size change the shadow radius is 0.
		init();

		invalidate();
	}

	/**
	 * @return current color
	 */
	public int getColor()
	{
		return color;
	}

	/**
	 * @param colorBlur new color to display behind color
	 */
	public void setColorBlur(int colorBlur)
	{
		this.colorBlur = colorBlur;

		init();

		invalidate();
	}

	/**
	 * @return current color of blur, or the color when no blur is set
	 */
	public int getColorBlur()
	{
		// 0 means no blur is set, so the rect color is used instead.
		return colorBlur == 0 ? color : colorBlur;
	}

	/**
	 * Sets border vissible
	 */
	public void setBorder()
	{
		border = true;
		invalidate();
	}

	/**
	 * Hide border
	 */
	public void unSetBorder()
	{
		border = false;
		invalidate();
	}

	private void init()
	{
		mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mainPaint.setStyle(Paint.Style.FILL);
		mainPaint.setColor(color);
		if (colorBlur != 0)
		{
			// The glow radius is a tenth of the width, e.g. 20 px for w=200.
			mainPaint.setShadowLayer(w / 10, 0, 0, colorBlur);
		}
		else
		{
			mainPaint.setShadowLayer(w / 10, 0, 0, color);
		}
		// Set after the color, so the fill is drawn at about 63% alpha whatever alpha the color
		// had.
		mainPaint.setAlpha(160);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.FILL);
		borderPaint.setColor(0xFFFFFFFF);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (border)
		{
			canvas.drawRect(0f, 0f, w, h, borderPaint);
			// The border is the white ring left showing by a 10% inset on every side.
			canvas.drawRect(0f + w * 0.1f, 0f + h * 0.1f, w - w * 0.1f, h - h * 0.1f, mainPaint);
		}
		else
		{
			canvas.drawRect(0f, 0f, w, h, mainPaint);
		}
	}
}
