/*
 * Receives the payment result and, after a success, the coin-check outcome; PayCoreActivity sends
 * both.
 */
package com.cj.xinhai.show.pay.listener;

import com.cj.xinhai.show.pay.status.PayResult.PayState;

/**
 * 充值结果回调
 */
public interface PayCallback {
    void onPayListener(PayState pyResult, int requestCode);

    /** 支付成功后的秀币同步结果 */
    void onMoneyCheckListener(PayState pyResult, boolean isSuccessed, int payWay, Object payResult);
}
