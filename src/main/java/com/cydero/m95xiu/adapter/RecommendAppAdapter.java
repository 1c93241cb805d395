package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.RecommdAppBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/** Recommended apps: icon, name, size and reason. */
public class RecommendAppAdapter extends BaseAdapter {
    private Context context;
    private List<RecommdAppBean> apps;

    public RecommendAppAdapter(Context context, List<RecommdAppBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_app, parent, false);
        }
        RecommdAppBean app = apps.get(position);
        ImageLoader.displayImage(context, app.getRecAppImageUrl(), (ImageView) convertView.findViewById(R.id.iv_icon), R.drawable.img_user_icon);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(app.getRecAppName() + "  " + app.getRecAppSize());
        ((TextView) convertView.findViewById(R.id.tv_description)).setText(app.getRecAppDecri());
        return convertView;
    }
}
