package com.cydero.m95xiu.View;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

/** The title bar (layout title_bar, included in the screen's layout): back label, title, right text. */
public class TitleBar implements View.OnClickListener {
    private Activity activity;
    private TextView leftView;
    private TextView titleView;
    private TextView rightView;

    public TitleBar(Activity activity) {
        this.activity = activity;
        leftView = (TextView) activity.findViewById(R.id.back_tv);
        titleView = (TextView) activity.findViewById(R.id.tv_title);
        rightView = (TextView) activity.findViewById(R.id.tv_send_dynamic);
        leftView.setOnClickListener(this);
    }

    /** back: the label of the back view; title: the page title. */
    public void setTitle(String back, String title) {
        leftView.setText(back);
        titleView.setText(title);
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getRightView() {
        return rightView;
    }

    public void setRightButtonVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    // The back view closes the screen unless the screen sets its own listener.
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
