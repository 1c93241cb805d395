/*
 * Sends a TalkingData game-analytics event carrying a label and, when params are given, the pay
 * amount.
 */
package com.cj.xinhai.show.pay.util;

import android.content.Context;

import com.cj.xinhai.show.pay.params.PayParams;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付事件统计
 */
public class PayEventLogger {
    public static void logEvent(Context context, String eventId, PayParams params, String label) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("label", label);
        // With null params the event carries only the label.
        if (params != null) {
            map.put("money", params.getPayMoney());
        }
        TalkingDataGA.onEvent(eventId, map);
    }
}
