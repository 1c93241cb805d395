/*
 * Confirmation dialog whose message text the caller sets through getContentView. The sure and
 * cancel views each dismiss the dialog first and then call onSureClick or onCancelClick, empty
 * hooks meant to be overridden; the close icon only dismisses and calls no hook.
 */
package com.cydero.m95xiu.View;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

public class BroadcastToAnchorDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Activity activity;
	private TextView sureView, cancelView,contentView;
	private ImageView closeView;

	public BroadcastToAnchorDialog(Activity activity) {
		super(activity, R.style.Dialog);
		this.activity = activity;
		initViews();
	}

	/**
	 * Returns the message view so the caller can fill in the text before showing; it is available
	 * as soon as the constructor returns.
	 */
	public TextView getContentView(){
		return contentView;
	}
	
	private void initViews() {
		setContentView(R.layout.dialog_broadcast_to_anchor_room);
		sureView = (TextView) findViewById(R.id.tv_broadcast_sure);
		cancelView = (TextView) findViewById(R.id.tv_broadcast_concle);
		contentView=(TextView) findViewById(R.id.tv_content);
		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		closeView=(ImageView) findViewById(R.id.iv_cancel);
		closeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			dismiss();
			break;
		case R.id.tv_broadcast_sure:
			dismiss();
			onSureClick(v);
			break;
		case R.id.tv_broadcast_concle:
			dismiss();
			onCancelClick(v);
			break;
		default:
			break;
		}
	}

	public void onSureClick(View v) {

	}

	public void onCancelClick(View v) {

	}
}
