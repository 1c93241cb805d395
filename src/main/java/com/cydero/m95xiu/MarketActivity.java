/*
 * Shows the mall as tabbed pages: a ViewPager fed by TabPagerAdapter under a TabPageIndicator,
 * opening on the tab from the intent's item extra, default 1. After binding, each tab's text
 * padding is adjusted so the tabs fit the available width.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.TabPagerAdapter;
import com.cydero.m95xiu.util.DisplayUtil;
import com.viewpagerindicator.TabPageIndicator;

public class MarketActivity extends BaseFragmentActivity {

	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private TabPagerAdapter pagerAdapter;
	private int startItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the page name is already in place when the base class's
		// onCreate runs.
		pageName = "商城";
		super.onCreate(savedInstanceState);
		startItem = getIntent().getIntExtra("item", 1);
		setContentView(R.layout.activity_viewpager);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("返回", "商城");
		titleBar.setRightButtonVisibility(View.GONE);
		viewPager = (ViewPager) findViewById(R.id.vp);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tpi);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setCurrentItem(startItem);

		/**
		 * 调整tab按钮内容的padding,使各tab按钮在可用空间内显示
		 */
		ViewGroup container = (ViewGroup) tabIndicator.getChildAt(0);
		// The indicator's first child holds the tab views; each TextView tab gets horizontal
		// padding from the integer resource, read as dp and converted to pixels, plus 6 dp on top
		// and 8 dp below.
		int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			View tab = container.getChildAt(i);
			if (tab instanceof TextView) {
				int px = getResources().getInteger(
						R.integer.market_tap_page_indicator_text_padding);
				int padding = DisplayUtil.dpToPx((float) px);
				((TextView) tab).setPadding(padding, DisplayUtil.dpToPx(6f), padding,
						DisplayUtil.dpToPx(8f));
			}
		}
	}

}
