/*
 * Supplies four fixed tabs to a fragment pager and pairs each title in titles with the fragment
 * getItem builds for the same position. FragmentPagerAdapter asks getItem only when it holds no
 * fragment for that position, so each tab's fragment is normally created once and then reused.
 */
package com.cydero.m95xiu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydero.m95xiu.discovery.BaseFragment;
import com.cydero.m95xiu.discovery.CarFragment;
import com.cydero.m95xiu.discovery.GoodNumberFragment;
import com.cydero.m95xiu.discovery.PropFragment;
import com.cydero.m95xiu.discovery.VipFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        // The order of titles must match the cases in getItem; for example, index 2 "车市" goes with
        // CarFragment.
        titles= new ArrayList<String>();
        titles.add("靓号");
        titles.add("VIP");
        titles.add("车市");
        titles.add("道具");
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment=null;
        // Positions outside 0 to 3 return null; getCount keeps the pager at four pages.
        switch (position) {
            case 0:
            fragment=new GoodNumberFragment();
            break;

            case 1:
                fragment=VipFragment.newInstance("VIP");
                break;

            case 2:
                fragment = CarFragment.newInstance("CAR");
                break;
            case 3:
                fragment=new PropFragment();
                break;
        }
       return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Upper-casing leaves the Chinese titles unchanged and affects only Latin letters.
        return titles.get(position).toUpperCase();
    }

    @Override
    public int getCount() {
        if (titles == null) return 0;
        return titles.size();
    }
}
