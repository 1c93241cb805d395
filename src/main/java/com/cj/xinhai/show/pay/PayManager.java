/*
 * Entry point for the recharge flow. Static pay launches the recharge page, and payByPc stores the
 * PC-recharge text that page shows. The singleton holds the open recharge activity so finish can
 * close it. PayCoreActivity registers itself in onCreate and clears itself in onDestroy, so finish
 * does nothing while no page is open.
 */
package com.cj.xinhai.show.pay;

import android.app.Activity;
import android.content.Context;

import com.cj.xinhai.show.pay.activity.PayCoreActivity;
import com.cj.xinhai.show.pay.activity.PcPayActivity;
import com.cj.xinhai.show.pay.listener.PayCallback;
import com.cj.xinhai.show.pay.params.PayParams;

/**
 * 支付入口：打开充值页，结束当前支付
 */
public class PayManager {
    private static final PayManager instance = new PayManager();
    private Activity payActivity;

    public static PayManager getInstance() {
        return instance;
    }

    /** 打开充值页（支付方式选择） */
    public static void pay(Context context, PayParams params, PayCallback callback) {
        PayCoreActivity.start(context, params, callback);
    }

    /** 设置电脑充值的网址与说明，充值页的“电脑充值”显示它们 */
    public static void payByPc(Context context, String url, String explain) {
        PcPayActivity.setPayInfo(url, explain);
    }

    public void setPayActivity(Activity activity) {
        payActivity = activity;
    }

    /** 一次支付结束，关闭充值页 */
    public void finish() {
        if (payActivity != null) {
            payActivity.finish();
            payActivity = null;
        }
    }
}
