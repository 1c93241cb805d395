package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydero.m95xiu.util.AccountManager;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The market tabs, as the Find tab opens them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketActivityTest {
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    @Test
    public void marketShowsItsFourTabsAndOpensOnVip() throws Exception {
        home.api.reply("/app/liang/liangnum_index.php", "{\"result\":1}");
        AccountManager.getInstance().setGoodsInfo(new JSONObject("{\"vip\":[{\"months\":3,\"final_price\":300}]}"));
        MarketActivity a = Robolectric.buildActivity(MarketActivity.class).setup().get();
        View root = a.findViewById(android.R.id.content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("VIP 3个月  300秀币"));
        assertEquals("靓号|VIP|车市|道具|", HomeTestSupport.texts(a.findViewById(R.id.tpi)));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
    }
}
