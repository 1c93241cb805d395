package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cydero.m95xiu.util.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** Find tab "动态": an anchor's own dynamics; anchors to follow for a user with none, followed all at once. */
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
        return Robolectric.buildActivity(DynamicActivity.class).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void anchorSeesOwnDynamics() throws Exception {
        AppPreferences.getInstance().getUser().setuType(1);
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"weibo\":[{\"id\":\"9\",\"time\":\"昨天\",\"content\":{\"txt_msg\":\"今晚八点开播\"}}]}");
        View root = open();
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("今晚八点开播"));
        assertTrue(HomeTestSupport.texts(root).contains("删除"));
    }

    @Test
    public void userWithoutDynamicsGetsAnchorsToFollow() throws Exception {
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"follow\":[]}");
        View root = open();
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("推荐甲"));
        assertTrue(HomeTestSupport.texts(root).contains("全部关注"));
    }

    @Test
    public void followAllSendsEveryRecommendedAnchor() throws Exception {
        home.api.reply("/circle/recommend_list.php", "{\"result\":1,\"user_info\":[{\"uid\":51,\"nickname\":\"推荐甲\"},{\"uid\":52,\"nickname\":\"推荐乙\"}]}");
        home.api.reply("/myprofile/person_followdynamics.php", "{\"result\":1,\"follow\":[]}");
        home.api.reply("/myprofile/follow.php", "{\"result\":1}");
        View root = open();
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("推荐乙"));
        HomeTestSupport.findText(root, "全部关注").performClick();
        HomeTestSupport.waitFor(() -> AppPreferences.getInstance().getUser().getAttentionIDS().contains("52"));
        ApiServer.Request sent = home.api.requests().get(home.api.requests().size() - 1);
        assertEquals("/myprofile/follow.php", sent.path);
        assertEquals("51,52", sent.fields.get("follow_uid"));
        assertEquals("1", sent.fields.get("type"));
    }
}
