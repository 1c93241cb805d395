package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.AnchorBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * Recommended anchors to follow: avatar and nickname, a tick on the picked ones; followed ones
 * (anr_extra_msg "atten") are greyed.
 */
public class RecommendAnchorAdapter extends BaseAdapter {
    private Context context;
    private List<AnchorBean> anchors;
    private List<Integer> picked;

    public RecommendAnchorAdapter(Context context, List<AnchorBean> anchors, List<Integer> picked) {
        this.context = context;
        this.anchors = anchors;
        this.picked = picked;
    }

    @Override
    public int getCount() {
        return anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_anchor, parent, false);
        }
        AnchorBean anchor = anchors.get(position);
        ImageLoader.displayImage(context, anchor.anr_imageUrl,
                (ImageView) convertView.findViewById(R.id.iv_head), R.drawable.img_user_icon);
        ((TextView) convertView.findViewById(R.id.tv_nick_name)).setText(anchor.anr_nick_name);
        convertView.findViewById(R.id.iv_check).setVisibility(
                picked.contains(anchor.anchorId) ? View.VISIBLE : View.GONE);
        convertView.setAlpha("atten".equals(anchor.anr_extra_msg) ? 0.5f : 1f);
        return convertView;
    }
}
