/*
 * Robolectric tests for posting and commenting in the circle feature against a stubbed API server.
 * The posting test drives DynamicEditActivity through its send button, then checks the request
 * fields, the toast and the user's stored dynamic. The commenting test calls CircleManager
 * directly: it sets a target first, then sends, and a callback records the outcome.
 */
package com.cydero.m95xiu.circle;

import static com.cj.xinhai.show.pay.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cj.xinhai.show.pay.PayTestSupport;
import com.cydero.m95xiu.DynamicEditActivity;
import com.cydero.m95xiu.bean.User;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircleManagerTest {
    @Rule
    public final PayTestSupport support = new PayTestSupport();
    private User user;
    /**
     * Slot 0 holds the callback's success flag and slot 1 its message; slot 0 stays null until the
     * callback runs, which is what the wait polls for.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        // The user is kept so the posting test can read back the dynamic stored on it.
        user = PayTestSupport.login(0, 1);
    }

    @Test
    public void postDynamic_storesTheNewDynamic() throws Exception {
        support.api.reply("/circle/add_weibo.php", "{\"result\":1,\"dynamic\":{\"id\":\"w1\",\"content\":\"hi\"}}");
        DynamicEditActivity edit = Robolectric.buildActivity(DynamicEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("hi");
        edit.findViewById(R.id.tv_send_dynamic).performClick();
        // The edit screen finishes once the post has been handled, so finishing marks the point
        // where the results can be checked.
        waitFor(edit::isFinishing);

        assertEquals("hi", support.api.requests().get(0).fields.get("content"));
        assertEquals("7", support.api.requests().get(0).fields.get("uid"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The reply's "dynamic" object is saved on the user, so its id w1 can be read back from
        // the stored JSON.
        assertEquals("w1", new org.json.JSONObject(user.getuDynamicJSON()).optString("id"));
    }

    @Test
    public void comment_isSentToTheTargetAndOnlyResult1Succeeds() throws Exception {
        // result is the string "0" here, and the test expects it to count as a failure.
        support.api.reply("/circle/add_comment.php", "{\"result\":\"0\"}");
        // The target must be set before sending; its two ids become the weibo_id and
        // reply_comment_id fields checked below.
        CircleManager.getInstance().setCommentTarget("w1", "c2");
        CircleManager.getInstance().sendComment("nice", (ok, msg) -> {
            result[0] = ok;
            result[1] = msg;
        });
        waitFor(() -> result[0] != null);

        assertEquals(false, result[0]);
        assertEquals("评论失败", result[1]);
        assertEquals("w1", support.api.requests().get(0).fields.get("weibo_id"));
        assertEquals("c2", support.api.requests().get(0).fields.get("reply_comment_id"));
    }
}
