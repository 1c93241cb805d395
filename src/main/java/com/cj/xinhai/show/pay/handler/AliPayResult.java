/*
 * Reads the number inside resultStatus={...} from the shared static Alipay result string,
 * returning 0 when the string or key is missing.
 */
package com.cj.xinhai.show.pay.handler;

/**
 * 支付宝返回结果，形如 resultStatus={9000};memo={};result={}
 */
public class AliPayResult {
    public static String result;

    public static int getResultStatus() {
        if (result == null) {
            return 0;
        }
        int start = result.indexOf("resultStatus={");
        if (start < 0) {
            return 0;
        }
        start += "resultStatus={".length();
        int end = result.indexOf("}", start);
        try {
            // For example, resultStatus={9000};memo={} yields 9000. A missing closing brace makes
            // substring throw, and non-digits make parsing throw; both return 0.
            return Integer.parseInt(result.substring(start, end));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
