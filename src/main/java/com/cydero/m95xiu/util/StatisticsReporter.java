/*
 * Averages the stream speeds reported for the room registered last, logging each report with the
 * running average.
 */
package com.cydero.m95xiu.util;

import android.content.Context;

/** Play statistics of the current room: the viewer, the anchor and the stream speeds seen. */
public class StatisticsReporter {
    private static final StatisticsReporter instance = new StatisticsReporter();
    private int uid;
    private int anchorId;
    private long speedSum;
    private int speedCount;

    public static StatisticsReporter getInstance() {
        return instance;
    }

    /**
     * Starting a room resets the totals, so the average covers this room only.
     */
    public synchronized void registerRoom(Context context, int uid, int anchorId) {
        this.uid = uid;
        this.anchorId = anchorId;
        speedSum = 0;
        speedCount = 0;
    }

    public synchronized void reportSpeed(int anchorId, int rate) {
        // Reports for another anchor, e.g. from the previous room, are dropped. Rates 100 and 150
        // then log avg 125.
        if (anchorId != this.anchorId) return;
        speedSum += rate;
        speedCount++;
        Logger.verbose("stats", "uid " + uid + " anchor " + anchorId + " speed " + rate + " KB/s, avg " + speedSum / speedCount);
    }
}
