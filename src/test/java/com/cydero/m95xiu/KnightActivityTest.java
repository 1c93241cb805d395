/*
 * Checks the knight rank screen on a paused main looper. The HomeTestSupport rule resets the home
 * singletons and serves one canned guard_rank reply; the activity is then built and set up, and
 * the test polls the visible text until a knight's name appears. It then checks the two tab labels
 * and the 95男神榜 title, that page 0 is current, and that exactly two rank requests went out, one
 * for each time_passage value.
 */
package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.ApiServer;

/** The knight rank as the Find tab opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnightActivityTest {
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    @Test
    public void opensOnThisWeekAndListsTheKnightsOfBothWeeks() throws Exception {
        home.api.reply("/app/anchorguard/guard_rank.php", "{\"result\":1,\"data\":[{\"uid\":61,\"nickname\":\"骑士一\"}]}");
        KnightActivity a = Robolectric.buildActivity(KnightActivity.class).setup().get();
        View root = a.findViewById(android.R.id.content);
        // Polling is needed because HTTP replies arrive on a worker thread; texts joins the texts
        // of visible text views, each followed by '|'.
        HomeTestSupport.waitFor(() -> HomeTestSupport.texts(root).contains("骑士一"));
        String shown = HomeTestSupport.texts(root);
        // The '|' separators make "本周|上周|" match only when the two tab labels are adjacent visible
        // text views, in that order.
        assertTrue(shown, shown.contains("本周|上周|") && shown.contains("95男神榜"));
        assertEquals(0, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        // Waited for on its own: the first name can be on screen before both page requests have
        // been recorded.
        HomeTestSupport.waitFor(() -> home.api.requests().size() == 2);
        Set<String> asked = new HashSet<String>();
        for (ApiServer.Request r : home.api.requests()) asked.add(r.fields.get("time_passage"));
        // Compared as sets, so the order of the two requests does not matter, but a missing value
        // or a different one fails.
        assertEquals(new HashSet<String>(Arrays.asList("2", "1")), asked);
    }
}
