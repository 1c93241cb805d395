/*
 * Checks the screen that exchanges guess-egg points for coins. With excharge_type 1 it loads the
 * exchange list into one row per entry, and tapping a row's button sends that amount, then shows
 * the new coin and point totals and stores the coins on the user. With excharge_type 0 it finishes
 * during onCreate and sends nothing.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveGGExchargeActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);

    @Test
    public void guessEggPoints_exchangeForCoins() throws Exception {
        // Two exchange_list entries give two rows; row 0 is the 1000 entry.
        support.api.reply("/recreation/guess_exchange_list.php", "{\"result\":1,\"gold\":100,\"guess_score\":5000,\"exchange_list\":[\"1000\",\"3000\"]}");
        // The exchange reply carries the new totals, gold_now 200 and score_now 4000, which the
        // screen shows.
        support.api.reply("/recreation/guess_exchange.php", "{\"result\":1,\"gold_now\":200,\"score_now\":4000}");
        final LiveGGExchargeActivity activity = Robolectric.buildActivity(LiveGGExchargeActivity.class,
                new Intent().putExtra("excharge_type", 1)).setup().get();
        final LinearLayout rows = (LinearLayout) activity.findViewById(R.id.ll_exchargeParent);
        waitFor(() -> rows.getChildCount() == 2);
        // the retry line shows only after a failed load
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.tv_reload).getVisibility());

        rows.getChildAt(0).findViewById(R.id.btn_excharge).performClick();
        // Waited for because the reply arrives on a worker thread; the coin text is the last of
        // the updates to check.
        waitFor(() -> "200".equals(((TextView) activity.findViewById(R.id.tv_coin_count)).getText().toString()));
        // Request 0 is the list load and request 1 the exchange; the tapped row's amount goes as
        // the exchange field.
        assertEquals("1000", support.api.requests().get(1).fields.get("exchange"));
        assertEquals("4000", ((TextView) activity.findViewById(R.id.tv_jifen_count)).getText().toString());
        // The new coin count is also written to the user held by AppPreferences, not just to the
        // screen.
        assertEquals(200, AppPreferences.getInstance().getUser().getuCoin());
    }

    @Test
    public void typeZero_closesWithoutLoading() {
        // Only create() runs, so the finish must happen in onCreate itself; isFinishing then shows
        // finish() was called before any load.
        LiveGGExchargeActivity activity = Robolectric.buildActivity(LiveGGExchargeActivity.class,
                new Intent().putExtra("excharge_type", 0)).create().get();
        assertTrue(activity.isFinishing());
        assertTrue(support.api.requests().isEmpty());
    }
}
