// Stand-in for the Umeng analytics SDK: page and session events are only logged, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onPageStart(String page) {
        Log.v("analytics", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.v("analytics", "page end " + page);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
