/*
 * Runs an Alipay payment in three steps: pay takes a process-wide lock and posts the order to the
 * server, the HTTP callback passes the returned order string to startAlipaySdk, and the SDK result
 * comes back to the handler as a message. The handler is where each outcome is reported through
 * PayCoreActivity's callback with channel 4, PayManager is finished and the lock is released. The
 * message codes are 1 (order id received, lock kept), 0 (request failed), 10 (SDK result) and 12
 * (cancel).
 */
package com.cj.xinhai.show.pay.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.cj.lib.app.net.http.HttpCallback;
import com.cj.xinhai.show.pay.activity.PayCoreActivity;
import com.cj.xinhai.show.pay.status.PayErrorInfo;
import com.cj.xinhai.show.pay.status.PayResult;
import com.cj.xinhai.show.pay.util.PayEventLogger;
import com.cj.xinhai.show.pay.util.PayHttpClient;
import com.cj.xinhai.show.pay.util.PayLogger;
import com.cj.xinhai.show.pay.PayManager;
import com.cj.xinhai.show.pay.util.PayStats;
import com.cj.xinhai.show.pay.util.PayUtils;
import com.cj.xinhai.show.pay.params.PayParams;

import org.json.JSONObject;

/**
 * 支付宝支付处理器
 */


public class AliPayHandler extends BasePayHandler {
    private PayParams payParams;
    /**
     * Static, so one payment in progress blocks pay on every instance. It is cleared only when the
     * handler gets code 0, 10, 12 or an unlisted code; code 1 leaves it set while the SDK runs.
     */
    private static boolean isPaying = false;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created this object. That lets the SDK worker thread and the HTTP callback pass their
     * results back to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message dismisses the dialog shown by pay. This includes code 1, sent when the
            // order arrives, so the dialog is gone before the SDK screen opens.
            dismissLoading();
            switch (msg.what) {
                case 1:
                    break;
                case 0:
                    if (PayCoreActivity.getOnPayCallback() != null) {
                        PayCoreActivity.getOnPayCallback().onPayCallBack(PayResult.PayState.PSE_FAILED, PayErrorInfo.ChannelType.CTE_HTTP, 4, null);
                    }
                    PayManager.getInstance().finish();
                    isPaying = false;
                    break;
                case 10:
                    String result = (String) msg.obj;
                    if (result == null) {
                        result = "";
                    }
                    // The status is read through AliPayResult's static field, so the raw string
                    // must be stored there before getResultStatus is called.
                    AliPayResult.result = result;
                    int errorCode = AliPayResult.getResultStatus();
                    PayResult.PayState payState = PayResult.PayState.PSE_FAILED;
                    // Only status 9000 is a success, and only it records stats and saves the last
                    // pay info. A status of 6001, or any other value, is reported as PSE_FAILED.
                    if (errorCode == 9000) {
                        PayStats.recordSuccess();
                        payState = PayResult.PayState.PSE_SUCCESSED;
                        PayCoreActivity.saveLastPayInfo(activity, 4, payParams);
                        PayEventLogger.logEvent(activity, "u_pay_alipay", payParams, "");
                    } else if (errorCode == 6001) {
                        PayEventLogger.logEvent(activity, "u_pay_alipay", payParams, "");
                    } else {
                        PayEventLogger.logEvent(activity, "u_pay_alipay", payParams, "");
                    }
                    if (PayCoreActivity.getOnPayCallback() != null) {
                        PayCoreActivity.getOnPayCallback().onPayCallBack(payState, PayErrorInfo.ChannelType.CTE_HTTP, 4, orderId);
                    }
                    PayManager.getInstance().finish();
                    isPaying = false;
                    break;
                case 12:
                    if (PayCoreActivity.getOnPayCallback() != null) {
                        PayCoreActivity.getOnPayCallback().onPayCallBack(PayResult.PayState.PSE_CANCLE, PayErrorInfo.ChannelType.CTE_HTTP, 4, null);
                    }
                    PayManager.getInstance().finish();
                    isPaying = false;
                    break;
                default:
                    isPaying = false;
                    break;
            }
        }
    };

    public AliPayHandler(Activity activity) {
        super(activity);
    }


    @Override
    public void pay(PayParams params) {
        // A second call while a payment is running is ignored, and no callback is made.
        if (isPaying) {
            return;
        }
        isPaying = true;
        this.payParams = params;
        showLoading("");
        PayStats.recordStart("alipay", params.getConsumeType(), params.getPayMoney(), "");
        postOrderRequest(params);
    }

    private void postOrderRequest(final PayParams params) {
        PayHttpClient.post("/pay2/alipay/user_payv2.php", buildHttpParams(params), new HttpCallback<JSONObject>() {

            @Override
            public void onHttpListener(boolean state, JSONObject json) {
                Log.v("", "" + state);
                Log.v("", "" + json);

                if (state) {
                    // A missing "result" defaults to 0 and takes the failure branch below.
                    int result = json.optInt("result", 0);
                    if (result == 1) {
                        orderId = json.optString("", "");
                        String orderInfo = null;
                        if (orderId != null) {
                            handler.sendMessage(handler.obtainMessage(1, orderId));
                            PayEventLogger.logEvent(activity, "u_pay_alipay", params, "");
                        } else {
                            handler.sendMessage(handler.obtainMessage(0, "支付发生异常"));
                            PayEventLogger.logEvent(activity, "u_pay_alipay", params, "");
                        }

                        // If "data" is empty, message 0 ends the payment, even after message 1 was
                        // already sent for the order id.
                        orderInfo = json.optString("data", null);
                        if (!TextUtils.isEmpty(orderInfo)) {
                            startAlipaySdk(orderInfo);
                        } else {
                            handler.sendMessage(handler.obtainMessage(0, "支付发生异常"));
                            PayEventLogger.logEvent(activity, "u_pay_alipay", params, "s_支付发生异常");
                        }
                    } else {
                        handler.sendMessage(handler.obtainMessage(0, json.optString("msg", "支付发生异常")));
                        PayEventLogger.logEvent(activity, "u_pay_alipay", params, "s_支付发生异常");
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(0, "支付发生异常"));
                    PayEventLogger.logEvent(activity, "u_pay_alipay", params, "s_支付发生异常");
                }

            }
        });
    }

    private void startAlipaySdk(final String orderInfo) {

        final Runnable aliPayRunnable = new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(orderInfo)) {
                    PayTask alipay = new PayTask(activity);
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on the thread
                    // started below and posts its result as message 10. An empty orderInfo posts
                    // nothing.
                    String aliResult = alipay.pay(orderInfo, false);


                    PayLogger.log("alipay aliResult：" + PayUtils.formatResult(aliResult));
                    handler.sendMessage(handler.obtainMessage(10, aliResult));
                }
            }

        };


        new Thread(aliPayRunnable).start();
    }


}
