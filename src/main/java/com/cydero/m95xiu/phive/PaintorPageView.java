package com.cydero.m95xiu.phive;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.phive.view.PhivePaintorView;

public class PaintorPageView extends BasePhivePanel {

    private PhivePaintorView paintorView;

    private void bindPaintorView() {
        paintorView = (PhivePaintorView) activity.findViewById(R.id.trv_paintor);
    }


    public PaintorPageView(PhiveBaseActivity activity) {
        super(activity, R.id.ll_paintorParent);
        bindPaintorView();
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState visibilityState, PhiveEvents.EventType currEvent, long delay) {
        if (visibilityState == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown()
                || visibilityState == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown()) {
            return;
        }
        super.onVisibilityChanged(visibilityState, currEvent, delay);
        container.clearAnimation();
        switch (visibilityState) {
            default:
                break;
        }
    }

    @Override
    public void onStart2() {
        if (paintorView != null) {
            paintorView.start();
        }
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void release() {
        if (paintorView != null) {
            paintorView.destroy();
            paintorView = null;
        }
    }


    public PhivePaintorView getPaintorView() {
        return paintorView;
    }
}
