/*
 * Static holder for the app context, the current user and session, and the SMS-pay switch, all set
 * by the app through the setters.
 */
package com.cj.xinhai.show.pay.util;

import android.content.Context;

/**
 * 支付模块初始化与当前用户、短信支付开关
 */
public class PayInitializer {
    private static Context context;
    private static int userId;
    /**
     * Starts as an empty string, not null. The other fields start as null, 0 or false, so SMS pay
     * stays off until enabled.
     */
    private static String sessionId = "";
    private static boolean smsPayEnabled;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void setUserId(int uid) {
        userId = uid;
    }

    public static void setSessionId(String sid) {
        sessionId = sid;
    }

    public static void setSmsPayEnabled(boolean enabled) {
        smsPayEnabled = enabled;
    }

    public static boolean isSmsPayEnabled() {
        return smsPayEnabled;
    }
}
