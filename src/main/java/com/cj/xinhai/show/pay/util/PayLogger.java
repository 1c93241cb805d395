/*
 * Writes payment messages to the Android debug log under the tag pay.
 */
package com.cj.xinhai.show.pay.util;

import android.util.Log;

/**
 * 支付日志
 */
public class PayLogger {
    public static void log(String msg) {
        Log.d("pay", msg);
    }
}
