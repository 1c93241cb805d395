/*
 * Shows a purchase confirmation for one VIP plan and reports the user's choice through
 * OnVipBuyListener. The constructor inflates the layout and wires the three click targets.
 * setVipInfo should be called before show(): it fills the name, duration, discount and orange
 * price, and it stores the plan that onSubmit receives. Every button dismisses the dialog, and
 * only the submit button calls the listener first.
 */
package com.cydero.m95xiu.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.VipBena;
import com.cydero.m95xiu.util.DisplayUtil;

public class BuyVipDialog2 extends Dialog implements View.OnClickListener {

    private TextView vipNameView;

    private TextView vipTimeView;

    private TextView vipPriceView;

    private TextView discountView;

    private Button cancelBuyButton;

    private Button submitBuyButton;

    private ImageView closeButton;

    private Context context;

    private VipBena vipInfo;

    private OnVipBuyListener buyListener;

    /**
     * initView runs before buyListener is assigned, which does no harm because clicks can only
     * arrive after the dialog is shown.
     */
    public BuyVipDialog2(Context context, OnVipBuyListener callback) {
        super(context, R.style.Dialog);
        initView(context);
        buyListener = callback;
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.buy_vip_dialog_layout);
        vipNameView = (TextView) findViewById(R.id.tv_vip_name);
        vipTimeView = (TextView) findViewById(R.id.tv_vip_time);
        vipPriceView = (TextView) findViewById(R.id.tv_vip_price);
        discountView = (TextView) findViewById(R.id.tv_discount);
        cancelBuyButton = (Button) findViewById(R.id.bt_cancel_buy);
        submitBuyButton = (Button) findViewById(R.id.bt_submit_buy);
        closeButton = (ImageView) findViewById(R.id.iv_cancel);
        cancelBuyButton.setOnClickListener(this);
        submitBuyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Keeps the plan for the submit callback and formats its fields. An empty discount string
     * hides the bracketed text, while a discount of "8" shows as "(8折)".
     */
    public void setVipInfo(VipBena vipInfo){
        this.vipInfo = vipInfo;
        vipNameView.setText(context.getString(R.string.vip_name_text) + vipInfo.vipType);
        vipTimeView.setText(context.getString(R.string.vip_time_text) + Integer.toString(vipInfo.getVipMonth()) + "个月");
        discountView.setText(vipInfo.getDiscount().equals("") ? "" : "(" +vipInfo.getDiscount() + "折)");
        setPriceText(Integer.toString(vipInfo.getVipPrice()));
    }

    /**
     * Sets the label first and then appends the price as its own span, so only the digits are
     * coloured. For example, price "30" gets a span over indices 0 to 2, and BufferType.SPANNABLE
     * lets append keep that span.
     */
    @SuppressLint("SetTextI18n")
    private void setPriceText(String price) {
        vipPriceView.setText(context.getString(R.string.vip_account_text), TextView.BufferType.SPANNABLE);
        Spannable spn = new SpannableStringBuilder(price);
        spn.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.cj.xinhai.show.pay.R.color.main_orange_ffa827)), 0,
                price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipPriceView.append(spn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel_buy:
                dismiss();
                break;
            // The listener gets the plan from setVipInfo before the dialog dismisses. If
            // setVipInfo was never called, it gets null.
            case R.id.bt_submit_buy:
                if (buyListener != null)
                    buyListener.onSubmit(vipInfo);
                dismiss();
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Window attributes are changed after super.show(). A y offset of -20dp moves the dialog up
     * from its default position.
     */
    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.y = DisplayUtil.dpToPx(-20F);
        dialogWindow.setAttributes(params);
    }

    public interface OnVipBuyListener {
        void onSubmit(VipBena vipInfo);
    }
}
