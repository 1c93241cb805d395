/*
 * Robolectric tests for LivingFragment paging and refresh against a stubbed anchor list endpoint.
 * The fragment is created with newInstance and added with commitNow. The tests wait for names from
 * the reply to appear, then ask for more or refresh with a new reply and check the request fields,
 * the toast and the pull-to-refresh state.
 */
package com.cydero.m95xiu.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.cydero.m95xiu.HomeTestSupport;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ApiServer;

/** A category page: rows of two anchors, the page index of "more", the end of the list. */
@RunWith(RobolectricTestRunner.class)
public class LivingFragmentTest {
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    @Test
    public void moreAsksTheNextPageAndAnEmptyOneEndsTheList() throws Exception {
        // Three anchors on the first page fill more than one row of two.
        home.api.reply("/show/anchor_list_v3.php", "{\"result\":1,\"user_info\":[{\"uid\":1,\"nickname\":\"甲\"},{\"uid\":2,\"nickname\":\"乙\"},{\"uid\":3,\"nickname\":\"丙\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LivingFragment page = LivingFragment.newInstance("新人", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Waiting for the third name shows the whole first page has been drawn.
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(page.getView()).contains("丙"));
        home.api.reply("/show/anchor_list_v3.php", "{\"result\":1,\"user_info\":[]}");
        // false asks for the next page instead of reloading from the start.
        page.requestAnchors(false);
        // An empty user_info on a "more" request ends the list with this toast.
        HomeTestSupport.waitFor(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
        List<ApiServer.Request> sent = home.api.requests();
        // The first request carries type "2" for a page created with 1.
        assertEquals("2", sent.get(0).fields.get("type"));
        // The last request is the "more" one, and it asks for page_index "1".
        assertEquals("1", sent.get(sent.size() - 1).fields.get("page_index"));
        // An empty next page keeps the rows already shown.
        assertTrue(HomeTestSupport.texts(page.getView()).contains("甲"));
    }

    @Test
    public void aFailedRefreshEndsThePull() throws Exception {
        home.api.reply("/show/anchor_list_v3.php", "{\"result\":1,\"user_info\":[{\"uid\":1,\"nickname\":\"甲\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LivingFragment page = LivingFragment.newInstance("新人", 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(page.getView()).contains("甲"));
        // A body that is not JSON makes the refresh fail.
        home.api.reply("/show/anchor_list_v3.php", "not json");
        page.refresh();
        PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(R.id.prs_live_show);
        // refresh puts the list into its refreshing state right away, before the reply arrives.
        assertTrue(list.isRefreshing());
        HomeTestSupport.waitFor(() -> "未知错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast the pull must have ended, so the list is not left spinning.
        assertFalse(list.isRefreshing());
    }
}
