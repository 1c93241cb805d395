/*
 * Runs the mobile live room screen: initViews builds the room panels, the video controller and the
 * tap tracker, and onCreate then queues message 5, which handleMessage posts again every 200 ms
 * until the player is ready and then starts playback. handleAction is the central switch that
 * shows or hides panels for each room event. It drops events that arrive within 300 ms of the last
 * accepted one, keeping that time in the inherited roomId field and the last event in actionType.
 * Socket and live callbacks are routed to the matching panel, mostly behind null checks because
 * finish() clears videoController.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.AttentionAlarmView;
import com.cydero.m95xiu.View.ShortcutGiftView;
import com.cydero.m95xiu.db.bean.GiftBean;
import com.cydero.m95xiu.live.gift.EffectManager;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.CandyResult;
import com.cydero.m95xiu.live.model.GiftTransferResult;
import com.cydero.m95xiu.live.model.LiveStateInfo;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.phive.AnchorAudiencePanel;
import com.cydero.m95xiu.phive.BasePhivePanel;
import com.cydero.m95xiu.phive.KnightOpenView;
import com.cydero.m95xiu.phive.LiveVideoController;
import com.cydero.m95xiu.phive.PhiveMenuPanel;
import com.cydero.m95xiu.phive.RankPanel;
import com.cydero.m95xiu.phive.RoomChatPanel;
import com.cydero.m95xiu.phive.RoomGiftPanel;
import com.cydero.m95xiu.phive.RoomMessageView;
import com.cydero.m95xiu.phive.RoomRankPanel;
import com.cydero.m95xiu.phive.TapTracker;
import com.cydero.m95xiu.phive.chat.PhiveChatSender;
import com.cydero.m95xiu.phive.socket.PhiveEvents.EventType;
import com.cydero.m95xiu.phive.socket.PhiveSocketMessageHandler;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.PopupViewHelper;

import java.util.Iterator;
import java.util.List;

/**
 * Listens to GiftManager for gift list changes and to PopupViewHelper for guide popup selections;
 * the other overridden callbacks are declared above this class.
 */
public class PhiveRoomActivity extends PhiveBaseActivity
        implements
        GiftManager.GiftChangeListener, PopupViewHelper.PopupListener {

    private PhiveMenuPanel menuPanel;
    private RoomGiftPanel giftPanel;
    private RoomChatPanel chatPanel;
    private AnchorAudiencePanel audiencePanel;
    private RankPanel rankPanel;
    private RoomRankPanel roomRankPanel;
    /**
     * Created in initViews and set to null in finish(); callbacks that can run after finish check
     * it for null before use.
     */
    private LiveVideoController videoController;
    /**
     * Receives touches from videoController and passes them on to roomMessageView and shaderView;
     * its listeners are cleared in finish().
     */
    private TapTracker tapTracker;
    private KnightOpenView knightOpenView;
    /**
     * Holds the guide popup while it is on screen and null otherwise; hideGuide removes it from
     * the window manager, and onItemSelected drops the reference.
     */
    public View guideView;
    /**
     * Looked up from the layout by id, unlike the other panels, which are built in code with this
     * activity.
     */
    private AttentionAlarmView attentionAlarmView;
    protected RoomMessageView roomMessageView;

    @Override
    public boolean handleMessage(Message msg) {
        // Message 5 starts video playback. It is skipped while RoomChatPanel reports it is
        // running. If the player is not ready yet, the same message is posted again 200 ms later,
        // so the check repeats until playback starts or the controller is gone.
        switch (msg.what) {
            case 5:
                if (videoController != null && !RoomChatPanel.isRunning()) {
                    if (!videoController.isPlayerReady()) {
                        handler.sendEmptyMessageDelayed(msg.what, 200L);
                    } else {
                        // extraMessage is built in onCreate from the anchor id, so this path
                        // relies on onCreate having set it before the first message 5 fires.
                        videoController.startPlayback(
                                anchor.domain_idx,
                                extraMessage);
                    }
                }
                break;
            default:
                break;
        }
        // Every message, including 5, is still passed on to the base class.
        return super.handleMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error("rgy", "onCreate");
        // inBackground and pageName are set before super.onCreate so they are already in place
        // while the base class sets up.
        inBackground = false;
        pageName = "手机直播间";
        super.onCreate(savedInstanceState);
        // 没有主播信息时已结束
        if (isFinishing()) return;
        setContentView(R.layout.activity_phive_room);
        // initViews must run before message 5 is queued, since handling that message reads
        // videoController.
        initViews();
        // Example: anchorId 8 gives extraMessage "app/p8", which is passed to the player in
        // startPlayback and resetPlayer.
        extraMessage = String.format("app/p%s", anchor.anchorId);
        if (handler != null) {
            // Playback starts later when the room was opened from a notification: 1000 ms instead
            // of 100 ms.
            long delay =
                    openFromNotification ? 1000L
                            : 100L;
            handler.sendEmptyMessageDelayed(5, delay);
        }
        // Registering here makes onGiftsChanged run whenever GiftManager reports a gift list
        // change.
        GiftManager.getInstance().addListener(this);
    }

    @Override
    protected void initViews(){
        super.initViews();
        menuPanel = new PhiveMenuPanel(this);
        roomMessageView = new RoomMessageView(this);
        // videoController must exist before TapTracker, which receives it in its constructor; the
        // tracker is then set as the controller's touch listener.
        videoController = new LiveVideoController(this);
        tapTracker = new TapTracker(this, videoController);
        if (roomMessageView != null)
            tapTracker.addListener(roomMessageView);
        // shaderView may be null, in which case it is simply not added as a listener.
        if (shaderView != null)
            tapTracker.addListener(shaderView);
        videoController.addTouchListener(tapTracker);
        giftPanel = new RoomGiftPanel(this);
        chatPanel = new RoomChatPanel(this);
        audiencePanel = new AnchorAudiencePanel(this);

        attentionAlarmView = (AttentionAlarmView) findViewById(R.id.aav);
        rankPanel = new RankPanel(this);
        roomRankPanel = new RoomRankPanel(this);
        knightOpenView = new KnightOpenView(this);

        // 需要显示引导时先隐藏
        if (AppPreferences.getInstance().isPhiveRoomGuide()) {
            // While the guide is still pending, the dialog container stays hidden; onItemSelected
            // shows it again once the guide is dismissed.
            dialogManager.getContainer().setVisibility(View.GONE);
        }

    }



    @Override
    protected void onPause() {
        super.onPause();
        // While the room is still loading, the player is left alone here; onResume queues message
        // 5 again to start it instead.
        if (videoController != null && !roomLoading) {
            videoController.onPause();
        }
    }

    @Override
    protected void onResume() {
        if (videoController != null) {
            // The overlay is hidden on every resume, before the base class resumes.
            videoController.hideOverlay();
            if (!roomLoading) {
                videoController.onResume();
            }
            // If loading is not done, message 5 is posted after 200 ms, entering the same
            // ready-polling loop as onCreate.
            if (roomLoading && handler != null) {
                handler.sendEmptyMessageDelayed(5,
                        200L);
            }
        }
        super.onResume();
    }


    @Override
    public void finish() {
        // The controller is paused, released and nulled before the base finish, so later callbacks
        // guarded by null checks do nothing.
        if (videoController != null) {
            videoController.onPause();
            videoController.release();
            videoController = null;
        }
        if (tapTracker != null) {
            // Drops the tracker's references to roomMessageView and shaderView.
            tapTracker.clearListeners();
        }
        super.finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void reloadRoom() {
        // The chat socket is created only once; a second call returns without changes while a
        // client exists.
        if (webSocketClient == null) {
            // Connects with the stored user's session id, the user id turned into a string, and
            // the room key "p" plus the anchor id, e.g. "p8".
            webSocketClient =
                    new PhiveChatSender(HttpUtil.serverUrl, HttpUtil.serverPath,
                            AppPreferences.getInstance().getUser().getuSessionId(), ""
                            + AppPreferences.getInstance().getUser().getuId(),
                            "p" + anchor.anchorId);
        } else {
            return;
        }
        webSocketState = 3;
        // The message handler wraps the new client and is then set as its listener, so incoming
        // socket messages reach this activity through it.
        chatSessionHolder =
                new PhiveSocketMessageHandler(PhiveRoomActivity.this,
                        webSocketClient);
        webSocketClient.setListener(chatSessionHolder);
    }

    @Override
    public void onItemSelected(int index) {
        // Called when the guide popup reports a selection: the guide flag is cleared so showGuide
        // and initViews no longer act on it, and the dialog container hidden in initViews is shown
        // again.
        guideView = null;
        AppPreferences.getInstance().setPhiveRoomGuide(false);
        dialogManager.onVisibilityChanged(VisibilityState.AE_VISIABLE, null, 0);
    }


    public void showGuide() {
        // The guide shows only while the preference flag is set; the returned view is kept so
        // hideGuide can remove it later.
        if (AppPreferences.getInstance().isPhiveRoomGuide()) {
            guideView = new PopupViewHelper(this).showPopupView(1,R.layout.phive_room_guide);
        }
    }


    public void dismissPopups() {
        // Only the guide popup is closed here; the PAE_GIFT, PAE_INPUT_GIFT and LAE_OPEN_ACTIVITE
        // branches call this before changing panels.
        hideGuide();
    }

    public RoomChatPanel getRoomHeader() {
        return chatPanel;
    }

    // 登录引导全屏显示时
    public boolean isAnyFullFrameShown() {
        // True only while a loading dialog exists and reports that it is loading.
        return loadingDialog != null && loadingDialog.isLoading();
    }

    public void hideGuide() {
        // Repeated calls do nothing once guideView is null, since it is cleared right after
        // removal.
        if (guideView != null) {
            getWindowManager().removeView(guideView);
            guideView = null;
        }
    }

    @Override
    public boolean handleAction(EventType actionType) {
        // An event is accepted when the previous accepted event was PAE_VIDEO, when the new one is
        // LAE_AUD_INFO, or when at least 300 ms have passed. Example: after an accepted event at
        // time 1000, a new one at 1200 is dropped unless one of the first two cases holds, while
        // one at 1300 is accepted.
        if (this.actionType == EventType.PAE_VIDEO
                || (actionType == EventType.LAE_AUD_INFO)
                || (System.currentTimeMillis() - roomId >= 300)) {
            // Stamps the time of this accepted event for the next call's 300 ms check.
            roomId = System.currentTimeMillis();
            switch (actionType) {
                case LAE_CLEAR_VI:
                    // Shows every lifecycle handler except dataManager, audiencePanel, the anchor
                    // dialog, rankPanel, userManager and knightOpenView, then the shortcut gift
                    // and roomRankPanel.
                    for (BasePhivePanel panel : lifecycleHandlers) {
                        if (panel != dataManager && panel != audiencePanel && panel != getAnchorDialog()
                                && panel != rankPanel && panel != userManager && panel != knightOpenView) {
                            panel.onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                        }
                    }
                    showShortcutGift(true);
                    roomRankPanel.onVisibilityChanged(
                            VisibilityState.AE_VISIABLE, actionType, 0);
                    break;
                case LAE_CLEAR_IN:
                    // Hides every lifecycle handler except the video controller, so playback stays
                    // on screen; roomRankPanel and the shortcut gift hide as well.
                    for (BasePhivePanel panel : lifecycleHandlers) {
                        if (panel != videoController) {
                            panel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                                    actionType, 0);
                            showShortcutGift(false);
                        }
                    }
                    roomRankPanel.onVisibilityChanged(
                            VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    break;
                case LAE_CLEAR_VI_EXCLUDE_MENU:
                    // Like LAE_CLEAR_VI, but menuPanel is skipped, while rankPanel and userManager
                    // are not, so they are shown if they are in lifecycleHandlers; the shortcut
                    // gift and roomRankPanel are left unchanged.
                    for (BasePhivePanel panel : lifecycleHandlers) {
                        if (panel != dataManager && panel != audiencePanel && panel != getAnchorDialog()
                                && panel != menuPanel && panel != knightOpenView) {
                            panel.onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                        }
                    }
                    break;
                case LAE_LOGIN:// 登录相关
                    // Login hides everything but the video, then shows the loading dialog if one
                    // exists.
                    for (BasePhivePanel panel : lifecycleHandlers) {
                        if (panel != videoController) {
                            panel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                                    actionType, 0);
                        }
                    }
                    roomRankPanel.onVisibilityChanged(
                            VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    if (loadingDialog != null) {
                        // Example: with dataManager ready, the loading dialog appears 400 ms after
                        // the panels hide; with dataManager missing or not ready, it is posted
                        // with no delay.
                        long delay = 400;
                        if (dataManager == null || !dataManager.isReady()) {
                            delay = 0;
                        }
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                loadingDialog
                                        .setVisibleState(VisibilityState.AE_VISIABLE);
                            }
                        }, delay);
                    }
                    showShortcutGift(false);
                    break;
                case PAE_VIDEO:
                    // Restores the normal room layout: dataManager hides, and the menu, gift,
                    // chat, message and rank views show, with the third argument staggered at 200,
                    // 300 and 400.
                    dataManager.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);
                    menuPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 300);
                    giftPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 200);
                    chatPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 200);
                    messageHandler.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 400);
                    roomMessageView.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 400);
                    dialogManager
                            .onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    if (shaderView != null)
                        shaderView.onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    roomRankPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 200);
                    if (loadingDialog != null)
                        loadingDialog
                                .setVisibleState(VisibilityState.AE_IN_VISIABLE);
                    // pendingState picks which panel returns while viewController's dialog is
                    // showing: 1 shows userManager, 0 shows audiencePanel, and 2 or any other
                    // value shows neither.
                    if (viewController.isDialogShowing()) {
                        if (pendingState == 1) {
                            userManager.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                                    actionType, 0);
                        } else if (pendingState == 0) {
                            audiencePanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                                    actionType, 0);
                        } else if (pendingState == 2) {
                        }
                    } else {
                        audiencePanel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    }
                    // viewController is dismissed on every PAE_VIDEO path, after pendingState has
                    // been read.
                    viewController.dismiss();
                    getAnchorDialog().onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    if (rankPanel != null)
                        rankPanel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    if (userManager != null)
                        userManager.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    knightOpenView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    showShortcutGift(true);
                    break;
                case PAE_RANGKING:
                    // Shows userManager together with the message, props, dialog and menu views,
                    // and hides the anchor dialog, dataManager and the knight view.
                    userManager.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 0);
                    getAnchorDialog().onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);
                    roomMessageView.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 0);
                    messageHandler.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 0);
                    propsManager.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 0);
                    dialogManager
                            .onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    menuPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 300);
                    dataManager.onVisibilityChanged(
                            VisibilityState.AE_IN_VISIABLE, actionType, 0);

                    knightOpenView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    break;
                case LAE_OPEN_ACTIVITE:
                    // Works as a toggle keyed on roomRankPanel: when it is not shown, rankPanel
                    // opens and the other overlays close; otherwise rankPanel is hidden.
                    if (!roomRankPanel.isShown()) {
                        rankPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                        dismissPopups();
                        getAnchorDialog().onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                        audiencePanel
                                .onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                        viewController.dismiss();
                        dataManager.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                                actionType, 0);
                        userManager.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                        knightOpenView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    } else {
                        rankPanel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    }
                    break;
                case LAE_AUD_INFO:
                    // LAE_AUD_INFO always passes the throttle; it opens viewController and closes
                    // the audience, user and knight panels.
                    viewController.show();
                    audiencePanel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);
                    if (userManager != null)
                        userManager.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                                actionType, 0);
                    knightOpenView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    break;
                case PAE_INPUT:
                    // Input mode: dataManager is the one view shown, while the rest of the room UI
                    // and the shortcut gift are hidden.
                    audiencePanel
                            .onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    menuPanel
                            .onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    dataManager
                            .onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    giftPanel
                            .onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 200);
                    chatPanel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 200);
                    messageHandler.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);

                    roomMessageView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);
                    if (shaderView != null)
                        shaderView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    roomRankPanel
                            .onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 200);
                    knightOpenView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    showShortcutGift(false);
                    break;
                case PAE_INPUT_KEYBOARD_HIDE:
                    // Reverses PAE_INPUT when the keyboard closes: dataManager hides and the gift,
                    // chat, rank, message and shader views return.
                    dataManager.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);
                    giftPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 200);
                    chatPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 200);
                    roomRankPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 200);
                    messageHandler.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 400);
                    // this.actionType still holds the previous accepted event here, because it is
                    // overwritten only after the switch.
                    if (this.actionType != EventType.PAE_INPUT_GIFT
                            || System.currentTimeMillis() - roomId >= 1000) {
                        roomMessageView.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                                actionType, 400);
                    }
                    if (shaderView != null)
                        shaderView.onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    // The menu returns only when the anchor dialog does not exist or its container
                    // is not shown.
                    if (isAnchorDialogNull() || !getAnchorDialog().isContainerShown()) {
                        menuPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                                actionType, 0);
                    }
                    showShortcutGift(true);
                    break;
                case PAE_INPUT_GIFT:
                    // Opens the anchor dialog over the room and keeps the gift and chat panels
                    // visible, while the menu, user, knight, room message, dialog and shader views
                    // hide.
                    dataManager.onVisibilityChanged(
                            VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    giftPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 0);
                    chatPanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 0);
                    dismissPopups();
                    getAnchorDialog().onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 0);
                    menuPanel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);
                    if (userManager != null)
                        userManager.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                                actionType, 0);
                    knightOpenView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    messageHandler.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 400);

                    roomMessageView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 400);
                    dialogManager
                            .onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    if (shaderView != null)
                        shaderView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    break;
                case PAE_GIFT:
                    // Closes the guide popup and the other overlays, then calls showAnchorDialog;
                    // the message and shader views hide as well.
                    dismissPopups();
                    menuPanel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);
                    dataManager.onVisibilityChanged(
                            VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    audiencePanel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);
                    dialogManager
                            .onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    viewController.dismiss();
                    knightOpenView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    showAnchorDialog();
                    roomMessageView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    if (shaderView != null) {
                        shaderView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    }
                    break;
                case PAE_AUDIENCE:
                    // Shows the audience panel and closes dataManager, the knight view,
                    // userManager and viewController.
                    audiencePanel.onVisibilityChanged(VisibilityState.AE_VISIABLE,
                            actionType, 0);
                    dataManager.onVisibilityChanged(
                            VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    knightOpenView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    userManager.onVisibilityChanged(
                            VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    viewController.dismiss();
                    break;
                case LAE_GIFT_HIDE:
                    // Brings back the dialog, menu, message and shader views; other panels are
                    // left as they are.
                    dialogManager
                            .onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    menuPanel
                            .onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 300);
                    roomMessageView.onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    if (shaderView != null)
                        shaderView.onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    break;
                case LAE_OPEN_KNIGHT:
                    // The knight view toggles between shown and hidden; the views listed after it
                    // get the same change in both cases.
                    if (!knightOpenView.isShown()) {
                        knightOpenView.onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    } else {
                        knightOpenView.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    }
                    userManager.onVisibilityChanged(
                            VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    getAnchorDialog()
                            .onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    roomMessageView
                            .onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    messageHandler
                            .onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    propsManager
                            .onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    dialogManager
                            .onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 0);
                    menuPanel
                            .onVisibilityChanged(VisibilityState.AE_VISIABLE, actionType, 300);
                    dataManager.onVisibilityChanged(
                            VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    rankPanel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);
                    audiencePanel.onVisibilityChanged(VisibilityState.AE_IN_VISIABLE,
                            actionType, 0);
                    break;
                case LAE_MESSAGE:
                    // A chat message event only hides dataManager.
                    dataManager
                            .onVisibilityChanged(VisibilityState.AE_IN_VISIABLE, actionType, 0);
                    break;
            }
            // Event types with no case above make no panel change but are still recorded as the
            // last event, and they still stamp the throttle time.
            this.actionType = actionType;
            // false means the event was handled; true from the else branch means the throttle
            // dropped it.
            return false;
        } else {
            return true;
        }
    }

    public boolean showShortcutGift(boolean show) {
        // Returns true only when showing was requested and loadingDialog is not loading, even if
        // shortcutGiftView is null; onGiftsChanged uses that result to decide whether to fill the
        // view.
        boolean shown = false;
        if (show && !loadingDialog.isLoading()) {
            if(shortcutGiftView != null)
                shortcutGiftView.setVisibility(View.VISIBLE);
            shown = true;
        } else {
            if(shortcutGiftView != null)
                shortcutGiftView.setVisibility(View.INVISIBLE);
        }
        return shown;
    }

    @Override
    public boolean isRoomActive() {
        // Reports menuPanel's cleared flag, or false before initViews has built the menu.
        return menuPanel != null ? menuPanel.isCleared() : false;
    }

    @Override
    public void setPanelVisible(boolean active) {
        // Passes the flag to menuPanel as its cleared state; nothing happens before initViews.
        if (menuPanel != null)
            menuPanel.setCleared(active);
    }

    @Override
    public void onRoomStateChanged(int isLive) {
        if(giftPanel != null)
            giftPanel.setRoomState(isLive);
    }

    @Override
    public void onLiveNotice(AudienceInfo info) {
         // Audience notices go to audiencePanel, while removals go to chatPanel; each call is
         // skipped before the panel exists.
         if(audiencePanel != null)
             audiencePanel.onAudienceUpdate(info);
    }

    @Override
    public void onLiveNoticeRemoved(AudienceInfo info) {
         if(chatPanel != null)
             chatPanel.onAudienceUpdate(info);
    }

    @Override
    public void onUsersUpdated(List<AudienceRankInfo> list) {
        // The ranked audience list is handed to chatPanel.
        if(chatPanel != null)
            chatPanel.onAudienceRankList(list);
   }

    @Override
    public void startRoomTimers() {
        // The room timers are held by giftPanel; start and stop do nothing before it exists.
        if(giftPanel!=null)
            giftPanel.startTimer();

    }

    @Override
    public void stopRoomTimers() {
        if(giftPanel!=null)
            giftPanel.stopTimer();
    }

    @Override
    public void initRoomSocket() {
        // Closes the guide popup if it is open, then detaches the video controller.
        if (guideView != null) {
            hideGuide();
        }
        videoController.onDetach();
    }

    @Override
    public void onLiveState(LiveStateInfo info) {
        // Network state info goes straight to the video controller.
        videoController.onNetworkState(info);
    }

    @Override
    public void releaseRoomSocket() {
        // Resets the player with the same domain index and extraMessage that startPlayback uses.
        if (videoController != null)
            videoController.resetPlayer(anchor.domain_idx,extraMessage);
    }

    @Override
    public void releaseRoom() {
        if (videoController != null) {
            // Asks the video controller to start playing again.
            videoController.startPlay();
        }
    }

    @Override
    public void onLiveInfo(CandyResult result) {
        // Candy status results are shown by roomMessageView; send results go to the same view
        // below.
        if(roomMessageView != null)
            roomMessageView.onCandyStatus(result);
    }

    @Override
    public void onLiveEvent(GiftTransferResult result) {
        if(roomMessageView != null)
            roomMessageView.onSendCandyResult(result);
    }

    @Override
    public void setRoomMuted(boolean forceVideoStop) {
        // forceVideoStop is passed on to the controller's stopPlay unchanged.
        if(videoController != null)
            videoController.stopPlay(forceVideoStop);
    }

    public LiveVideoController getVideoController() {
        return videoController;
    }

    public EffectManager getEffectView() {
        // Returns the inherited giftController field under the EffectManager type.
        return giftController;
    }

    public RoomGiftPanel getGiftPanel() {
        return giftPanel;
    }

    public AttentionAlarmView getAttentionAlarmView() {
        return attentionAlarmView;
    }

    public RoomMessageView getRoomMessageView() {
        return roomMessageView;
    }

    public TapTracker getTapTracker() {
        return tapTracker;
    }

    @Override
    public void onGiftsChanged(final boolean isLoaded) {
        // With the anchor dialog present, the load flag goes to it; otherwise the shortcut gift
        // may be offered.
        if(!isAnchorDialogNull()){
           getAnchorDialog().setPanelShown(isLoaded);
        }else {// 未打开主播面板时
            // Group 10002 is read from the gift map by key and cast to a list; a missing group
            // gives null and nothing happens.
            List<GiftBean> lst = (List<GiftBean>) GiftManager.getInstance().getGiftsByGroup().get(10002);
            if (lst != null){
                Iterator<GiftBean> gifts = lst.iterator();
                while (gifts.hasNext()) {
                    final GiftBean gift = gifts.next();
                    if (gift != null) {
                        // Each gift whose name matches the given name schedules its own post, so
                        // two matches would show the shortcut view twice.
                        if(gift.getGiftName().equals("玫瑰花") && shortcutGiftView != null) {
                            shortcutGiftView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 2000 ms later; the loading state is checked again at
                                    // that moment, and the gift is shown with the string "1" only
                                    // if showShortcutGift reports success.
                                    if(!showShortcutGift(true))
                                        return;
                                    ((ShortcutGiftView) PhiveRoomActivity.this.shortcutGiftView).show(gift, "1");
                                }
                            }, 2000L);
                        }
                    }
                }
            }
        }
    }

}
