/*
 * Checks that twelve recorded ids leave the ten newest, newest first, and that a repeated id moves
 * to the front without duplication.
 */
package com.cydero.m95xiu.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentAccessHistoryTest {

    @Test
    public void keepsTheTenNewestAndMovesARevisitToTheFront() {
        RecentAccessHistory history = new RecentAccessHistory();
        for (int id = 1; id <= 12; id++) {
            history.recordAccess(id);
        }
        assertEquals("12,11,10,9,8,7,6,5,4,3,", history.getRecordsString());

        history.recordAccess(6);
        assertEquals("6,12,11,10,9,8,7,5,4,3,", history.getRecordsString());
        // A fresh instance gives the same list, so records outlive the writing object.
        assertEquals("6,12,11,10,9,8,7,5,4,3,", new RecentAccessHistory().getRecordsString());
    }
}
