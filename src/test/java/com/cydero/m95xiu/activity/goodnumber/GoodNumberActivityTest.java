/*
 * Robolectric tests for GoodNumberActivity, the screen for searching and buying special numbers,
 * run against a stubbed API server. setUp logs a user in, stubs the index reply and waits until
 * the grid shows that reply's second list. The tests then search, buy and confirm, and check the
 * request fields, the screen text and the stored user. Request indexes count from the index load,
 * so request 0 is the index, 1 the first search and 2 the buy.
 */
package com.cydero.m95xiu.activity.goodnumber;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodNumberActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private GoodNumberActivity activity;

    @Before
    public void setUp() throws Exception {
        // The logged-in user's sid is set to a fixed value before the activity is built.
        User user = PayTestSupport.login(100000, 1);
        user.setSid(123456);
        // The index reply has one entry in liangnum12 and two in liangnum34; the grid counts below
        // are checked against these sizes.
        support.api.reply("/app/liang/liangnum_index.php", "{\"openup_price\":\"1000\",\"liangnum12\":[{\"num\":\"66\",\"price\":\"88888\"}],"
                + "\"liangnum34\":[{\"num\":\"168\",\"price\":\"8888\"},{\"num\":\"1314\",\"price\":\"5200\"}]}");
        activity = Robolectric.buildActivity(GoodNumberActivity.class).setup().get();
        // A count of 2 in the second grid shows the index reply has been applied, so the tests
        // start from a loaded screen.
        waitFor(() -> ((GridView) activity.findViewById(R.id.gv_good_number2)).getAdapter().getCount() == 2);
    }

    /**
     * Types the number into the search box and taps the search icon, as a user would.
     */
    private void search(String number) {
        ((EditText) activity.findViewById(R.id.et_search_number)).setText(number);
        activity.findViewById(R.id.iv_search).performClick();
    }

    @Test
    public void searchAndBuy_makesTheNumberTheUsers() throws Exception {
        // The first grid holds the single liangnum12 entry.
        assertEquals(1, ((GridView) activity.findViewById(R.id.gv_good_number1)).getAdapter().getCount());
        support.api.reply("/app/liang/liangnum_search.php", "{\"result\":\"1\",\"msg\":\"靓号888可购买\",\"price\":\"9999\"}");
        search("888");
        waitFor(() -> "靓号888可购买".equals(((TextView) activity.findViewById(R.id.search_tip5)).getText().toString()));
        assertEquals("888", support.api.requests().get(1).fields.get("liangnum"));

        support.api.reply("/app/liang/liangnum_buy.php", "{\"result\":1,\"gold\":90001,\"msg\":\"购买成功\"}");
        activity.findViewById(R.id.bt_search_bug).performClick();
        // Buying goes through a confirmation dialog; only tapping its confirm view sends the buy
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "888".equals(((TextView) activity.findViewById(R.id.show_number)).getText().toString()));

        assertEquals("888", support.api.requests().get(2).fields.get("liangnum"));
        // After a successful buy the stored user is marked with is_liang "1" and takes its coins
        // from the reply's gold, so 90001 replaces the earlier balance.
        assertEquals("1", AppPreferences.getInstance().getUser().getIs_liang());
        assertEquals(90001, AppPreferences.getInstance().getUser().getuCoin());
    }

    @Test
    public void searchWithResult0_hidesTheEarlierBuyTip() throws Exception {
        support.api.reply("/app/liang/liangnum_search.php", "{\"result\":\"1\",\"msg\":\"靓号888可购买\",\"price\":\"9999\"}");
        search("888");
        // A result "1" search shows the buy tip block.
        waitFor(() -> activity.findViewById(R.id.ll_tip3).getVisibility() == View.VISIBLE);

        support.api.reply("/app/liang/liangnum_search.php", "{\"result\":\"0\",\"msg\":\"靓号已被占用\",\"price\":\"\"}");
        search("999");
        // A following result "0" search must hide that block again, not leave the earlier offer
        // visible.
        waitFor(() -> activity.findViewById(R.id.ll_tip3).getVisibility() == View.GONE);
    }

    @Test
    public void fiveDigits_areRefusedLocally() {
        // Five digits is over the four-digit limit, so the activity answers with a toast.
        search("12345");
        assertEquals("还没有开放四位数以上的靓号~", ShadowToast.getTextOfLatestToast());
        // One request, the index load from setUp, shows the search never reached the server.
        assertEquals(1, support.api.requests().size());
    }
}
