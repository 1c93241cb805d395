/*
 * Pages over a fixed list of views. instantiateItem adds the view at a position to the container
 * and returns that same view as the page key, and destroyItem removes it, so isViewFromObject can
 * compare by identity.
 */
package com.cydero.m95xiu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the expression picker (any list of views, one a page).
 */
public class ExpressionPagerAdapter extends PagerAdapter {

	/**
	 * The same view objects are put back each time a page is shown again.
	 */
	private List<? extends View> pages;

	public ExpressionPagerAdapter(List<? extends View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
