/*
 * Caches three anchors under one category key and reads them back as rows. Each row pairs a left
 * and a right anchor, so three anchors make two rows and the last right slot is empty.
 * buildAnchorRows may return null until the cache is ready, so the test waits for a non-null
 * result first.
 */
package com.cydero.m95xiu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydero.m95xiu.HomeTestSupport;
import com.cydero.m95xiu.bean.LiveAnchorData;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The anchor cache behind the category pages: two anchors a row, nothing for an unknown key. */
@RunWith(RobolectricTestRunner.class)
public class LiveDataManagerTest {

    @Test
    public void cachedAnchorsComeBackTwoARow() throws Exception {
        LiveDataManager.getInstance().cacheAnchors("热门",
                new JSONArray("[{\"uid\":1},{\"uid\":2},{\"uid\":3}]"));
        HomeTestSupport.waitFor(() -> LiveDataManager.getInstance().buildAnchorRows("热门") != null);
        List<LiveAnchorData> rows = LiveDataManager.getInstance().buildAnchorRows("热门");
        assertEquals(2, rows.size());
        // Row 0's right anchor is uid 2 and row 1's left anchor is uid 3, so rows are filled left
        // then right in array order.
        assertEquals(2, rows.get(0).rData.anchorId);
        assertEquals(3, rows.get(1).lData.anchorId);
        assertNull(rows.get(1).rData);
        assertNull(LiveDataManager.getInstance().buildAnchorRows("新人"));
    }
}
