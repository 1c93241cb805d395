package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The text of a chat row; the gap above it is adjustable (line spacing setting).
 */
public class LiveMessageView extends TextView {
	public LiveMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopMargin(int px) {
		if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = px;
		}
	}
}
