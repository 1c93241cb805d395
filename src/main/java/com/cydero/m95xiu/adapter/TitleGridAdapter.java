package com.cydero.m95xiu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydero.m95xiu.bean.TitleBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * The category titles in the "more" popup; the selected one is marked.
 */
public class TitleGridAdapter extends BaseAdapter {
    private Activity activity;
    private List<TitleBean> titles;

    public TitleGridAdapter(Activity activity, List<TitleBean> titles) {
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_title_grid, parent, false);
        }
        TextView titleView = (TextView) convertView;
        titleView.setText(titles.get(position).getTitleName());
        titleView.setSelected(titles.get(position).isSelect());
        return convertView;
    }
}
