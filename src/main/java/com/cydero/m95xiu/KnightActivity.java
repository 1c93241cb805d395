/*
 * Shows a ranking screen with two tabbed pages, this week and last week, under a title bar whose
 * right button is hidden and a caption about how users are ordered. A fixed list of chart entries
 * feeds a pager adapter. The pager is bound to a tab indicator, and the first tab is selected.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.bean.ChartsBean;
import com.cydero.m95xiu.discovery.ChartsPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Knight rank
 */

public class KnightActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private List<ChartsBean> charts;
    private ChartsPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "95男神榜";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_whit_type);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("发现", "95男神榜");
        titleBar.setRightButtonVisibility(View.GONE);

        ((TextView)findViewById(R.id.tv_type)).setText("根据用户送出专属礼物金额排列 ");

        viewPager = (ViewPager) findViewById(R.id.vp);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tpi);

        // Each entry pairs a tab label with the code string handed to the adapter, and list order
        // sets tab order, so index 0 is the current week.
        charts = new ArrayList<>();
        charts.add(new ChartsBean("本周", "2"));
        charts.add(new ChartsBean("上周", "1"));

        pagerAdapter = new ChartsPagerAdapter(getSupportFragmentManager(), charts);
        viewPager.setAdapter(pagerAdapter);
        // The indicator reads its tabs from the pager's adapter, so the adapter must be set before
        // this call.
        tabIndicator.setViewPager(viewPager);

        viewPager.setCurrentItem(0);
    }
}
