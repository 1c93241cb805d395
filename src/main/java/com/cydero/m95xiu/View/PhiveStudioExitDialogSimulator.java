/*
 * Imitates the exit-live confirmation dialog with a view placed inside the page. The layout is
 * inflated into this frame, which starts hidden. show and hide switch between VISIBLE and GONE, so
 * when hidden it takes no space.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gzlok.gamemarket.yese.show.R;

/**
 * 以页面内视图模拟的退出直播确认框
 */
public class PhiveStudioExitDialogSimulator extends FrameLayout {

    public PhiveStudioExitDialogSimulator(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.phive_studio_exit_dialog, this);
        hide();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
