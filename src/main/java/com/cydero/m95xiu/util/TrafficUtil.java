/*
 * Reads device-wide received-byte counters from TrafficStats, deriving the Wi-Fi figure as total
 * minus mobile.
 */
package com.cydero.m95xiu.util;

import android.net.TrafficStats;

/**
 * 功能描述: 流量统计
 */
public class TrafficUtil {
    public static long getWifiRxBytes() {
        return (TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes());
    }


    public static long getMobileRxBytes() {
        return TrafficStats.getMobileRxBytes();
    }
}
