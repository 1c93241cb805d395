/*
 * Shows or hides the activity panel container, which is opened from the room's activity entry.
 */
package com.cydero.m95xiu.phive;

import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.socket.PhiveEvents;

/**
 * 活动面板, 由 RoomRankPanel 的入口打开 (LAE_OPEN_ACTIVITE)
 */
public class RankPanel extends BasePhivePanel {
    public RankPanel(PhiveBaseActivity activity) {
        super(activity, R.id.rl_rank_panel);
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState e, PhiveEvents.EventType type, long delay) {
        super.onVisibilityChanged(e, type, delay);
        // Hidden means GONE here, so the panel takes no space, unlike the header panels that use
        // INVISIBLE.
        container.setVisibility(e == LevelIcons.VisibilityState.AE_VISIABLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void release() {
    }
}
