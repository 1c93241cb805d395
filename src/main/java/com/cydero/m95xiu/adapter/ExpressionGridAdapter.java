package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydero.m95xiu.bean.ExpressionBean;

import java.util.List;

/**
 * One page of the expression picker.
 */
public class ExpressionGridAdapter extends BaseAdapter {

	public interface EmoClickListener {
		void onEmoClick(ExpressionBean button);

		void onEmoLongClick(ExpressionBean button);
	}

	private Context context;
	private List<ExpressionBean> list;
	private EmoClickListener listener;

	public ExpressionGridAdapter(Context context, List<ExpressionBean> list, int page) {
		this.context = context;
		this.list = list;
	}

	public void setOnEmoClickListener(EmoClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
		final ExpressionBean bean = list.get(position);
		view.setImageResource(bean.getResId());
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
				return true;
			}
		});
		return view;
	}
}
