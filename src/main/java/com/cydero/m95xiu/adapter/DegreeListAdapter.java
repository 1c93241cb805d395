package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydero.m95xiu.bean.WealthAndStarBean;

import java.util.List;

/** The levels of one kind (1 wealth, 2 star): icon and name a row. */
public class DegreeListAdapter extends BaseAdapter {
    private Context context;
    private List<WealthAndStarBean> levels;

    public DegreeListAdapter(Context context, List<WealthAndStarBean> levels, int type) {
        this.context = context;
        this.levels = levels;
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setCompoundDrawablesWithIntrinsicBounds(levels.get(position).resId, 0, 0, 0);
        view.setText(levels.get(position).degreeString);
        return view;
    }
}
