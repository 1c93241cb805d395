/*
 * Turns a list of chart entries into a pager with one HallFameFragment page per entry, built from
 * that entry's chart type and titled with its upper-cased chart name.
 */
package com.cydero.m95xiu.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydero.m95xiu.bean.ChartsBean;

import java.util.List;

public class ChartsPagerAdapter extends FragmentPagerAdapter{
	
	private List<ChartsBean> charts;
	
	public ChartsPagerAdapter(FragmentManager fragmentManager, List<ChartsBean> charts){
		super(fragmentManager);
		this.charts = charts;
	}

	@Override
	public Fragment getItem(int index) {
		return HallFameFragment.newInstance(charts.get(index).getChartsType());
	}
	

	@Override
	public CharSequence getPageTitle(int position) {
		return charts.get(position).getChartsNmae().toUpperCase();
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so the pager asks for no items or titles.
		return charts == null ? 0 : charts.size();
	}
	
}
