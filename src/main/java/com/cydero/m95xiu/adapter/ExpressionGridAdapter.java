/*
 * Shows one page of expressions as bare ImageViews and forwards taps and long presses to one
 * EmoClickListener. Each handler reads the listener field when the event fires, so the listener
 * may be set after the rows exist.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydero.m95xiu.bean.ExpressionBean;

import java.util.List;

/**
 * One page of the expression picker.
 */
public class ExpressionGridAdapter extends RowAdapter<ExpressionBean> {

	public interface EmoClickListener {
		void onEmoClick(ExpressionBean button);

		void onEmoLongClick(ExpressionBean button);
	}

	private EmoClickListener listener;

	public ExpressionGridAdapter(Context context, List<ExpressionBean> list, int page) {
		super(context, list, 0);
	}

	public void setOnEmoClickListener(EmoClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected View newRow(ViewGroup parent) {
		return new ImageView(context);
	}

	@Override
	protected void bind(View row, final ExpressionBean bean, int position) {
		ImageView view = (ImageView) row;
		view.setImageResource(bean.getResId());
		// New handlers are attached on every bind, so a recycled view reports the bean it shows
		// now, not the one it first held.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onEmoClick(bean);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) listener.onEmoLongClick(bean);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}
}
