package com.cydero.m95xiu.View;

import android.app.Activity;
import android.view.View;

/** Asks before leaving the app; confirming finishes the home screen. */
public class ExitDialog extends ConfirmDialog2 {
    private Activity activity;

    public ExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        getTitleView().setText("温馨提示");
        getContentView().setText("确定要退出吗？");
    }

    @Override
    public void onConfirm(View v) {
        activity.finish();
    }
}
