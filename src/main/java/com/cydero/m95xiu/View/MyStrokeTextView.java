/*
 * Draws a TextView's text as a coloured outline with a second colour filled inside it. Each frame
 * draws the same text layout twice with the view's own paint: first stroked in the outer colour,
 * then filled in the inner colour on top.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.widget.TextView;

/**
 * Text drawn twice: an outline in the outer colour, then the fill in the inner colour (combo
 * counts).
 */
public class MyStrokeTextView extends TextView {
	private final int outerColor;
	private final int innerColor;

	public MyStrokeTextView(Context context, int outerColor, int innerColor) {
		super(context);
		this.outerColor = outerColor;
		this.innerColor = innerColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// Before the first layout pass there is no Layout, so the normal TextView drawing is used.
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		canvas.save();
		// Shifting by the padding puts the hand-drawn layout where TextView itself would place the
		// text.
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		paint.setStyle(Paint.Style.STROKE);
		// The 4 px stroke straddles each glyph's edge, so about 2 px of outline shows around the
		// later fill.
		paint.setStrokeWidth(4);
		paint.setColor(outerColor);
		layout.draw(canvas);
		// The paint stays in FILL with the inner colour after this, which is the state the next
		// frame's stroke pass overwrites.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(innerColor);
		layout.draw(canvas);
		canvas.restore();
	}
}
