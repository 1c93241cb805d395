/*
 * Tests the purchase helper under Robolectric against the stubbed web API of the support rule.
 * Each test logs in a user with a coin balance, queues a canned reply for the gold purchase path,
 * and calls a buy method with a callback that writes into the shared result array. The two
 * happy-path and refusal tests wait for the callback, then check the posted fields and the stored
 * user. The other two check that too few coins, or a logged-out user, end the call with false
 * before any request is sent.
 */
package com.cydero.m95xiu.live.chat2;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cj.xinhai.show.pay.activity.PayCoreActivity;
import com.cydero.m95xiu.util.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private Activity room;
    /**
     * Index 0 takes the callback's ok flag and index 1 its message; waitFor polls index 0, so a
     * callback that never sets it makes the test wait until waitFor gives up.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        // A plain activity built by Robolectric gives the helper a context whose started
        // activities the shadow can record.
        room = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void buyVip_postsGoldBuyAndUpdatesCoins() throws Exception {
        PayTestSupport.login(1000, 1);
        // The reply's gold 400 and vip 1 are the values the last two asserts expect to find in the
        // stored user.
        support.api.reply("/app/mallbuy/gold_buy.php", "{\"code\":1,\"data\":{\"gold\":400,\"nickname\":\"nick7\",\"userown\":{\"vip\":1}}}");

        PayHelper.buyItemType5(room, 600, 3, (ok, msg, data) -> {
            result[0] = ok;
            result[1] = msg;
        });
        waitFor(() -> result[0] != null);

        assertEquals(true, result[0]);
        Map<String, String> sent = support.api.requests().get(0).fields;
        assertEquals("/app/mallbuy/gold_buy.php", support.api.requests().get(0).path);
        // Uid 7 and session sid7 come from the user that PayTestSupport.login sets up.
        assertEquals("7", sent.get("uid"));
        assertEquals("sid7", sent.get("session_id"));
        assertEquals("600", sent.get("gold"));
        // buyItemType5 sends its own type 5 together with the gold and month it was given.
        assertEquals("5", sent.get("type"));
        assertEquals("3", sent.get("month"));
        // A stored balance of 400 matches both the reply's gold and 1000 minus the 600 price.
        assertEquals(400, AppPreferences.getInstance().getUser().getuCoin());
        assertEquals(1, AppPreferences.getInstance().getUser().getVipType());
    }

    @Test
    public void buyCar_refusedByServer_keepsCoinsAndPassesDesc() throws Exception {
        PayTestSupport.login(1000, 1);
        support.api.reply("/app/mallbuy/gold_buy.php", "{\"code\":0,\"desc\":\"已拥有该座驾\"}");

        PayHelper.buyRoomItem(room, 500, 21, 1, (ok, msg, data) -> {
            result[0] = ok;
            result[1] = msg;
        });
        waitFor(() -> result[0] != null);

        assertEquals(false, result[0]);
        assertEquals("已拥有该座驾", result[1]);
        // For room item 21 with count 1, the request carries type 41.
        assertEquals("41", support.api.requests().get(0).fields.get("type"));
        // A refused purchase leaves the balance at the 1000 set by login.
        assertEquals(1000, AppPreferences.getInstance().getUser().getuCoin());
    }

    @Test
    public void notEnoughCoins_opensRechargeAndSendsNoPurchase() throws Exception {
        // A balance of 10 is below the 600 price.
        PayTestSupport.login(10, 1);

        PayHelper.buyItemType6(room, 600, 1, (ok, msg, data) -> result[0] = ok);

        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(PayCoreActivity.class.getName(), next.getComponent().getClassName());
        // This is read without waiting, so the false callback has to run before buyItemType6
        // returns.
        assertEquals(false, result[0]);
        // The pause gives any request sent in the background time to reach the stub before the
        // empty check.
        Thread.sleep(200);
        assertTrue(support.api.requests().isEmpty());
    }

    @Test
    public void notLoggedIn_buysNothing() throws Exception {
        PayTestSupport.login(1000, 1);
        // The user still has 1000 coins, so only the cleared login flag can stop the purchase.
        AppPreferences.getInstance().setLogin(false);

        PayHelper.buyItemType5(room, 600, 1, (ok, msg, data) -> result[0] = ok);

        assertEquals(false, result[0]);
        // Unlike the short-of-coins case, no recharge screen is opened.
        assertFalse(shadowOf(room).peekNextStartedActivity() != null);
        assertTrue(support.api.requests().isEmpty());
    }
}
