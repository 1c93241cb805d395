package com.cydero.m95xiu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydero.m95xiu.bean.FamilyMassRewardBoxBean;
import com.cydero.m95xiu.discovery.RewardBoxFragment;

/**
 * The family reward boxes, one tab a box: gold, silver, bronze (box types 3 to 1), so that the
 * bronze page's left arrow and the gold page's right arrow lead to the other pages.
 */
public class RewardPagerAdapter extends FragmentStatePagerAdapter {
    private static final String[] TITLES = {"黄金宝箱", "白银宝箱", "青铜宝箱"};
    private final RewardBoxFragment.OnArrowClickListener listener;
    private FamilyMassRewardBoxBean box;

    public RewardPagerAdapter(FragmentManager fm, RewardBoxFragment.OnArrowClickListener listener) {
        super(fm);
        this.listener = listener;
    }

    /** The family's box as the request gave it; every page is built again to show it. */
    public void setBox(FamilyMassRewardBoxBean box) {
        this.box = box;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return RewardBoxFragment.newInstance(box, TITLES.length - position, listener);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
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
