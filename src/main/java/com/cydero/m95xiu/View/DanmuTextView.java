package com.cydero.m95xiu.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * One flying chat line (danmu); the user's own lines are underlined in a colour.
 */
public class DanmuTextView extends TextView {
	private Paint underline;

	public DanmuTextView(Context context) {
		super(context);
	}

	public void setUnderLineColor(int color) {
		underline = new Paint();
		underline.setColor(color);
		underline.setStrokeWidth(3);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (underline != null) {
			canvas.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2, underline);
		}
	}
}
