/*
 * Draws a number in a fixed colour over an inline image badge: the image is drawn first, then the
 * number is centred horizontally on it, with text size fixed at 12sp when the span is built.
 */
package com.cydero.m95xiu.live.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.TypedValue;

/**
 * A number drawn centred on its badge background inside text.
 */
public class NumberBadgeSpan extends ImageSpan {
	private final String number;
	private final int color;
	private final float textSize;

	public NumberBadgeSpan(Drawable drawable, Context context, String number, int color) {
		super(drawable);
		this.number = number;
		this.color = color;
		// The 12sp size is turned into pixels once, using the device's display metrics; at a scale
		// of 2 this gives 24px.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		super.draw(canvas, text, start, end, x, top, y, bottom, paint);
		Rect bounds = getDrawable().getBounds();
		// A copy of the layout's paint is used, so the colour, size and alignment set here do not
		// leak into the text drawn around the span.
		Paint p = new Paint(paint);
		p.setColor(color);
		p.setTextSize(textSize);
		p.setTextAlign(Paint.Align.CENTER);
		// With the one-argument ImageSpan constructor the image sits on the line bottom, so bottom
		// minus half its height is its centre; adding a third of the text size moves the baseline
		// down so the digits sit around that centre. Example: bottom 100, height 40, size 36 gives
		// 100 - 20 + 12 = 92.
		float baseline = bottom - bounds.height() / 2f + textSize / 3f;
		canvas.drawText(number, x + bounds.width() / 2f, baseline, p);
	}
}
