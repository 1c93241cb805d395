/*
 * Hosts the family reward screen: a ViewPager of reward pages with a tab indicator, opened on the
 * tab given by the intent extra item. onCreate builds the pager and tabs and pads every text tab.
 * It then requests the family's box, which reaches the pager adapter only when the server returns
 * result 1. The activity also serves as RewardBoxFragment's arrow listener, moving the pager one
 * page per click.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.RewardPagerAdapter;
import com.cydero.m95xiu.bean.FamilyMassRewardBoxBean;
import com.cydero.m95xiu.discovery.RewardBoxFragment;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.viewpagerindicator.TabPageIndicator;

import org.json.JSONObject;

public class FamilyRewardActivity extends BaseFragmentActivity implements RewardBoxFragment.OnArrowClickListener {

    private ViewPager viewPager;

    private TabPageIndicator tabIndicator;

    private RewardPagerAdapter pagerAdapter;

    /**
     * Tab shown first, read from the intent extra item and defaulting to 0.
     */
    private int initialItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "帮会奖励";
        super.onCreate(savedInstanceState);
        initialItem = getIntent().getIntExtra("item", 0);
        setContentView(R.layout.activity_viewpager);
        new TitleBar(this).setTitle("返回", "帮会奖励");
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tpi);
        pagerAdapter = new RewardPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setCurrentItem(initialItem);
        // The indicator's first child is the layout that holds the tab views. Each TextView tab
        // gets horizontal padding of the dp value from the integer resource, plus 11dp at top and
        // bottom.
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
        loadBox();
    }

    /** The family's obtained box, if any, from /app/family/familybox.php. */
    private void loadBox() {
        HttpParams params = new HttpParams();
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("family_id", AppPreferences.getInstance().getUser().getUserFamily().getId());
        HttpUtil.request("/app/family/familybox.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean ok, Object o) {
                // A failed request or any result other than 1 leaves the adapter without a box,
                // and the user sees no message.
                if (ok && ((JSONObject) o).optInt("result") == 1) {
                    pagerAdapter.setBox(new FamilyMassRewardBoxBean((JSONObject) o));
                }
            }
        });
    }

    /** The left arrow (1) shows the page before, the right one (2) the page after. */
    @Override
    public void onArrowClick(int type) {
        // Any type other than 1 moves forward. ViewPager clamps the target index, so pressing left
        // on the first page stays there.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + (type == 1 ? -1 : 1));
    }

}
