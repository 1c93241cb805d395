/*
 * Callback that PcPayActivity implements to show the account once setup succeeds.
 */
package com.cj.xinhai.show.pay.callback;

import com.cj.xinhai.show.pay.params.PayParams;

/**
 * 账号设置完成回调
 */
public interface PcPayInterface {
    void onUpdateListener(boolean success, String message, PayParams params);
}
