package com.cydero.m95xiu;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cydero.m95xiu.util.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Find tab "动态": an anchor's own dynamics; anchors to follow for a user with none. */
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
}
