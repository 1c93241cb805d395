/*
 * Runs the 动态 feed and the Ta的动态 screen against queued replies. setUp logs in and queues a
 * recommend list with one anchor. A later reply for the same path replaces an earlier one, which
 * lets a test change what the next reload returns. An anchor user (setuType(1)) is expected to see
 * their own dynamics, and an empty follow list is expected to bring recommended anchors instead.
 * The texts helper output is matched with "|" between neighbouring labels, so "推荐乙|新歌上线" checks
 * two labels side by side.
 */
package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/**
 * Find tab "动态": an anchor's own dynamics, deleted; anchors to follow for a user with none, followed all at
 * once, then their dynamics; a like and a comment from 动态 and from Ta的动态.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.login();
        home.api.reply("/circle/recommend_list.php", "{\"result\":1,\"user_info\":[{\"uid\":51,\"nickname\":\"推荐甲\"}]}");
    }

    private View open() {
        // Returns the content root so tests can search the rendered text.
        return Robolectric.buildActivity(DynamicActivity.class).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void anchorSeesOwnDynamicsOnceAndDeletesOne() throws Exception {
        AppPreferences.getInstance().getUser().setuType(1);
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"weibo\":[{\"id\":\"9\",\"time\":\"昨天\",\"content\":{\"txt_msg\":\"今晚八点开播\"}}]}");
        home.api.reply("/circle/delete_weibo.php", "{\"result\":\"1\",\"msg\":\"\"}");
        View root = open();
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("今晚八点开播"));
        // Extra idle time lets any second load finish, so a duplicated row would show in the count
        // below.
        HomeTestSupport.idle(300);
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // is the number of occurrences; "a今晚八点开播b" splits into 2 pieces, giving 1.
        assertEquals(1, HomeTestSupport.texts(root).split("今晚八点开播", -1).length - 1);
        HomeTestSupport.findText(root, "删除").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        HomeTestSupport.waitFor(() -> !HomeTestSupport.texts(root).contains("今晚八点开播"));
        // The last request is the delete call, which carries the id "9" of the removed row.
        assertEquals("9", home.api.requests().get(home.api.requests().size() - 1).fields.get("weibo_id"));
    }

    @Test
    public void userWithoutDynamicsGetsAnchorsToFollow() throws Exception {
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"follow\":[]}");
        View root = open();
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("推荐甲"));
        assertTrue(HomeTestSupport.texts(root).contains("全部关注"));
    }

    @Test
    public void followAllSendsEveryRecommendedAnchorThenShowsTheirDynamics() throws Exception {
        // Overrides the setUp reply with two anchors, so the follow-all call must send both uids.
        home.api.reply("/circle/recommend_list.php", "{\"result\":1,\"user_info\":[{\"uid\":51,\"nickname\":\"推荐甲\"},{\"uid\":52,\"nickname\":\"推荐乙\"}]}");
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"follow\":[]}");
        home.api.reply("/myprofile/follow.php", "{\"result\":1}");
        View root = open();
        // The test waits for both requests so loading has settled before the replies change.
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("推荐乙") && home.api.requests().size() == 2);
        // This reply is queued before the tap so the reload after following returns the new
        // dynamic.
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"follow\":[{\"id\":\"8\",\"content\":{\"txt_msg\":\"新歌上线\"},\"user_info\":{\"uid\":52,\"nickname\":\"推荐乙\"}}]}");
        HomeTestSupport.findText(root, "全部关注").performClick();
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("新歌上线"));
        assertTrue(HomeTestSupport.texts(root).contains("推荐乙|新歌上线"));
        ApiServer.Request sent = home.api.requests().stream().filter(r -> r.path.equals("/myprofile/follow.php")).findFirst().get();
        // Both uids go in one request, comma-joined in list order.
        assertEquals("51,52", sent.fields.get("follow_uid"));
        assertEquals("1", sent.fields.get("type"));
    }

    @Test
    public void likeFromTaDynamicsAndCommentFromDynamicsShowOnTheRow() throws Exception {
        String weibo = "[{\"id\":\"9\",\"praise_count\":3,\"content\":{\"txt_msg\":\"今晚八点开播\"}}]";
        home.api.reply("/circle/person_dynamics.php", "{\"result\":1,\"weibo\":" + weibo + "}");
        home.api.reply("/circle/ding.php", "{\"result\":\"1\"}");
        // Ta的动态 is opened for uid "40" and gets the same single-row JSON through person_dynamics.
        View ta = Robolectric.buildActivity(DynamicOfTa.class, new Intent().putExtra("uid", "40")).setup().get().findViewById(android.R.id.content);
        // praise_count 3 renders as "赞 3", and a successful ding reply is expected to raise it to
        // "赞 4".
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(ta).contains("赞 3"));
        HomeTestSupport.findText(ta, "赞 3").performClick();
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(ta).contains("赞 4"));
        assertEquals("9", home.api.requests().get(home.api.requests().size() - 1).fields.get("weibo_id"));

        // The same weibo JSON now feeds the anchor's own feed. It has no comment count, so the row
        // starts at "评论 0".
        AppPreferences.getInstance().getUser().setuType(1);
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"weibo\":" + weibo + "}");
        home.api.reply("/circle/add_comment.php", "{\"result\":\"1\"}");
        View root = open();
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("评论 0"));
        HomeTestSupport.findText(root, "评论 0").performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("加油");
        input.findViewById(R.id.tv_confirm).performClick();
        // A successful add_comment reply is expected to raise the count to "评论 1".
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("评论 1"));
        ApiServer.Request sent = home.api.requests().get(home.api.requests().size() - 1);
        assertEquals("/circle/add_comment.php", sent.path);
        assertEquals("9", sent.fields.get("weibo_id"));
        assertEquals("加油", sent.fields.get("content"));
    }
}
