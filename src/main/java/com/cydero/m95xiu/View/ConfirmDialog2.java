/*
 * A confirm dialog with a title, a message and two buttons. Either button dismisses it and then
 * calls an empty hook that subclasses override. The getters let subclasses such as BuyNumberDialog
 * and ExitDialog set their own texts.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

/**
 * 带标题的确认对话框. Either button dismisses the dialog, then calls onConfirm or onCancel.
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    /**
     * Protected so that subclasses can change or hide the cancel button, which has no getter.
     */
    protected TextView cancelButton;

    public ConfirmDialog2(Context context) {
        // Uses the shared Dialog style when no theme is given.
        this(context, R.style.Dialog);
    }

    public ConfirmDialog2(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm2);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the hook, so a hook may open another dialog or finish the
        // activity.
        dismiss();
        if (v == confirmButton) {
            onConfirm(v);
        } else {
            // Only the two buttons have this listener, so anything other than confirm means
            // cancel.
            onCancel(v);
        }
    }

    /**
     * Both hooks are empty by default; a subclass overrides the one it needs.
     */
    public void onConfirm(View v) {
    }

    public void onCancel(View v) {
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }
}
