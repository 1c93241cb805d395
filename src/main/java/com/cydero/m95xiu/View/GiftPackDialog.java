/*
 * The new-user gift pack dialog. The close icon only dismisses it. The receive button starts
 * PayHelper's payment flow, and the listener it is given records the pack as received after a
 * successful payment and passes the result on to the optional callback.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cydero.m95xiu.callback.MoneyChangeListener;
import com.cydero.m95xiu.callback.ResultCallback;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

/** 新手礼包: the pack is bought through the recharge flow; a paid pack counts as received. */
public class GiftPackDialog extends Dialog implements View.OnClickListener {
    private ResultCallback callback;

    public GiftPackDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_gift_pack);
        findViewById(R.id.tv_receive).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
    }

    public void setResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The close icon only dismisses the dialog; the callback is not told.
        if (v.getId() == R.id.iv_cancel) {
            dismiss();
            return;
        }
        // The dialog stays open while the payment flow runs; only the close icon dismisses it.
        PayHelper.payAndSyncCoins(getContext(), new MoneyChangeListener() {
            @Override
            public void onMoneyChanged(boolean result, String msg) {
                if (result) {
                    // The received flag is persisted in AppPreferences only for a successful
                    // result.
                    AppPreferences.getInstance().setGiftPackReceived(true);
                }
                if (callback != null) {
                    // The callback hears every outcome, success or failure, along with the flow's
                    // message.
                    callback.onResult(result, msg);
                }
            }
        });
    }
}
