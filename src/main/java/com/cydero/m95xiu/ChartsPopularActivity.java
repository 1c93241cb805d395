/*
 * Shows a popularity ranking as four swipeable tabs (day, week, month, super), backed by
 * ChartsPopularPagerAdapter and a tab indicator. The "fromBangDan" extra picks the title bar text
 * and the line explaining what the ranking counts. The same flag is passed into every ChartsBean,
 * so each page gets the same mode. The pager opens on the second tab.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.ChartsPopularPagerAdapter;
import com.cydero.m95xiu.bean.ChartsBean;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ChartsPopularActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private List<ChartsBean> chartsList;
    private ChartsPopularPagerAdapter pagerAdapter;
    
    public boolean fromRank;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // runs.
        pageTitle = "人气榜";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager_whit_type);
        Bundle mBundle = getIntent().getExtras();
        // Stays false when the activity is started without extras or without the key.
        fromRank = false;
        if(mBundle != null){
            fromRank = mBundle.getBoolean("fromBangDan", false);
        }
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRightButtonVisibility(View.GONE);
        if(fromRank){
            titleBar.setTitle("榜单", "人气榜TOP20");
        }else{
            titleBar.setTitle("发现","人气榜TOP20");
        }
        TextView tvCharsType = (TextView) findViewById(R.id.tv_type);
        
        if(fromRank){
            tvCharsType.setText("根据主播收到的糖果数量排列");
        }else{
            tvCharsType.setText("根据主播收到的小苹果数量排列");
        }
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tpi);
        chartsList = new ArrayList<ChartsBean>();
        chartsList.add(new ChartsBean("日榜", "day", fromRank));
        chartsList.add(new ChartsBean("周榜", "week", fromRank));
        chartsList.add(new ChartsBean("月榜", "month", fromRank));
        chartsList.add(new ChartsBean("超榜", "super", fromRank));
        // The tab order in chartsList fixes the page order, so index 0 is day, 1 is week, 2 is
        // month and 3 is super.
        pagerAdapter = new ChartsPopularPagerAdapter(getSupportFragmentManager(), chartsList);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // Index 1 is the week tab, so the screen opens on the weekly ranking.
        viewPager.setCurrentItem(1);
        
    }
}
