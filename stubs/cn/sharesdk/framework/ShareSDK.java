// Stand-in for the ShareSDK framework: no share platforms are available here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK() {
    }
}
