package com.cydero.m95xiu.adapter;

import android.content.Context;

import com.cydero.m95xiu.bean.AnchorBean;

import java.util.List;

/**
 * Popularity chart: ranked anchors with their star level.
 */
public class PopularityAdapter extends StarRankingAdapter {

    public PopularityAdapter(Context context, List<AnchorBean> anchors) {
        super(context, anchors);
    }
}
