/*
 * Runs the broadcaster's live room screen: it builds the room panels, starts the video player once
 * it is ready, and opens the room chat socket. onCreate sets the room address, then posts message
 * 5, which handleMessage keeps re-posting every 200 ms until the player reports ready.
 * handleAction is the one place that decides which panels show or hide for each room event, and it
 * drops repeated actions that arrive within 300 ms. The player is paused, resumed and released
 * from the lifecycle callbacks, and finish releases and nulls it. After that, every null-checked
 * player call in this class does nothing.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.CandyResult;
import com.cydero.m95xiu.live.model.GiftTransferResult;
import com.cydero.m95xiu.phive.AnchorAudiencePanel;
import com.cydero.m95xiu.phive.AnchorInfoPanel;
import com.cydero.m95xiu.phive.AudienceListPanel;
import com.cydero.m95xiu.phive.BasePhivePanel;
import com.cydero.m95xiu.phive.KnightOpenView;
import com.cydero.m95xiu.phive.LiveVideoController;
import com.cydero.m95xiu.phive.RankPanel;
import com.cydero.m95xiu.phive.RoomRankPanel;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.phive.studio.PhiveStudioBalanceActivity;
import com.cydero.m95xiu.phive.studio.PhiveStudioBeautyPanel;
import com.cydero.m95xiu.phive.studio.PhiveStudioExitPanel;
import com.cydero.m95xiu.phive.studio.PhiveStudioMenuPanel;
import com.cydero.m95xiu.phive.studio.PhiveStudioMessageSocket;
import com.cydero.m95xiu.phive.studio.PhiveStudioSocketListener;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;

import java.util.List;

/**
 * Phive Studio activity (broadcaster recording end).
 */
public class PhiveStudioActivity extends PhiveBaseActivity {

    /**
     * Video player controller shared by the lifecycle callbacks and the socket and room hooks.
     * LAE_LOGIN never hides it, and finish sets it to null after releasing it.
     */
    private LiveVideoController roomController;
    private PhiveStudioMenuPanel studioPanel;
    private AnchorInfoPanel chatPanel;
    private AudienceListPanel audienceListPanel;
    private AnchorAudiencePanel avatarPanel;
    private RankPanel rankPanel;
    private RoomRankPanel sharePanel;
    private KnightOpenView giftPanel;
    private PhiveStudioExitPanel studioHelper;
    private PhiveStudioBeautyPanel beautyPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error("rgy","onCreate");
        // Both values are set before super.onCreate, so any use of them inside the base class's
        // onCreate already sees them.
        inBackground = true; pageName = "手机直播间录制端";
        super.onCreate(savedInstanceState);
        // 没有主播信息时已结束
        if (isFinishing()) return;
        setContentView(R.layout.activity_phive_studio);
        initViews();
        // Room address passed to startPlayback and resetPlayer. For example, anchorId 123 gives
        // "app/p123".
        extraMessage = String.format("app/p%s",anchor.anchorId);//直播间域名
        // Message 5 starts playback through handleMessage. The delay is 1000 ms when the screen
        // was opened from a notification, otherwise 100 ms.
        if (null != handler){
            //从通知进入时延迟更久再加载直播
            handler.sendEmptyMessageDelayed(5,openFromNotification?1000:100);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        studioPanel = new PhiveStudioMenuPanel(this);
        roomController = new LiveVideoController(this);
        chatPanel = new AnchorInfoPanel(this);
        audienceListPanel = new AudienceListPanel(this);
        avatarPanel = new AnchorAudiencePanel(this);
        rankPanel = new RankPanel(this);
        sharePanel = new RoomRankPanel(this);
        giftPanel = new KnightOpenView(this);
        beautyPanel = new PhiveStudioBeautyPanel(this);
        studioHelper = new PhiveStudioExitPanel(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While roomLoading is true the player is left alone, because playback has not been
        // started yet.
        if(null!=roomController&&!roomLoading) roomController.onPause();
    }

    @Override
    protected void onResume() {
        // While the room is still loading, resuming retries the start through message 5 instead of
        // resuming a player that never began.
        if (roomController != null&&roomLoading&& handler!=null) {
            handler.sendEmptyMessageDelayed(5,200);
        }
        if(null!=roomController&&!roomLoading) roomController.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen finishes itself when the balance screen is on top, which also releases the
        // player through finish.
        if (DisplayUtil.isTopActivity(this,PhiveStudioBalanceActivity.class.getName()))
            finish();
    }

    @Override
    public void finish() {
        // Pause first, then release, then null the field. Null-checked calls such as releaseRoom
        // and setRoomMuted then become no-ops instead of touching a released player.
        if (null!= roomController){
            roomController.onPause();
            roomController.release();
            roomController = null;
        }
        super.finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 5://加载直播
                // Playback is skipped while the message queue is visible. It then only starts on a
                // later message 5, for example the one onResume posts while loading.
                if(null!=roomController&&!messageQueue.isVisible()){
                    if(!roomController.isPlayerReady()){
                        // Polling: the same message is posted again after 200 ms until the player
                        // is ready. The break skips startPlayback, but super.handleMessage still
                        // runs.
                        handler.sendEmptyMessageDelayed(msg.what,200);
                        break;
                    }
                    roomController.startPlayback(anchor.domain_idx,extraMessage);
                }
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * 开启房间聊天连接。
     */
    @Override
    public void reloadRoom() {
        // The socket is created only once. Later calls do nothing while webSocketClient is
        // non-null.
        if (null == webSocketClient) {
            webSocketClient = new PhiveStudioMessageSocket(
        		HttpUtil.host,HttpUtil.port, AppPreferences.getInstance().getUser().getuSessionId(),
                "" + AppPreferences.getInstance().getUser().getuId() , "p"+anchor.anchorId);
            webSocketState = 3;
            // The listener is built around the same socket instance and then attached to it, so
            // socket callbacks go back to this activity.
            chatSessionHolder = new PhiveStudioSocketListener(this,
                    (PhiveStudioMessageSocket) webSocketClient);
            webSocketClient.setListener(chatSessionHolder);
        }
    }

    /**
     * 房间互动处理。
     * 按动作在一个时间窗口内（如300ms）只能触发一次。
     */
    @Override
    public boolean handleAction(PhiveEvents.EventType eventType) {

        // roomId holds the time of the last accepted action. An action is dropped (returns true)
        // if it comes less than 300 ms after the last accepted one. The exceptions are the first
        // action after PAE_VIDEO and any LAE_AUD_INFO. For example, an action accepted at t=1000
        // makes one at t=1200 dropped. Because a dropped call does not update the time, one at
        // t=1350 passes (350 ms).
        if (actionType != PhiveEvents.EventType.PAE_VIDEO&&eventType!= PhiveEvents.EventType.LAE_AUD_INFO&&System.currentTimeMillis()-roomId<300) return true;
        roomId = System.currentTimeMillis();
        // Despite its name, showTip always holds the hidden state and is used as "hide" in every
        // case below.
        LevelIcons.VisibilityState showTip = LevelIcons.VisibilityState.AE_IN_VISIABLE;
        switch (eventType) {
            case LAE_LOGIN:// 对于登录情况
                // Login hides every registered panel except the player, so only the video window
                // stays visible.
                for (BasePhivePanel manager : lifecycleHandlers) {
                    if (manager != roomController)//手机直播间录制端只须显示播放器窗口
                        manager.onVisibilityChanged(showTip, eventType, 0);
                }
                sharePanel.onVisibilityChanged(showTip, eventType, 0);
                if(null!=loadingDialog)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.setVisibleState(LevelIcons.VisibilityState.AE_VISIABLE);
                    }
                },(null!=dataManager&&dataManager.isReady())?400:0);
                break;
            case PAE_VIDEO:
                dataManager.onVisibilityChanged(showTip, eventType, 0);
                // Video mode restores the main room UI with staggered delays of 0, 200, 300 and
                // 400 ms and hides the loading dialog.
                studioPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 300);
                chatPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 200);
                audienceListPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,eventType,200);
                dialogManager
                        .onVisibilityChanged(
                                LevelIcons.VisibilityState.AE_VISIABLE,
                                eventType, 400);
                messageHandler.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,eventType,0);
                if (null != shaderView)
                    shaderView.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 0);
                sharePanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,eventType,200);
                if(null!=loadingDialog){
                    loadingDialog.setVisibleState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                }
                // If the viewController dialog was open, pendingState chooses what reopens: 1
                // shows userManager, 0 shows avatarPanel, and 2 shows nothing. Without the dialog,
                // avatarPanel is hidden.
                if (viewController.isDialogShowing()) {
                    if (pendingState == 1) {
                        userManager.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,eventType,0);
                    }else if (pendingState==0){
                        avatarPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType,0);
                    } else if (pendingState==2){

                    }
                } else {
                    avatarPanel.onVisibilityChanged(showTip, eventType, 0);
                }
                viewController.dismiss();
                getAnchorDialog().onVisibilityChanged(showTip,eventType,0);
                if(null!=rankPanel)
                    rankPanel.onVisibilityChanged(showTip,eventType,0);
                if(null!=userManager)
                    userManager.onVisibilityChanged(showTip,eventType,0);
                giftPanel.onVisibilityChanged(showTip,eventType,0);
                beautyPanel.onVisibilityChanged(showTip,eventType,0);
                break;
            // Text input mode shows only dataManager and hides the menu, chat, audience, share and
            // gift panels.
            case PAE_INPUT:
                avatarPanel.onVisibilityChanged(showTip, eventType,
                        0);
                studioPanel.onVisibilityChanged(showTip, eventType, 0);
                dataManager.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 0);
                chatPanel.onVisibilityChanged(showTip,eventType,200);
                audienceListPanel.onVisibilityChanged(showTip,eventType,200);
                dialogManager.onVisibilityChanged(showTip, eventType, 0);
                if (null != shaderView)
                    shaderView.onVisibilityChanged(showTip, eventType, 0);
                sharePanel.onVisibilityChanged(showTip,eventType,200);
                giftPanel.onVisibilityChanged(showTip,eventType,0);
                break;
            case PAE_GIFT:
                getAnchorDialog();
                studioPanel.onVisibilityChanged(showTip, eventType, 0);
                dataManager.onVisibilityChanged(showTip, eventType, 0);
                avatarPanel.onVisibilityChanged(showTip, eventType, 0);
                messageHandler.onVisibilityChanged(showTip, eventType, 0);
                viewController.dismiss();
                giftPanel.onVisibilityChanged(showTip, eventType, 0);
                // Gift mode hides the other panels, then shows the anchor dialog last.
                getAnchorDialog().onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,eventType,0);
                break;
            case PAE_AUDIENCE:
                // The audience list is shown, and the menu, data, gift and user panels close.
                avatarPanel.onVisibilityChanged(
                        LevelIcons.VisibilityState.AE_VISIABLE, eventType,
                        0);
                studioPanel.onVisibilityChanged(showTip,eventType,300);
                dataManager.onVisibilityChanged(showTip,eventType,0);
                giftPanel.onVisibilityChanged(showTip,eventType,0);
                userManager.onVisibilityChanged(showTip,eventType,0);
                viewController.dismiss();
                break;
            // Ranking mode shows userManager along with the dialog, props and message layers and
            // the menu (after 300 ms), and hides data and gift panels.
            case PAE_RANGKING:
                userManager
                        .onVisibilityChanged(
                                LevelIcons.VisibilityState.AE_VISIABLE,
                                eventType, 0);
                getAnchorDialog().onVisibilityChanged(showTip, eventType, 0);
                dialogManager.onVisibilityChanged(
                        LevelIcons.VisibilityState.AE_VISIABLE, eventType,
                        0);
                propsManager.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,
                        eventType, 0);
                messageHandler.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,
                        eventType, 0);
                studioPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 300);
                dataManager.onVisibilityChanged(showTip, eventType, 0);
                giftPanel.onVisibilityChanged(showTip, eventType, 0);
                break;
            case PAE_INPUT_KEYBOARD_HIDE:
                dataManager.onVisibilityChanged(showTip,eventType,0);
                chatPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,eventType,200);
                audienceListPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,eventType,200);
                sharePanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,eventType,200);
                dialogManager.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 400);
                if (null != shaderView)
                    shaderView.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,
                            eventType, 0);
                // After the keyboard hides, the chat-side panels come back. The menu returns only
                // if the anchor dialog's container is not showing.
                if(!getAnchorDialog().isContainerShown()) //礼物窗口显示时这里不用显示
                    studioPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 0);
                break;
            case LAE_OPEN_ACTIVITE: {
                // Toggle keyed on sharePanel: if sharePanel is not shown, rankPanel opens and the
                // other overlays close. Otherwise rankPanel is hidden.
                if(!sharePanel.isShown()){
                    rankPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 0);
                    getAnchorDialog();
                    getAnchorDialog().onVisibilityChanged(showTip,eventType,0);
                    avatarPanel.onVisibilityChanged(showTip, eventType, 0);
                    viewController.dismiss();
                    dataManager.onVisibilityChanged(showTip,eventType,0);
                    userManager.onVisibilityChanged(showTip,eventType,0);
                    giftPanel.onVisibilityChanged(showTip,eventType,0);
                }else
                    rankPanel.onVisibilityChanged(showTip, eventType, 0);
                break;
            }
            case LAE_OPEN_KNIGHT:
            {
                // The gift panel toggles on its own shown state, and the competing overlays are
                // hidden either way.
                if(!giftPanel.isShown())
                    giftPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 0);
                else
                    giftPanel.onVisibilityChanged(showTip, eventType, 0);
                userManager.onVisibilityChanged(showTip,eventType,0);
                getAnchorDialog().onVisibilityChanged(showTip,eventType,0);
                dialogManager.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 0);
                propsManager.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,
                        eventType, 0);
                messageHandler.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,
                        eventType, 0);
                studioPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 300);
                dataManager.onVisibilityChanged(showTip, eventType, 0);
                rankPanel.onVisibilityChanged(showTip, eventType, 0);
                avatarPanel.onVisibilityChanged(showTip, eventType, 0);
            }
            break;
            case LAE_AUD_INFO://显示观众信息
                // Audience info is exempt from the 300 ms limit. It shows the viewController
                // dialog and hides the avatar, user and gift panels.
                viewController.show();
                avatarPanel.onVisibilityChanged(showTip,eventType,0);
                if(null!=userManager)
                    userManager.onVisibilityChanged(showTip,eventType,0);
                giftPanel.onVisibilityChanged(showTip,eventType,0);
                break;
            // When the gift window closes, the message layer and the menu (after 300 ms) come
            // back.
            case LAE_GIFT_HIDE: //礼物隐藏后将界面元素显示
            {
                messageHandler.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,eventType,0);
                studioPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE, eventType, 300);
            }
                break;
            case LAE_MESSAGE:
                dataManager.onVisibilityChanged(showTip,eventType,0);
                break;
            case LAE_BEAUTY:
                beautyPanel.onVisibilityChanged(LevelIcons.VisibilityState.AE_VISIABLE,eventType,0);
                break;
        }
        // Event types with no case still reach here, so they still refresh the timestamp and the
        // last action. The next call's throttle check reads this value.
        actionType = eventType;
        return false;
    }

    @Override
    public boolean isRoomActive() {
        // Returns false until initViews has created the menu panel.
        return studioPanel != null ? studioPanel.getShown() : false;
    }

    @Override
    public void setPanelVisible(boolean visible) {
        if (null != studioPanel) {
            studioPanel.setShown(visible);
        }
    }

    @Override
    public void onRoomStateChanged(int action) {
    }

    @Override
    public void startRoomTimers() {

    }

    /**
     * Only returns the audience list panel created in initViews, or null before it runs.
     */
    public AudienceListPanel initAppState() {
        return audienceListPanel;
    }
    /**
     * Only returns the exit panel created in initViews, or null before it runs.
     */
    public PhiveStudioExitPanel destroyWebSocket() {
        return studioHelper;
    }

    @Override
    public void stopRoomTimers() {

    }

    @Override
    public void initRoomSocket() {
        roomController.reconnect();
    }

    @Override
    public void releaseRoomSocket() {
        if (null != roomController) {
            // Resets the player with the same domain index and room address that startPlayback
            // used.
            roomController.resetPlayer(anchor.domain_idx, extraMessage);
        }
    }

    @Override
    public void onLiveInfo(CandyResult candyResult) {

    }

    @Override
    public void onLiveEvent(GiftTransferResult camera) {

    }

    @Override
    public void onLiveNotice(AudienceInfo audienceInfo) {
        if (null != avatarPanel) {
            // Audience updates are forwarded only to the avatar panel.
            avatarPanel.onAudienceUpdate(audienceInfo);
        }
    }

    @Override
    public void onLiveNoticeRemoved(AudienceInfo audience) {

    }

    @Override
    public void onUsersUpdated(List<AudienceRankInfo> audienceRankInfos) {

    }

    @Override
    public void releaseRoom() {
        if (roomController != null) {
            roomController.startPlay();
        }
    }

    @Override
    public void setRoomMuted(boolean hidden) {
        if (roomController != null) {
            // The flag is passed straight to stopPlay.
            roomController.stopPlay(hidden);
        }

    }

}
