package com.cydero.m95xiu.live.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * 
 * Description :快捷聊天列表适配器。
 * @FileName FastChatAdapter.java
 */
public class FastChatAdapter extends BaseAdapter {

	/**
	 * Shared field, reassigned on every getView call. It is only meaningful inside that call.
	 */
	private FastChatViewHolder holder = null;
	
	private Context context;
	private List<SpannableStringBuilder> items;
	
	public FastChatAdapter(Context context, List<SpannableStringBuilder> items){
		super();
		this.context = context;
		this.items = items;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		// Shows at most four entries even if the list is longer. A null list gives zero rows.
		return (items == null ? 0 : Math.min(items.size(), 4));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		return (items == null ? Integer.valueOf(0) : items.get(position));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView) {
			holder = new FastChatViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fast_chat, null);
			holder.talkerView = (TextView) convertView.findViewById(R.id.tv_item_talker);
			convertView.setTag(holder);
		} else {
			holder = (FastChatViewHolder) convertView.getTag();
		}
		
		// Position 0 is tested first, so a single row gets the top background.
		if (position == 0) {
			holder.talkerView.setBackgroundResource(R.drawable.list_item_selector_top);
		} else if (position == getCount() - 1) {
			holder.talkerView.setBackgroundResource(R.drawable.list_item_selector_buttom);
		} else {
			holder.talkerView.setBackgroundResource(R.drawable.list_item_selector_center);
		}

		holder.talkerView.setText(items.get(position), TextView.BufferType.SPANNABLE);
		
		return convertView;
	}
	
	public class FastChatViewHolder{
		public TextView talkerView;
	}

}
