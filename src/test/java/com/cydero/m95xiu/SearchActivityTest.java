/*
 * Checks that SearchActivity filters anchors already cached in LiveDataManager, matching the typed
 * word against nickname or uid. setUp caches two anchors and waits until their rows are built. The
 * search helper types, taps and reads back the visible list texts.
 */
package com.cydero.m95xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cydero.m95xiu.util.LiveDataManager;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the Live tab: loaded anchors found by nickname or id. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final HomeTestSupport home = new HomeTestSupport();

    @Before
    public void setUp() throws Exception {
        // Two anchors, uids 11 and 12, are cached under the 热门 key for the search to match
        // against.
        LiveDataManager.getInstance().cacheAnchors("热门",
                new JSONArray("[{\"uid\":11,\"nickname\":\"小红\"},{\"uid\":12,\"nickname\":\"小兰\"}]"));
        HomeTestSupport.waitFor(() -> LiveDataManager.getInstance().buildAnchorRows("热门") != null);
    }

    /**
     * The 300 ms idle lets pending work run before the list texts are read.
     */
    private String search(SearchActivity a, String word) throws Exception {
        ((EditText) a.findViewById(R.id.et_search)).setText(word);
        a.findViewById(R.id.tv_search).performClick();
        HomeTestSupport.idle(300);
        return HomeTestSupport.texts(a.findViewById(R.id.lv_list));
    }

    @Test
    public void findsByNicknameOrId() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        String byName = search(a, "红");
        // 红 appears only in 小红, so 小兰 must be filtered out.
        assertTrue(byName, byName.contains("小红") && !byName.contains("小兰"));
        assertTrue(search(a, "12").contains("小兰"));
        // No anchor matches 小绿, so the list holds no nickname and a toast reports that nothing was
        // found.
        assertFalse(search(a, "小绿").contains("小"));
        assertEquals("没有找到主播", ShadowToast.getTextOfLatestToast());
    }
}
