/*
 * Pays through the Payeco plugin in two round trips. First, pay builds a PayOrderRequest stamped
 * with the current time, registers a broadcast receiver on a per-payment action and posts the
 * order; the server's "_data" is parsed into a PayOrderInfo and sent as message 1, which launches
 * the plugin activity with the order as XML. When the plugin finishes, it broadcasts to that
 * action, the receiver turns the XML reply into an UpPay and sends message 2. The handler then
 * maps the response code to success, cancel or failure through PayCoreActivity's callback with
 * channel 7; release unregisters the receiver.
 */
package com.cj.xinhai.show.pay.handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.activity.PayCoreActivity;
import com.cj.xinhai.show.pay.model.PayOrderInfo;
import com.cj.xinhai.show.pay.model.PayOrderRequest;
import com.cj.xinhai.show.pay.status.PayErrorInfo;
import com.cj.xinhai.show.pay.status.PayResult;
import com.cj.xinhai.show.pay.util.PayEventLogger;
import com.cj.xinhai.show.pay.util.PayLogger;
import com.cj.xinhai.show.pay.PayManager;
import com.cj.xinhai.show.pay.util.PayHttpClient;
import com.cj.xinhai.show.pay.util.PayStats;
import com.cj.xinhai.show.pay.params.PayParams;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.payeco.android.plugin.http.objects.UpPay;
import com.payeco.android.plugin.http.parse.XmlTool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.UUID;

/**
 * 易联支付处理器
 */

public class YiLianPayHandler extends BasePayHandler {

    /**
     * Holds the receiver from the latest pay call so release can unregister it. It is null until
     * pay runs.
     */
    private PayecoBroadcastReceiver receiver;

    /**
     * pay replaces this with a unique action. launchPayecoPlugin reads it as the reply action for
     * the plugin, and the receiver checks incoming intents against it.
     */
    private String backAction = "com.payeco.plugin.payend.broadcast.resultaa";

    private PayParams payParams;


    /**
     * Codes are -1 for failure (order request failed or an unexpected broadcast), 1 when the order
     * is ready for the plugin and 2 for the plugin reply. Message 1 does not finish PayManager,
     * because the payment continues inside the plugin.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissLoading();
            switch (msg.what) {
                case -1:
                    PayEventLogger.logEvent(context, "u_pay_yilian", payParams, "");
                    if (PayCoreActivity.getOnPayCallback() != null) PayCoreActivity.getOnPayCallback().onPayCallBack(PayResult.PayState.PSE_FAILED, PayErrorInfo.ChannelType.CTE_HTTP, 7, null);
					PayManager.getInstance().finish();
                    break;
                case 1:
                    PayOrderInfo payOrderInfo = (PayOrderInfo) msg.obj;
                    launchPayecoPlugin(activity, payOrderInfo);
                    PayEventLogger.logEvent(context, "u_pay_yilian", payParams, "");
                    break;
                case 2:
                    UpPay upPay = (UpPay) msg.obj;
                    String responseCode = upPay.getRespCode();
                    PayLogger.log("" + responseCode);
                    if ("0000".equals(responseCode)) {
                        // A non-numeric amount is caught and leaves price at 0. The payment still
                        // counts as successful, since only the response code decides.
                        int price = 0;
                        try {
                            String money = upPay.getMerchantOrderAmt();
                            price = (int) Double.parseDouble(money);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        PayStats.recordSuccess();
                        PayEventLogger.logEvent(context, "u_pay_yilian", payParams, "s_易联支付成功");
                        // Success reports the order id the server returned with the order, kept in
                        // lastOrderId.
                        if (PayCoreActivity.getOnPayCallback() != null) PayCoreActivity.getOnPayCallback().onPayCallBack(PayResult.PayState.PSE_SUCCESSED, PayErrorInfo.ChannelType.CTE_HTTP, 7, lastOrderId);
                        PayManager.getInstance().finish();
                    } else if ("0002".equals(responseCode)) {
                        PayEventLogger.logEvent(context, "u_pay_yilian", payParams, "");
                        if (PayCoreActivity.getOnPayCallback() != null) PayCoreActivity.getOnPayCallback().onPayCallBack(PayResult.PayState.PSE_CANCLE, PayErrorInfo.ChannelType.CTE_HTTP, 7, null);
                        PayManager.getInstance().finish();
                    } else {
                        PayEventLogger.logEvent(context, "u_pay_yilian", payParams, "");
                        if (PayCoreActivity.getOnPayCallback() != null) PayCoreActivity.getOnPayCallback().onPayCallBack(PayResult.PayState.PSE_FAILED, PayErrorInfo.ChannelType.CTE_HTTP, 7, null);
                        PayManager.getInstance().finish();
                    }
                    break;
            }
        }
    };

    private Context context;

    public YiLianPayHandler(Activity activity) {
        super(activity);
        this.context = activity;
    }


    /**
     * Set by the order request callback from the response's "orderid". It stays "" if the server
     * omits that key.
     */
    private String lastOrderId = "";


    @Override
    public void release() {
        // The null check covers release being called when pay never ran.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }


    @Override
    public void pay(PayParams payParams) {
        this.payParams = payParams;
        PayStats.recordStart("payeco", payParams.getConsumeType(), payParams.getPayMoney(), "");

        showLoading("");
        PayOrderRequest request = new PayOrderRequest();
        // The same 14-digit timestamp serves as the order time, the merchant order id and the
        // timeout value.
        String buildOrderTime = YiLianPayHandler.buildOrderTime();
        request.setMerchantOrderTime(buildOrderTime);
        request.setMerchantOrderId(buildOrderTime);
        request.setTransTimeout(buildOrderTime);
        request.setMerchantOrderDesc(payParams.getOrder_detail());
        request.setConsumeType(payParams.getConsumeType());
        request.setGoods(payParams.getGoods());
        request.setPayType(7);
        receiver = new PayecoBroadcastReceiver();
        // A random UUID suffix gives each payment its own action, so the receiver only matches the
        // broadcast for this order. The receiver is registered before the order request, so it is
        // already in place when the plugin replies.
        backAction = "com.payeco.plugin.payend.broadcast.resultaa." + UUID.randomUUID().toString();
        IntentFilter filter = new IntentFilter();
        filter.addAction(backAction);
        activity.registerReceiver(receiver, filter);

        StringBuilder sb = new StringBuilder();
        // Left-pads the amount with zeros to 12 characters. For example, payMoney 600 gives "600",
        // 9 zeros are added and the result is "000000000600"; an amount of 12 or more characters
        // is left unchanged.
        String mo = payParams.getPayMoney() + "";
        int length = mo.length();
        int formatNum = 12;
        for (int i = 0; i < formatNum - length; i++) {
            sb.append("0");
        }
        mo = sb.toString() + mo;
        request.setMerchantOrderAmt(mo);
        // The sign is set to the field string from buildPayQuery, so it must come after the amount
        // is padded to include the padded value. The uid set afterwards is not part of it.
        request.setSign(buildPayQuery(request));
        request.setUidString(payParams.getUid() + "");
        postPayOrder(request);
    }


    //启动易联支付控件
    private void launchPayecoPlugin(Activity activity, PayOrderInfo orderInfo) {
        UpPay up = new UpPay();
        // Copies the server-issued order fields into the plugin request. backAction ties the
        // plugin's reply to the receiver registered in pay.
        up.setApplication("UpPay.Req");

        up.setVersion(orderInfo.getVersion());
        up.setMerchantName(orderInfo.getMerchantName());
        up.setMerchantId(orderInfo.getMerchantId());
        up.setMerchantOrderTime(orderInfo.getMerchantOrderTime());
        up.setMerchantOrderId(orderInfo.getMerchantOrderId());
        up.setMerchantOrderAmt(orderInfo.getMerchantOrderAmt());
        up.setMerchantOrderDesc(orderInfo.getMerchantOrderDesc());
        up.setTransTimeout(orderInfo.getTransTimeout());

        up.setBackAction(backAction);
        up.setConnectType("01");

        up.setSign(orderInfo.getSign());
        up.setMerchantPublicCert(orderInfo.getMerchantPublicCert());
        // The request travels to the plugin activity as XML under the "upPay.Req" extra.
        Intent intent = new Intent(activity, PayecoPluginLoadingActivity.class);
        if (up != null) {
            intent.putExtra("upPay.Req", XmlTool.objectToXml(up));
            activity.startActivity(intent);
        }

    }


    /**
     * 生成当前订单时间
     */
    private static String buildOrderTime() {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if (month.length() < 2) {
            month = "0" + month;
        }
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (day.length() < 2) {
            day = "0" + day;
        }
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        if (minute.length() < 2) {
            minute = "0" + minute;
        }
        String second = String.valueOf(calendar.get(Calendar.SECOND));
        if (second.length() < 2) {
            second = "0" + second;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(year).append(month).append(day).append(hour)
                .append(minute).append(second);
        return builder.toString();

    }


    /**
     * Joins seven order fields as name=value pairs, separated by "&" in a fixed order, with values
     * not escaped. A null value from a getter appears as the text "null".
     */
    private String buildPayQuery(PayOrderInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("merchantName").append("=").append(info.getMerchantName());
        sb.append("&");
        sb.append("merchantId").append("=").append(info.getMerchantId());
        sb.append("&");
        sb.append("merchantOrderId").append("=").append(
                info.getMerchantOrderId());
        sb.append("&");
        sb.append("merchantOrderTime").append("=").append(
                info.getMerchantOrderTime());
        sb.append("&");
        sb.append("merchantOrderAmt").append("=").append(
                info.getMerchantOrderAmt());
        sb.append("&");
        sb.append("merchantOrderDesc").append("=").append(
                info.getMerchantOrderDesc());
        sb.append("&");
        sb
                .append("transTimeout")
                .append("=")
                .append(info.getTransTimeout());
        return sb.toString();

    }

    public class PayecoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any action other than backAction leads to message -1 and is reported as a failure.
            if (backAction.equals(intent
                    .getAction())) {// 支付结束后的广播
                Bundle bundle = intent.getExtras();
                String upPayRespInfo = bundle.getString("");
                // The reply extra holds XML, which XmlTool turns back into an UpPay for the
                // handler's code 2.
                UpPay upPay = (UpPay) XmlTool.xmlToObject(upPayRespInfo, UpPay.class, 1);
                Message message = new Message();
                message.what = 2;
                message.obj = upPay;
                handler.sendMessage(message);
            } else {

                handler.sendEmptyMessage(-1);

            }
        }
    }


    private void postPayOrder(PayOrderRequest request) {
        PayHttpClient.post("/pay/payeco/user_pay.php", toHttpParams(request), new HttpCallback<JSONObject>() {
            @Override
            public void onHttpListener(boolean state, JSONObject json) {
                if (state) {
                    try {
                        // getString throws JSONException when "code" or "_data" is missing, and
                        // parseOrderResponse throws when "_data" is not a JSON object. Each case
                        // lands in the catch below, which sends -1.
                        String code = json.getString("code");
                        String mdata = json.getString("_data");
                        lastOrderId = json.optString("orderid", "");
                        PayOrderInfo orderInfo = parseOrderResponse(mdata);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = orderInfo;
                        // Code "0000" sends the parsed order as message 1. A code matched by no
                        // branch sends -1 instead, and the parsed order goes no further.
                        if ("0000".equals(code)) {
                            handler.sendMessage(message);
                        } else if ("".equals(code)) {
                            handler.sendMessage(message);
                        } else if ("".equals(code)) {
                            handler.sendMessage(message);
                        } else {
                            orderInfo.setRespDesc(json.optString("desc", ""));
                            handler.sendEmptyMessage(-1);
                        }
                        try {
                            // The sleep comes after the message is queued, so it only delays the
                            // end of this callback, not the handler.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        PayLogger.log("=====请求订单  返回报文======::" + json.toString());
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(-1);
                        e.printStackTrace();
                    }

                } else {
                    handler.sendEmptyMessage(-1);
                }

            }
        });
    }

    /**
     * 服务端返回的订单数据解析
     */
    public PayOrderInfo parseOrderResponse(String responseString) throws JSONException {
        // Every field is read with optString, so a missing key becomes an empty string rather than
        // an error. Only a body that is not a JSON object throws.
        PayOrderInfo response = new PayOrderInfo();
        JSONObject json = new JSONObject(responseString);
        response.setApplication(json.optString("application"));
        response.setMerchantName(json.optString("merchantName"));
        response.setVersion(json.optString("version"));
        response.setMerchantId(json.optString("merchantId"));
        response.setMerchantOrderId(json.optString("merchantOrderId"));
        response.setMerchantOrderTime(json.optString("merchantOrderTime"));
        response.setOrderExtra(json.optString(""));
        response.setMobileNumber(json.optString("mobileNumber"));
        response.setMerchantOrderDesc(json.optString("merchantOrderDesc"));
        response.setTransTimeout(json.optString("transTimeout"));
        response.setBackEndUrl(json.optString("backEndUrl"));
        response.setSign(json.optString("sign"));
        response.setMerchantPublicCert(json.optString("merchantPublicCert"));
        response.setCertExtra(json.optString(""));
        response.setMisc(json.optString("misc"));
        response.setRespCode(json.optString("respCode"));
        response.setRespDesc(json.optString("respDesc"));
        response.setMerchantOrderAmt(json.optString("merchantOrderAmt"));

        return response;

    }


    public HttpParams toHttpParams(PayOrderRequest request) {
        // Flattens the request into form fields for the server. goods, consume_type and type are
        // turned into strings by concatenation, and type carries the 7 set in pay.
        HttpParams httpParams = new HttpParams();
        httpParams.put("application", request.getApplication());
        httpParams.put("version", request.getVersion());
        httpParams.put("merchantName", request.getMerchantName());
        httpParams.put("merchantId", request.getMerchantId());
        httpParams.put("merchantOrderId", request.getMerchantOrderId());
        httpParams.put("merchantOrderTime", request.getMerchantOrderTime());
        httpParams.put("", request.getOrderExtra());
        httpParams.put("mobileNumber", request.getMobileNumber());
        httpParams.put("merchantOrderDesc", request.getMerchantOrderDesc());
        httpParams.put("transTimeout", request.getTransTimeout());
        httpParams.put("backEndUrl", request.getBackEndUrl());
        httpParams.put("sign", request.getSign());
        httpParams.put("merchantPublicCert", request.getMerchantPublicCert());
        httpParams.put("", request.getCertExtra());
        httpParams.put("misc", request.getMisc());
        httpParams.put("respCode", request.getRespCode());
        httpParams.put("respDesc", request.getRespDesc());
        httpParams.put("merchantOrderAmt", request.getMerchantOrderAmt());
        httpParams.put("", request.getUidString());
        httpParams.put("uid", request.getUid());
        httpParams.put("goods", request.getGoods() + "");
        httpParams.put("consume_type", request.getConsumeType() + "");
        httpParams.put("type", request.getPayType() + "");
        return httpParams;
    }

}
