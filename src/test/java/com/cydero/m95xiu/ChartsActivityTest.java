/*
 * Opens the chart screens directly and checks what they request and show. The looper is paused, so
 * posted tasks run only when a test idles it or waits. Each test waits for a known row text before
 * it asserts. The rich chart needs the gift catalogue loaded first, because its rows are labelled
 * by the gift name looked up from each gift id.
 */
package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydero.m95xiu.live.gift.GiftManager;
import com.gzlok.gamemarket.yese.show.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import standin.ApiServer;

/** A chart screen as the Find tab opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChartsActivityTest {
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    @Test
    public void starChartOpensOnTheWeekAndListsTheAnchors() throws Exception {
        // The reply is queued before the activity is built because setup already starts the first
        // chart request.
        home.api.reply("/hall_fame/star.php", "{\"result\":1,\"user_info\":[{\"uid\":31,\"nickname\":\"星一\",\"sp_value\":\"520\"}]}");
        ChartsStarActivity a = Robolectric.buildActivity(ChartsStarActivity.class).setup().get();
        View root = a.findViewById(android.R.id.content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("星一"));
        String shown = HomeTestSupport.texts(root);
        assertTrue(shown, shown.contains("日榜|周榜|月榜|超榜") && shown.contains("520") && shown.contains("明星榜TOP20"));
        // Page 1 is the second tab, 周榜, which matches the week request checked below.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        boolean week = false;
        for (ApiServer.Request r : home.api.requests()) {
            // OR-ing over all requests passes if any star.php call asked for "week", whatever
            // other requests were made.
            week |= r.path.equals("/hall_fame/star.php") && "week".equals(r.fields.get("time_passage"));
        }
        assertTrue(week);
    }

    @Test
    public void weeklyRichChartShowsOneRowAGiftByName() throws Exception {
        home.api.reply("/gift/update_giftv5.php", "{\"version\":3,\"gift_data\":[{\"gift_id\":8,\"gift_name\":\"城堡\",\"gift_type\":1},{\"gift_id\":9,\"gift_name\":\"骑士剑\",\"gift_type\":1}]}");
        GiftManager.getInstance().requestUpdate(); // as MainActivity does at start
        // Runs delayed main-looper tasks up to two seconds ahead; the paused looper would
        // otherwise hold them back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeTestSupport.waitFor(() -> GiftManager.getInstance().isReady());
        home.api.reply("/hall_fame/week_star_rich.php", "{\"week_list\":[{\"gift_id\":8,\"gift_base\":\"99\",\"user_info\":[{\"uid\":41,\"nickname\":\"富一\"}]},{\"gift_id\":9,\"gift_base\":\"10\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartsWeekActivity.class).putExtra("isAnchor", false);
        ChartsWeekActivity a = Robolectric.buildActivity(ChartsWeekActivity.class, intent).setup().get();
        View root = a.findViewById(android.R.id.content);
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("富一"));
        String shown = HomeTestSupport.texts(root);
        // Row labels come from the catalogue: gift_id 8 with gift_base "99" shows as "城堡 x99". The
        // second row has no user_info and is still expected to appear.
        assertTrue(shown, shown.contains("周星富豪榜") && shown.contains("城堡 x99") && shown.contains("骑士剑 x10"));
    }
}
