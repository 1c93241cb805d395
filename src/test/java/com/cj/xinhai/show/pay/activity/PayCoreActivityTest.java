/*
 * Drives the recharge screen from a room through PayHelper, with a user holding 100 coins and a
 * local API server answering each payment path. Each test stubs the order reply, taps a payment
 * button and waits for the screen to finish, then checks the requests sent, the toast, the stored
 * coins and whether the sync callback ran.
 */
package com.cj.xinhai.show.pay.activity;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cj.xinhai.show.pay.R;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.util.AppPreferences;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PayCoreActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);
    private Activity room;
    /**
     * Index 0 records that the sync callback ran, index 1 the ok value it got.
     */
    private final boolean[] synced = new boolean[2];

    @Before
    public void setUp() throws Exception {
        room = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The recharge screen as the rooms open it. */
    private PayCoreActivity openRecharge() {
        PayHelper.payAndSyncCoins(room, (ok, msg) -> {
            synced[0] = true;
            synced[1] = ok;
        });
        // payAndSyncCoins only starts the recharge screen; it is built here from that intent.
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(PayCoreActivity.class.getName(), next.getComponent().getClassName());
        PayCoreActivity pay = Robolectric.buildActivity(PayCoreActivity.class, next).setup().get();
        ((RadioGroup) pay.findViewById(R.id.rg_pay_money)).check(30);
        return pay;
    }

    @Test
    public void alipayAnswersUnpaid_failureShownAndNoCoins() throws Exception {
        // The order itself succeeds; the payment step then answers unpaid, which the test expects
        // to end in a failure toast.
        support.api.reply("/pay2/alipay/user_payv2.php", "{\"result\":1,\"data\":\"partner=1&total_fee=30\"}");
        PayCoreActivity pay = openRecharge();

        pay.findViewById(R.id.btn_pay_alipay).performClick();
        waitFor(pay::isFinishing);

        ApiServer.Request order = support.api.requests().get(0);
        assertEquals("/pay2/alipay/user_payv2.php", order.path);
        assertEquals("7", order.fields.get("uid"));
        assertEquals("sid7", order.fields.get("session_id"));
        assertEquals("30", order.fields.get("money"));
        assertTrue(ShadowToast.showedToast("支付失败"));
        // Only the order request reached the server: no coin check follows a failed payment, and
        // the stored coins stay at 100.
        assertEquals(1, support.api.requests().size());
        assertEquals(100, AppPreferences.getInstance().getUser().getuCoin());
        assertFalse(synced[0]);
    }

    @Test
    public void payecoPluginAnswersUnpaid() throws Exception {
        support.api.reply("/pay/payeco/user_pay.php",
                "{\"code\":\"0000\",\"orderid\":\"o1\",\"_data\":\"{\\\"merchantId\\\":\\\"m1\\\",\\\"merchantOrderAmt\\\":\\\"3000\\\"}\"}");
        PayCoreActivity pay = openRecharge();

        pay.findViewById(R.id.btn_pay_yilian).performClick();
        // The order reply arrives on a worker thread, so the test waits until the plugin screen
        // has been started.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent plugin = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayecoPluginLoadingActivity.class.getName(), plugin.getComponent().getClassName());
        assertEquals("7", support.api.requests().get(0).fields.get("uid"));
        // Setting up the plugin screen runs it; its answer is unpaid, which finishes the recharge
        // screen.
        Robolectric.buildActivity(PayecoPluginLoadingActivity.class, plugin).setup();
        waitFor(pay::isFinishing);

        assertTrue(ShadowToast.showedToast("支付失败"));
        assertEquals(100, AppPreferences.getInstance().getUser().getuCoin());
    }

    @Test
    public void secondTapWhileAnOrderIsInFlightLeavesItAndItsDialog() throws Exception {
        support.api.reply("/pay2/alipay/user_payv2.php", "{\"result\":1,\"data\":\"partner=1&total_fee=30\"}");
        PayCoreActivity pay = openRecharge();

        pay.findViewById(R.id.btn_pay_alipay).performClick();
        // The dialog shown by the first tap must survive the second tap.
        Dialog loading = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_pay_alipay).performClick();
        assertTrue(loading.isShowing());
        waitFor(pay::isFinishing);
        // The second tap sent no order of its own.
        assertEquals(1, support.api.requests().size());
        assertTrue(ShadowToast.showedToast("支付失败"));
    }

    private void payByCard(PayCoreActivity pay) {
        pay.findViewById(R.id.btn_pay_card).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_card_no)).setText("1234");
        ((EditText) form.findViewById(R.id.et_card_psw)).setText("5678");
        form.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void phoneCard_rejectedFails_confirmedSyncsCoins() throws Exception {
        // A result of 0 from the card server is a rejected card.
        support.api.reply("/pay/yeecard/user_pay.php", "{\"result\":0}");
        PayCoreActivity pay = openRecharge();
        payByCard(pay);
        waitFor(pay::isFinishing);
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertEquals("/pay/yeecard/user_pay.php", support.api.requests().get(0).path);

        // the card server confirms: the coins are fetched and stored
        support.api.reply("/pay/yeecard/user_pay.php", "{\"result\":1,\"lk_orderid\":\"c9\"}");
        // The coin check answers 3100 gold; the test expects it stored as the user's coins.
        support.api.reply("/pay/check_gold.php", "{\"result\":1,\"userinfo\":{\"gold\":3100,\"nickname\":\"nick7\",\"userown\":{}}}");
        pay = openRecharge();
        payByCard(pay);
        // synced[0] stayed false through the rejected run, so this waits for the confirmed one.
        waitFor(() -> synced[0]);
        assertTrue(synced[1]);
        assertTrue(ShadowToast.showedToast("支付成功"));
        // Requests are the rejected card order, the confirmed one and the coin check, which
        // carries the card server's lk_orderid as orderid.
        assertEquals("c9", support.api.requests().get(2).fields.get("orderid"));
        assertEquals(3100, AppPreferences.getInstance().getUser().getuCoin());
    }
}
