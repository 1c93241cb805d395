/*
 * A dialog asking the user to go on or cancel, built in code rather than from a layout.
 * initViews() must run before the getters return anything but null, and callers set the three
 * texts through those getters. A tap on either button first dismisses the dialog, and only the go
 * button then reaches onGoClick, an empty hook for subclasses to override.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

/**
 * Tells that the anchor now broadcasts from the phone: "go" (onGoClick) or cancel.
 */
public class MobileLiveNoticeDialog extends Dialog implements View.OnClickListener {
	private TextView contentView;
	private TextView goView;
	private TextView cancelView;

	public MobileLiveNoticeDialog(Context context) {
		super(context, R.style.Dialog);
	}

	/** Whether a tap outside or back closes it. */
	public void setDismissible(boolean dismissible) {
		setCancelable(dismissible);
		setCanceledOnTouchOutside(dismissible);
	}

	public void initViews() {
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		// Padding values here and below are raw pixels, not density-scaled.
		root.setPadding(40, 40, 40, 40);
		contentView = new TextView(getContext());
		goView = new TextView(getContext());
		cancelView = new TextView(getContext());
		goView.setPadding(0, 30, 0, 0);
		cancelView.setPadding(0, 30, 0, 0);
		goView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		root.addView(contentView);
		root.addView(goView);
		root.addView(cancelView);
		setContentView(root);
	}

	public TextView getContentView() {
		return contentView;
	}

	public TextView getGoView() {
		return goView;
	}

	public TextView getCancelView() {
		return cancelView;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Comparing by identity tells the two buttons apart; the cancel button only dismisses.
		if (v == goView) {
			onGoClick(v);
		}
	}

	public void onGoClick(View view) {
	}
}
