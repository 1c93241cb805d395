/*
 * Places each danmu view in the next of four rows, cycling so that successive lines stack at
 * different heights, and removes views singly or all at once.
 */
package com.cydero.m95xiu.live.danmu;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The layer danmu fly over: lines take turns among a few rows.
 */
public class DanmuDisplay {
	private static final int ROWS = 4;
	private static final int ROW_HEIGHT = 60;

	private final FrameLayout container;
	private int nextRow;

	public DanmuDisplay(FrameLayout container) {
		this.container = container;
	}

	public void addDanmu(TextView view) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Rows step by 60 px: after margins 0, 60, 120 and 180, the fifth line goes back to 0.
		lp.topMargin = nextRow * ROW_HEIGHT;
		nextRow = (nextRow + 1) % ROWS;
		container.addView(view, lp);
	}

	public void removeDanmu(TextView view) {
		container.removeView(view);
	}

	public void clear() {
		container.removeAllViews();
	}

	public void show() {
		container.setVisibility(View.VISIBLE);
	}

	public void hide() {
		container.setVisibility(View.GONE);
		// Hiding also drops every flying view; nextRow keeps its value, so the next line continues
		// the cycle.
		container.removeAllViews();
	}
}
