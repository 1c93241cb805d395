// Stand-in for the TalkingData game analytics SDK: events are only logged, nothing is sent.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onEvent(String name, Map<String, ?> values) {
        Log.v("analytics", "event " + name + " " + values);
    }
}
