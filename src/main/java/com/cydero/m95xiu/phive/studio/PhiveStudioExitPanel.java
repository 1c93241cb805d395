/*
 * Shows an exit confirmation as a full-screen overlay on the activity's content view. The overlay
 * and its two buttons are built lazily the first time the panel is shown, either through a
 * visibility change or through show(). After that, container points at the overlay's root. Cancel
 * hides the overlay and confirm opens the balance screen. Visibility changes that would change
 * nothing return early.
 */
package com.cydero.m95xiu.phive.studio;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.View.PhiveStudioExitDialogSimulator;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.phive.BasePhivePanel;
import com.cydero.m95xiu.phive.socket.PhiveEvents.EventType;
import com.cydero.m95xiu.util.DisplayUtil;

public class PhiveStudioExitPanel extends BasePhivePanel implements View.OnClickListener {

    private PhiveStudioExitDialogSimulator exitDialog;
    private TextView confirmView;
    private TextView cancelView;

	public PhiveStudioExitPanel(PhiveBaseActivity activity) {
        // No container id is passed, so container stays null until initDialog builds it.
        super(activity, null);
        panelType = 1;
	}

    private void initDialog() {
        exitDialog = new PhiveStudioExitDialogSimulator(activity);
        container = (ViewGroup) exitDialog.findViewById(R.id.rl_parent);
        confirmView = (TextView) exitDialog.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        cancelView = (TextView) exitDialog.findViewById(R.id.tv_cancle);
        cancelView.setOnClickListener(this);
        // The overlay fills the content view and is raised above its siblings, so it covers the
        // studio views.
        activity.getContentView().addView(exitDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getContentView().bringChildToFront(exitDialog);
    }

    @Override
	public void onVisibilityChanged(VisibilityState visibilityState,
                                    EventType eventType, long animStartOffset) {
        // Skips showing a panel that is already shown or hiding one that is already hidden, so the
        // dialog is not shown or hidden twice.
        if((visibilityState == VisibilityState.AE_VISIABLE && isContainerShown())||
                (visibilityState == VisibilityState.AE_IN_VISIABLE && !isContainerShown())) {
            return;
        }
        // Must run before clearAnimation below, which needs container.
        if (container == null) {
            initDialog();
        }
        super.onVisibilityChanged(visibilityState, eventType, animStartOffset);
        container.clearAnimation();
        switch (visibilityState) {
            case AE_VISIABLE:
                if(exitDialog != null) {
                    exitDialog.show();
                }
                break;
            case AE_IN_VISIABLE:
                if(exitDialog != null) {
                    exitDialog.hide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the overlay directly and builds it first if needed, without going through the
     * visibility check in onVisibilityChanged.
     */
    public void show() {
        if(exitDialog == null) {
            initDialog();
        }
        if(exitDialog != null) {
            exitDialog.show();
        }
    }

    public void hide() {
        if(exitDialog != null) {
            exitDialog.hide();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_confirm:
                // Confirm opens the balance screen with the studio's start time and leaves the
                // dialog as it is.
                Bundle extras = new Bundle();
                extras.putLong("start_time", activity.getStartTime());
                DisplayUtil.startActivity(activity, PhiveStudioBalanceActivity.class, extras);
                break;
            case R.id.tv_cancle:
                hide();
                break;
            default:
                break;
        }
    }

    @Override
	public void release() {
	}

}
