/*
 * Checks the PC top-up screen as a user reaches it: a logged-in account with a given register
 * type, PC pay info registered from a bare home activity, the recharge screen started from that,
 * and its PC button tapped. Each screen is built from the intent the one before it started, so the
 * chain stops if any step starts nothing. The expected explain text depends on register type. QQ
 * and Weibo accounts get a sign-in hint followed by the uid "7". A one-key account gets the plain
 * URL text and an account setup dialog.
 */
package com.cj.xinhai.show.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cj.xinhai.show.pay.R;
import com.cydero.m95xiu.View.AccountSetupDialog;
import com.cydero.m95xiu.live.chat2.PayHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PcPayActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();

    /** Home screen start registers the PC pay info; the user opens it from the recharge screen. */
    private PcPayActivity openPcPay(int registerType) throws Exception {
        // The first argument is the coin balance and the second is the register type, which
        // selects the explain text each test expects.
        PayTestSupport.login(100, registerType);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PayHelper.startPcPay(home, "pay.example", "explain");
        PayHelper.payAndSyncCoins(home, null);
        // getNextStartedActivity removes the intent from the queue, so it is read once, after the
        // pay call.
        PayCoreActivity pay = Robolectric.buildActivity(PayCoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.btn_pay_pc).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        return Robolectric.buildActivity(PcPayActivity.class, next).setup().get();
    }

    @Test
    public void qqUser_isToldToSignInWithQqAndSeesUid() throws Exception {
        PcPayActivity pc = openPcPay(2);
        assertEquals(pc.getString(com.gzlok.gamemarket.yese.show.R.string.pcpay_by_qqweibo) + "7",
                pc.getExplainTextView().getText().toString());
        assertEquals("pay.example", ((android.widget.TextView) pc.findViewById(R.id.tv_pc_pay_url)).getText().toString());
    }

    @Test
    public void weiboUser_isToldToSignInWithWeibo() throws Exception {
        PcPayActivity pc = openPcPay(3);
        assertEquals(pc.getString(com.gzlok.gamemarket.yese.show.R.string.pcpay_by_sinaweibo) + "7",
                pc.getExplainTextView().getText().toString());
    }

    @Test
    public void oneKeyUser_setsUpAccountThenSeesIt() throws Exception {
        // Both replies are queued before the screen opens. The one-key path is expected to call
        // getuser, and to call alter_info after the dialog is confirmed; the alter_info reply
        // carries the new username "newacc1".
        support.api.reply("/user/getuser.php", "{\"result\":1,\"temp_user_id\":\"lok123\"}");
        support.api.reply("/user/alter_info.php", "{\"result\":1,\"msg\":{\"msg\":{\"id\":7,\"username\":\"newacc1\"},\"dynamic\":{},\"albums\":[]}}");
        PcPayActivity pc = openPcPay(6);
        assertEquals(pc.getString(R.string.pc_pay_url), pc.getExplainTextView().getText().toString());
        assertEquals("你的账号是：acc7", pc.getAccountTextView().getText().toString());

        // The setup dialog is expected to pop up on its own when a one-key account opens the
        // screen, so it is taken as the latest dialog rather than opened by a tap.
        Dialog setup = ShadowDialog.getLatestDialog();
        assertTrue(setup instanceof AccountSetupDialog);
        ((EditText) setup.findViewById(com.gzlok.gamemarket.yese.show.R.id.et_new_accout)).setText("newacc1");
        ((EditText) setup.findViewById(com.gzlok.gamemarket.yese.show.R.id.et_new_password)).setText("abc123");
        setup.findViewById(com.gzlok.gamemarket.yese.show.R.id.replace_ok).performClick();
        // The test waits on the label because the account change comes back asynchronously.
        PayTestSupport.waitFor(() -> pc.getAccountTextView().getText().toString().equals("你的账号是：newacc1"));
    }
}
