/*
 * PcPayActivity calls this from onCreate with itself, after the URL and explanation are shown.
 */
package com.cj.xinhai.show.pay.listener;

import android.content.Context;

/**
 * 电脑充值页打开时回调，由调用方填写说明
 */
public interface PayByPcListener {
    void onPayByPc(Context context);
}
