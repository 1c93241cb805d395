/*
 * Keeps at most one progress dialog in a static field: each show first dismisses and forgets the
 * previous one, and every dismiss alias ends with the field cleared.
 */
package com.cydero.m95xiu.util;

import android.content.Context;
import android.content.DialogInterface;

import com.cydero.m95xiu.View.ProgressMessageDialog;

/**
 * The one "please wait" dialog of the app: showing a new one closes the previous one.
 */
public class LoadingDialog {
    private static ProgressMessageDialog dialog;

    public static void show(Context context, String title, String message, boolean cancelable,
                            DialogInterface.OnCancelListener listener) {
        // Dismissing first keeps the older dialog from staying on screen with no reference left to
        // close it.
        dismiss();
        dialog = new ProgressMessageDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        dialog.show();
    }

    /**
     * Same as show; dismissLoading and hideLoading likewise only call dismiss.
     */
    public static void showLoading(Context context, String title, String message, boolean cancelable,
                                   DialogInterface.OnCancelListener listener) {
        show(context, title, message, cancelable, listener);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the dialog's window is already gone with its activity
            }
        }
        // Cleared even when the dialog was not showing, so isShowing turns false and the dialog's
        // context is no longer held here.
        dialog = null;
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static void hideLoading() {
        dismiss();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
