package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.RewardPagerAdapter;
import com.cydero.m95xiu.util.DisplayUtil;
import com.viewpagerindicator.TabPageIndicator;

public class FamilyRewardActivity extends BaseFragmentActivity {

    private ViewPager viewPager;

    private TabPageIndicator tabIndicator;

    private RewardPagerAdapter pagerAdapter;

    private int initialItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "帮会奖励";
        super.onCreate(savedInstanceState);
        // The "item" extra picks the starting tab and defaults to 0.
        initialItem = getIntent().getIntExtra("item", 0);
        setContentView(R.layout.activity_viewpager);
        new TitleBar(this).setTitle("返回", "帮会奖励");
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tpi);
        pagerAdapter = new RewardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // Set after setViewPager, because the indicator drives the pager it was bound to.
        tabIndicator.setCurrentItem(initialItem);
        // The indicator's first child holds the tab views. Only TextView tabs get padding: the
        // horizontal value is the integer resource in dp, and 11dp is applied above and below.
        ViewGroup tabLayout = (ViewGroup) tabIndicator.getChildAt(0);
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = tabLayout.getChildAt(i);
            if (view instanceof TextView) {
                int temp = getResources().getInteger(R.integer.market_tap_page_indicator_text_padding);
				((TextView) view).setPadding(DisplayUtil.dpToPx(temp), DisplayUtil.dpToPx(11.0f),
						DisplayUtil.dpToPx(temp), DisplayUtil.dpToPx(11.0f));
            }

        }
    }

}
