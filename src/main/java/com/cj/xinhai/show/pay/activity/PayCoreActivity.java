/*
 * Recharge page. start stores the params and callback in static fields and launches the activity;
 * onCreate builds the amount choices and installs a static result hook; each pay button builds a
 * handler for its channel. getOnPayCallback hands out that hook, which toasts the outcome and
 * forwards it to the caller's PayCallback. After a success it also asks the server to confirm the
 * coins. The statics are shared by every instance, so start must run before onCreate, and the hook
 * exists only while a page exists.
 */
package com.cj.xinhai.show.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.PayManager;
import com.cj.xinhai.show.pay.R;
import com.cj.xinhai.show.pay.handler.AliPayHandler;
import com.cj.xinhai.show.pay.handler.BasePayHandler;
import com.cj.xinhai.show.pay.handler.PhoneCardPayHandler;
import com.cj.xinhai.show.pay.handler.YiLianPayHandler;
import com.cj.xinhai.show.pay.listener.PayCallback;
import com.cj.xinhai.show.pay.params.PayParams;
import com.cj.xinhai.show.pay.params.PhoneCardPayParams;
import com.cj.xinhai.show.pay.status.PayErrorInfo;
import com.cj.xinhai.show.pay.status.PayResult.PayState;
import com.cj.xinhai.show.pay.util.PayHttpClient;
import com.cj.xinhai.show.pay.ww.sms.util.SharedPrefsUtil;

import org.json.JSONObject;

/**
 * 充值页：选金额和支付方式，按方式建处理器并发起支付
 */
public class PayCoreActivity extends Activity implements View.OnClickListener {
    /**
     * Amount choices in yuan. Each value also becomes its radio button id, so the checked id is
     * the amount itself.
     */
    private static final int[] MONEYS = {10, 30, 50, 100};

    /**
     * Set by start and rewritten by chosenParams before each payment. onCreate reads it directly,
     * so the page must be opened through start.
     */
    private static PayParams payParams;
    private static PayCallback payCallback;
    /**
     * Created in onCreate and cleared in onDestroy, so getOnPayCallback returns null while no page
     * exists.
     */
    private static OnPayCallback onPayCallback;

    private RadioGroup moneyGroup;
    private BasePayHandler handler;

    public interface OnPayCallback {
        void onPayCallBack(PayState state, PayErrorInfo.ChannelType channel, int payType, String orderId);
    }

    public static void start(Context context, PayParams params, PayCallback callback) {
        payParams = params;
        payCallback = callback;
        Intent intent = new Intent(context, PayCoreActivity.class);
        // Starting an activity from a context that is not an activity, such as an application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static OnPayCallback getOnPayCallback() {
        return onPayCallback;
    }

    /** 记下成功的支付，下次默认选中该金额 */
    public static void saveLastPayInfo(Activity activity, int payType, PayParams params) {
        // Only the amount is stored, as text under last_pay_money, and onCreate compares it with
        // each choice to preselect one. For example, saving 50 makes the 50元 button checked next
        // time.
        SharedPrefsUtil.save(activity, "last_pay_money", String.valueOf(params.getPayMoney()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_core_activity);
        // Registering here lets PayManager.finish close this page once a payment ends.
        PayManager.getInstance().setPayActivity(this);
        onPayCallback = new OnPayCallback() {
            @Override
            public void onPayCallBack(PayState state, PayErrorInfo.ChannelType channel, int payType, String orderId) {
                showResult(state, payType, orderId);
            }
        };
        ((TextView) findViewById(R.id.tv_pay_user)).setText("账号：" + payParams.getAccount()
                + "    余额：" + payParams.getCur_user_coins() + "秀币");
        TextView discountView = (TextView) findViewById(R.id.tv_pay_discount);
        // The discount line appears only when a bean exists and its description is not empty.
        // Otherwise the view is hidden, so no blank line remains.
        if (payParams.getDiscountBean() != null && !TextUtils.isEmpty(payParams.getDiscountBean().getDesc())) {
            discountView.setText(payParams.getDiscountBean().getDegree() + " " + payParams.getDiscountBean().getDesc());
        } else {
            discountView.setVisibility(View.GONE);
        }
        moneyGroup = (RadioGroup) findViewById(R.id.rg_pay_money);
        String last = SharedPrefsUtil.load(this, "last_pay_money");
        for (int money : MONEYS) {
            RadioButton button = new RadioButton(this);
            // Using the amount as the id lets check(money) and getCheckedRadioButtonId work in
            // yuan; for example, 100 gives id 100.
            button.setId(money);
            button.setText(money + "元");
            moneyGroup.addView(button);
            if (String.valueOf(money).equals(last)) {
                moneyGroup.check(money);
            }
        }
        // If nothing was saved, or the saved amount is not in MONEYS (such as 20), nothing is
        // checked yet, so the first choice, 10, is selected.
        if (moneyGroup.getCheckedRadioButtonId() == -1) {
            moneyGroup.check(MONEYS[0]);
        }
        findViewById(R.id.btn_pay_alipay).setOnClickListener(this);
        findViewById(R.id.btn_pay_card).setOnClickListener(this);
        findViewById(R.id.btn_pay_yilian).setOnClickListener(this);
        findViewById(R.id.btn_pay_pc).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Pay type codes: 4 is Alipay and 7 is YiLian. The card button first collects the card
        // data and then pays with 6.
        if (id == R.id.btn_pay_alipay) {
            startPay(4, chosenParams());
        } else if (id == R.id.btn_pay_card) {
            showCardForm();
        } else if (id == R.id.btn_pay_yilian) {
            startPay(7, chosenParams());
        } else if (id == R.id.btn_pay_pc) {
            startActivity(new Intent(this, PcPayActivity.class));
        }
    }

    /**
     * Writes the checked amount into the shared params and returns that same object. For example,
     * 30 sets payMoney to 30 and the detail to 充值30元. onCreate leaves one button checked, so the
     * id is an amount.
     */
    private PayParams chosenParams() {
        int money = moneyGroup.getCheckedRadioButtonId();
        payParams.setPayMoney(money);
        payParams.setOrder_detail("充值" + money + "元");
        return payParams;
    }

    private void startPay(int payType, PayParams params) {
        if (handler != null) {
            // 上一单还在下单中：不动它和它的加载框
            if (handler.isLoading()) {
                return;
            }
            // A handler that is no longer loading is released, dismissing any dialog it left,
            // before a new handler replaces it.
            handler.release();
        }
        // Any code other than 4 or 6 falls to the YiLian handler, so 7 and unknown codes behave
        // the same.
        switch (payType) {
            case 4:
                handler = new AliPayHandler(this);
                break;
            case 6:
                handler = new PhoneCardPayHandler(this);
                break;
            default:
                handler = new YiLianPayHandler(this);
                break;
        }
        handler.pay(params);
    }

    /** 手机充值卡：填卡号、卡密、卡类型 */
    private void showCardForm() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("手机充值卡");
        dialog.setContentView(R.layout.pay_phone_card_dialog);
        final EditText cardNo = (EditText) dialog.findViewById(R.id.et_card_no);
        final EditText cardPsw = (EditText) dialog.findViewById(R.id.et_card_psw);
        final RadioGroup typeGroup = (RadioGroup) dialog.findViewById(R.id.rg_card_type);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be filled. If either is empty, a toast shows and the dialog
                // stays open.
                if (TextUtils.isEmpty(cardNo.getText()) || TextUtils.isEmpty(cardPsw.getText())) {
                    Toast.makeText(PayCoreActivity.this, "请输入卡号和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                int typeId = typeGroup.getCheckedRadioButtonId();
                // Unicom and Telecom map to their names; any other selection, including none,
                // gives SZX.
                String type = typeId == R.id.rb_card_unicom ? "UNICOM" : typeId == R.id.rb_card_telecom ? "TELECOM" : "SZX";
                dialog.dismiss();
                // The card params copy the freshly chosen amount, so the amount checked at confirm
                // time is the one sent.
                startPay(6, new PhoneCardPayParams(chosenParams(), cardNo.getText().toString(),
                        cardPsw.getText().toString(), type));
            }
        });
        dialog.show();
    }

    private void showResult(PayState state, int payType, String orderId) {
        // Only PSE_SUCCESSED and PSE_CANCLE have their own text; PSE_FAILED and PSE_NULL both show
        // the failure text.
        String text = state == PayState.PSE_SUCCESSED ? "支付成功" : state == PayState.PSE_CANCLE ? "支付已取消" : "支付失败";
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        // The callback is read once into a local, so the same callback receives both the result
        // and the later coin check.
        final PayCallback callback = payCallback;
        if (callback == null) {
            return;
        }
        callback.onPayListener(state, payType);
        if (state == PayState.PSE_SUCCESSED) {
            // The coin check runs only after a success, using the order id the handler reported.
            checkMoney(callback, orderId);
        }
    }

    /** 支付成功后向服务端同步秀币 */
    private void checkMoney(final PayCallback callback, String orderId) {
        HttpParams params = new HttpParams();
        params.put("uid", String.valueOf(payParams.getUid()));
        params.put("session_id", payParams.getSession_id());
        params.put("orderid", orderId);
        PayHttpClient.post("/pay/check_gold.php", params, new HttpCallback<JSONObject>() {
            @Override
            public void onHttpListener(boolean state, JSONObject json) {
                // The check passes only when the request succeeded and the JSON result is 1.
                // Otherwise the callback gets the server's msg, or an empty string when no JSON
                // came back. Both branches report PSE_SUCCESSED and payWay 1.
                if (state && json.optInt("result", 0) == 1) {
                    callback.onMoneyCheckListener(PayState.PSE_SUCCESSED, true, 1, json);
                } else {
                    callback.onMoneyCheckListener(PayState.PSE_SUCCESSED, false, 1, json == null ? "" : json.optString("msg", ""));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (payCallback != null) {
            // Leaving with back reports PSE_NULL with request code 0, so the caller hears that the
            // page closed without a result.
            payCallback.onPayListener(PayState.PSE_NULL, 0);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releasing dismisses the handler's loading dialog before the window goes. Clearing the
        // hook and PayManager's reference makes later calls find null instead of this destroyed
        // page.
        if (handler != null) {
            handler.release();
        }
        onPayCallback = null;
        PayManager.getInstance().setPayActivity(null);
        super.onDestroy();
    }
}
