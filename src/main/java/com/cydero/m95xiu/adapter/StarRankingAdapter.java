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
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/**
 * Ranked anchors: place, avatar, nickname, level icon and the chart value (sp_value).
 */
public class StarRankingAdapter extends BaseAdapter {
    protected Context context;
    private List<AnchorBean> anchors;

    public StarRankingAdapter(Context context, List<AnchorBean> anchors) {
        this.context = context;
        this.anchors = anchors;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_anchor, parent, false);
        }
        AnchorBean anchor = anchors.get(position);
        ((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
        ImageLoader.displayImage(context, anchor.anr_imageUrl,
                (ImageView) convertView.findViewById(R.id.iv_head), R.drawable.img_user_icon);
        ((TextView) convertView.findViewById(R.id.tv_nick_name)).setText(anchor.anr_nick_name);
        ((ImageView) convertView.findViewById(R.id.iv_level)).setImageResource(getLevelIcon(anchor));
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(anchor.anr_otherNum);
        return convertView;
    }

    /** The anchor's star level; user charts show the wealth level. */
    protected int getLevelIcon(AnchorBean anchor) {
        return LevelIcons.getStarLevelIcon(anchor.anr_lev).resId;
    }
}
