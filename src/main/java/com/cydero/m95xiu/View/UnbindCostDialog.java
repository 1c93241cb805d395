/*
 * Dialog telling the user how many show coins it costs to unbind a phone number. It has a close
 * icon, a cancel button and a confirm button. Subclasses override onCancel and onConfirm, which
 * run before the dialog is dismissed; the close icon dismisses without a hook. show lifts the
 * window slightly, and showCost builds the message with the amount highlighted.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.util.DisplayUtil;

/**
 * 确认对话框
 */
public class UnbindCostDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private ImageView closeIcon;
    private TextView cancelText;
    private TextView confirmText;
    private TextView contentText;

    public UnbindCostDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.award_dialog_layout);

        closeIcon = (ImageView) findViewById(R.id.iv_cancel);
        cancelText = (TextView) findViewById(R.id.tv_broadcast_cancle);
        confirmText = (TextView) findViewById(R.id.tv_broadcast_sure);
        contentText = (TextView) findViewById(R.id.tv_content);

        closeIcon.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.tv_broadcast_cancle:
                // Here the hook runs before dismiss; the close icon skips both hooks.
                onCancel(v);
                dismiss();
                break;
            case R.id.tv_broadcast_sure:
                onConfirm(v);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void onConfirm(View v) {

    }

    public void onCancel(View v) {

    }

    @Override
    public void show() {
        super.show();
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Applied after super.show(), when the window exists: a -10 dp y offset moves the window
        // from the position its gravity gives it.
        int offset = -10;
        lp.y = DisplayUtil.dpToPx((float) offset);
        mWindow.setAttributes(lp);
    }

    public void showCost(int cost) {
        String num = String.valueOf(cost);
        String front = "解除绑定手机号需花费";
        SpannableString str = new SpannableString(front.concat(" ").concat(num).concat(" 秀币哦~"));
        // The span starts just after the space and covers the number plus two more characters. For
        // cost 50 the prefix is 10 characters, so the span runs from 11 to 15 and covers "50 秀" in
        // orange. The 1.0 size span keeps the size unchanged.
        str.setSpan(new RelativeSizeSpan(1.0f), front.length()+1, front.length()+1+num.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa827")), front.length()+1, front.length()+1+num.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(str);
        // The confirm button is relabelled 知道了 ("got it") for this message.
        confirmText.setText("知道了");
    }

}
