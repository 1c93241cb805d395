/*
 * Opens MarketActivity on the tab chosen by the item extra and checks what a purchase sends. Each
 * test sets the goods through singletons before start: AccountManager for VIP offers, CarCache for
 * cars and LiveItemManager for props. A tap on a VIP offer, car or prop must send a gold_buy
 * request, whose type code and fields are checked for each kind.
 */
package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.m95xiu.db.bean.CarBean;
import com.cydero.m95xiu.live.gift.CarCache;
import com.cydero.m95xiu.util.AccountManager;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.LiveItemManager;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** The market tabs, as the Find tab opens them: a tapped VIP offer, car or prop is bought. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketActivityTest {
    /**
     * Holds the API server; the last request it recorded is taken to be the purchase.
     */
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    @Test
    public void marketShowsItsFourTabsAndOpensOnVip() throws Exception {
        // Gives the 靓号 tab a reply. Without an item extra, the pager opens on index 1, the VIP
        // tab, whose offer row reads as months and price.
        home.api.reply("/app/liang/liangnum_index.php", "{\"result\":1}");
        AccountManager.getInstance().setGoodsInfo(new JSONObject("{\"vip\":[{\"months\":3,\"final_price\":300}]}"));
        MarketActivity a = Robolectric.buildActivity(MarketActivity.class).setup().get();
        View root = a.findViewById(android.R.id.content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("VIP 3个月  300秀币"));
        assertEquals("靓号|VIP|车市|道具|", HomeTestSupport.texts(a.findViewById(R.id.tpi)));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
    }

    /** The list of market tab number tab, opened on it by a logged-in user with 1000 coins. */
    private ListView openOn(int tab) throws Exception {
        HomeTestSupport.login();
        AppPreferences.getInstance().getUser().setuCoin(1000);
        // The user is given 1000 coins, which is above every price used here (300, 800 and 50).
        // The purchase reply is code 1.
        home.api.reply("/app/mallbuy/gold_buy.php", "{\"code\":1,\"data\":{}}");
        MarketActivity a = Robolectric.buildActivity(MarketActivity.class, new Intent().putExtra("item", tab)).setup().get();
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so this finds the fragment for the chosen tab once it has been added.
        String tag = "android:switcher:" + R.id.vp + ":" + tab;
        HomeTestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv_market);
    }

    private ApiServer.Request bought() throws Exception {
        // Waits until the latest recorded request is the purchase, then returns it. Any later
        // request would make this wait fail.
        HomeTestSupport.waitFor(() -> !home.api.requests().isEmpty() && home.api.requests().get(home.api.requests().size() - 1).path.equals("/app/mallbuy/gold_buy.php"));
        return home.api.requests().get(home.api.requests().size() - 1);
    }

    @Test
    public void aTappedVipOfferIsBought() throws Exception {
        AccountManager.getInstance().setGoodsInfo(new JSONObject("{\"vip\":[{\"months\":3,\"final_price\":300}]}"));
        // Tab 1 is the VIP list. Tapping its only offer buys it as type 5, for 3 months.
        openOn(1).performItemClick(null, 0, 0);
        ApiServer.Request sent = bought();
        assertEquals("5", sent.fields.get("type"));
        assertEquals("3", sent.fields.get("month"));
        HomeTestSupport.waitFor(() -> "购买VIP成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTappedCarOpensItsDialogAndBuysIt() throws Exception {
        // The car map is cleared first, so car 5 is the only row, priced per month.
        CarCache.getInstance().getCarMap().clear();
        CarCache.getInstance().getCarMap().put(5, CarBean.fromJson(new JSONObject("{\"car_id\":5,\"car_title\":\"跑车\",\"car_price\":\"800\"}")));
        ListView cars = openOn(2);
        assertEquals("跑车  800秀币/月", ((TextView) cars.getAdapter().getView(0, null, null)).getText().toString());
        cars.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("跑车", ((TextView) dialog.findViewById(R.id.tv_car_name)).getText().toString());
        // Confirming in the car dialog sends type 41, with the car's price as gold.
        dialog.findViewById(R.id.tv_submit_buy).performClick();
        ApiServer.Request sent = bought();
        assertEquals("41", sent.fields.get("type"));
        assertEquals("800", sent.fields.get("gold"));
    }

    @Test
    public void propsOnSaleAreListedAndATappedOneIsBought() throws Exception {
        LiveItemManager.getInstance().toolsMap.clear();
        // The prop with can_sell 0 is left out, so the list holds one row. Buying it sends type 53
        // with the tool id.
        LiveItemManager.getInstance().update(new JSONObject("{\"tools\":[{\"tool_id\":102,\"tool_name\":\"喇叭\",\"price\":\"50\",\"can_sell\":1},{\"tool_id\":105,\"tool_name\":\"隐身卡\",\"can_sell\":0}]}"));
        ListView props = openOn(3);
        assertEquals(1, props.getAdapter().getCount());
        props.performItemClick(null, 0, 0);
        ApiServer.Request sent = bought();
        assertEquals("53", sent.fields.get("type"));
        assertEquals("102", sent.fields.get("props"));
    }
}
