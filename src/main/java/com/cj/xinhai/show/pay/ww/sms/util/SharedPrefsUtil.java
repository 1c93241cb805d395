/*
 * Stores and reads strings and booleans in the app-private "pay_prefs" preferences file, opening
 * it through the given Context on every call. Writes use apply, so they are committed in the
 * background. A missing key reads as null for strings and false for booleans.
 */
package com.cj.xinhai.show.pay.ww.sms.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付模块的简单键值存储
 */
public class SharedPrefsUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pay_prefs", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String load(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
