/*
 * Shows the room's live state and a mm:ss watch timer in the ll_room_state area. The timer is a
 * runnable that adds one second and posts itself again on the time view. startTimer clears any
 * pending tick before posting, and release stops it.
 */
package com.cydero.m95xiu.phive;

import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.socket.PhiveEvents;

/**
 * 头部下方的直播状态与观看计时
 */
public class RoomGiftPanel extends BasePhivePanel {
    private TextView stateText, timeText;
    /**
     * Never reset, so a stop followed by a start continues from the earlier count.
     */
    private int seconds;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            // Minutes are not wrapped into hours: 75 seconds shows "01:15" and 6000 seconds shows
            // "100:00".
            timeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            timeText.postDelayed(this, 1000);
        }
    };

    public RoomGiftPanel(PhiveBaseActivity activity) {
        super(activity, R.id.ll_room_state);
        stateText = (TextView) container.findViewById(R.id.tv_room_state);
        timeText = (TextView) container.findViewById(R.id.tv_room_time);
    }

    public void setRoomState(int isLive) {
        // Only 1 means live; every other value shows not started.
        stateText.setText(isLive == 1 ? "直播中" : "未开播");
    }

    public void startTimer() {
        // Removing the pending tick first means repeated starts can't leave two ticks running and
        // double the count speed.
        stopTimer();
        timeText.postDelayed(tick, 1000);
    }

    public void stopTimer() {
        timeText.removeCallbacks(tick);
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState e, PhiveEvents.EventType type, long delay) {
        super.onVisibilityChanged(e, type, delay);
        container.setVisibility(e == LevelIcons.VisibilityState.AE_VISIABLE ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void release() {
        stopTimer();
    }
}
