/*
 * Makes the page at each index a StarRankingFragment for the ChartsBean there, with its chart type
 * and from-rank flag. The list is shared by reference with ChartsPagerAdapter.
 */
package com.cydero.m95xiu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cydero.m95xiu.bean.ChartsBean;
import com.cydero.m95xiu.discovery.ChartsPagerAdapter;
import com.cydero.m95xiu.ranking2.StarRankingFragment;

import java.util.List;

/**
 * One StarRankingFragment per chart tab.
 */
public class ChartsStarPagerAdapter extends ChartsPagerAdapter {
    /**
     * Read by getItem, so it must hold a bean for every page index the pager asks for.
     */
    private List<ChartsBean> charts;

    public ChartsStarPagerAdapter(FragmentManager fm, List<ChartsBean> charts) {
        super(fm, charts);
        this.charts = charts;
    }

    @Override
    public Fragment getItem(int index) {
        ChartsBean bean = charts.get(index);
        return StarRankingFragment.newInstance(bean.getChartsType(), bean.isFromRank());
    }
}
