/*
 * Holds process-wide mutable settings as static fields, with defaults set only for page size,
 * request timeout and list and cache limits, plus a check for weak hardware.
 */
package com.cydero.m95xiu.util;

public class AppConfig {
    public static String deviceId;
    public static String channelName;
    public static String emptyText = "";
    public static String deviceModel;
    public static String apiHost;
    public static float scaleFactor;
    public static int deviceTier;
    public static int screenWidth;
    public static int pageSize = 10;
    public static int retryCount;
    public static int memoryMb;
    public static long requestTimeoutMs = 120000;
    public static int maxListSize = 20;
    public static int maxCacheSize = 40;

    /**
     * Until they are assigned, both ints are 0, so this returns true.
     */
    public static boolean isLowSpecDevice() {
        return deviceTier <= 2 || memoryMb <= 512;
    }
}
