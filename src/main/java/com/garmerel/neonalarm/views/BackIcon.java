package com.garmerel.neonalarm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Back arrow icon in a circle
 * 
 */
public class BackIcon extends View
{
	/**
	 * Paint for drawing.
	 */
	Paint mainPaint;

	/**
	 * Heigth of view.
	 */
	private int h;

	/**
	 * Width of view.
	 */
	private int w;

	/**
	 * Path for arrow icon.
	 */
	Path arrow;

	public BackIcon(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BackIcon(Context context)
	{
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		this.w = w;
		this.h = h;

		// Paint and path are built only here, so onDraw before the first size change would fail on
		// a null paint.
		init();

		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void init()
	{
		mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mainPaint.setStyle(Paint.Style.STROKE);
		mainPaint.setColor(0xFFAAAAAA);

		// The path is reused and reset, so a resize draws only the arrow of the new size.
		if (arrow == null)
		{
			arrow = new Path();
		}
		arrow.reset();
		// The arrow tip sits at the center; its arms reach 35% of the half-size, e.g. 35 px for
		// w=200.
		arrow.moveTo(w / 2, h / 2 + (h / 2) * 0.35f);
		arrow.lineTo(w / 2 - (w / 2) * 0.35f, h / 2);
		arrow.lineTo(w / 2, h / 2 - (h / 2) * 0.35f);
		arrow.lineTo(w / 2 - (w / 2) * 0.35f, h / 2);
		arrow.close();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Integer division: widths under 14 px give a stroke of 0, which is a hairline.
		mainPaint.setStrokeWidth(w / 14);
		// The radius follows the height only, so a wide view draws a circle smaller than its
		// width.
		canvas.drawCircle(w / 2, h / 2, (h / 2) * 0.8f, mainPaint);
		canvas.drawLine(w / 2 + (w / 2) * 0.35f, h / 2, w / 2 - (w / 2) * 0.35f, h / 2, mainPaint);

		mainPaint.setStrokeWidth(w / 12);
		canvas.drawPath(arrow, mainPaint);
	}
}
