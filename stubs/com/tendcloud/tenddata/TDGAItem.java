// Stand-in for the TalkingData item tracking: purchases are only logged, nothing is sent.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {
    public static void onPurchase(String item, int count, double price) {
        Log.v("analytics", "purchase " + item + " x" + count + " " + price);
    }
}
