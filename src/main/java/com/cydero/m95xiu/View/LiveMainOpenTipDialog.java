/*
 * A tip dialog with a title, subtitle, explanation and confirm text. Callers fill the texts
 * through the getters and override onConfirm or onClose to react. The confirm view and the close
 * icon both dismiss the dialog first and then call the matching hook, which does nothing by
 * default.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.util.DisplayUtil;

public class LiveMainOpenTipDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;

    private TextView explainView;

    private TextView titleView;

    private TextView confirmView;

    private TextView subTitleView;

    public LiveMainOpenTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.live_main_open_tip_dialog_layout);

        closeButton = (ImageView) findViewById(R.id.iv_cancel);
        closeButton.setOnClickListener(this);
        explainView = (TextView) findViewById(R.id.tv_explain);
        // The confirm view's id comes from a separate R class, so the layout must contain that id,
        // and the onClick switch matches the same one.
        confirmView = (TextView) findViewById(com.cj.xinhai.show.pay.R.id.btn_confirm);
        titleView = (TextView) findViewById(R.id.tv_normal_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.cj.xinhai.show.pay.R.id.btn_confirm:
                dismiss();
                onConfirm(v);
                break;
            case R.id.iv_cancel:
                dismiss();
                onClose(v);
                break;
        }
    }

    public TextView getExplainView() {
        return explainView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    /**
     * Called after dismiss(); subclasses override it to act on confirm.
     */
    public void onConfirm(View v) {
    }

    public void onClose(View v) {

    }

    /**
     * The 40dp upward offset is applied after super.show().
     */
    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.y = DisplayUtil.dpToPx(-40F);
        dialogWindow.setAttributes(params);
    }
}
