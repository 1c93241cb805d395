package com.cydero.m95xiu.live.chat2;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Measures a number for its badge background: text width plus padding.
 */
public class NumberBadge {
	private final int width;

	public NumberBadge(Context context, String number) {
		Paint paint = new Paint();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
		width = (int) paint.measureText(number) + (int) paint.getTextSize();
	}

	public int getWidth() {
		return width;
	}
}
