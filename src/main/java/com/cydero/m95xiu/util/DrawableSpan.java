/*
 * Draws its drawable at the span's x position, shifted down by half the spare line height.
 */
package com.cydero.m95xiu.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span (the drawable's own bounds) centred on the line.
 */
public class DrawableSpan extends ImageSpan {

	public DrawableSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		// The offset is half the spare height: for example, top 0, bottom 40 and a drawable 20
		// high give 10. Integer division drops any half pixel.
		canvas.translate(x, top + (bottom - top - d.getBounds().height()) / 2);
		d.draw(canvas);
		canvas.restore();
	}
}
