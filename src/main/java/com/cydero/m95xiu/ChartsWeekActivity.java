/*
 * Shows a weekly ranking with two tabs, this week ("week") and last week ("week_old"), through
 * ChartsWeekPagerAdapter. Three intent extras choose the server path and the title. When
 * fromYuanQuan is true, isStart picks the phone week or phone rich page. Otherwise isAnchor picks
 * week_v2 or week_star_rich. isAnchor and the chosen path are both passed to the adapter.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.ChartsWeekPagerAdapter;
import com.cydero.m95xiu.bean.ChartsBean;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ChartsWeekActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private List<ChartsBean> chartsList;
    private ChartsWeekPagerAdapter pagerAdapter;
    /**
     * Boxed Boolean fields; they default to false and are only overwritten when the intent carries
     * extras.
     */
    private Boolean fromYuanQuan = false;
    private Boolean isStart = false;
    /**
     * Stays empty until onCreate picks a path; it is handed to the pager adapter when the adapter
     * is built.
     */
    public String pageUrl = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageTitle = "周星榜";
        super.onCreate(savedInstanceState);
        // Defaults to true both when there are no extras and when the key is missing.
        boolean isAnchor = true;
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null){
            isAnchor = mBundle.getBoolean("isAnchor",true);
            fromYuanQuan = mBundle.getBoolean("fromYuanQuan",false);
            isStart = mBundle.getBoolean("isStart",false);
        }
        setContentView(R.layout.activity_viewpager);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tpi);
        chartsList = new ArrayList<ChartsBean>();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRightButtonVisibility(View.GONE);
        // When fromYuanQuan is true, both isAnchor branches pick the same path and title, so
        // isAnchor only matters otherwise. For example, isAnchor=false with fromYuanQuan=false
        // gives /hall_fame/week_star_rich.php, and isAnchor=true gives /hall_fame/week_v2.php.
        if(isAnchor){
            if(fromYuanQuan){
                if(isStart){
                    pageUrl = "/hall_fame/phone_week.php";
                    titleBar.setTitle("榜单", "魅力播客榜单");
                }else{
                    pageUrl = "/hall_fame/phone_rich.php";
                    titleBar.setTitle("榜单", "魅力源泉榜单");
                }
            }else{
                pageUrl = "/hall_fame/week_v2.php";
                titleBar.setTitle("发现", "周星明星榜");
            }
            // Both isAnchor branches add the same two tabs, so the tab set never depends on the
            // extras.
            chartsList.add(new ChartsBean("本周", "week"));
            chartsList.add(new ChartsBean("上周", "week_old"));
        }else{
            if(fromYuanQuan){
                if(isStart){
                    pageUrl = "/hall_fame/phone_week.php";
                    titleBar.setTitle("榜单", "魅力播客榜单");
                }else{
                    pageUrl = "/hall_fame/phone_rich.php";
                    titleBar.setTitle("榜单", "魅力源泉榜单");
                }
            }else {
                pageUrl = "/hall_fame/week_star_rich.php";
                titleBar.setTitle("发现", "周星富豪榜");
            }
            chartsList.add(new ChartsBean("本周", "week"));
            chartsList.add(new ChartsBean("上周", "week_old"));
        }
       
        pagerAdapter = new ChartsWeekPagerAdapter(isAnchor,getSupportFragmentManager(), chartsList,pageUrl);
        viewPager.setAdapter(pagerAdapter);
        // No setCurrentItem call is made, so the pager opens on index 0, the current week.
        tabIndicator.setViewPager(viewPager);
    }
}
