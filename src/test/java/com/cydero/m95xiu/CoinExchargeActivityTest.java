/*
 * Drives the diamond-to-coin exchange screen against queued API replies. Each test starts from 100
 * coins and 500 diamonds, taps one row's exchange button, then checks the toast, the request sent
 * and the stored balances. A row worth more than the diamonds held is refused before any request.
 * The balances change only on a reply with result 1.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoinExchargeActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private CoinExchargeActivity activity;

    @Before
    public void setUp() throws Exception {
        PayTestSupport.login(100, 1).setDiamond(500);
        // Saves the user with the 500-diamond balance before the activity is built.
        AppPreferences.getInstance().saveUser();
        activity = Robolectric.buildActivity(CoinExchargeActivity.class).setup().get();
    }

    /** Taps the exchange button of one row (0: 200, 1: 500, 2: 1000 ...). */
    private void exchangeRow(int row) {
        ListView list = (ListView) activity.findViewById(R.id.lv_coin_excharge);
        // The row view is built straight from the adapter and never attached to the list; it
        // serves only to fire the button's click listener.
        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(R.id.btn_excharge).performClick();
    }

    @Test
    public void exchange_postsAmountAndStoresNewBalances() throws Exception {
        support.api.reply("/user2/diamond_exchange.php", "{\"result\":1,\"diamond_now\":300,\"gold_now\":300}");
        exchangeRow(0);
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        // Index 0 is correct because the screen is expected to send no request before the
        // exchange.
        Map<String, String> sent = support.api.requests().get(0).fields;
        assertEquals("/user2/diamond_exchange.php", support.api.requests().get(0).path);
        assertEquals("200", sent.get("exchange"));
        assertEquals("7", sent.get("uid"));
        assertEquals("sid7", sent.get("session_id"));
        // Both balances are checked against the reply's values of 300, in storage and in the two
        // labels.
        assertEquals(300, AppPreferences.getInstance().getUser().getuCoin());
        assertEquals("300", ((TextView) activity.findViewById(R.id.tv_diamond)).getText().toString());
        assertEquals("300", ((TextView) activity.findViewById(R.id.tv_coin_count)).getText().toString());
    }

    @Test
    public void moreThanTheDiamonds_isRefusedWithoutRequest() {
        // Row 2 is 1000 diamonds, more than the 500 held, so the local check refuses it.
        exchangeRow(2);
        assertEquals("秀钻不足！", ShadowToast.getTextOfLatestToast());
        assertTrue(support.api.requests().isEmpty());
    }

    @Test
    public void refusedExchange_showsServerMessageAndKeepsBalances() throws Exception {
        support.api.reply("/user2/diamond_exchange.php", "{\"result\":2,\"msg\":\"今日兑换已达上限\"}");
        // Row 1 is 500, exactly the diamonds held, so it passes the local check and reaches the
        // server, which refuses it with result 2.
        exchangeRow(1);
        waitFor(() -> "今日兑换已达上限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, AppPreferences.getInstance().getUser().getuCoin());
        assertEquals(500, AppPreferences.getInstance().getUser().getDiamond());
    }

    @Test
    public void failedExchange_showsTheRetryToastAndKeepsBalances() throws Exception {
        // A body that cannot be parsed as JSON takes the failure path.
        support.api.reply("/user2/diamond_exchange.php", "not json");
        exchangeRow(0);
        waitFor(() -> "兑换失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, AppPreferences.getInstance().getUser().getuCoin());
        assertEquals(500, AppPreferences.getInstance().getUser().getDiamond());
    }
}
