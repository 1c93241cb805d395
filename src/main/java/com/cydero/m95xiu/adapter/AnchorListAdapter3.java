/*
 * Keeps StarRankingAdapter's rows and swaps only the level icon, which LevelIcons gives from
 * wealth_lev instead of the star level.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;

import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;

import java.util.List;

/**
 * Wealth chart: ranked users with their wealth level.
 */
public class AnchorListAdapter3 extends StarRankingAdapter {

    public AnchorListAdapter3(Context context, List<AnchorBean> anchors) {
        super(context, anchors);
    }

    @Override
    protected int getLevelIcon(AnchorBean anchor) {
        // StarRankingAdapter.bind calls this once for each row it fills.
        return LevelIcons.getWealthLevelIcon(anchor.wealth_lev).resId;
    }
}
