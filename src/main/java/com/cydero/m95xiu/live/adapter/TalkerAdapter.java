/*
 * Shows a list of strings as rows whose background depends on position, giving the list a distinct
 * top, middle and bottom piece. Rows reuse a holder cached in the recycled view's tag.
 */
package com.cydero.m95xiu.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

public class TalkerAdapter extends BaseAdapter {
    private TalkerHolder holder;
    private Context context;
    private List<String> texts;
    public TalkerAdapter(Context context,List<String> texts){
        this.context = context;
        this.texts = texts;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return texts == null ? 0 : texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts == null ? 0 : texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            holder = new TalkerHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_talker_item,null);
            holder.textView = (TextView)convertView.findViewById(R.id.tv_item_talker);
            convertView.setTag(holder);
        }else{
            holder = (TalkerHolder)convertView.getTag();
        }

        // Position 0 is checked first, so a one-item list gets the top background; with three
        // items, positions 0, 1 and 2 get top, center and bottom.
        if (position == 0){
            holder.textView.setBackgroundResource(R.drawable.list_item_selector_top);
        }else if(position == texts.size() - 1){
            holder.textView.setBackgroundResource(R.drawable.list_item_selector_buttom);
        }else {
            holder.textView.setBackgroundResource(R.drawable.list_item_selector_center);
        }
        // Background and text are both set on every call because a recycled row may come from any
        // other position.
        holder.textView.setText(texts.get(position));
        return convertView;
    }

    public class TalkerHolder {
        public TextView textView;
    }
}
