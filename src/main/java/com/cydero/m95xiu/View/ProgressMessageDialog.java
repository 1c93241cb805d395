/*
 * Progress dialog with an optional text message, built in the constructor from a fixed layout and
 * style. The overridden methods only pass through to Dialog. setMessage works as soon as the
 * dialog exists because the views are bound at construction.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

/**
 * 带消息的提示框
 */

public class ProgressMessageDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView messageView;
    public ProgressMessageDialog(Context context) {
        super(context, R.style.ProgressDialog);
        initViews();
    }
    private void initViews() {
        setContentView(R.layout.progress_dialog);
        progressBar= (ProgressBar)findViewById(R.id.pgb_progress);
        messageView= (TextView) findViewById(R.id.tv_messag);
    }
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }
    /**
     * Makes the message view visible before setting its text, so calling it also reveals a view
     * the layout keeps hidden.
     */
    public void setMessage(String message){
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

}
