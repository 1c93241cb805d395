/*
 * Clickable activity entry in the room; every tap asks the activity for LAE_OPEN_ACTIVITE, and
 * isShown reports whether the activity panel is on screen.
 */
package com.cydero.m95xiu.phive;

import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.socket.PhiveEvents;

/**
 * 活动入口, 点击开关活动面板
 */
public class RoomRankPanel extends BasePhivePanel implements View.OnClickListener {
    public RoomRankPanel(PhiveBaseActivity activity) {
        super(activity, R.id.fl_room_rank);
        container.setOnClickListener(this);
    }

    // 活动面板是否打开
    public boolean isShown() {
        // View.isShown is true only when rl_rank_panel and all of its ancestors are visible.
        return activity.findViewById(R.id.rl_rank_panel).isShown();
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState e, PhiveEvents.EventType type, long delay) {
        super.onVisibilityChanged(e, type, delay);
        // INVISIBLE keeps the entry's space in the layout while it is hidden.
        container.setVisibility(e == LevelIcons.VisibilityState.AE_VISIABLE ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        activity.handleAction(PhiveEvents.EventType.LAE_OPEN_ACTIVITE);
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void release() {
    }
}
