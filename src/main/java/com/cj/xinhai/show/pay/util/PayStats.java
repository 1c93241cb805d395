/*
 * Keeps one payment's channel, amount and start time in static fields. recordStart overwrites them
 * and logs the start; recordSuccess logs the milliseconds since the latest start.
 */
package com.cj.xinhai.show.pay.util;

/**
 * 记录一次支付从开始到成功
 */
public class PayStats {
    private static String channel;
    private static int money;
    private static long startTime;

    public static void recordStart(String payChannel, int consumeType, int payMoney, String extra) {
        channel = payChannel;
        money = payMoney;
        startTime = System.currentTimeMillis();
        PayLogger.log("pay start " + payChannel + " type=" + consumeType + " money=" + payMoney + " " + extra);
    }

    public static void recordSuccess() {
        // For example, a start at 1000 ms and a success at 4500 ms logs in 3500ms.
        PayLogger.log("pay success " + channel + " money=" + money + " in " + (System.currentTimeMillis() - startTime) + "ms");
    }
}
