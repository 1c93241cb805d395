/*
 * Checks the fans and follows screens against canned replies from follow_list.php. The request
 * field "act" is "fans" for MyFansActivity and "follow" for MyAttendActivity. "page_index" starts
 * at 0 and goes up by one on a pull-up, which appends the next page to the rows. An empty
 * user_info list makes the fans screen show a toast.
 */
package com.cydero.m95xiu;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My fans and my follows. */
@RunWith(RobolectricTestRunner.class)
public class MyFansActivityTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport(100, 1);

    @Test
    public void fansLoad_andPullUpAppendsNextPage() throws Exception {
        // Only one reply is registered for this path, yet the count goes from 2 to 4 after the
        // pull-up. The same reply therefore also answers the page-1 request.
        support.api.reply("/myprofile/follow_list.php", "{\"user_info\":[{\"uid\":31,\"nickname\":\"粉丝一\"},{\"uid\":32,\"nickname\":\"粉丝二\"}]}");
        MyFansActivity activity = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.prt_list);
        // The adapter is taken once. waitFor then polls its count, which grows as pages arrive.
        final ListAdapter rows = PayTestSupport.rows(activity, R.id.prt_list);
        waitFor(() -> rows.getCount() == 2);
        assertEquals("fans", support.api.requests().get(0).fields.get("act"));
        assertEquals("0", support.api.requests().get(0).fields.get("page_index"));

        // The pull-up handler is called directly instead of simulating a drag gesture on the list.
        activity.onPullUpToRefresh(list);
        waitFor(() -> rows.getCount() == 4);
        // The second recorded request is the pull-up, and it asks for page 1.
        assertEquals("1", support.api.requests().get(1).fields.get("page_index"));
    }

    @Test
    public void myFollows_listTheFollowedAnchors() throws Exception {
        support.api.reply("/myprofile/follow_list.php", "{\"user_info\":[{\"uid\":41,\"nickname\":\"主播甲\"}]}");
        MyAttendActivity activity = Robolectric.buildActivity(MyAttendActivity.class).setup().get();
        assertEquals("我的关注", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The follows screen keeps its rows under a different view id from the fans screen.
        final ListAdapter rows = PayTestSupport.rows(activity, R.id.id_stickynavlayout_innerscrollview);
        waitFor(() -> rows.getCount() == 1);
        assertEquals("follow", support.api.requests().get(0).fields.get("act"));
    }

    @Test
    public void noFans_saysSo() throws Exception {
        support.api.reply("/myprofile/follow_list.php", "{\"user_info\":[]}");
        Robolectric.buildActivity(MyFansActivity.class).setup();
        // Nothing in the view tree is checked. The empty case is seen only through the latest
        // toast text.
        waitFor(() -> "亲，你还没有粉丝哦！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
