/*
 * Base for the payment channels: subclasses implement pay and share the loading dialog and the
 * common request parameters. The dialog also serves as the in-progress flag. PayCoreActivity
 * checks isLoading before replacing a handler, and calls release when it replaces one or when the
 * page is destroyed.
 */
package com.cj.xinhai.show.pay.handler;

import android.app.Activity;
import android.app.ProgressDialog;

import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.params.PayParams;

/**
 * 各支付方式的处理器：pay 发起支付，结果经 PayCoreActivity.getOnPayCallback() 回报
 */
public abstract class BasePayHandler {
    protected Activity activity;
    protected String orderId;
    private ProgressDialog loading;

    public BasePayHandler(Activity activity) {
        this.activity = activity;
    }

    protected void showLoading(String msg) {
        dismissLoading();
        // The dialog is indeterminate and not cancelable, so it stays until code dismisses it.
        // Dismissing any earlier dialog first keeps at most one open.
        loading = ProgressDialog.show(activity, null, msg, true, false);
    }

    protected void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /** 加载框还在：订单正在进行 */
    public boolean isLoading() {
        return loading != null;
    }

    /** 下单请求的公共参数 */
    protected HttpParams buildHttpParams(PayParams params) {
        // Numbers are sent as decimal text; for example, payMoney 30 is sent as money=30, next to
        // uid, session_id, consume_type and goods.
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", String.valueOf(params.getUid()));
        httpParams.put("session_id", params.getSession_id());
        httpParams.put("money", String.valueOf(params.getPayMoney()));
        httpParams.put("consume_type", String.valueOf(params.getConsumeType()));
        httpParams.put("goods", String.valueOf(params.getGoods()));
        return httpParams;
    }

    public abstract void pay(PayParams params);

    public void release() {
        dismissLoading();
    }
}
