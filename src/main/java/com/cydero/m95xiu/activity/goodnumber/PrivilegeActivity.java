/*
 * Shows the pretty-number privileges screen that the banner opens. After the title bar is set,
 * initItems fills four GoodNumberView rows, each with an icon, a title string resource and a
 * detail text.
 */
package com.cydero.m95xiu.activity.goodnumber;

import android.os.Bundle;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.BaseActivity;
import com.cydero.m95xiu.View.GoodNumberView;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.util.AppConfig;

public class PrivilegeActivity extends BaseActivity {
    private GoodNumberView firstItemView;
    private GoodNumberView thirdItemView;
    private GoodNumberView fourthItemView;
    private GoodNumberView fifthItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initItems looks up item_1, item_3, item_4 and item_5.
        setContentView(R.layout.activity_privilege_layout);
        new TitleBar(this).setTitle("返回", "靓号贵族");
        initItems();
    }

    private void initItems() {
        firstItemView = (GoodNumberView) findViewById(R.id.item_1);
        thirdItemView = (GoodNumberView) findViewById(R.id.item_3);
        fourthItemView = (GoodNumberView) findViewById(R.id.item_4);
        fifthItemView = (GoodNumberView) findViewById(R.id.item_5);
        firstItemView.setData(R.drawable.good_number_show, getResources().getString(R.string.item_title1), getResources().getString(R.string.item_detail));
        thirdItemView.setData(R.drawable.kind, getResources().getString(R.string.item_title3), getResources().getString(R.string.item_detail3));
        fourthItemView.setData(R.drawable.good_number_rank, getResources().getString(R.string.item_title4), getResources().getString(R.string.item_detail4));
        // This row's detail text is built at run time from AppConfig.maxListSize for weekdays and
        // AppConfig.maxCacheSize for weekends, not taken from a string resource.
        fifthItemView.setData(R.drawable.small_apple, getResources().getString(R.string.item_title5), "小苹果双倍累积，平时" + AppConfig.maxListSize + "个/天，周末" + AppConfig.maxCacheSize + "个/天");
    }
}
