/*
 * Reuses the beauty panel for the deploy screen and changes only how it hides. A hide request
 * makes the container invisible at once and parks it past the right screen edge. Every other
 * visibility state and every click go to the parent. The parent is built with null, so the deploy
 * activity is kept here and returned through getActivity.
 */
package com.cydero.m95xiu.phive.studio;

import android.app.Activity;
import android.view.View;

import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.phive.socket.PhiveEvents.EventType;
import com.cydero.m95xiu.util.DisplayUtil;

public class PhiveStudioDeployPanel extends PhiveStudioBeautyPanel {

    private PhiveStudioDeployActivity activity2;

    public PhiveStudioDeployPanel(PhiveStudioDeployActivity activity) {
        super(null);
        activity2 = activity;
    }

    @Override
    protected void inflateBeautyView() {
        super.inflateBeautyView();
    }

    @Override
    public void onVisibilityChanged(VisibilityState visibilityState, EventType eventType, long animStartOffset) {
        if (visibilityState == VisibilityState.AE_IN_VISIABLE) {
            // hide without animation by moving the panel off the right edge of the screen
            if (isContainerShown() && container != null) {
                container.setVisibility(View.INVISIBLE);
                container.setX(DisplayUtil.getScreenWidth(LokApp.getInstance()));
            }
        } else {
            super.onVisibilityChanged(visibilityState, eventType, animStartOffset);
        }
    }

    @Override
    public void onBeautyLevelChanged(int level) {
        super.onBeautyLevelChanged(level);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected Activity getActivity() {
        // Returns the activity given to the constructor, because the parent was constructed
        // without one.
        return activity2;
    }
}
