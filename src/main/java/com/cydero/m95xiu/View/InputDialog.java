/*
 * A dialog with a title, an input field, a tip and two buttons. Both buttons dismiss it, and only
 * confirm calls onConfirmClick. A subclass reads the entered text through getInputView and sets
 * the labels through the other getters.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

/** 输入对话框: a title, an input, a tip and confirm/cancel; both buttons dismiss it. */
public class InputDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private EditText inputView;
    private TextView tipView;
    private TextView confirmButton;

    public InputDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_input);
        titleView = (TextView) findViewById(R.id.tv_title);
        inputView = (EditText) findViewById(R.id.et_input);
        tipView = (TextView) findViewById(R.id.tv_tip);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first; its views stay alive, so onConfirmClick can still read
        // the input.
        dismiss();
        if (v == confirmButton) {
            // Cancel has no hook; it only closes the dialog.
            onConfirmClick(v);
        }
    }

    /**
     * Empty by default; override it to use getInputView().getText().
     */
    public void onConfirmClick(View view) {
    }

    public TextView getTitleView() {
        return titleView;
    }

    public EditText getInputView() {
        return inputView;
    }

    public TextView getTipView() {
        return tipView;
    }
}
