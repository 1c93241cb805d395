package com.cydero.m95xiu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydero.m95xiu.bean.DynamicBean;
import com.cydero.m95xiu.login.DynamicView;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/** Dynamics rows like DynamicListAdapter; mode 2 is another user's list, which can't be deleted. */
public class DynamicAdapter extends BaseAdapter {
    private Activity activity;
    private List<Object> dynamics;
    private int mode;

    public DynamicAdapter(Activity activity, List<Object> dynamics, int mode) {
        this.activity = activity;
        this.dynamics = dynamics;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return dynamics.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_dynamic_item, null);
        }
        ((DynamicView) convertView.findViewById(R.id.dynamic_item)).setData((DynamicBean) dynamics.get(position), mode != 2, false);
        return convertView;
    }
}
