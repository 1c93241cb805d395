/*
 * Shows experience as a percentage on a horizontal bar whose maximum is 100.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The anchor's experience toward the next level.
 */
public class LiveExpBar extends ProgressBar {
	public LiveExpBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}

	public void setExp(long exp, long max) {
		// Integer percent: exp 30 of max 120 gives 25, and a max of 0 or less gives 0.
		setProgress(max <= 0 ? 0 : (int) (exp * 100 / max));
	}
}
