package com.cydero.m95xiu.adapter;

import android.app.Activity;

import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.WeekStarAnchorBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;

import java.util.List;

/**
 * Weekly rich chart: like the star chart, with the users' wealth level.
 */
public class WeekRichAdapter extends WeekStarAdapter {

    public WeekRichAdapter(Activity activity, List<WeekStarAnchorBean> gifts) {
        super(activity, gifts);
    }

    @Override
    protected int getLevelIcon(AnchorBean anchor) {
        return LevelIcons.getWealthLevelIcon(anchor.wealth_lev).resId;
    }
}
