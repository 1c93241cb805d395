/*
 * Shows combo gifts in the panel bound to the ll_combo container. The constructor creates a
 * DanmuManager, and showDanmu hands it each GiftBean. onStart2 raises the container with a
 * computed bottom margin and then starts the manager. Visibility changes fade the container in
 * over 200 ms or hide it at once. release stops the handler and releases the manager.
 */
package com.cydero.m95xiu.phive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.live.model.GiftBean;
import com.cydero.m95xiu.phive.socket.PhiveEvents.EventType;

public class PhiveComboController extends BasePhivePanel {

    /**
     * Created once in the constructor and started only in onStart2, so showDanmu can reach it
     * while its isStarted is still false.
     */
    private DanmuManager comboManager;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    public PhiveComboController(PhiveBaseActivity activity) {
        super(activity, R.id.ll_combo);
        initManager();
    }

    private void initManager() {
        comboManager = new DanmuManager(activity);
    }

    @Override
    public void onVisibilityChanged(VisibilityState newState, EventType type, long delay) {
        // A request for the state the container already has returns early, so super is not
        // notified and a running fade-in is not restarted.
        if ((newState == VisibilityState.AE_VISIABLE && isContainerShown())
                || (newState == VisibilityState.AE_IN_VISIABLE && !isContainerShown())) {
            return;
        }
        super.onVisibilityChanged(newState, type, delay);
        container.clearAnimation();
        switch (newState) {
            case AE_VISIABLE:
                container.setVisibility(View.VISIBLE);
                // Alpha is set to zero before the animator runs, so the view stays transparent
                // during the start delay instead of flashing fully visible.
                container.setAlpha(0.f);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", 0.f,
                        1.f);
                alphaAnimator.setDuration(200);
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                alphaAnimator.setStartDelay(delay);
                alphaAnimator.start();
                break;
            case AE_IN_VISIABLE:
                // Hiding is immediate: it has no animation and ignores delay.
                container.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void showDanmu(GiftBean giftBean) {
        if (comboManager != null) {
            comboManager.show(giftBean);
        }
    }

    @Override
    public void onStart2() {
        if (container != null) {
            // The bottom margin is two item heights plus the parent bottom margin: 40 px items and
            // a 10 px margin give 40*2+10 = 90 px. The cast requires the container's layout params
            // to be RelativeLayout params.
            int margin = LokApp.getInstance().getResources()
                    .getDimensionPixelOffset(R.dimen.phive_danmu_item_parent_heigh) * 2;
            int margin2 = LokApp.getInstance().getResources()
                    .getDimensionPixelOffset(R.dimen.phive_danmu_parent_margin_bottom);
            margin += margin2;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container
                    .getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, margin);
            container.setLayoutParams(params);
        }
        // The isStarted check keeps repeated onStart2 calls from starting the manager twice.
        if (comboManager != null && !comboManager.isStarted()) {
            comboManager.start();
        }
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void release() {
        if (handler != null) {
            // Queued messages are dropped before the field is nulled, so none run after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (comboManager != null) {
            comboManager.release();
        }
    }
}
