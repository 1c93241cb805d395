package com.cydero.m95xiu.View;

import android.content.Context;

/** A message with OK and cancel. */
public class MessageDialog extends ConfirmDialog2 {
    public MessageDialog(Context context) {
        super(context);
    }
}
