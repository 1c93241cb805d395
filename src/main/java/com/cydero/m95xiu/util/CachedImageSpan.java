/*
 * An ImageSpan that centres its drawable vertically on the text line. getSize reports the
 * drawable's right bound as the span width and, when font metrics are requested, stretches the
 * line's ascent and descent around the image. draw obtains the drawable through a soft-reference
 * cache and translates the canvas so that the image's midpoint sits halfway between the font's
 * ascent and descent around the baseline.
 */
package com.cydero.m95xiu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.SoftReference;

public class CachedImageSpan extends ImageSpan {

	public CachedImageSpan(Context context, Bitmap b, int verticalAlignment) {
		super(context, b, verticalAlignment);
	}

	public CachedImageSpan(Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
	}

	private SoftReference<Drawable> drawableRef;

	/**
	 * Returns the cached drawable while the soft reference still holds it. On the first call, or
	 * after the garbage collector clears it, it calls getDrawable again and caches the result.
	 */
	public Drawable getCachedDrawable() {
		Drawable d = null;
		if (drawableRef != null) {
			d = drawableRef.get();
		}
		if (d == null) {
			d = getDrawable();
			drawableRef = new SoftReference<Drawable>(d);
		}
		return d;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			// Example: drawable height 60 and font height 40 give top = 30 - 10 = 20 and bottom =
			// 30 + 13 = 43. The line is then reported as ascent -43 and descent 20, a 63 px band
			// that encloses the 60 px image.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 3;
			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getCachedDrawable();
		canvas.save();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Example: baseline y = 100, ascent -30, descent 8 give a line middle of (8 + 200 - 30) /
		// 2 = 89. With a bounds bottom of 40, transY = 89 - 20 = 69, so the image spans 69 to 109
		// and is centred on 89.
		int transY = (int)((fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2);
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

}
