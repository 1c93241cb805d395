/*
 * Two-button confirmation dialog; subclasses override onCancel and onConfirm, and each button
 * dismisses the dialog before calling its hook with the tapped view. Callers set the message
 * through getContentText.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

/**
 * 确认对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView cancelText;
    private TextView confirmText;
    private TextView contentText;

    public ConfirmDialog(Context context) {
        super(context, R.style.Dialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_confirm);

        cancelText = (TextView) findViewById(R.id.tv_cancle);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        contentText = (TextView) findViewById(R.id.tv_content);

        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                onCancel(v);
                break;
            case R.id.tv_confirm:
                dismiss();
                onConfirm(v);
                break;
            default:
                break;
        }
    }

    /**
     * Empty by default, so a plain instance only closes on either button.
     */
    public void onCancel(View v) {

    }

    public void onConfirm(View v) {

    }

    /**
     * The dialog has no message setter of its own; callers write the text into this view directly.
     */
    public TextView getContentText() {
        return contentText;
    }

}
