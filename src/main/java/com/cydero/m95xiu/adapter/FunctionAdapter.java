package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.phive.model.DialogMenuItem;

import java.util.List;

/**
 * 观众信息对话框的功能格子
 */
public class FunctionAdapter extends BaseAdapter {
    private List<DialogMenuItem> items;
    private Context context;

    public FunctionAdapter(List<DialogMenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.phive_function_item, parent, false);
        DialogMenuItem item = items.get(position);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_function);
        tv.setText(item.title);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        return convertView;
    }
}
