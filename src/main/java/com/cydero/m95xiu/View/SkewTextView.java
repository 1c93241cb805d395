package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text drawn slanted (counts of won gifts).
 */
public class SkewTextView extends TextView {
	public SkewTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getPaint().setTextSkewX(-0.25f);
	}
}
