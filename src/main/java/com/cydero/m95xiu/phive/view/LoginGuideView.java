/*
 * Login prompt layer over the room. A tap on its button opens LoginActivity with the anchor's
 * JSON, and a tap anywhere else on the layer sends PAE_VIDEO to the activity.
 */
package com.cydero.m95xiu.phive.view;

import android.os.Bundle;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.DisplayUtil;

/**
 * 未登录时的登录引导层
 */
public class LoginGuideView implements View.OnClickListener {
    private PhiveBaseActivity activity;
    private View guideView;

    public LoginGuideView(PhiveBaseActivity activity) {
        this.activity = activity;
        guideView = activity.findViewById(R.id.rl_login_guide);
        guideView.setOnClickListener(this);
        guideView.findViewById(R.id.tv_login_guide).setOnClickListener(this);
    }

    public View getGuideView() {
        return guideView;
    }

    public void setVisibleState(LevelIcons.VisibilityState state) {
        // Any state other than visible hides the layer with GONE.
        guideView.setVisibility(state == LevelIcons.VisibilityState.AE_VISIABLE ? View.VISIBLE : View.GONE);
    }

    // 引导层显示中
    public boolean isLoading() {
        // True whenever the layer is VISIBLE, whatever the visibility of its parents.
        return guideView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_guide) {
            Bundle bundle = new Bundle();
            // The JSON goes in as anchor_msg, which LoginActivity parses to reopen this room after
            // a successful login.
            bundle.putString("anchor_msg", activity.getAnchor().json_Obj);
            DisplayUtil.startActivity(activity, LoginActivity.class, bundle);
        } else {
            // Every other tap on the layer, apart from the button, sends PAE_VIDEO to the
            // activity.
            activity.handleAction(PhiveEvents.EventType.PAE_VIDEO);
        }
    }
}
