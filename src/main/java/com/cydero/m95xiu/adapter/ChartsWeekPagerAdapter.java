/*
 * Builds one WeekStarFragment per ChartsBean. The constructor's url and isAnchor flag go unchanged
 * to every page, so pages differ only by chart type.
 */
package com.cydero.m95xiu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cydero.m95xiu.bean.ChartsBean;
import com.cydero.m95xiu.discovery.ChartsPagerAdapter;
import com.cydero.m95xiu.ranking2.WeekStarFragment;

import java.util.List;

/**
 * One WeekStarFragment per week tab, all reading the same url.
 */
public class ChartsWeekPagerAdapter extends ChartsPagerAdapter {
    private boolean isAnchor;
    private List<ChartsBean> charts;
    /**
     * Shared by all pages; getItem passes it first, ahead of isAnchor and the chart type.
     */
    private String url;

    public ChartsWeekPagerAdapter(boolean isAnchor, FragmentManager fm, List<ChartsBean> charts, String url) {
        super(fm, charts);
        this.isAnchor = isAnchor;
        this.charts = charts;
        this.url = url;
    }

    @Override
    public Fragment getItem(int index) {
        return WeekStarFragment.newInstance(url, isAnchor, charts.get(index).getChartsType());
    }
}
