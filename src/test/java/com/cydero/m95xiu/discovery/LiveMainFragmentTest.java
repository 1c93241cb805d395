package com.cydero.m95xiu.discovery;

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

/** The Live tab: the category tabs and the anchors of the first category from the API. */
@RunWith(RobolectricTestRunner.class)
public class LiveMainFragmentTest {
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
    public void showsTheCategoriesAndTheAnchorsOfTheFirst() throws Exception {
        home.reply("/show/anchor_list_v3.php", "{\"result\":1,\"user_info\":["
                + "{\"uid\":11,\"nickname\":\"小红\",\"is_play\":\"1\",\"live_num\":12},{\"uid\":12,\"nickname\":\"小兰\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LiveMainFragment()).commitNow();
        View root = host.findViewById(android.R.id.content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("小兰"));
        String shown = HomeTestSupport.texts(root);
        assertTrue(shown, shown.contains("热门|新人|") && shown.contains("小红|12 人|") && shown.contains("休息中"));
        boolean first = false;
        for (ApiServer.Request r : home.api.requests()) {
            first |= "1".equals(r.fields.get("type")) && "0".equals(r.fields.get("page_index")) && "0".equals(r.fields.get("uid"));
        }
        assertTrue(first);
    }
}
