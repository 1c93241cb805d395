package com.cydero.m95xiu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydero.m95xiu.discovery.RewardBoxFragment;

/** The family reward boxes, one tab a box: bronze, silver, gold (box types 1 to 3). */
public class RewardPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"青铜宝箱", "白银宝箱", "黄金宝箱"};

    public RewardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return RewardBoxFragment.newInstance(null, position + 1, null);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
