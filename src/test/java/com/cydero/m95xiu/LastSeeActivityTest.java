/*
 * Checks the recently watched rooms screen. Opening two rooms through ProfileNavigator records
 * their anchor ids; LastSeeActivity then asks visited.php for all of them in one request and lists
 * the reply, one adapter row per user. With no room opened, the screen must make no request at
 * all.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LastSeeActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);

    @Test
    public void roomsOpened_areListedNewestFirst() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Uid 11 is opened before uid 12, so the expected anchorIds "12,11," shows the newest
        // first, with a comma after every id, the last one included.
        ProfileNavigator.openAnchorRoom(home, new AnchorBean(new JSONObject("{\"uid\":11}")));
        ProfileNavigator.openAnchorRoom(home, new AnchorBean(new JSONObject("{\"uid\":12}")));
        // Registered before LastSeeActivity is built, so its first load finds the reply; users
        // come back in the order 12, 11, which puts 主播乙 in row 0.
        support.api.reply("/woxiu/visited.php", "{\"result\":1,\"user_info\":[{\"uid\":12,\"nickname\":\"主播乙\"},{\"uid\":11,\"nickname\":\"主播甲\"}]}");

        LastSeeActivity activity = Robolectric.buildActivity(LastSeeActivity.class).setup().get();
        final ListAdapter rows = PayTestSupport.rows(activity, R.id.prt_list);
        // The adapter is fetched once and its count read on each poll, so the list must keep this
        // adapter while the reply arrives.
        waitFor(() -> rows.getCount() == 2);

        assertEquals("12,11,", support.api.requests().get(0).fields.get("anchorIds"));
        assertEquals("主播乙", ((TextView) rows.getView(0, null, null).findViewById(R.id.tv_nick_name)).getText().toString());
    }

    @Test
    public void noHistory_sendsNothing() {
        // Nothing was opened in this test, so the history is empty; the check runs right after
        // setup with no waiting, so it catches only a request made during setup.
        Robolectric.buildActivity(LastSeeActivity.class).setup();
        assertTrue(support.api.requests().isEmpty());
    }
}
