package com.cydero.m95xiu.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pages under a tab header.
 */
public class TabsViewPager extends ViewPager {
	public TabsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
