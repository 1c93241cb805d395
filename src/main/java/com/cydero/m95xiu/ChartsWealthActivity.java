/*
 * Shows a ranking of user spending as four tabs (day, week, month, super), using
 * ChartsWealthPagerAdapter and a tab indicator. The title and explanation text are fixed. Unlike
 * the popularity and star screens, it reads no intent extras, and its ChartsBeans use the
 * two-argument constructor with no mode flag. The pager starts on index 1, the week tab.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.ChartsWealthPagerAdapter;
import com.cydero.m95xiu.bean.ChartsBean;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ChartsWealthActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private List<ChartsBean> chartsList;
    private ChartsWealthPagerAdapter pagerAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees this page name.
        pageTitle = "财富榜";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_whit_type);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("发现","财富榜TOP20");
        titleBar.setRightButtonVisibility(View.GONE);
        TextView tvCharsType = (TextView) findViewById(R.id.tv_type);
        tvCharsType.setText("根据用户消费额度进行排列");
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tpi);
        chartsList = new ArrayList<ChartsBean>();
        chartsList.add(new ChartsBean("日榜", "day"));
        chartsList.add(new ChartsBean("周榜", "week"));
        chartsList.add(new ChartsBean("月榜", "month"));
        chartsList.add(new ChartsBean("超榜", "super"));
        // The pager adapter receives the list in the order added, so tab positions match the day,
        // week, month, super sequence.
        pagerAdapter = new ChartsWealthPagerAdapter(getSupportFragmentManager(), chartsList);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(1);
        
    }
}
