package com.cydero.m95xiu.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cydero.m95xiu.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

/** The Like tab: its three tabs and the anchors the user follows. */
@RunWith(RobolectricTestRunner.class)
public class LikeFragmentTest {
    private HomeTestSupport home;

    @Before
    public void setUp() throws Exception {
        home = new HomeTestSupport();
    }

    @After
    public void tearDown() {
        home.api.stop();
    }

    @Test
    public void listsTheFollowedAnchors() throws Exception {
        HomeTestSupport.login();
        home.reply("/myprofile/follow_list.php", "{\"user_info\":[{\"uid\":21,\"nickname\":\"关注甲\"}]}");
        home.reply("/app/anchorguard/myanchorguard_list.php", "{\"anchorlist\":[]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LikeFragment()).commitNow();
        View root = host.findViewById(android.R.id.content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("关注甲"));
        assertTrue(HomeTestSupport.texts(root).contains("我关注的|我守护的|我管理的|"));
        ApiServer.Request sent = null;
        for (ApiServer.Request r : home.api.requests()) {
            if (r.path.equals("/myprofile/follow_list.php")) sent = r;
        }
        assertEquals("7", sent.fields.get("uid"));
        assertEquals("10", sent.fields.get("page_size"));
    }
}
