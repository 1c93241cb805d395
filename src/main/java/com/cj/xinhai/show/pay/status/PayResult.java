/*
 * PayState values for results; PayCoreActivity reports PSE_NULL when back is pressed.
 */
package com.cj.xinhai.show.pay.status;

/**
 * 支付结果
 */
public class PayResult {
    public enum PayState {
        PSE_SUCCESSED, PSE_FAILED, PSE_CANCLE, PSE_NULL
    }
}
