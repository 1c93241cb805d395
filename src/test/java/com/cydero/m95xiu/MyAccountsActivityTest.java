/*
 * Drives the saved-accounts screen under Robolectric. setUp writes one account (uid 8, account
 * "acc8") as JSON into the "accounts" shared preferences before the activity is built, and the
 * tests expect it in row 1 of a two-row list. Tapping that row posts its uid and session to the
 * session endpoint. A successful reply finishes the screen, while result 2 starts LoginActivity
 * for that account. Edit mode deletes the row from both the list and storage. The PayTestSupport
 * rule supplies the API server whose canned replies and recorded requests the tests check.
 */
package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.AccountBean;
import com.cydero.m95xiu.login.LoginActivity;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MyAccountsActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);
    private MyAccountsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // commit() writes synchronously, so the account is stored before the activity built on the
        // next line reads the list.
        LokApp.getInstance().getSharedPreferences("accounts", Context.MODE_PRIVATE).edit()
                .putString("json", "[{\"uid\":8,\"sessionId\":\"sid8\",\"nickName\":\"小号\",\"account\":\"acc8\",\"isSelect\":false}]").commit();
        // setup() runs the lifecycle through resume, so the list is filled before the tests look
        // at its adapter.
        activity = Robolectric.buildActivity(MyAccountsActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.prt_list);
    }

    /** Like waitFor, but lets the clock run: the screen answers through delayed messages. */
    private static void waitAdvancing(BooleanSupplier cond) throws InterruptedException {
        // Allows up to 250 passes. Each pass sleeps 20 ms of real time so background work can
        // deliver, then advances the main looper clock by 100 ms. That is about 5 s real and 25 s
        // looper time before giving up.
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A condition still false after the last pass fails the test here instead of returning
        // silently.
        assertTrue(cond.getAsBoolean());
    }

    @Test
    public void tapAnotherAccount_postsItsSessionAndCloses() throws Exception {
        assertEquals(2, list.getAdapter().getCount());
        // The reply is registered before the tap, so the request the tap makes finds it.
        support.api.reply("/user2/session95bobov4.php", "{\"anchor_category_v2\":[],\"login\":{\"result\":1,\"msg\":{\"id\":8,\"nickname\":\"小号\",\"session_id\":\"sid8\"},\"userown\":{},\"dynamic\":{},\"albums\":[]}}");
        // The view argument is null and position and id are both 1, the row holding the uid 8
        // account.
        list.performItemClick(null, 1, 1);
        waitAdvancing(activity::isFinishing);
        // The session request is the first one recorded, so index 0 holds the fields the tap sent.
        assertEquals("8", support.api.requests().get(0).fields.get("uid"));
        assertEquals("sid8", support.api.requests().get(0).fields.get("session_id"));
    }

    @Test
    public void sessionTakenElsewhere_opensLoginForThatAccount() throws Exception {
        // Result 2 comes with no user data, which is the case that must lead to the login screen
        // instead of finishing.
        support.api.reply("/user2/session95bobov4.php", "{\"anchor_category_v2\":[],\"login\":{\"result\":2}}");
        list.performItemClick(null, 1, 1);
        waitAdvancing(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("acc8", login.intent.getStringExtra("selectAccount"));
        // The login screen is started for a result with this request code.
        assertEquals(20160, login.requestCode);
    }

    @Test
    public void editModeDeletesAnAccount() {
        // Clicking the tv_send_dynamic view puts the list into edit mode, so rows show their
        // delete control.
        activity.findViewById(R.id.tv_send_dynamic).performClick();
        // getView with a null convertView builds a fresh row for position 1, and its delete button
        // is clicked directly.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // loadAccounts reads the stored list again, so this checks that the deletion reached
        // storage and not just the adapter.
        for (AccountBean account : MyAccountsActivity.loadAccounts()) {
            assertNotEquals(8, account.uid);
        }
    }
}
