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
 * Anchors the user follows, guards or manages: avatar, level, nickname, live state; the guarded
 * list also shows the guard days left.
 */
public class AnchorAdapter extends BaseAdapter {
    private Context context;
    private List<AnchorBean> anchors;
    private boolean guard;

    public AnchorAdapter(Context context, List<AnchorBean> anchors, boolean guard) {
        this.context = context;
        this.anchors = anchors;
        this.guard = guard;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.normal_anchor_adapter_item, parent, false);
        }
        AnchorBean anchor = anchors.get(position);
        ImageLoader.displayImage(context, anchor.anr_imageUrl,
                (ImageView) convertView.findViewById(R.id.iv_head), R.drawable.img_user_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_nick_name);
        nameView.setText(anchor.anr_nick_name);
        nameView.setCompoundDrawablesWithIntrinsicBounds(LevelIcons.getStarLevelIcon(anchor.anr_lev).resId, 0, 0, 0);
        ((ImageView) convertView.findViewById(R.id.iv_living))
                .setImageResource(anchor.anr_is_liveing ? R.drawable.pc : R.drawable.pc_offine);
        TextView guardView = (TextView) convertView.findViewById(R.id.tv_guard_days);
        guardView.setVisibility(guard ? View.VISIBLE : View.GONE);
        guardView.setText(anchor.guardDaysDes);
        return convertView;
    }
}
