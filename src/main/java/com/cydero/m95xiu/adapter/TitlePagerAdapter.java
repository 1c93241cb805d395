/*
 * Creates a LivingFragment for each TitleBean from its title name and position.
 * FragmentStatePagerAdapter lets off-screen pages be destroyed and rebuilt from saved state.
 * Because getItem returns a new fragment each time, findFragmentByPosition finds a live page by
 * scanning the fragment manager for one whose ARG_TITLE_INDEX argument equals the position.
 */
package com.cydero.m95xiu.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydero.m95xiu.bean.TitleBean;
import com.cydero.m95xiu.discovery.LivingFragment;

import java.util.List;

public class TitlePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private List<TitleBean> titles;

    public TitlePagerAdapter(FragmentManager fm, List<TitleBean> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        LivingFragment livingFragment = LivingFragment.newInstance(
                titles.get(position).getTitleName(), position);
        return livingFragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getTitleName().toUpperCase();
    }

    @Override
    public int getCount() {
        if (titles == null) return 0;
        return titles.size();
    }

    public Fragment findFragmentByPosition (int position) {
        Fragment f = null;
        List<Fragment> fragments = fragmentManager.getFragments();
        // Null entries and fragments without arguments are skipped; the first match is returned,
        // and null if none matches.
        for (Fragment fragment : fragments) {
            if (fragment == null) continue;
            Bundle args = fragment.getArguments();
            if (args == null) continue;
            if (position == args.getInt(LivingFragment.ARG_TITLE_INDEX)) {
                f = fragment;
                break;
            }
        }
        return f;
    }
}
