/*
 * Posts payment requests: the path, such as /pay/check_gold.php, goes through HttpUtil.buildUrl,
 * and the JSON reply reaches the callback.
 */
package com.cj.xinhai.show.pay.util;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpClient;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONObject;

/**
 * 支付接口请求，发往应用的接口服务器
 */
public class PayHttpClient {
    public static void post(String path, HttpParams params, HttpCallback<JSONObject> callback) {
        HttpClient.post(HttpUtil.buildUrl(path), params, callback);
    }
}
