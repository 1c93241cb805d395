/*
 * Fills ranked rows from AnchorBean: the place from the position, then avatar, nickname, level
 * icon and anr_otherNum as the chart value. Subclasses change only getLevelIcon, so all charts
 * built on this adapter share one layout.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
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
public class StarRankingAdapter extends RowAdapter<AnchorBean> {
    public StarRankingAdapter(Context context, List<AnchorBean> anchors) {
        super(context, anchors, R.layout.item_rank_anchor);
    }

    /**
     * The place is position + 1, so the first item shows 1; the list must already be in chart
     * order.
     */
    @Override
    protected void bind(View convertView, AnchorBean anchor, int position) {
        ((TextView) convertView.findViewById(R.id.tv_rank)).setText(String.valueOf(position + 1));
        ImageLoader.displayImage(context, anchor.anr_imageUrl,
                (ImageView) convertView.findViewById(R.id.iv_head), R.drawable.img_user_icon);
        ((TextView) convertView.findViewById(R.id.tv_nick_name)).setText(anchor.anr_nick_name);
        ((ImageView) convertView.findViewById(R.id.iv_level)).setImageResource(getLevelIcon(anchor));
        ((TextView) convertView.findViewById(R.id.tv_value)).setText(anchor.anr_otherNum);
    }

    /** The anchor's star level; user charts show the wealth level. */
    protected int getLevelIcon(AnchorBean anchor) {
        // AnchorListAdapter3 and HallFameAdapter override this with LevelIcons' wealth lookup.
        return LevelIcons.getStarLevelIcon(anchor.anr_lev).resId;
    }
}
