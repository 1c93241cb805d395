/*
 * Same rows as StarRankingAdapter, but the level icon comes from wealth_lev instead of anr_lev.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;

import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;

import java.util.List;

/**
 * Knight chart: ranked guards with their wealth level.
 */
public class HallFameAdapter extends StarRankingAdapter {

    public HallFameAdapter(Context context, List<AnchorBean> anchors) {
        super(context, anchors);
    }

    @Override
    protected int getLevelIcon(AnchorBean anchor) {
        // Looked up through LevelIcons; only its resId is used.
        return LevelIcons.getWealthLevelIcon(anchor.wealth_lev).resId;
    }
}
