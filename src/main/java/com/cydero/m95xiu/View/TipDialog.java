package com.cydero.m95xiu.View;

import android.content.Context;
import android.widget.TextView;

/** A tip with two buttons; init() applies the settings made before it. */
public class TipDialog extends ConfirmDialog2 {
    private boolean cancelableOutside;

    public TipDialog(Context context) {
        super(context);
    }

    public void setCancelableOutside(boolean cancelableOutside) {
        this.cancelableOutside = cancelableOutside;
    }

    public void init() {
        setCanceledOnTouchOutside(cancelableOutside);
    }

    public TextView getCancelButton() {
        return cancelButton;
    }
}
