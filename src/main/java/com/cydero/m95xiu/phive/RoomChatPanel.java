/*
 * Room header panel: it shows the anchor's name, the audience count, the top three nicknames and a
 * follow button. The follow label comes from the user's follow list, and a successful follow
 * updates the anchor bean and the label in place. Clicks anywhere else on the header open the
 * audience panel. A static running flag, shared by every instance, is reset on construction and
 * set by release.
 */
package com.cydero.m95xiu.phive;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.callback.AttentionCallback;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.AudienceUser;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.util.List;

/**
 * 直播间头部: 主播昵称, 观众人数, 关注, 本场前三
 */
public class RoomChatPanel extends BasePhivePanel implements View.OnClickListener {
    // 房间已退出时为 true, 不再开始播放
    private static boolean running;
    private Button attentionButton;
    private TextView countText, topText;

    public RoomChatPanel(PhiveBaseActivity activity) {
        super(activity, R.id.rl_room_header);
        // The static flag is shared by all instances, so building a new header clears the value
        // left by an earlier release.
        running = false;
        ((TextView) container.findViewById(R.id.tv_anchor_name)).setText(activity.getAnchor().anr_nick_name);
        countText = (TextView) container.findViewById(R.id.tv_audience_count);
        topText = (TextView) container.findViewById(R.id.tv_top_three);
        attentionButton = (Button) container.findViewById(R.id.btn_attention);
        updateAttention();
        attentionButton.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    public static boolean isRunning() {
        return running;
    }

    public Button getAttentionButton() {
        return attentionButton;
    }

    // 关注状态取自用户的关注列表, 房间里任何一处关注后都要刷新
    public void updateAttention() {
        // Reads the follow state again from the shared follow list each time, rather than from a
        // cached field.
        attentionButton.setText(AnchorBean.isAttention(activity.getAnchor().anchorId) ? "已关注" : "关注");
    }

    public void onAudienceUpdate(AudienceInfo info) {
        countText.setText(info.getAudienceCount() + "人");
    }

    public void onAudienceRankList(List<AudienceRankInfo> list) {
        StringBuilder sb = new StringBuilder();
        List<AudienceUser> users = AudienceRankInfo.topThree(list);
        for (int i = 0; i < users.size(); i++)
            sb.append(i == 0 ? "" : " ").append(users.get(i).getNickname());
        topText.setText(sb);
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState e, PhiveEvents.EventType type, long delay) {
        super.onVisibilityChanged(e, type, delay);
        // INVISIBLE keeps the header's space in the layout while it is hidden.
        container.setVisibility(e == LevelIcons.VisibilityState.AE_VISIABLE ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The container is the only other registered click target, so a tap on the header opens
        // the audience panel.
        if (v != attentionButton) {
            activity.handleAction(PhiveEvents.EventType.PAE_AUDIENCE);
        } else if (activity.checkLoggedIn() && !AnchorBean.isAttention(activity.getAnchor().anchorId)) {
            ProfileNavigator.setAttention(true, "" + AppPreferences.getInstance().getUser().getuId(),
                    "" + activity.getAnchor().anchorId, new AttentionCallback() {
                        @Override
                        public void onResult(boolean success, boolean attended) {
                            if (success && attended) {
                                // The anchor bean's flag and the label are changed directly on
                                // success; a failed follow leaves both as they are.
                                activity.getAnchor().anr_is_attent = true;
                                attentionButton.setText("已关注");
                            }
                        }
                    });
        }
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void release() {
        running = true;
    }
}
