/*
 * Shows the star chart as two tabs, this week and last week. Each ChartsBean pairs a tab label
 * with a key, the adapter builds one page per bean, and the tab indicator mirrors the pager.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.ChartsStarPagerAdapter;
import com.cydero.m95xiu.bean.ChartsBean;
import com.gzlok.gamemarket.yese.show.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 95女神榜: the anchors' star chart of this week and last week.
 */
public class SuperStarActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "95女神榜";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_whit_type);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("发现", "95女神榜");
        // The chart has no right-hand action, so the title bar's right button is removed.
        titleBar.setRightButtonVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_type)).setText("根据主播收到的礼物金额排列");
        // The order in which beans are added is the tab order; the first, "week", is the page
        // shown on entry.
        List<ChartsBean> charts = new ArrayList<ChartsBean>();
        charts.add(new ChartsBean("本周", "week"));
        charts.add(new ChartsBean("上周", "week_old"));
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
        // The adapter must be set before the indicator is bound, because TabPageIndicator reads
        // its tabs from the pager's adapter.
        viewPager.setAdapter(new ChartsStarPagerAdapter(getSupportFragmentManager(), charts));
        ((TabPageIndicator) findViewById(R.id.tpi)).setViewPager(viewPager);
    }
}
