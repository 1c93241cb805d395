/*
 * Shows the star ranking as four tabs (day, week, month, super) through ChartsStarPagerAdapter and
 * a tab indicator. The "fromBangDan" extra only changes the title bar text here, because the
 * explanation line is fixed. The flag is still passed to each ChartsBean. The pager opens on the
 * week tab, and onDestroy empties the tab list after the base class has torn down.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.ChartsStarPagerAdapter;
import com.cydero.m95xiu.bean.ChartsBean;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ChartsStarActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private List<ChartsBean> chartsList;
    private ChartsStarPagerAdapter pagerAdapter;

    /**
     * The initializer supplies false when no extras arrive; the Bundle read in onCreate only
     * overrides it when extras exist.
     */
    public boolean fromRank = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees this page name.
        pageTitle = "明星榜";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_whit_type);
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null){
            fromRank = mBundle.getBoolean("fromBangDan", false);
        }
        TitleBar titleBar = new TitleBar(this);
        if(fromRank){
            titleBar.setTitle("榜单", "魅力源泉榜单");
        }else{
            titleBar.setTitle("发现","明星榜TOP20");
        }
        titleBar.setRightButtonVisibility(View.GONE);
        TextView tvCharsType = (TextView) findViewById(R.id.tv_type);
        tvCharsType.setText("根据主播收到的礼物金额排列");
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tpi);
        chartsList = new ArrayList<ChartsBean>();

        chartsList.add(new ChartsBean("日榜", "day",fromRank));
        chartsList.add(new ChartsBean("周榜", "week",fromRank));
        chartsList.add(new ChartsBean("月榜", "month",fromRank));
        chartsList.add(new ChartsBean("超榜", "super",fromRank));
        pagerAdapter = new ChartsStarPagerAdapter(getSupportFragmentManager(), chartsList);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // Index 1 is the second entry added above, the week tab.
        viewPager.setCurrentItem(1);
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(chartsList != null){
            // Empties the tab list built in onCreate; the null check covers a destroy with no list
            // assigned.
            chartsList.clear();
        }
    }
}
