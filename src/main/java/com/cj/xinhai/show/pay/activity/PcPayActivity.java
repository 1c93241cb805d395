/*
 * PC recharge page. setPayInfo stores a URL and an explanation in static fields, and onCreate
 * shows them. An optional static PayByPcListener is then called with this activity so it can fill
 * the views through the two getters. When account setup succeeds, onUpdateListener shows the new
 * account.
 */
package com.cj.xinhai.show.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cj.xinhai.show.pay.R;
import com.cj.xinhai.show.pay.callback.PcPayInterface;
import com.cj.xinhai.show.pay.listener.PayByPcListener;
import com.cj.xinhai.show.pay.params.PayParams;

/**
 * 电脑充值说明页；说明与账号由 PayByPcListener 按用户填写
 */
public class PcPayActivity extends Activity implements PcPayInterface {
    private static PayByPcListener payByPcListener;
    private static String url;
    private static String explain;

    private TextView explainView;
    private TextView accountView;

    public static void setPayByPCListener(PayByPcListener listener) {
        payByPcListener = listener;
    }

    /**
     * The values persist across openings and onCreate reads them once, so set them before the page
     * opens.
     */
    public static void setPayInfo(String payUrl, String payExplain) {
        url = payUrl;
        explain = payExplain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_pc_activity);
        ((TextView) findViewById(R.id.tv_pc_pay_url)).setText(url);
        explainView = (TextView) findViewById(R.id.tv_pc_pay_explain);
        accountView = (TextView) findViewById(R.id.tv_pc_pay_account);
        explainView.setText(explain);
        // Called after the views are bound, so the listener can use getExplainTextView and
        // getAccountTextView. It receives this activity as its context.
        if (payByPcListener != null) {
            payByPcListener.onPayByPc(this);
        }
    }

    public TextView getExplainTextView() {
        return explainView;
    }

    public TextView getAccountTextView() {
        return accountView;
    }

    /** 账号设置成功后显示新账号 */
    @Override
    public void onUpdateListener(boolean success, String message, PayParams params) {
        // A failed update leaves the account line as it was.
        if (success) {
            accountView.setText("你的账号是：" + params.getAccount());
        }
    }
}
