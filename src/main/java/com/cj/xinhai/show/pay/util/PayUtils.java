package com.cj.xinhai.show.pay.util;

/**
 * 支付工具
 */
public class PayUtils {
    /** 支付宝结果 "k={v};k={v}" 分行显示 */
    public static String formatResult(String result) {
        // For example, a={1};b={2} becomes a={1} and b={2} on two lines; null gives an empty
        // string.
        return result == null ? "" : result.replace("};", "}\n");
    }
}
