/*
 * Pays with a phone top-up card. pay shows a loading dialog, records the start and posts the card
 * number, password and type along with the common parameters. The server response becomes message
 * 1 (success, carrying the server order id) or message 0 (failure). The handler dismisses the
 * dialog, logs the event, reports through PayCoreActivity's callback with channel 6 and finishes
 * PayManager.
 */
package com.cj.xinhai.show.pay.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.activity.PayCoreActivity;
import com.cj.xinhai.show.pay.status.PayErrorInfo;
import com.cj.xinhai.show.pay.status.PayResult;
import com.cj.xinhai.show.pay.util.PayEventLogger;
import com.cj.xinhai.show.pay.util.PayHttpClient;
import com.cj.xinhai.show.pay.util.PayLogger;
import com.cj.xinhai.show.pay.PayManager;
import com.cj.xinhai.show.pay.util.PayStats;
import com.cj.xinhai.show.pay.params.PayParams;
import com.cj.xinhai.show.pay.params.PhoneCardPayParams;

import org.json.JSONObject;

/**
 * 手机充值卡
 */

public class PhoneCardPayHandler extends BasePayHandler {

    private PayParams payParams;

    /**
     * Runs on the looper of the constructing thread. Message 0 ignores msg.obj, so the callback
     * gets an empty order id and no failure text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissLoading();
            switch (msg.what) {
                case 0:
                    PayEventLogger.logEvent(context, "u_pay_phonecard", payParams, "");
                    if (PayCoreActivity.getOnPayCallback() != null) {
                        PayCoreActivity.getOnPayCallback().onPayCallBack(PayResult.PayState.PSE_FAILED, PayErrorInfo.ChannelType.CTE_HTTP, 6, "");
                    }
					PayManager.getInstance().finish();
                    break;
                case 1:
                    // Success reads the order id from msg.obj and falls back to "" when none was
                    // attached.
                    PayEventLogger.logEvent(context, "u_pay_phonecard", payParams, "s_联通离线支付成功");
                    String payOrderId = msg.obj == null ? "" : (String) msg.obj;
                    PayStats.recordSuccess();
                    if (PayCoreActivity.getOnPayCallback() != null) {
                        PayCoreActivity.getOnPayCallback().onPayCallBack(PayResult.PayState.PSE_SUCCESSED, PayErrorInfo.ChannelType.CTE_HTTP, 6, payOrderId);
                    }
					PayManager.getInstance().finish();
                    break;
            }
        }
    };

    private Context context;

    public PhoneCardPayHandler(Activity activity) {
        super(activity);
        this.context = activity;
    }

    @Override
    public void pay(PayParams params) {
        this.payParams = params;
        showLoading("正在获取订单");
        PayStats.recordStart("phonecard", params.getConsumeType(), params.getPayMoney(), "");
        // params must be a PhoneCardPayParams. Any other subtype throws ClassCastException here,
        // after the loading dialog is shown and before a request is sent.
        postCardRequest((PhoneCardPayParams) params);
    }

    protected void postCardRequest(PhoneCardPayParams params) {
        // Starts from the shared parameters built by buildHttpParams and adds the card fields on
        // top.
        HttpParams httpParams = buildHttpParams(params);
        httpParams.put("", String.valueOf(params.getPayMoney()));
        httpParams.put("p5_Pid", "");
        httpParams.put("p6_Pcat", "");
        httpParams.put("p7_Pdesc", "");
        httpParams.put("", String.valueOf(params.getPayMoney()));
        httpParams.put("", params.getCardNo());
        httpParams.put("", params.getCardPsw());
        httpParams.put("", params.getCardType());
        // 参数中含卡密，不写入日志
        PayLogger.log("手机充值卡");
        PayHttpClient.post("/pay/yeecard/user_pay.php", httpParams, new HttpCallback<JSONObject>() {
            @Override
            public void onHttpListener(boolean state, JSONObject json) {
                PayLogger.log("手机卡返回的：" + json);
                if (state) {
                    // Only result 1 counts as success, and a missing field defaults to 0. A
                    // success without "lk_orderid" reports an empty order id.
                    int code = json.optInt("result", 0);
                    if (code == 1) {
                        handler.sendMessage(handler.obtainMessage(1, json.optString("lk_orderid", "")));
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    PayLogger.log("手机卡返回发生异常：");
                    handler.sendMessage(handler.obtainMessage(0, "支付发生异常"));
                }

            }
        });
    }

}
