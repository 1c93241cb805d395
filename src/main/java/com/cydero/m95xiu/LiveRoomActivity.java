/*
 * Runs one live-broadcast viewing room. It parses the anchor from the launch intent, builds the
 * room's panels, posts the first playback to its handler, and keeps one chat socket whose pushes
 * all arrive in onEvent. onEvent switches on the event type, updates the shared account in
 * AppPreferences, and passes results to the message, effect, seat, overlay, egg and red-packet
 * components. Socket health is tracked in connectState, and both reconnectSocket and the
 * close-event timer read it. The app-wide anchor provider points at this room from onCreate until
 * finish, so opening another room asks the older one to stop through onStop2.
 */
package com.cydero.m95xiu;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.callback.PcPayInterface;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cj.xinhai.show.pay.params.PayParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.AccountSetupDialog;
import com.cydero.m95xiu.View.BuyCarDialog;
import com.cydero.m95xiu.View.BuyVipDialog;
import com.cydero.m95xiu.View.ConfirmDialog2;
import com.cydero.m95xiu.View.LiveAudienceDialog;
import com.cydero.m95xiu.View.LoginPanel;
import com.cydero.m95xiu.View.MobileLiveNoticeDialog;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.CollectionAnimaBean;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.FreeGiftChangeBean;
import com.cydero.m95xiu.bean.HitEggBean;
import com.cydero.m95xiu.bean.HitEggSwitch;
import com.cydero.m95xiu.bean.LiveOtherPopActivityBean;
import com.cydero.m95xiu.bean.NormalEvent;
import com.cydero.m95xiu.bean.VipBena;
import com.cydero.m95xiu.bean.WSBackPkgGiftBean;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.callback.GameModule;
import com.cydero.m95xiu.callback.MoneyChangeListener;
import com.cydero.m95xiu.live.AnchorInfoController;
import com.cydero.m95xiu.live.HitEggManager;
import com.cydero.m95xiu.live.HomeKeyWatcher;
import com.cydero.m95xiu.live.LiveConfig;
import com.cydero.m95xiu.live.LiveGiftState;
import com.cydero.m95xiu.live.LiveHelper;
import com.cydero.m95xiu.live.LiveRoomOverlay;
import com.cydero.m95xiu.live.LiveRoomSession;
import com.cydero.m95xiu.live.MenuPanel;
import com.cydero.m95xiu.live.MessageManager;
import com.cydero.m95xiu.live.RedEnvelopeView;
import com.cydero.m95xiu.live.chat.ChatClient;
import com.cydero.m95xiu.live.chat2.GrabSeatManager;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.chat2.NewbieGuide;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.live.chat2.SpanHelper;
import com.cydero.m95xiu.live.danmu.DanmuManager;
import com.cydero.m95xiu.live.gift.EffectManager;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.ChatBean;
import com.cydero.m95xiu.live.model.ChatMessage;
import com.cydero.m95xiu.live.model.EnterEffectBean;
import com.cydero.m95xiu.live.model.BadgeMessage;
import com.cydero.m95xiu.live.model.GiftEvent;
import com.cydero.m95xiu.live.model.GiftBean;
import com.cydero.m95xiu.live.model.OperationResult;
import com.cydero.m95xiu.live.model.HitEggInfo;
import com.cydero.m95xiu.live.model.KickTalkMessage;
import com.cydero.m95xiu.live.model.PkInfo;
import com.cydero.m95xiu.live.model.PlayInfo;
import com.cydero.m95xiu.live.model.PurchaseResult;
import com.cydero.m95xiu.live.model.HeadlineGiftBean;
import com.cydero.m95xiu.live.model.RedPacket;
import com.cydero.m95xiu.live.model.RoomActionHandler;
import com.cydero.m95xiu.live.model.SeatGrabInfo;
import com.cydero.m95xiu.live.model.UserPairInfo;
import com.cydero.m95xiu.live.model.SeatUser;
import com.cydero.m95xiu.live.model.GoodsBuyMessage;
import com.cydero.m95xiu.live.model.StreamConfig;
import com.cydero.m95xiu.live.model.SystemMessage;
import com.cydero.m95xiu.live.model.ToggleState;
import com.cydero.m95xiu.live.model.UserBroadcastBean;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.login.UserInfoActivity;
import com.cydero.m95xiu.phive.anchor.AnchorProvider;
import com.cydero.m95xiu.phive.socket.LiveStateHelper;
import com.cydero.m95xiu.reciver.NetReceiver;
import com.cydero.m95xiu.util.AccountManager;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LiveDataManager;
import com.cydero.m95xiu.util.LiveItemManager;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.PopupViewHelper;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomActivity extends RoomBaseFragmentActivity implements PcPayInterface, LiveAudienceDialog.OnFunctionClickListener, MoneyChangeListener, GameModule, ChatClient.ChatListener, HomeKeyWatcher.OnHomeClickListener, PopupViewHelper.PopupListener, AnchorProvider {
    /**
     * Targets for dismissDialogByType. ON_BACK_PRESS makes closing the VIP dialog leave the room,
     * and ON_INPUT_LAYOUT only dismisses the dialog.
     */
    private static final int ON_INPUT_LAYOUT = 1;
    private static final int ON_BACK_PRESS = 0;
    /**
     * Minimum gap in milliseconds between two layout changes that switchLayout accepts. If the
     * last accepted call was at t=1000, a call at t=1200 is ignored and one at t=1300 goes
     * through.
     */
    private static final int CHANGE_SWITCH_TIME = 300;
    /**
     * The same id is used by notify in showLiveNotification and by both cancel calls, so the room
     * has at most one notification posted and a resume or release removes it.
     */
    private static final int LIVE_NOTIFICATION_ID = 102561;

    /**
     * Message codes for the handler. It also handles the plain values 2 and 3, which show the
     * share-cancelled and share-failed toasts.
     */
    private static final int HANDLER_SHARE_RESULT = 1;
    private static final int HANDLER_DELAY_PLAY = 5;
    private static final int HANDLER_REQUEST_START = 6;
    private static final int HANDLER_REQUEST_FINISH = 7;

    //聊天连接状态
    private static final int SOCKET_STATE_IDLE = 0;
    /**
     * With IDLE above, these are the values of connectState. OPEN is set when the socket reports
     * it opened, CLOSED on a close event, in destroySocket or in onNetworkRestored, RECONNECTING
     * while reconnectSocket builds a new client, and DISABLED when the server turns the socket
     * off. reconnectSocket acts only from CLOSED.
     */
    private static final int SOCKET_STATE_OPEN = 1;
    private static final int SOCKET_STATE_CLOSED = 2;
    private static final int SOCKET_STATE_RECONNECTING = 3;
    private static final int SOCKET_STATE_DISABLED = 4;

    //跳转类型
    private int switchType = 0;
    /**
     * Read from the launch extras. A room opened from the notification waits 1000 ms before its
     * first playback instead of 100 ms. switchType, read from the same extras, only changes the
     * delay of the random-anchor request in onEvent case 21.
     */
    private boolean openFromNotification = false;

    /**
     * Page name sent to both analytics libraries on every resume and pause. onCreate replaces this
     * default before the first report.
     */
    private String pageName = "直播间";

    //聊天操作栏
    private MenuPanel menuPanel;
    //聊天消息管理器
    private MessageManager messageManager;
    /**
     * Holds at most one VIP dialog, because showVipDialog dismisses the previous one and clears it
     * before building a new one.
     */
    private BuyVipDialog vipDialog;
    /**
     * Gift panel, created lazily by getBackpackView. Most refresh paths check isBackpackViewNull
     * first, so a refresh never creates the panel as a side effect.
     */
    private LiveGiftState backpackView;
    /**
     * Login panel whose two login buttons are overridden in initViews. The LAE_LOGIN layout shows
     * it, and every other layout hides it.
     */
    private LoginPanel tipView;
    /**
     * Non-null only while the mobile-live notice is open, because the dismiss listener clears it.
     * showAnchorLiveDialog therefore never stacks two notices.
     */
    private MobileLiveNoticeDialog mobileNoticeDialog;

    private LiveRoomSession liveVideo;
    /**
     * Stream path built in onCreate from the anchor id. It is passed together with
     * anchor.domain_idx to both play and switchCdn.
     */
    private String liveUrl;
    /**
     * Set by parseAnchorIntent. Views, playback and the delayed start exist only when this parse
     * succeeded.
     */
    private AnchorBean anchor;
    private AnchorInfoController topPanel;
    //聊天连接状态
    private int connectState;
    //聊天socket
    private ChatClient chatSocket;
    //头像
    private Bitmap anchorHead = null;
    //礼物，聊天，充值，设置等弹窗行为监听
    private LevelIcons.LayoutState layoutState;
    /**
     * Set on the first window-focus change. onResume runs the task check only after this, so on
     * the very first resume that check is left to requestOtherPop.
     */
    private boolean focusInited;

    //home键监听器
    private HomeKeyWatcher homeListener;
    /**
     * True from a home press until the next onResume. While it is set, onPause leaves the video
     * playing behind the notification.
     */
    private boolean homeClicked;
    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * leaves the room.
     */
    private long lastBackPressTime = 0L;
    private boolean noticeShowing = false;
    /**
     * True while the account-setup dialog from showAccountSetupIfNeeded is open. Other code reads
     * it through isDialogShowing.
     */
    private boolean dialogShowing = false;

    /**
     * Limits showUserCard to one audience dialog at a time. The dialog's dismiss listener clears
     * it.
     */
    private boolean popupShowing;
    /**
     * Latest audience snapshot. Event 13 keeps only the first snapshot and clears it on later
     * ones, while event 22 replaces it every time.
     */
    private AudienceInfo roomInfo;
    private List<AudienceRankInfo> seatList;
    /**
     * Remembers the previous seat list so that findChangedIndex can tell which seat a grab event
     * changed, or return -1 when none did.
     */
    private GrabSeatManager grabSeatManager;
    /**
     * 免费礼物
     */
    private LiveConfig freeGiftManager;
    /**
     * 红包
     */
    private RedEnvelopeView redEnvelopeView;
    private LiveRoomOverlay bottomPanel;

    private EffectManager giftEffectView;
    /**
     * Time of the last layout change that switchLayout accepted. It is compared against
     * CHANGE_SWITCH_TIME.
     */
    private long lastSwitchTime;
    /**
     * Lets only the first event 13 of this room store its snapshot in roomInfo.
     */
    private boolean firstRoomInfo = true;
    /**
     * Created only by showRegisterGuide, so getNewbieGuide returns null until a logged-in user
     * whose register type is 6 has passed through it.
     */
    private NewbieGuide newbieGuide;
    private boolean windowFocused;
    /**
     * Kick and mute flags for the current user. setVisible(true) marks a kick and setEnabled(true)
     * marks a mute. A kick blocks deferred playback and the reconnect timer, and either flag keeps
     * the 30-second status check sending requests.
     */
    private ToggleState chatStatus;
    /**
     * Makes the online-list refresh that follows a hidden user's first gift or public message
     * happen only once per room.
     */
    private boolean hideStatusShown;
    /**
     * Time the room finished onCreate. Event 21 compares the current time against it to pick how
     * long to wait before asking for random anchors.
     */
    private long enterTime;
    /**
     * Created on the first home press and reused after that. It finishes the room when the
     * notification's close button broadcasts its action.
     */
    private BroadcastReceiver deleteReceiver;
    private HitEggManager hitEggManager;
    private DanmuManager danmuView;

    /**
     * Small progress bar shown while the listed socket routes are pending. switchLayout also hides
     * it on every accepted call.
     */
    private ProgressBar loadingBar;
    private LiveHelper liveHelper;

    public List<AudienceRankInfo> getSeatList() {
        return seatList;
    }

    public AnchorInfoController getTopPanel() {
        return topPanel;
    }

    public MenuPanel getMenuPanel() {
        return menuPanel;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public LiveRoomSession getLiveVideo() {
        return liveVideo;
    }

    public EffectManager getGiftEffectView() {
        return giftEffectView;
    }

    public LiveGiftState getBackpackView() {
        // Lazily creates the gift panel on first access. Callers that must not create it call
        // isBackpackViewNull first.
        if (backpackView == null) {
            backpackView = new LiveGiftState(this);
        }
        return backpackView;
    }

    /**
     * Lets callers refresh or hide the gift panel only when it already exists, without creating it
     * through getBackpackView.
     */
    public boolean isBackpackViewNull() {
        return backpackView == null;
    }

    public ChatClient getChatSocket() {
        return chatSocket;
    }

    public AnchorBean getAnchor() {
        return anchor;
    }

    public LevelIcons.LayoutState getLayoutState() {
        return layoutState;
    }

    public HitEggManager getHitEggManager() {
        // Lazily creates the egg manager. The socket-open event creates it the same way after its
        // one-second delay, so both paths share one instance.
        if (hitEggManager == null) {
            hitEggManager = new HitEggManager(this);
        }
        return hitEggManager;
    }

    public Bitmap getAnchorHead() {
        return anchorHead;
    }

    public ToggleState getChatStatus() {
        return chatStatus;
    }

    public NewbieGuide getNewbieGuide() {
        return newbieGuide;
    }

    public LiveRoomOverlay getBottomPanel() {
        return bottomPanel;
    }

    public DanmuManager getDanmuView() {
        return danmuView;
    }

    public void setNoticeShowing(boolean showing) {
        noticeShowing = showing;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * Registers this room as the anchor provider before super.onCreate. It builds the room only
     * when the intent holds a parsable anchor and leaves at once otherwise. First playback is
     * posted to the handler rather than started inline.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error("rgy", "liveroom onCreate execute...");
        pageName = "pc直播间";
        bindLokApp();
        super.onCreate(savedInstanceState);
        if (parseAnchorIntent()) {
            requestOtherPop();
            // Push is turned off while a room is open. finish turns it back on.
            AppPreferences.getInstance().setPushEnabled(false);
            // Keeps the screen on for as long as this window is shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_living_room);
            getWindow().setBackgroundDrawableResource(android.R.color.white);
            initViews();
            liveUrl = String.format("app/%s?k=YOUR_STREAM_KEY&t=YOUR_STREAM_TOKEN", anchor.anchorId);
            if (handler != null) {
                long delayTime;
                // Example: a room opened from the notification starts playing about 1000 ms later,
                // and any other open starts about 100 ms later.
                if (openFromNotification) {
                    delayTime = 1000;
                } else {
                    delayTime = 100;
                }
                handler.sendEmptyMessageDelayed(HANDLER_DELAY_PLAY, delayTime);
            }

            enterTime = System.currentTimeMillis();
        } else {
            exitRoom();
        }
    }

    /**
     * A second launch into this running room is handled here. When it carries a different anchor
     * id, that room is opened and this one finishes. The same anchor, missing extras, empty JSON
     * or a parse error all keep the current room as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("rgy", "liveroom onNewIntent execute...");
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            String anchorInfo = bundle.getString("anchor_msg");

            if (!ProfileNavigator.isEmpty(anchorInfo)) {
                Log.i("rgy", "liveroom onNewIntent anchorInfo --->" + anchorInfo);
                try {
                    AnchorBean newAnchor = new AnchorBean(new JSONObject(anchorInfo));

                    // Rooms are compared only by anchorId, so a newer JSON for the same anchor
                    // does not reload anything.
                    if (newAnchor != null && anchor != null && newAnchor.anchorId != anchor.anchorId) {
                        Log.i("rgy", "liveroom onNewIntent not the same room go2 another --->" + newAnchor.anchorId
                                + " this one: " + anchor.anchorId);
                        ProfileNavigator.openAnchorRoom(this, newAnchor);
                        finish();
                    } else {
                        Log.i("rgy", "liveroom onNewIntent stay the same room");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        super.onNewIntent(intent);
    }

    /**
     * A restored network either creates the client, when none exists, or marks a disconnected
     * client CLOSED. Marking it CLOSED is needed because reconnectSocket acts only from that
     * state.
     */
    @Override
    public void onNetworkRestored() {
        if (chatSocket == null) {
            initWebSocket();
        } else if (!chatSocket.isConnected()) {
            connectState = SOCKET_STATE_CLOSED;
            reconnectSocket();
        }
    }

    /**
     * Reports analytics, rebuilds the chat client if a home press destroyed it, resumes effects
     * and, for an active stream, replays it after 200 ms. It also clears the home flag and the
     * notification, refreshes user and tool data over the socket, and runs the task check once the
     * window has had focus and no pop activity is pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataGA.onResume(this);
        HashMap pMap = new HashMap();
        pMap.put("factivity_onResume", pageName);
        TalkingDataGA.onEvent("pageName", pMap);
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        // initWebSocket creates a client only when the field is null, so this rebuilds the client
        // after destroySocket and does nothing while one exists.
        initWebSocket();
        if (giftEffectView != null) {
            giftEffectView.resume();
        }
        // Playback is restarted after a home press or another screen; a stream never started or
        // stopped (kicked, anchor gone) is left alone.
        if (liveVideo != null && liveVideo.isActive() && handler != null) {
            handler.sendEmptyMessageDelayed(HANDLER_DELAY_PLAY, 200);
        }
        // Refreshes gift prices and balances only when the panel already exists.
        if (!isBackpackViewNull()) {
            getBackpackView().refreshGifts();
        }
        homeClicked = false;
        // Returning to the room removes the watching notification that the home press posted.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(LIVE_NOTIFICATION_ID);
        if (chatSocket != null) {
            chatSocket.refreshUserInfo();
            chatSocket.requestUserToolValue();
        }
        // The task check runs only for a logged-in user after the first focus change, and only
        // when neither a visible other-pop activity nor a live pop activity is stored.
        // requestOtherPop covers the first resume.
        if (checkLoggedIn() && focusInited) {
            LiveOtherPopActivityBean mBean = LiveDataManager.getInstance().getOtherPopActivity();
            if ((mBean == null || !mBean.isView()) && LiveDataManager.getInstance().getLivePopActivity() == null) {
                requestTaskCheck();
            }
        }
    }

    /**
     * Reports analytics and pauses effects. The video is paused only when the pause was not caused
     * by the home key, so after a home press the stream keeps running while the notification is
     * shown.
     */
    @Override
    protected void onPause() {
        Logger.error("ffff", "onPause  -- mIsHomeClick :" + homeClicked);
        super.onPause();
        TalkingDataGA.onPause(this);
        HashMap pMap = new HashMap();
        pMap.put("factivity_onPause", pageName);
        TalkingDataGA.onEvent("pageName", pMap);
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        LokApp.getInstance().getShareHelper().onPause();
        if (liveVideo != null && !homeClicked) {
            liveVideo.pause();
        }
        if (giftEffectView != null) {
            giftEffectView.pause();
        }
    }

    /**
     * releaseResources already ran in finish when the room closed that way, and fields it set to
     * null are skipped on this second pass.
     */
    @Override
    protected void onDestroy() {
        Log.i("rgy", "liveroom onDestroy execute...");
        releaseResources();
        super.onDestroy();
    }

    /**
     * Resets the stored guider and knight flags, gives up the anchor-provider slot, turns push
     * back on, then releases every component before the activity finishes.
     */
    @Override
    public void finish() {
        AppPreferences.getInstance().getUser().setGuider(false);
        AppPreferences.getInstance().getUser().setKnightType(0);
        LokApp.getInstance().setAnchorProvider((AnchorProvider) null);
        AppPreferences.getInstance().setPushEnabled(true);
        releaseResources();
        super.finish();
        Logger.error("ffff", "liveRoomActivity onFinish");
    }

    /**
     * An open overlay pop window is closed first. In the plain or initial layout, the first press
     * shows a toast and a second press within 2000 ms leaves, so presses at t=0 and t=1500 exit
     * while presses at t=0 and t=2500 only toast twice. Any other layout falls back to LAE_NULL.
     */
    @Override
    public void onBackPressed() {
        if (bottomPanel != null && bottomPanel.isPopWindowShowing()) {
            bottomPanel.hidePopWindow();
            Log.i("bqt", "000++++++" + (System.currentTimeMillis() - lastBackPressTime));
        } else {
            if (layoutState == LevelIcons.LayoutState.LAE_NULL || layoutState == LevelIcons.LayoutState.LAE_INIT) {
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    Log.i("bqt", "111++++++" + (System.currentTimeMillis() - lastBackPressTime));
                    DisplayUtil.showToast(this, R.string.message_exit_liveRoom, Toast.LENGTH_SHORT);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    Log.i("bqt", "222++++++" + (System.currentTimeMillis() - lastBackPressTime));
                    exitRoom();
                }
            } else {
                Log.i("bqt", "333++++++" + (System.currentTimeMillis() - lastBackPressTime));
                switchLayout(LevelIcons.LayoutState.LAE_NULL);
            }

        }

    }

    /**
     * Only request code 300 with RESULT_OK is handled. A returned song id is sent over the socket,
     * and the song panel goes back to its first tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 点歌支付返回
                case 300:
                    String songId = data.getStringExtra("pay_song_id");
                    if (chatSocket != null && songId != null) {
                        chatSocket.requestShopMsg(songId);
                    }
                    if (messageManager != null && messageManager.getSongPanel() != null) {
                        messageManager.getSongPanel().setCurrentTab(0);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records the focus for the reconnect timer, and sets focusInited, which allows onResume to
     * run the task check.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.error("home_test", "onWindowFocusChanged execute... ");
        windowFocused = hasFocus;
        focusInited = true;
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Marks the home press so onPause keeps playing, and posts the watching notification. The
     * socket is destroyed only if the app is no longer in the foreground.
     */
    @Override
    public void onHomeClick() {
        Logger.error("home_test", "OnHomeClickListener -- > home click -- ");
        homeClicked = true;
        showLiveNotification();
        if (!DisplayUtil.isAppForeground(this)) {
            destroySocket();
        }
    }

    /**
     * Posts a custom-view notification with the anchor's avatar, or the app icon until the avatar
     * has loaded, and a title naming the anchor. The receiver is registered again on every call.
     */
    private void showLiveNotification() {
        if (deleteReceiver == null) {
            deleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("action_notification_delete")) {
                        finish();
                    }
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_notification_delete");
        registerReceiver(deleteReceiver, intentFilter);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_app);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.live_item_notification);
        if (anchorHead != null) {
            remoteViews.setImageViewBitmap(R.id.iv_head, anchorHead);
        } else {
            remoteViews.setImageViewBitmap(R.id.iv_head, BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_app));
        }

        remoteViews.setTextViewText(R.id.tv_title, "您正在观看  " + anchor.anr_nick_name + "  直播");
        remoteViews.setTextViewText(R.id.tv_sub_title, "点击返回直播间");

        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker("您正在观看  " + anchor.anr_nick_name + "  直播");
        // The close button broadcasts the delete action, and deleteReceiver finishes the room when
        // that action arrives.
        remoteViews.setOnClickPendingIntent(R.id.iv_close, PendingIntent.getBroadcast(this, 1000, new Intent("action_notification_delete"), PendingIntent.FLAG_UPDATE_CURRENT));
        Intent intent = new Intent(this, NotifyTransitActivity.class);
        Bundle args = new Bundle();
        // Tapping the notification opens NotifyTransitActivity with this source type and the
        // anchor JSON.
        args.putInt("params_tr_type", 1); // 来源是通知栏
        args.putString("anchor_msg", anchor.json_Obj);
        intent.putExtras(args);
        // Using the anchor id as the request code gives each room its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one for the same anchor.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, anchor.anchorId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder.build();
        // The custom view and the tap intent are set on the built notification directly, so they
        // replace what the builder produced.
        notification.contentView = remoteViews;
        notification.contentIntent = pendingIntent;
        //通知
        manager.notify(LIVE_NOTIFICATION_ID, notification);

    }

    @Override
    public void onHomeKeyUp() {
    }

    /**
     * Forwards the route to the handler, which runs on the thread that created the activity. The
     * progress bar is therefore always changed there, whichever thread reports the request.
     */
    @Override
    public void onRequestStart(String route) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(HANDLER_REQUEST_START, route));
        }
    }

    /**
     * Same hand-off as onRequestStart. The handler hides the bar, or the LoadingDialog for seat
     * grabs.
     */
    @Override
    public void onRequestFinish(String route) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(HANDLER_REQUEST_FINISH, route));
        }
    }

    // type 为聊天 socket 推送的事件类型
    @Override
    public void onEvent(int type, int switchName, Object obj) {
        // Event types below zero are socket lifecycle: -20 disabled, -2 opened, -1 closed. The
        // others carry a payload in obj that each case casts to its own type. switchName == 1
        // gates copying sender data into the current user's stored account, and where a payload
        // has a status, 1 marks success.
        switch (type) {
            // Server-side disable releases the client and sets DISABLED. Because reconnectSocket
            // acts only from CLOSED, no automatic reconnect follows until onNetworkRestored or
            // destroySocket changes the state.
            case -20:
                Logger.error("ffff", "connetWebSocket is disable......");
                if (chatSocket != null) {
                    chatSocket.release();
                    chatSocket = null;
                    connectState = SOCKET_STATE_DISABLED;
                    Logger.error("ffff", "WebSocket has been closed......");
                    break;
                }
                Logger.error("ffff", "WebSocket is null");
                break;
            // Anchor experience data for the overlay.
            case -5:
                if (obj != null && bottomPanel != null) {
                    bottomPanel.showAnchorExp((UserInfo) obj);
                }
                break;
            // On open, the socket asks for the top three, the online list, the seat list, the
            // user's kick or mute status and the anchor CDN. A logged-in user also gets tools,
            // backpack, user info and free gifts. One second later the egg manager starts and the
            // anchor PK is requested.
            case -2:
                connectState = SOCKET_STATE_OPEN;
                Logger.info("web_sock", "-----------端口打开");
                if (chatSocket != null) {
                    chatSocket.requestTopThree();
                }
                if (chatSocket != null) {
                    chatSocket.requestOnlineList();
                }
                if (chatSocket != null) {
                    chatSocket.grabSeat(1, 0);
                }
                if (chatSocket != null) {
                    chatSocket.checkUserStatus(AppPreferences.getInstance().getUser().getuId());
                }
                if (chatSocket != null) {
                    chatSocket.requestAnchorCdn();
                }

                if (AppPreferences.getInstance().isLogin() && chatSocket != null) {
                    chatSocket.requestUserToolValue();
                    chatSocket.updateBackpackGift();
                    chatSocket.refreshUserInfo();
                    if (freeGiftManager != null) {
                        freeGiftManager.loadFreeGifts(0);
                    }
                }
                // The delay separates the egg start and the PK request from the burst of requests
                // above. Like the other delayed tasks, it is dropped if releaseResources has
                // cleared the handler by then.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hitEggManager == null) {
                                hitEggManager = new HitEggManager(LiveRoomActivity.this);
                            }
                            hitEggManager.start();
                            if (chatSocket != null) {
                                chatSocket.requestAnchorPk();
                            }
                        }
                    }, 1000);

                }
                break;
            // Sets CLOSED and, unless the user was kicked, checks 2 s later. If the state is still
            // CLOSED and the network is up with the window focused or the app in front, it
            // reconnects. Otherwise it checks again every 5 s until one of those holds, the state
            // changes, or the handler is cleared.
            case -1:
                connectState = SOCKET_STATE_CLOSED;
                if (handler != null && !chatStatus.isVisible()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.error("ffff", "handler websocokt heart...");
                            if (connectState == SOCKET_STATE_CLOSED && !chatStatus.isVisible()) {
                                boolean isRec = false;
                                // Example: the socket closes while the app is in the background
                                // and the window has no focus. The task keeps rescheduling every 5
                                // s until the app returns to the front.
                                if (DisplayUtil.isNetworkAvailable(LiveRoomActivity.this) && (windowFocused || DisplayUtil.isAppForeground(LiveRoomActivity.this))) {
                                    isRec = true;
                                }
                                if (isRec) {
                                    Logger.error("home_test", "执行重连ws... ");
                                    reconnectSocket();
                                } else {
                                    Logger.error("home_test", "等待重连ws... ");
                                    if (handler != null) {
                                        handler.postDelayed(this, 5000);
                                    }
                                }

                            }
                        }
                    }, 2000);
                }
                break;
            // Status check result for the current user. 1 means kicked: the room shows the kick
            // dialog, stops the video and releases the socket. 2 means muted. Any other value
            // clears both flags.
            case 0:
                switch ((Integer) obj) {
                    case 1:
                        if (chatStatus != null) {
                            chatStatus.setVisible(true);
                        }
                        showKickDialog(null, AppPreferences.getInstance().getUser().getVipType());
                        if (liveVideo != null) {
                            liveVideo.stop();
                        }
                        if (chatSocket != null) {
                            chatSocket.release();
                        }
                        // The case returns instead of breaking, so nothing after the switch runs.
                        // The released client stays in chatSocket, so initWebSocket will not
                        // replace it.
                        return;
                    case 2:
                        if (chatStatus != null) {
                            chatStatus.setEnabled(true);
                        }
                        return;
                    default:
                        if (chatStatus != null) {
                            chatStatus.setEnabled(false);
                        }
                        if (chatStatus != null) {
                            chatStatus.setVisible(false);
                        }
                        return;
                }
            // A user entered the room. Cars with an id above 1 on users who are not hidden play an
            // entrance effect. If the entrant is the current user, the stored knight, guider, coin
            // and VIP values are refreshed and saved. The anchor's entry is passed to the video,
            // and every entry is added to chat.
            case 2:
                if (obj != null) {
                    UserInfo userInfo = (UserInfo) obj;
                    if (userInfo != null && userInfo.getCarId() > 1 && !userInfo.isHidden() && giftEffectView != null) {
                        EnterEffectBean effect = new EnterEffectBean();
                        effect.setCarId(userInfo.getCarId());
                        effect.setNickName(userInfo.getNickName());
                        giftEffectView.showEnterEffect(effect);
                    }
                    if (userInfo != null && AppPreferences.isCurrentUser(userInfo.getUid())) {
                        AppPreferences.getInstance().getUser().setKnightType(userInfo.getKnightType());
                        AppPreferences.getInstance().getUser().setGuider(userInfo.isGuider());
                        AppPreferences.getInstance().getUser().setuCoin(userInfo.getCoin());
                        AppPreferences.getInstance().getUser().setVipType(userInfo.getVipType());
                        AppPreferences.getInstance().saveUser();
                    }
                    if (userInfo != null && userInfo.getUid() == anchor.anchorId && liveVideo != null) {
                        liveVideo.onAnchorEntered();
                    }
                    if (messageManager != null) {
                        messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                    }
                }
                break;
            // Gift results. Event 28 is a backpack gift and also updates the stored backpack
            // count. Status 1 updates the sender's balance and panels and refreshes the receiver
            // when that is the current user. It queues the gift effect unless the gift id is a
            // red-packet gift, adds anchor experience and posts to chat. Statuses 2, 4 and 5 and
            // others only toast the sender.
            case 3:
            case 28:
                if (obj != null) {
                    GiftBean gift = (GiftBean) obj;
                    switch (gift.getStatus()) {
                        case 1:
                            // The effect, experience and account updates require a sender, a
                            // receiver and switchName == 1. The chat line below is added for any
                            // successful gift.
                            if (gift.getSender() != null && gift.getReciever() != null && switchName == 1) {
                                if (AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                                    EventBus.getDefault().post(new NormalEvent.LiveSendedGift());
                                    UserInfo.updateCurrentUser(gift.getSender());
                                    if (!isBackpackViewNull()) {
                                        getBackpackView().refreshGifts();
                                    }
                                    // For backpack sends, the stored count of that gift is
                                    // overwritten with the account value the server returned, then
                                    // the backpack tab is redrawn.
                                    if (type == 28 && gift instanceof WSBackPkgGiftBean) {
                                        int giftId = gift.getGiftId();
                                        int account = ((WSBackPkgGiftBean) gift).getAccount();
                                        AppPreferences.getInstance().getUser().updateBackPkgGifCount(giftId, account);
                                        if (!isBackpackViewNull()) {
                                            getBackpackView().refreshBackpack();
                                        }
                                    }
                                    // A hidden user's first gift refreshes the online list once
                                    // for the room, because hideStatusShown is never reset here.
                                    if (AppPreferences.getInstance().getUser().getHideStatus() == 1 && !hideStatusShown) {
                                        hideStatusShown = true;
                                        if (chatSocket != null) {
                                            chatSocket.requestOnlineList();
                                        }
                                    }
                                }
                                if (AppPreferences.isCurrentUser(gift.getReciever().getUid()) && chatSocket != null) {
                                    chatSocket.refreshUserInfo();
                                }
                                // Gifts whose id is among the red-packet gift ids skip the
                                // floating effect. The red-packet events below handle those
                                // instead.
                                if (!GiftManager.getInstance().getRedpacketGiftIds().containsKey(gift.getGiftId())) {
                                    GiftEvent item = new GiftEvent();
                                    item.senderId = gift.getSender() == null ? 0 : gift.getSender().getUid();
                                    item.giftCount = gift.getGiftCount();
                                    item.giftId = gift.getGiftId();
                                    item.senderName = gift.getSender().getNickName();
                                    item.senderHead = gift.getSender().getAvatarUrl();
                                    item.receiverName = gift.getReciever().getNickName();
                                    item.giftName = gift.getGiftName();
                                    item.receiverHead = gift.getReciever().getAvatarUrl();
                                    item.crossRoom = false;
                                    if (giftEffectView != null) {
                                        giftEffectView.addEffect(item);
                                    }
                                }
                                // Experience is added only when this room's anchor received the
                                // gift, using the gift's total gold.
                                if (bottomPanel != null && gift.getReciever().getUid() == anchor.anchorId) {
                                    bottomPanel.refreshExp(gift.getReciever());
                                    bottomPanel.accumulateExp(gift.getmTotalGold());
                                }
                            }
                            if (messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                            }
                            break;
                        case 2:
                            if (gift.getSender() != null && AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                                DisplayUtil.showToast(this, "送礼失败,余额不足");
                            }
                            break;
                        case 4:
                            if (gift.getSender() != null && AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                                DisplayUtil.showToast(this, "哥哥你送礼太快啦...");
                            }
                            break;
                        case 5:
                            if (gift.getSender() != null && AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                                DisplayUtil.showToast(this, "该礼物已下架");
                            }
                            break;
                        default:
                            if (gift.getSender() != null && AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                                DisplayUtil.showToast(this, "送礼失败");
                            }
                            break;
                    }
                }
                break;
            // Chat messages. Action 3 means the whisper target has left, and only the sender gets
            // a toast. Otherwise scope 0 is public: it goes to the chat list and, if danmu is on,
            // to the danmu layer. Any other scope goes to the private chat list.
            case 4:
                if (obj != null) {
                    ChatBean chat = (ChatBean) obj;
                    if (chat.getAction() != 3) {
                        if (chat.getScope() == 0) {
                            if (messageManager != null && messageManager.getChatView() != null) {
                                ChatMessage message = new ChatMessage(type, obj);
                                messageManager.getChatView().addMessage(message);
                            }
                            if (danmuView != null && AppPreferences.getInstance().isDanmuOn()) {
                                danmuView.add(chat);
                            }
                            // Sending one's own public message also posts the EventBus event and,
                            // for a hidden user, does the one-time online-list refresh.
                            if (chat.getSender() != null && AppPreferences.isCurrentUser(chat.getSender().getUid())) {
                                EventBus.getDefault().post(new NormalEvent.LiveSendedPublicMessage());
                                if (AppPreferences.getInstance().getUser().getHideStatus() == 1 && !hideStatusShown) {
                                    hideStatusShown = true;
                                    if (chatSocket != null) {
                                        chatSocket.requestOnlineList();
                                    }
                                }
                            }
                            break;
                        }
                        if (chat.getSender() != null && AppPreferences.isCurrentUser(chat.getSender().getUid())) {
                            EventBus.getDefault().post(new NormalEvent.LiveSendedWhisperMessage());
                        }
                        if (messageManager != null && messageManager.getPrivateChatView() != null) {
                            messageManager.getPrivateChatView().addMessage(new ChatMessage(type, obj));
                        }
                        break;
                    }
                    if (chat.getSender() != null && chat.getReceiver() != null && AppPreferences.isCurrentUser(chat.getSender().getUid())) {
                        DisplayUtil.showToast(this, chat.getReceiver().getNickName() + "已经悄悄的离开房间...");
                    }
                }
                break;
            // Kick results. Status 1 toasts the kicker, or for the kicked current user sets the
            // kick flag, shows the dialog, stops the video and releases the socket. In both cases
            // the user is removed from the audience and the line is added to chat. Other statuses
            // toast the sender the server's text.
            case 5:
                if (obj != null) {
                    KickTalkMessage kick = (KickTalkMessage) obj;
                    switch (kick.getKickTalk()) {
                        case 1:
                            if (kick.getSender() != null && AppPreferences.isCurrentUser(kick.getSender().getUid())) {
                                EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                                DisplayUtil.showToast(this, "踢人成功");
                            } else if (kick.getReceiver() != null && AppPreferences.isCurrentUser(kick.getReceiver().getUid())) {
                                if (chatStatus != null) {
                                    chatStatus.setVisible(true);
                                }
                                EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                                DisplayUtil.showToast(this, "您已被踢出房间");
                                showKickDialog(kick.getSender() != null ? kick.getSender().getNickName() : null, kick.getReceiver().getVipType());
                                if (liveVideo != null) {
                                    liveVideo.stop();
                                }
                                if (chatSocket != null) {
                                    chatSocket.release();
                                }
                            }
                            // The chat line and audience removal run for every observer, not only
                            // the two users involved.
                            if (messageManager != null) {
                                if (kick.getReceiver() != null) {
                                    messageManager.removeAudience(kick.getReceiver().getUid());
                                }
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                            }
                            break;
                        default:
                            if (AppPreferences.isCurrentUser(kick.getSender().getUid())) {
                                DisplayUtil.showToast(this, kick.getShowText());
                            }
                            break;
                    }
                }
                break;
            // Mute results. Status 1 toasts the muter, or sets the mute flag for the muted current
            // user, then adds the line to chat and refreshes the online list. Other statuses toast
            // the sender the server text.
            case 6:
                if (obj != null) {
                    KickTalkMessage mute = (KickTalkMessage) obj;
                    switch (mute.getKickTalk()) {
                        case 1:
                            if (mute.getSender() != null && AppPreferences.isCurrentUser(mute.getSender().getUid())) {
                                EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                                DisplayUtil.showToast(this, "禁言成功");
                            } else if (mute.getReceiver() != null && AppPreferences.isCurrentUser(mute.getReceiver().getUid())) {
                                if (chatStatus != null) {
                                    chatStatus.setEnabled(true);
                                }
                                EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                                DisplayUtil.showToast(this, "您已被禁言");
                            }
                            if (messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                            }
                            if (chatSocket != null) {
                                chatSocket.requestOnlineList();
                            }
                            break;
                        default:
                            if (AppPreferences.isCurrentUser(mute.getSender().getUid())) {
                                DisplayUtil.showToast(this, mute.getShowText());
                            }
                            break;
                    }
                }
                break;
            // Unmute results. Status 1, with both users present, toasts each of them, clears the
            // receiver's mute flag, adds the line to chat and refreshes the online list.
            case 7:
                if (obj != null) {
                    KickTalkMessage unmute = (KickTalkMessage) obj;
                    switch (unmute.getKickTalk()) {
                        case 1:
                            if (unmute.getSender() != null && unmute.getReceiver() != null) {
                                if (AppPreferences.isCurrentUser(unmute.getSender().getUid())) {
                                    EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                                    DisplayUtil.showToast(this, "解除禁言成功！");
                                }
                                if (AppPreferences.isCurrentUser(unmute.getReceiver().getUid())) {
                                    if (chatStatus != null) {
                                        chatStatus.setEnabled(false);
                                    }
                                    EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                                    DisplayUtil.showToast(this, "您已被解除禁言！");
                                }
                                if (messageManager != null) {
                                    messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                                }
                                if (chatSocket != null) {
                                    chatSocket.requestOnlineList();
                                }
                            }
                            break;
                        default:
                            if (AppPreferences.isCurrentUser(unmute.getSender().getUid())) {
                                DisplayUtil.showToast(this, unmute.getShowText());
                            }
                            break;
                    }
                }
                break;
            // Seat events. 0 is the full seat list, 1 is a seat change, 2 is a successful grab, 3
            // is a failed grab and 4 is a countdown before a seat opens. The seat panel is redrawn
            // from each payload's list, except on 4.
            case 8:
                if (obj != null) {
                    SeatGrabInfo seatInfo = (SeatGrabInfo) obj;
                    Logger.info("bqt", "+++++ 抢座++");
                    switch (seatInfo.getStatus()) {
                        case 0:
                            Logger.info("bqt", "+++++ 抢座++0");
                            if (topPanel != null) {
                                messageManager.getSeatPanel().updateSeats(seatInfo.getSeats());
                            }
                            // Only the plain list event stores the seats in grabSeatManager. The
                            // change and grab events compare against that stored list to find the
                            // seat to animate.
                            grabSeatManager.setSeats(seatInfo.getSeats());
                            break;
                        case 1: {
                            Logger.info("bqt", "+++++ 抢座++1");
                            if (seatInfo.getSender() != null && AppPreferences.isCurrentUser(seatInfo.getSender().getUid())) {
                                Logger.info("bqt", "+++++ 抢座++11");
                                UserPairInfo seatMessage = new UserPairInfo(seatInfo.getSender(), null, 0, 0);
                                if (messageManager != null) {
                                    messageManager.getChatView().addMessage(new ChatMessage(type, seatMessage));
                                }
                            }
                            // findChangedIndex returns -1 when no seat differs. In that case no
                            // seat effect plays, but the seat panel is still redrawn.
                            int index = grabSeatManager.findChangedIndex(seatInfo.getSeats());
                            if (giftEffectView != null && index != -1) {
                                Logger.info("bqt", "+++++ 抢座12，秀币=" + ((SeatUser) seatInfo.getSeats().get(index)).getCount());
                                giftEffectView.showSeatEffect(seatInfo.getSeats().get(index));
                                Logger.info("bqt", "+++++ 抢座++13");
                            }
                            if (topPanel != null) {
                                messageManager.getSeatPanel().updateSeats(seatInfo.getSeats());
                            }
                            break;
                        }
                        // The current user's grab toasts and, when switchName == 1, updates the
                        // account and gift balances. Then the changed seat animates, a chat line
                        // records the sender, the receiver and the coins paid, and those coins are
                        // added to the receiver's experience.
                        case 2: {
                            Logger.info("bqt", "+++++ 抢座++2");
                            if (seatInfo.getSender() != null && AppPreferences.isCurrentUser(seatInfo.getSender().getUid())) {
                                DisplayUtil.showToast(this, "抢座成功");
                                if (switchName == 1) {
                                    UserInfo.updateCurrentUser(seatInfo.getSender());
                                    Logger.info("bqt", "+++++ 抢座++21");
                                }
                                if (!isBackpackViewNull()) {
                                    getBackpackView().refreshGifts();
                                }
                            }
                            int index = grabSeatManager.findChangedIndex(seatInfo.getSeats());
                            Log.i("aaaa", "index:" + index);
                            if (giftEffectView != null && index != -1) {
                                giftEffectView.showSeatEffect(seatInfo.getSeats().get(index));
                            }
                            UserPairInfo seatMessage = new UserPairInfo(seatInfo.getSender(), seatInfo.getReceiver(), seatInfo.getGrabSeatCoins(), 1);
                            if (messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, seatMessage));
                            }
                            if (topPanel != null) {
                                messageManager.getSeatPanel().updateSeats(seatInfo.getSeats());
                            }
                            if (bottomPanel != null) {
                                bottomPanel.accumulateExp(seatInfo.getGrabSeatCoins());
                                bottomPanel.refreshExp(seatInfo.getReceiver());
                            }
                            break;
                        }
                        case 3:
                            Logger.info("bqt", "+++++ 抢座++3");
                            if (seatInfo.getSender() != null && AppPreferences.isCurrentUser(seatInfo.getSender().getUid())) {
                                DisplayUtil.showToast(this, "抢座失败");
                            }
                            if (topPanel != null) {
                                messageManager.getSeatPanel().updateSeats(seatInfo.getSeats());
                            }
                            break;
                        // Example: a payload with grab time 30 tells its sender the seat opens in
                        // 30 seconds. Nobody else is told.
                        case 4:
                            Logger.info("bqt", "+++++ 抢座++4");
                            if (seatInfo.getSender() != null && AppPreferences.isCurrentUser(seatInfo.getSender().getUid())) {
                                DisplayUtil.showToast(this, "该座位" + seatInfo.getGrabTime() + "秒后开抢");
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Guider appointment. On success the receiver, if it is the current user, is stored as
            // a guider, the sender gets a toast and the line is added to chat. On failure only the
            // sender sees the server's text.
            case 9:
                if (obj != null) {
                    OperationResult guider = (OperationResult) obj;
                    switch (guider.getStatus()) {
                        case 1:
                            if (guider.getReceiver() != null && AppPreferences.isCurrentUser(guider.getReceiver().getUid())) {
                                AppPreferences.getInstance().getUser().setGuider(true);
                            }
                            if (guider.getSender() != null && AppPreferences.isCurrentUser(guider.getSender().getUid())) {
                                DisplayUtil.showToast(this, "设置成功");
                            }
                            if (messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                            }
                            break;
                        default:
                            if (guider.getSender() != null && AppPreferences.isCurrentUser(guider.getSender().getUid())) {
                                DisplayUtil.showToast(this, guider.getShowText());
                            }
                            break;
                    }
                }
                break;
            // Guider removal. It clears the stored guider flag when the current user is the
            // receiver and adds the line to chat.
            case 10:
                if (obj != null) {
                    SystemMessage cancel = (SystemMessage) obj;
                    if (cancel != null && cancel.getReceiver() != null && AppPreferences.isCurrentUser(cancel.getReceiver().getUid())) {
                        AppPreferences.getInstance().getUser().setGuider(false);
                    }
                    if (messageManager != null) {
                        messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                    }
                }
                break;
            // Broadcast routing by type. Type 1 goes to the top banner when position is 1 and to
            // the normal banner otherwise. Types 3, 12, 13 and 14 with text go to chat. Type 4
            // goes to the top banner, types 5 to 7 and 15 to the normal banner, and 8 to 10 to the
            // system banner. Unknown types are dropped.
            case 11:
                if (obj != null) {
                    UserBroadcastBean broadcast = (UserBroadcastBean) obj;
                    switch (broadcast.getType()) {
                        case 1:
                            if (broadcast.getPosition() == 1) {
                                if (messageManager != null) {
                                    messageManager.getChatView().showTopBroadcast(broadcast);
                                }
                                break;
                            }
                            if (messageManager != null) {
                                messageManager.getChatView().showBroadcast(broadcast);
                            }
                            break;
                        case 3:
                            if (broadcast.getText() != null && messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, broadcast));
                            }
                            break;
                        case 4:
                            if (messageManager != null) {
                                messageManager.getChatView().showTopBroadcast(broadcast);
                            }
                            break;
                        case 5:
                            if (messageManager != null) {
                                messageManager.getChatView().showBroadcast(broadcast);
                            }
                            break;
                        case 6:
                            if (messageManager != null) {
                                messageManager.getChatView().showBroadcast(broadcast);
                            }
                            break;
                        case 7:
                            if (messageManager != null) {
                                messageManager.getChatView().showBroadcast(broadcast);
                            }
                            break;
                        case 8:
                        case 9:
                        case 10:
                            if (messageManager != null) {
                                messageManager.getChatView().showSystemBroadcast(broadcast);
                            }
                            break;
                        case 12:
                            if (broadcast.getText() != null && messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, broadcast));
                            }
                            break;
                        case 13:
                        case 14:
                            if (broadcast.getText() != null && messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, broadcast));
                            }
                            break;
                        case 15:
                            if (messageManager != null) {
                                messageManager.getChatView().showBroadcast(broadcast);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Result of a broadcast the user sent. Status 1 with text shows type 11 in chat and
            // other types as a banner. The sender gets a toast, the menu panel is told, and with
            // switchName == 1 the balance is updated. Statuses 3, 4 and 5 and others only toast
            // the sender.
            case 12:
                if (obj != null) {
                    UserBroadcastBean broadcast = (UserBroadcastBean) obj;
                    switch (broadcast.getStatus()) {
                        case 1:
                            if (!TextUtils.isEmpty(broadcast.getText())) {
                                switch (broadcast.getType()) {
                                    case 11:
                                        if (messageManager != null) {
                                            messageManager.getChatView().addMessage(new ChatMessage(type, broadcast));
                                        }
                                        break;
                                    default:
                                        if (messageManager != null) {
                                            messageManager.getChatView().showBroadcast(broadcast);
                                        }
                                        break;
                                }
                            }
                            if (broadcast.getSender() != null && AppPreferences.isCurrentUser(broadcast.getSender().getUid())) {
                                DisplayUtil.showToast(this, "广播发送成功");
                                getMenuPanel().onBroadcastSent(broadcast);
                                if (switchName == 1) {
                                    UserInfo.updateCurrentUser(broadcast.getSender());
                                    if (!isBackpackViewNull()) {
                                        getBackpackView().refreshGifts();
                                    }
                                }
                            }
                            break;
                        case 3:
                            if (broadcast.getSender() != null && AppPreferences.isCurrentUser(broadcast.getSender().getUid())) {
                                DisplayUtil.showToast(this, "秀币不足，广播发送失败");
                            }
                            break;
                        case 4:
                            if (broadcast.getSender() != null && AppPreferences.isCurrentUser(broadcast.getSender().getUid())) {
                                DisplayUtil.showToast(this, "禁止发送广播");
                            }
                            break;
                        case 5:
                            if (broadcast.getSender() != null && AppPreferences.isCurrentUser(broadcast.getSender().getUid())) {
                                DisplayUtil.showToast(this, "无权限发送广播");
                            }
                            break;
                        default:
                            if (broadcast.getSender() != null && AppPreferences.isCurrentUser(broadcast.getSender().getUid())) {
                                DisplayUtil.showToast(this, "广播发送失败");
                            }
                            break;
                    }
                }
                break;
            // First audience snapshot. Only the first one in this room is stored in roomInfo, and
            // later ones clear it. Every snapshot still updates the seat panel and the audience
            // count.
            case 13:
                if (obj != null) {
                    AudienceInfo info = (AudienceInfo) obj;
                    if (messageManager != null) {
                        if (firstRoomInfo) {
                            firstRoomInfo = false;
                            roomInfo = info;
                        } else {
                            roomInfo = null;
                        }
                        if (messageManager.getSeatPanel() != null) {
                            messageManager.getSeatPanel().updateAudienceData(info);
                        }
                        if (info != null) {
                            messageManager.setAudienceCount(info.getAudienceCount());
                        }
                    }
                }
                break;
            // Song requests. 1 is a purchase: chat line plus the buyer's toast and balance. 2
            // means the anchor accepted: chat line, the receiver's toast, and experience added at
            // the song price. 3 is a refund to the receiver, followed by a chat line.
            case 16:
                if (obj != null) {
                    GoodsBuyMessage song = (GoodsBuyMessage) obj;
                    switch (song.getStatus()) {
                        case 1:
                            if (messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                            }
                            if (song.getSender() != null && AppPreferences.isCurrentUser(song.getSender().getUid())) {
                                if (switchName == 1) {
                                    UserInfo.updateCurrentUser(song.getSender());
                                }
                                DisplayUtil.showToast(this, "购买成功（点歌）");
                            }
                            break;
                        case 2:
                            if (messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                            }
                            if (song.getReceiver() != null && AppPreferences.isCurrentUser(song.getReceiver().getUid())) {
                                DisplayUtil.showToast(this, "主播接受（点歌）");
                            }
                            if (bottomPanel != null) {
                                bottomPanel.refreshExp(song.getSender());
                                bottomPanel.accumulateExp(song.getGoodsPrice());
                            }
                            break;
                        case 3:
                            if (song.getReceiver() != null && AppPreferences.isCurrentUser(song.getReceiver().getUid())) {
                                if (switchName == 1) {
                                    UserInfo.updateCurrentUser(song.getReceiver());
                                }
                                if (!isBackpackViewNull()) {
                                    getBackpackView().refreshGifts();
                                }
                                DisplayUtil.showToast(this, "点歌退款成功 ");
                            }
                            if (messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Room action strings go to the RoomActionHandler created in initViews, which acts on
            // this activity.
            case 17:
                if (obj != null && actionHandler != null) {
                    actionHandler.handle((String) obj, this);
                }
                break;
            // System messages of this type are read, but every value of getNewType falls to the
            // empty default.
            case 19:
                if (obj != null && obj instanceof SystemMessage) {
                    switch (((SystemMessage) obj).getNewType()) {
                        default:
                            break;
                    }
                }
                break;
            // Request for random anchors, sent later only if the video is not playing. With
            // switchType 2, the request waits 10000 ms unless more than 10 s have passed since
            // entering, in which case it is sent at once. Otherwise it is sent at once within the
            // first 10 s and after 5000 ms later on. Example: default type, 12 s after entering,
            // the request is sent after 5 s.
            case 21: {
                long delay = 10000L;
                long currentTimeMillis = System.currentTimeMillis();
                switch (switchType) {
                    case 2:
                        if (currentTimeMillis - enterTime > 10000L) {
                            delay = 0L;
                        }
                        break;
                    default:
                        delay = currentTimeMillis - enterTime < 10000L ? 0L : 5000L;
                        break;
                }
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (chatSocket != null && (liveVideo == null || !liveVideo.isPlaying()) && chatSocket != null) {
                                chatSocket.requestRandomAnchors();
                            }
                        }
                    }, delay);
                }
                break;
            }
            // Later audience snapshot. Unlike event 13, it replaces roomInfo every time before
            // updating the seat panel and the audience count.
            case 22:
                if (obj != null) {
                    AudienceInfo info = (AudienceInfo) obj;
                    if (messageManager != null) {
                        roomInfo = info;
                        if (messageManager.getSeatPanel() != null) {
                            messageManager.getSeatPanel().updateAudienceData(info);
                        }
                        if (info != null) {
                            messageManager.setAudienceCount(info.getAudienceCount());
                        }
                    }
                }
                break;
            // The stored list is what getSeatList returns; its first three fans get the chat medals.
            case 23:
                if (obj != null) {
                    List list = (List) obj;
                    if (messageManager != null && list != null) {
                        seatList = list;
                        getRankInfo().setTopThree(list);
                        if (messageManager.getSeatPanel() != null) {
                            messageManager.getSeatPanel().updateFans(list);
                        }
                    }
                }
                break;
            // Tool count for the menu. The payload is unboxed without a null check.
            case 25:
                if (menuPanel != null) {
                    menuPanel.setToolCount(((Integer) obj).intValue());
                }
                break;
            // Apple gifts. On success the current sender's account and apple count are updated
            // when switchName == 1, the receiver's experience grows by the total gold, and the
            // line is added to chat. Statuses 2, 4 and 5 and others only toast the sender.
            case 26:
                if (obj != null) {
                    GiftBean apple = (GiftBean) obj;
                    switch (apple.getStatus()) {
                        case 1:
                            if (apple.getSender() != null) {
                                if (AppPreferences.isCurrentUser(apple.getSender().getUid()) && switchName == 1) {
                                    EventBus.getDefault().post(new NormalEvent.LiveSendedGift());
                                    UserInfo.updateCurrentUser(apple.getSender());
                                    menuPanel.setAppleCount(apple.getSender().getAppleCount());
                                }
                                if (bottomPanel != null) {
                                    bottomPanel.refreshExp(apple.getReciever());
                                    bottomPanel.accumulateExp(apple.getmTotalGold());
                                }
                            }
                            if (messageManager != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                            }
                            break;
                        case 2:
                            if (apple.getSender() != null && AppPreferences.isCurrentUser(apple.getSender().getUid())) {
                                DisplayUtil.showToast(this, "小苹果不足");
                            }
                            break;
                        case 4:
                            if (apple.getSender() != null && AppPreferences.isCurrentUser(apple.getSender().getUid())) {
                                DisplayUtil.showToast(this, "哥哥你送礼太快啦...");
                            }
                            break;
                        case 5:
                            if (apple.getSender() != null && AppPreferences.isCurrentUser(apple.getSender().getUid())) {
                                DisplayUtil.showToast(this, "小苹果已下架");
                            }
                            break;
                        default:
                            if (apple.getSender() != null && AppPreferences.isCurrentUser(apple.getSender().getUid())) {
                                DisplayUtil.showToast(this, "送小苹果失败");
                            }
                            break;
                    }
                }
                break;
            // Changes to free gifts are passed straight to the free-gift manager.
            case 27:
                Logger.info("fly_apple", "---socket免费礼物更新---");
                if (obj != null && freeGiftManager != null) {
                    freeGiftManager.onFreeGiftChanged((FreeGiftChangeBean) obj);
                }
                break;
            // Cross-room gifts. The sender's account is updated as for event 3, and the effect is
            // marked crossRoom when the receiver is not this room's anchor. Red-packet gift ids
            // again skip the effect, and the line is added to chat.
            case 31:
                if (obj != null) {
                    GiftBean gift = (GiftBean) obj;
                    if (gift.getSender() != null && gift.getReciever() != null) {
                        if (switchName == 1 && AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                            EventBus.getDefault().post(new NormalEvent.LiveSendedGift());
                            UserInfo.updateCurrentUser(gift.getSender());
                            if (!isBackpackViewNull()) {
                                getBackpackView().refreshGifts();
                            }
                        }
                        if (!GiftManager.getInstance().getRedpacketGiftIds().containsKey(gift.getGiftId())) {
                            GiftEvent item = new GiftEvent();
                            item.senderId = gift.getSender() == null ? 0 : gift.getSender().getUid();
                            item.giftCount = gift.getGiftCount();
                            item.giftId = gift.getGiftId();
                            item.senderName = gift.getSender().getNickName();
                            item.senderHead = gift.getSender().getAvatarUrl();
                            item.receiverName = gift.getReciever().getNickName();
                            item.receiverHead = gift.getReciever().getAvatarUrl();
                            item.giftName = gift.getGiftName();
                            if (gift.getReciever().getUid() == anchor.anchorId) {
                                item.crossRoom = false;
                            } else {
                                item.crossRoom = true;
                            }
                            if (giftEffectView != null) {
                                giftEffectView.addEffect(item);
                            }
                        }
                        if (messageManager != null) {
                            messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                        }
                    }
                }
                break;
            // User data refresh for the current user. Knight type and account are updated only
            // when switchName == 1.
            case 33: {
                UserInfo userInfo = (UserInfo) obj;
                if (userInfo != null && AppPreferences.isCurrentUser(userInfo.getUid()) && switchName == 1) {
                    AppPreferences.getInstance().getUser().setKnightType(userInfo.getKnightType());
                    UserInfo.updateCurrentUser(userInfo);
                    if (!isBackpackViewNull()) {
                        getBackpackView().refreshGifts();
                    }
                }
                break;
            }
            // Family calls. Status 1 appears in chat and the call banner only for a member whose
            // family status is 1 and whose family id string equals the call's id. The current
            // sender's balance is updated and gets a toast. Status 3 and others only toast the
            // sender.
            case 34: {
                BadgeMessage familyCall = (BadgeMessage) obj;
                if (familyCall != null) {
                    switch (familyCall.getStatus()) {
                        case 1: {
                            FamilyBean userFamily = AppPreferences.getInstance().getUser().getUserFamily();
                            // The family id is stored as a string, so the numeric id is turned
                            // into a string for the comparison. Example: family id "37" matches a
                            // call whose getFamilyId is 37.
                            if (userFamily != null && userFamily.getFamilyStatus() == 1
                                    && userFamily.getId().equals("" + familyCall.getFamilyId()) && messageManager != null && messageManager.getChatView() != null) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                                messageManager.getChatView().showFamilyCall(familyCall.getBadgeName(), familyCall.getSender().getUid());
                            }
                            if (familyCall.getSender() != null && AppPreferences.isCurrentUser(familyCall.getSender().getUid())) {
                                UserInfo.updateCurrentUser(familyCall.getSender());
                                if (!isBackpackViewNull()) {
                                    getBackpackView().refreshGifts();
                                }
                                DisplayUtil.showToast(this, "集结令发送成功");
                            }
                            break;
                        }
                        case 3:
                            if (familyCall.getSender() != null && AppPreferences.isCurrentUser(familyCall.getSender().getUid())) {
                                DisplayUtil.showToast(this, "余额不足，集结令发布失败");
                            }
                            break;
                        default:
                            if (familyCall.getSender() != null && AppPreferences.isCurrentUser(familyCall.getSender().getUid())) {
                                DisplayUtil.showToast(this, "集结令发布失败");
                            }
                            break;
                    }
                }
                break;
            }
            // Family call animation. It plays only when the payload names a family.
            case 35: {
                CollectionAnimaBean bean = (CollectionAnimaBean) obj;
                if (bean != null && !TextUtils.isEmpty(bean.getFamilyName()) && giftEffectView != null) {
                    giftEffectView.showFamilyCall(bean);
                }
                break;
            }
            // Egg results, acted on only for the current user as sender. On success the account is
            // updated, every gift won is added to the stored backpack counts, the hammer tool
            // count is updated and the manager gets the result. Each failure status toasts and
            // passes null so that the manager can finish the attempt.
            case 37: {
                HitEggInfo eggInfo = (HitEggInfo) obj;
                if (eggInfo != null) {
                    switch (eggInfo.getStatus()) {
                        case 1:
                            if (eggInfo.getSender() != null && AppPreferences.isCurrentUser(eggInfo.getSender().getUid())) {
                                UserInfo.updateCurrentUser(eggInfo.getSender());
                                // addBackPkgGifCount adds to the stored count, whereas event 28
                                // overwrites it. Example: a user holding 3 of a gift who wins 2
                                // ends with 5.
                                if (eggInfo.getGifts() != null && eggInfo.getGifts().size() > 0) {
                                    for (int i = 0; i < eggInfo.getGifts().size(); i++) {
                                        AppPreferences.getInstance().getUser()
                                                .addBackPkgGifCount(((HitEggBean) eggInfo.getGifts().get(i)).getGiftId(),
                                                        ((HitEggBean) eggInfo.getGifts().get(i)).getGiftCount());
                                    }
                                    if (!isBackpackViewNull()) {
                                        getBackpackView().refreshBackpack();
                                    }
                                }
                                LiveItemManager.getInstance().updateHitEgg(eggInfo.getToolId(), eggInfo.getToolCount());
                                if (hitEggManager != null) {
                                    hitEggManager.onHitEggResult(eggInfo);
                                }
                            }
                            break;
                        case 2:
                            if (eggInfo.getSender() != null && AppPreferences.isCurrentUser(eggInfo.getSender().getUid())) {
                                DisplayUtil.showToast(this, "余额不足");
                                if (hitEggManager != null) {
                                    hitEggManager.onHitEggResult(null);
                                }
                            }
                            break;
                        case 3:
                            if (eggInfo.getSender() != null && AppPreferences.isCurrentUser(eggInfo.getSender().getUid())) {
                                DisplayUtil.showToast(this, "砸蛋失败");
                                if (hitEggManager != null) {
                                    hitEggManager.onHitEggResult(null);
                                }
                            }
                            break;
                        case 4:
                            if (eggInfo.getSender() != null && AppPreferences.isCurrentUser(eggInfo.getSender().getUid())) {
                                DisplayUtil.showToast(this, "上一次操作未完成");
                                if (hitEggManager != null) {
                                    hitEggManager.onHitEggResult(null);
                                }
                            }
                            break;
                        case 5:
                            if (eggInfo.getSender() != null && AppPreferences.isCurrentUser(eggInfo.getSender().getUid())) {
                                DisplayUtil.showToast(this, "非法操作");
                                if (hitEggManager != null) {
                                    hitEggManager.onHitEggResult(null);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // Egg tip. When the feature is open with a positive delay in seconds, after delay ×
            // 1000 ms the tip is shown once per user id: the id is recorded so that later rooms
            // skip it.
            case 38: {
                HitEggSwitch hitEggSwitch = (HitEggSwitch) obj;
                if (hitEggSwitch != null && hitEggSwitch.isOpen() && hitEggSwitch.getDelayTime() > 0 && handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppPreferences.hasId(AppPreferences.getInstance().getHitEggPlayIds(),
                                    "" + AppPreferences.getInstance().getUser().getuId())) {
                                if (hitEggManager != null) {
                                    hitEggManager.showEggTip(true);
                                }
                                AppPreferences.getInstance().addHitEggPlayId("" + AppPreferences.getInstance().getUser().getuId());
                            }
                        }
                    }, hitEggSwitch.getDelayTime() * 1000);
                }
                break;
            }
            // Backpack snapshot. The stored backpack map is rebuilt from the reply's backpack
            // array, and an existing gift panel redraws its backpack tab.
            case 40: {
                JSONObject json = (JSONObject) obj;
                if (json != null) {
                    AppPreferences.getInstance().getUser().updateBackPkgGiftsHashMap(json.optJSONArray("backpack"));
                    if (!isBackpackViewNull()) {
                        getBackpackView().refreshBackpack();
                    }
                }
                break;
            }
            // Alternative stream lines. An empty or missing list is ignored, so the current lines
            // stay.
            case 41:
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list != null && list.size() > 0 && liveVideo != null) {
                        liveVideo.setLines(list);
                    }
                }
                break;
            // Headline gift ranking for the overlay.
            case 42: {
                HeadlineGiftBean rankInfo = (HeadlineGiftBean) obj;
                if (rankInfo != null && bottomPanel != null) {
                    bottomPanel.updateRank(rankInfo);
                }
                break;
            }
            // PK state. The overlay expects this room's anchor on the left: a payload with the
            // anchor on the right is swapped first, and a PK that does not involve this anchor is
            // ignored.
            case 43: {
                PkInfo pkInfo = (PkInfo) obj;
                if (pkInfo != null && bottomPanel != null) {
                    if (pkInfo.getLeftUser().getUid() == anchor.anchorId) {
                        bottomPanel.updatePk(pkInfo);
                        break;
                    }
                    if (pkInfo.getRightUser().getUid() == anchor.anchorId) {
                        pkInfo.swapSides();
                        bottomPanel.updatePk(pkInfo);
                    }
                }
                break;
            }
            // Red packets. A deadline of (times + 1) seconds from now is stamped first, so times =
            // 5 gives now + 6000 ms. State 0 with non-empty content goes to chat, and state 2 for
            // this room's anchor opens the packet view. Other states are ignored.
            case 44: {
                RedPacket packet = (RedPacket) obj;
                if (packet != null) {
                    packet.setTimestamp((packet.getTimes() + 1) * 1000 + System.currentTimeMillis());
                    switch (packet.getState()) {
                        case 0:
                            if (messageManager != null && messageManager.getChatView() != null && packet.getContent() != null && !packet.getContent().equals("")) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                            }
                            break;
                        case 2:
                            if (packet.getReceiver() != null && packet.getReceiver().getUid() == anchor.anchorId) {
                                if (redEnvelopeView == null) {
                                    redEnvelopeView = new RedEnvelopeView(this);
                                }
                                redEnvelopeView.setData(packet);
                                redEnvelopeView.showPacket(packet.getRedId(), packet.getContent(), packet.getSender());
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            // Grab results, for packets whose receiver is this room's anchor. Status 1 for the
            // current grabber shows the gold won and refreshes the balance, or with no gold
            // reloads the packet data or shows an empty result. Status 2 and unknown statuses show
            // an empty result, 3 toasts that grabbing has not started, and 7 closes the view and
            // explains who may grab.
            case 45:
            case 46: {
                RedPacket packet = (RedPacket) obj;
                if (packet != null && packet.getReceiver() != null && packet.getReceiver().getUid() == anchor.anchorId) {
                    switch (packet.getStatus()) {
                        case 1:
                            if (packet.getSender() != null && AppPreferences.isCurrentUser(packet.getSender().getUid())) {
                                if (redEnvelopeView == null) {
                                    redEnvelopeView = new RedEnvelopeView(this);
                                }
                                if (packet.getGold() > 0) {
                                    redEnvelopeView.showResult(true, "" + packet.getGold(), true);
                                    if (switchName == 1 && chatSocket != null) {
                                        chatSocket.refreshUserInfo();
                                    }
                                } else if (!redEnvelopeView.isShowing()) {
                                    redEnvelopeView.setData(packet);
                                } else {
                                    redEnvelopeView.showResult(false, "", true);
                                }
                            }
                            // Only grabs that won gold appear in chat, for every viewer.
                            if (messageManager != null && packet.getGold() > 0) {
                                messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                            }
                            break;
                        case 2:
                            if (redEnvelopeView == null) {
                                redEnvelopeView = new RedEnvelopeView(this);
                            }
                            redEnvelopeView.showResult(false, "", false);
                            break;
                        case 3:
                            DisplayUtil.showToast(this, "还没开抢哟，小伙伴请耐心等候");
                            break;
                        case 7:
                            if (packet.getSender() != null && AppPreferences.isCurrentUser(packet.getSender().getUid())) {
                                if (redEnvelopeView != null) {
                                    redEnvelopeView.dismiss();
                                }
                                DisplayUtil.showToast(this, "本场送过礼的观众才可以抢红包");
                            }
                            break;
                        default:
                            if (redEnvelopeView == null) {
                                redEnvelopeView = new RedEnvelopeView(this);
                            }
                            redEnvelopeView.showResult(false, "", false);
                            break;
                    }
                }
                break;
            }
            // Knight purchase. On success the current buyer gets a toast, the account and knight
            // type are updated and balances refreshed. The receiver's experience grows by the
            // gold, and the knight list is requested again. Failures show the server text to the
            // buyer.
            case 47: {
                PurchaseResult purchase = (PurchaseResult) obj;
                if (purchase != null) {
                    switch (purchase.getStatus()) {
                        case 1:
                            if (purchase.getSender() != null && AppPreferences.isCurrentUser(purchase.getSender().getUid())) {
                                EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                                DisplayUtil.showToast(this, "购买骑士成功");
                                UserInfo.updateCurrentUser(purchase.getSender());
                                AppPreferences.getInstance().getUser().setKnightType(purchase.getSender() != null ? purchase.getSender().getKnightType() : 0);
                                if (!isBackpackViewNull()) {
                                    getBackpackView().refreshGifts();
                                }
                            }
                            if (purchase.getReceiver() != null) {
                                bottomPanel.refreshExp(purchase.getReceiver());
                            }
                            bottomPanel.accumulateExp(purchase.getGold());
                            if (chatSocket != null) {
                                chatSocket.requestKnightList();
                            }
                            break;
                        default:
                            if (purchase.getSender() != null && AppPreferences.isCurrentUser(purchase.getSender().getUid())) {
                                DisplayUtil.showToast(this, purchase.getText());
                            }
                            break;
                    }
                }
                break;
            }
            // Guard list for the seat panel.
            case 48:
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (messageManager != null && messageManager.getSeatPanel() != null) {
                        messageManager.getSeatPanel().updateGuards(list);
                    }
                }
                break;
            // CDN and live-mode update. A changed CDN index is stored and, if the stream is
            // active, switched to. A changed live mode is stored and shows the mobile-live notice.
            // The state is cached only if something changed. Example: domain_idx 0 receiving cdn 1
            // with the same mode switches the CDN and caches (1, mode).
            case 50: {
                StreamConfig config = (StreamConfig) obj;
                int cdnIndex = config.getCdn();
                boolean cdnChanged;
                if (anchor.domain_idx != cdnIndex) {
                    Logger.verbose("rgy", "WEB_SOCK_ANCHOR_CDN_CHANGE ---> cdn->" + cdnIndex + " url->" + liveUrl);
                    anchor.domain_idx = cdnIndex;
                    if (liveVideo != null && liveVideo.isActive()) {
                        liveVideo.switchCdn(anchor.domain_idx, liveUrl);
                    } else {
                        Logger.verbose("rgy", "WEB_SOCK_ANCHOR_CDN_CHANGE but mLiveVideo is null");
                    }
                    cdnChanged = true;
                } else {
                    cdnChanged = false;
                }
                // It starts as true so that a live-mode change alone caches the state. When the
                // mode is unchanged, the CDN result decides.
                boolean stateChanged = true;
                if (anchor.live_mode != config.getLiveMode()) {
                    anchor.live_mode = config.getLiveMode();
                    showAnchorLiveDialog();
                } else {
                    stateChanged = cdnChanged;
                }
                if (stateChanged) {
                    LiveStateHelper.setLiveState(anchor.anchorId,
                            new LiveStateHelper.LiveState(config.getCdn(), config.getLiveMode()));
                }
                break;
            }
            // Item data for the menu. It updates the shared item store, then redraws the menu
            // items.
            case 53:
                LiveItemManager.getInstance().update((JSONObject) obj);
                getMenuPanel().refreshItems();
                break;
            // Play state. When the anchor is playing in a live mode different from the room's
            // anchor, the new mode is cached with the current CDN and the mobile-live notice is
            // shown. The stored anchor's live_mode is not changed here.
            case 54: {
                PlayInfo playInfo = (PlayInfo) obj;
                if (playInfo != null && playInfo.getPlayState() == 1 && getRoomAnchor() != null && playInfo.getLiveMode() != getRoomAnchor().live_mode) {
                    LiveStateHelper.setLiveState(getRoomAnchor().anchorId,
                            new LiveStateHelper.LiveState(getRoomAnchor().domain_idx, playInfo.getLiveMode()));
                    showAnchorLiveDialog();
                }
                break;
            }
            // System notice, added to chat as a line.
            case 56:
                if ((SystemMessage) obj != null && messageManager != null) {
                    messageManager.getChatView().addMessage(new ChatMessage(type, obj));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A successful balance change refreshes gift balances, but only when the panel exists.
     */
    @Override
    public void onMoneyChanged(boolean success, String message) {
        if (success && !isBackpackViewNull()) {
            getBackpackView().refreshGifts();
        }
    }

    /**
     * After a successful payment, the newbie guide is hidden, the account-setup prompt may appear,
     * and the message manager's refresher reloads.
     */
    @Override
    public void onUpdateListener(boolean success, String message, PayParams params) {
        if (success) {
            getNewbieGuide().setVisible(false);
            showAccountSetupIfNeeded();
            if (messageManager != null && messageManager.getRefresher() != null) {
                messageManager.getRefresher().refresh();
            }
        }
    }

    /**
     * Clears the stored guider flag, asks any registered anchor provider to stop through onStop2
     * (a room of this class finishes there), then registers this room and reloads the stored user.
     * It runs before super.onCreate.
     */
    private void bindLokApp() {
        AppPreferences.getInstance().getUser().setGuider(false);
        if (LokApp.getInstance() != null) {
            if (LokApp.getInstance().getAnchorProvider() != null) {
                LokApp.getInstance().getAnchorProvider().onStop2();
                LokApp.getInstance().setAnchorProvider((AnchorProvider) null);
            }
            LokApp.getInstance().setAnchorProvider((AnchorProvider) this);
            AppPreferences.getInstance().loadUser();
            Logger.error("ffff", "LokApp.getInstance() != null.......");
        } else {
            Logger.error("ffff", "LokApp.getInstance() is null.......");

        }

    }

    /**
     * Returns true only when the extras hold non-empty anchor JSON that parses. Missing extras
     * show a not-live toast, and empty or bad JSON returns false with the parse error logged. The
     * avatar loads asynchronously into anchorHead, so the notification and share use the app icon
     * until it arrives.
     */
    private boolean parseAnchorIntent() {
        Bundle bundle = getIntent().getExtras();
        boolean success = false;

        if (bundle != null) {
            openFromNotification = bundle.getBoolean("open_from_notification", false);
            switchType = bundle.getInt("swith_type", 0);
            String anchorInfo = bundle.getString("anchor_msg");
            Logger.verbose("ffff", "anchorInfo -- >" + anchorInfo);

            if (!(anchorInfo == null || anchorInfo.equals(""))) {
                try {
                    anchor = new AnchorBean(new JSONObject(anchorInfo));
                    ImageLoader.loadImage(this, anchor.anr_imageUrl, new ImageLoader.LoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            anchorHead = loadedImage;
                        }
                    });
                    success = true;
                } catch (JSONException e) {
                    Logger.error("Exception", "liveroom -- initAnchorMsg exception-->" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            DisplayUtil.showToast(this, "该主播未在直播");
        }

        return success;
    }

    /**
     * Creates the room components in order: socket state and seat tracker, the home watcher, the
     * action handler, the initial layout and kick/mute flags, then video, messages, menu, top and
     * bottom panels, effects and free gifts. The gift panel is bound after the message manager
     * exists. The two login buttons open LoginActivity carrying the anchor JSON and then leave the
     * room.
     */
    private void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.pgs_loading);
        connectState = SOCKET_STATE_IDLE;
        grabSeatManager = new GrabSeatManager();

        homeClicked = false;
        homeListener = new HomeKeyWatcher(this);
        homeListener.setListener(this);
        homeListener.start();
        actionHandler = new RoomActionHandler();
        layoutState = LevelIcons.LayoutState.LAE_NULL;
        chatStatus = new ToggleState();
        liveVideo = new LiveRoomSession(this);
        messageManager = new MessageManager(this);
        menuPanel = new MenuPanel(this);
        topPanel = new AnchorInfoController(this);
        liveHelper = new LiveHelper(this);
        liveHelper.start();
        bottomPanel = new LiveRoomOverlay(this);
        giftEffectView = new EffectManager(this);
        freeGiftManager = new LiveConfig(this);
        findViewById(R.id.v_top_touch).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the video shows the top bar, or closes whatever is open.
                switchLayout(layoutState == LevelIcons.LayoutState.LAE_NULL ? LevelIcons.LayoutState.LAE_ANCHOR_INFO : LevelIcons.LayoutState.LAE_NULL);
                return false;
            }
        });
        tipView = new LoginPanel(this) {
            @Override
            public void onQqLogin(View view) {
                super.onQqLogin(view);
                Intent intent = new Intent(LiveRoomActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("qqLogin", true);
                bundle.putString("anchor_msg", anchor.json_Obj);
                intent.putExtras(bundle);
                LiveRoomActivity.this.startActivity(intent);
                exitRoom();
            }

            @Override
            public void onAccountLogin(View view) {
                super.onAccountLogin(view);
                Intent intent = new Intent(LiveRoomActivity.this, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("anchor_msg", anchor.json_Obj);
                intent.putExtras(bundle);
                LiveRoomActivity.this.startActivity(intent);
                exitRoom();
            }
        };
        // Hides the top anchor panel 1.5 s after setup, whatever layout is current by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (topPanel != null) {
                    topPanel.setState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                }

            }
        }, 1500);
        // 被踢或被禁言时每 30 秒检查一次用户状态
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatStatus.isEnabled() || chatStatus.isVisible()) {
                    if (chatSocket != null) {
                        chatSocket.checkUserStatus(AppPreferences.getInstance().getUser().getuId());
                    }
                }
                if (handler != null) {
                    handler.postDelayed(this, 30000);
                }
            }
        }, 30000);

        // The gift panel is created here and bound to the message manager, so the lazy creation in
        // showGiftPanel only happens after releaseResources has cleared it.
        getBackpackView().bind(messageManager);
        tipView.getLoginLayout().setVisibility(View.GONE);
        //网络状态监测
        NetReceiver.register(this);
        // A logged-out user gets the login layout from checkLoggedIn instead of the guide.
        if (checkLoggedIn()) {
            showNewbieGuide();
        }
        //聊天信息的弹幕
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_danmu_container);
        danmuView = new DanmuManager(this, frameLayout);
    }

    /**
     * Builds a client only when none exists, from the HttpUtil host and port, the stored session
     * id, the user id and the anchor id, and makes this room its listener. Calling it while a
     * client exists does nothing.
     */
    private void initWebSocket() {
        if (chatSocket == null) {
            chatSocket = new ChatClient(HttpUtil.host, HttpUtil.port, AppPreferences.getInstance().getUser().getuSessionId(), "" + AppPreferences.getInstance().getUser().getuId(), "" + anchor.anchorId);
            chatSocket.setListener(this);
        }
    }

    /**
     * Only from CLOSED: it releases the old client, marks RECONNECTING so that repeated calls are
     * ignored, and builds a new client. Any other state only logs. Example: two timers fire after
     * one close; the first reconnects and the second finds RECONNECTING and only logs.
     */
    private void reconnectSocket() {

        if (connectState == SOCKET_STATE_CLOSED) {
            if (chatSocket != null) {
                chatSocket.release();
                chatSocket = null;
            }
            connectState = SOCKET_STATE_RECONNECTING;
            initWebSocket();
            Logger.error("ffff", "reConnetWebSocket......");
        } else {
            Logger.error("ffff", "reConnetWebSocket....正在连接..");
        }
    }

    /**
     * Releases the client and sets CLOSED, so the next onResume or onNetworkRestored can build a
     * new one.
     */
    private void destroySocket() {
        Logger.error("home_test", "destroyWebSocket execute ");
        if (chatSocket != null) {
            chatSocket.release();
            chatSocket = null;
        }
        connectState = SOCKET_STATE_CLOSED;

    }

    /**
     * Ids of zero or below are never treated as this room's anchor, even if anchorId held such a
     * value.
     */
    public boolean isSameAnchor(int mAnchorId) {
        return anchor != null && mAnchorId > 0 && anchor.anchorId == mAnchorId;
    }

    /**
     * Shows the mobile-live notice once. Cancel or outside touch dismisses it, which clears the
     * field. Go leaves this room and reopens the same anchor with user_type 1, live_mode 2 and the
     * living flag set.
     */
    public void showAnchorLiveDialog() {
        if (mobileNoticeDialog == null) {
            mobileNoticeDialog = new MobileLiveNoticeDialog(this) {
                @Override
                public void onGoClick(View view) {
                    exitRoom();
                    anchor.user_type = 1;
                    anchor.live_mode = 2;
                    anchor.anr_is_liveing = true;
                    ProfileNavigator.openAnchorRoom(LiveRoomActivity.this, anchor);
                }
            };
            mobileNoticeDialog.setDismissible(true);
            mobileNoticeDialog.initViews();
            mobileNoticeDialog.getContentView().setText("主播正在手机上开播哦~");
            mobileNoticeDialog.getGoView().setText("去看看");
            mobileNoticeDialog.getCancelView().setText("知道了");
            mobileNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mobileNoticeDialog = null;
                }
            });
            mobileNoticeDialog.show();
        }

    }

    /**
     * Action URLs attached to a user entry are handled first, each returning without opening a
     * card. Charge opens recharge when logged in and login otherwise. Login opens login. Share
     * shares the room. Car shows the car dialog for logged-in users. The room, treasure and web
     * actions navigate. A null or unmatched action opens the audience dialog, one at a time.
     */
    public void showUserCard(UserInfo mUserInfo) {
        if (mUserInfo != null) {
            String action = mUserInfo.getActionUrl();
            if (action != null) {
                if (action.equals("95xiu_charge")) {
                    if (checkLoggedIn()) {
                        openRecharge();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("anchor_msg", anchor.json_Obj);
                    DisplayUtil.startActivity(this, LoginActivity.class, bundle);
                    return;
                } else if (action.equals("95xiu_login")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("anchor_msg", anchor.json_Obj);
                    DisplayUtil.startActivity(this, LoginActivity.class, bundle);
                    return;
                } else if (action.equals("95xiu_share")) {
                    shareLiveRoom();
                    return;
                } else if (action.equals("95xiu_car")) {
                    if (checkLoggedIn()) {
                        showCarDialog(mUserInfo.getCarId());
                    }
                    return;
                } else if (action.equals("95xiu_jum_to_room")) {
                    ProfileNavigator.openRoom(this, mUserInfo.getUid(), mUserInfo.getNickName());
                    return;
                } else if (action.equals("95xiu_jum_to_treasure")) {
                    ProfileNavigator.openTreasure(this);
                    return;
                } else if (action.equals("95xiu_jum_to_webview")) {
                    Bundle webBundle = new Bundle();
                    webBundle.putString("web_url", mUserInfo.getWebUrl());
                    webBundle.putString("left_sub", "关闭");
                    ProfileNavigator.openWebPage(this, webBundle);
                    return;
                }

            }
            // popupShowing is set before show and cleared on dismiss, so taps during an open
            // dialog are ignored.
            if (!popupShowing) {
                LiveAudienceDialog mUserInfoEnterPanel = new LiveAudienceDialog(this, mUserInfo, this);
                popupShowing = true;
                mUserInfoEnterPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        popupShowing = false;
                    }
                });
                mUserInfoEnterPanel.show();
            }
        }
    }

    /**
     * After 2 s, shows the account-setup dialog when now is past the stored personal time, then
     * stores now + 86400000 ms. Example: a prompt at 10:00 blocks further prompts until 10:00 the
     * next day. dialogShowing follows the dialog's show and dismiss.
     */
    private void showAccountSetupIfNeeded() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() > AppPreferences.getInstance().getPersonalTime()) {
                        AccountSetupDialog dialog = new AccountSetupDialog(LiveRoomActivity.this);
                        dialog.setCallback(LiveRoomActivity.this);
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                dialogShowing = true;
                            }
                        });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogShowing = false;
                            }
                        });
                        dialog.show();
                        AppPreferences.getInstance().setPersonalTime(System.currentTimeMillis() + 86400000L);
                    }
                }
            }, 2000);
        }
    }

    /**
     * The title combines two string resources around the anchor's nickname, and the URL appends
     * the anchor id to the share base. A missing avatar is replaced by the app icon before the
     * share helper is initialised.
     */
    public void shareLiveRoom() {
        String ShareTitle = getResources().getString(R.string.live_share_msg1) + anchor.anr_nick_name + getResources().getString(R.string.live_share_msg2);
        String ShareUrl = getResources().getString(R.string.share_url_95xiu).concat(Integer.toString(anchor.anchorId));
        //主播头像
        if (anchorHead == null) {
            anchorHead = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);
        }
        LokApp.getInstance().getShareHelper().init(LokApp.getInstance().getApplicationContext());
        shareLiveRoomLinks(ShareTitle, ShareUrl);
    }

    /**
     * Returns false only when it changed the layout. It returns true when called within 300 ms of
     * the last accepted call, or when the state is already current. An accepted call hides the
     * loading bar and records the time even when nothing else changes. Example: LAE_NULL accepted
     * at t=0, LAE_GIFT at t=150 ignored and returning true, LAE_GIFT at t=400 applied and
     * returning false.
     */
    public boolean switchLayout(LevelIcons.LayoutState type) {
        boolean b = true;
        if (System.currentTimeMillis() - lastSwitchTime >= CHANGE_SWITCH_TIME) {
            lastSwitchTime = System.currentTimeMillis();
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
            // Any real change first closes the overlay's pop window, then each state sets the top
            // panel, PK, gift panel, menu and login panel as its case shows.
            if (layoutState != type) {
                layoutState = type;
                if (bottomPanel != null) {
                    bottomPanel.hidePopWindow();
                }
                switch (layoutState) {

                    // Login layout: only the PK strip and the login panel are visible.
                    case LAE_LOGIN:
                        Logger.info("pkanim", "liveroomactivity -->显示pk隐藏主播信息");
                        if (topPanel != null) {
                            topPanel.setState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        if (bottomPanel != null) {
                            bottomPanel.updatePkVisibility(LevelIcons.VisibilityState.AE_VISIABLE);
                        }
                        if (!isBackpackViewNull()) {
                            getBackpackView().setVisibility(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        if (menuPanel != null) {
                            menuPanel.setLayoutState(LevelIcons.LayoutState.LAE_NULL);
                        }
                        if (tipView != null) {
                            tipView.setLoginState(LevelIcons.VisibilityState.AE_VISIABLE);
                        }
                        break;
                    // Plain layout: the PK strip is visible and everything else is hidden. The
                    // first-room guide reappears while its flag is still set.
                    case LAE_NULL:
                        Logger.info("pkanim", "liveroomactivity -->显示pk隐藏主播信息");
                        if (bottomPanel != null) {
                            bottomPanel.updatePkVisibility(LevelIcons.VisibilityState.AE_VISIABLE);
                        }
                        if (topPanel != null) {
                            topPanel.setState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        if (!isBackpackViewNull()) {
                            getBackpackView().setVisibility(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        if (menuPanel != null) {
                            menuPanel.setLayoutState(LevelIcons.LayoutState.LAE_NULL);
                        }
                        if (tipView != null) {
                            tipView.setLoginState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        if (AppPreferences.getInstance().isLivingRoomGuide()) {
                            showNewbieGuide();
                        }
                        break;
                    // Anchor-info layout: the second guide shows on the first entry only, because
                    // its flag is cleared before the guide is posted. The top panel is shown and
                    // the PK strip is hidden so they do not overlap.
                    case LAE_ANCHOR_INFO:
                        if (AppPreferences.getInstance().isLivingRoomVideoGuide()) {
                            AppPreferences.getInstance().setLivingRoomVideoGuide(false);
                            showSecondGuide();
                        }
                        Logger.info("pkanim", "liveroomactivity -->显示主播信息隐藏pk");
                        if (topPanel != null) {
                            topPanel.setState(LevelIcons.VisibilityState.AE_VISIABLE);
                        }
                        if (bottomPanel != null) {
                            bottomPanel.updatePkVisibility(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        if (!isBackpackViewNull()) {
                            getBackpackView().setVisibility(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        if (menuPanel != null) {
                            menuPanel.setLayoutState(LevelIcons.LayoutState.LAE_NULL);
                        }
                        if (tipView != null) {
                            tipView.setLoginState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        break;
                    // Gift layout: showGiftPanel creates and binds the panel if needed. The PK
                    // strip stays visible.
                    case LAE_GIFT:
                        Logger.info("pkanim", "liveroomactivity -->显示pk隐藏主播信息");
                        if (bottomPanel != null) {
                            bottomPanel.updatePkVisibility(LevelIcons.VisibilityState.AE_VISIABLE);
                        }
                        showGiftPanel();
                        if (topPanel != null) {
                            topPanel.setState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        if (menuPanel != null) {
                            menuPanel.setLayoutState(LevelIcons.LayoutState.LAE_NULL);
                        }
                        if (tipView != null) {
                            tipView.setLoginState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        break;
                    // Input-related layouts are handed to the menu panel with the requested state,
                    // which switches among its own input pages.
                    case LAE_TALK_OTHERS:
                    case LAE_EXPRESSION:
                    case LAE_INPUT_TEXT:
                        Logger.info("pkanim", "liveroomactivity -->显示pk隐藏主播信息");
                        if (topPanel != null) {
                            topPanel.setState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        if (bottomPanel != null) {
                            bottomPanel.updatePkVisibility(LevelIcons.VisibilityState.AE_VISIABLE);
                        }
                        if (!isBackpackViewNull()) {
                            getBackpackView().setVisibility(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        if (tipView != null) {
                            tipView.setLoginState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                        }
                        //输入框布局四个页面直接的切换
                        if (menuPanel != null) {
                            menuPanel.setLayoutState(type);
                        }
                        break;
                    default:
                        break;
                }
                b = false;
            }
        }
        return b;
    }

    /**
     * Releases the loading dialog, network receiver, helper, home watcher, socket, video, gift
     * panel, messages, handler, effects, menu, free gifts, red packet, overlay, notification
     * receiver, egg manager and danmu. It runs from finish and again from onDestroy. Fields set to
     * null here are skipped on the second run.
     */
    private void releaseResources() {
        LoadingDialog.dismiss();
        NetReceiver.unregister(this);
        if (liveHelper != null) {
            liveHelper.stop();
        }
        if (homeListener != null) {
            homeListener.stop();
            homeListener = null;
        }
        if (chatSocket != null) {
            chatSocket.release();
            chatSocket = null;
        }

        if (liveVideo != null) {
            liveVideo.stop();
            liveVideo.release();
            liveVideo = null;
        }
        if (backpackView != null) {
            backpackView.release();
            backpackView = null;
        }
        if (messageManager != null) {
            messageManager.release();
            messageManager = null;
        }

        // Removing all callbacks and clearing the handler drops the pending playback, reconnect,
        // polling and delayed-start tasks. The reconnect and polling tasks also check for a null
        // handler before rescheduling.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (giftEffectView != null) {
            giftEffectView.release();
            giftEffectView = null;
        }
        if (menuPanel != null) {
            menuPanel = null;
        }
        if (freeGiftManager != null) {
            freeGiftManager.release();
        }
        if (redEnvelopeView != null) {
            redEnvelopeView.release();
            redEnvelopeView = null;
        }
        if (bottomPanel != null) {
            bottomPanel.release();
        }
        // unregisterReceiver throws when the receiver is not registered, for example on the second
        // release. The catch absorbs that, and the notification cancel inside the same try is
        // skipped in that case.
        if (deleteReceiver != null) {
            try {
                unregisterReceiver(deleteReceiver);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(LIVE_NOTIFICATION_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hitEggManager != null) {
            hitEggManager.release();
        }
        if (danmuView != null) {
            danmuView.release();
        }
    }

    /**
     * Shows no dialog. It returns true when targetId is the current user, after toasting the hint
     * if one is given. Callers treat true as a refusal, so a user cannot mute, kick, gift or
     * message themselves.
     */
    public boolean showKickDialog(int targetId, String hint) {
        boolean showKickDialog = false;
        if (AppPreferences.isCurrentUser(targetId)) {
            if (hint != null) {
                DisplayUtil.showToast(this, hint);
            }
            showKickDialog = true;
        }
        return showKickDialog;
    }

    /**
     * Returns 0 when the gift cannot be sent, 1 for a coin gift, and 2 for a backpack gift that
     * has enough count. Knight and prince-only gifts must target the anchor. Example: 100 coins,
     * price 30, count 3 gives 10 left, so the gift is allowed. Count 4 goes to -20, which toasts
     * and opens recharge.
     */
    public int checkGiftAvailable(boolean isBackPkgGift, int giftId, int giftAccount, int targetId) {
        int rt = 0;
        if (checkLoggedIn()) {
            com.cydero.m95xiu.db.bean.GiftBean gift = GiftManager.getInstance().getGiftData(giftId);
            if (gift != null) {
                // Gift ids in either exclusive list may go only to this room's anchor. This check
                // runs before any balance or backpack check.
                if ((GiftManager.getInstance().getQsGiftIds().contains(giftId) || GiftManager.getInstance().getBmGiftIds().contains(giftId)) && targetId != anchor.anchorId) {
                    DisplayUtil.showToast(this, "骑士专属礼物只能送给主播");
                } else {
                    // A backpack gift needs a stored entry with at least the requested count.
                    // Example: 5 held and 6 requested toasts the 5 remaining and returns 0. A
                    // missing entry returns 0 without a toast.
                    if (isBackPkgGift) {
                        GiftManager.GiftCount backpackMap = AppPreferences.getInstance().getUser().getBackPkgGiftBean(giftId);
                        if (backpackMap != null) {
                            if (backpackMap.getCount() >= giftAccount) {
                                rt = 2;
                            } else {
                                DisplayUtil.showToast(this, "哥哥背包礼物数量不足,剩余" + backpackMap.getCount());
                            }
                        }
                    } else {
                        if (AppPreferences.getInstance().getUser().getuCoin() - gift.getPrice() * giftAccount >= 0) {
                            if (GiftManager.getInstance().getQsGiftIds().contains(giftId) || GiftManager.getInstance().getBmGiftIds().contains(giftId)) {
                                // 骑士类型
                                switch (AppPreferences.getInstance().getUser().getKnightType()) {
                                    // Knight type 1 may send knight gifts but not the prince-only
                                    // list, and types 2 and 3 may send both. Any other type is
                                    // refused with a toast.
                                    case 1:
                                        if (GiftManager.getInstance().getBmGiftIds().contains(giftId)) {
                                            DisplayUtil.showToast(this, "该礼物是白马王子专属礼物");
                                        } else {
                                            rt = 1;
                                        }
                                        break;
                                    case 2:
                                    case 3:
                                        rt = 1;
                                        break;
                                    default:
                                        DisplayUtil.showToast(this, "该礼物是骑士专属礼物");
                                        break;
                                }

                            } else {
                                rt = 1;
                            }
                        } else {
                            DisplayUtil.showToast(this, "秀币不足，请充值");
                            openRecharge();
                        }
                    }
                }

            }
        }
        return rt;
    }

    /**
     * Returns true only for a logged-in user, a non-null seat not already held by that user, and a
     * balance at least the seat's count. Example: 400 coins against a seat at 500 toasts and opens
     * recharge.
     */
    public boolean checkSeatGrab(SeatUser seat) {
        boolean rt = false;
        if (checkLoggedIn()) {
            if (seat != null) {
                if (AppPreferences.isCurrentUser((seat.getUser() == null) ? 0 : seat.getUser().getUid())) {
                    DisplayUtil.showToast(this, "您已抢到该座位");
                } else {
                    if (AppPreferences.getInstance().getUser().getuCoin() - seat.getCount() >= 0) {
                        rt = true;
                    } else {
                        DisplayUtil.showToast(this, "秀币不足，请充值");
                        openRecharge();
                    }
                }
            }
        }
        return rt;
    }

    /**
     * A logged-out user gets false back, and 300 ms later the room switches to the login layout,
     * subject to the 300 ms gate in switchLayout.
     */
    public boolean checkLoggedIn() {
        boolean rt = true;
        if (!AppPreferences.getInstance().isLogin()) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchLayout(LevelIcons.LayoutState.LAE_LOGIN);
                    }
                }, 300);
            }

            rt = false;
        }
        return rt;
    }

    /**
     * Asks the server for another pop activity for this anchor and stores the result, or null when
     * result is false. A visible activity refreshes the overlay entry and stops there. A failed,
     * empty or hidden reply falls through to the task check instead.
     */
    private void requestOtherPop() {
        HttpParams params = new HttpParams();
        params.put("anchor_id", anchor.anchorId);
        HttpUtil.request("/app/phoneroom/room_other_activity.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean success, Object o) {
                handleResponse(success, (JSONObject) o);
            }

            public void handleResponse(boolean success, JSONObject resJSON) {
                if (success && !ProfileNavigator.isEmpty(resJSON)) {
                    boolean optBoolean = resJSON.optBoolean("result", false);
                    LiveOtherPopActivityBean mBean = null;
                    if (optBoolean) {
                        mBean = new LiveOtherPopActivityBean(resJSON);
                    }
                    LiveDataManager.getInstance().setOtherPopActivity(mBean);
                    if (mBean != null && mBean.isView()) {
                        getBottomPanel().refreshActivityEntry();
                        return;
                    }
                }
                requestTaskCheck();

            }
        });
    }

    /**
     * Stores the server's daily-task switch only on a successful, non-empty reply, but refreshes
     * the overlay's activity entry in every case.
     */
    private void requestTaskCheck() {
        HttpParams params = new HttpParams();
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("type", "2");
        HttpUtil.request("/app/newtask/checkanymoretask.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean success, Object data) {
                handleResponse(success, (JSONObject) data);
            }

            public void handleResponse(boolean success, JSONObject res) {
                if (success && !ProfileNavigator.isEmpty(res)) {
                    AppPreferences.getInstance().getUser().setDaily_task_switch(res.optInt("switch"));
                }
                getBottomPanel().refreshActivityEntry();
            }
        });
    }

    /**
     * Starts the payment flow, with this room as the callback that receives onUpdateListener.
     */
    public void openRecharge() {
        PayHelper.startPayment(this, this);
    }

    /**
     * status is the kicked user's VIP type as callers pass it. Any value other than 2 adds the VIP
     * offer and an open button leading to the VIP dialog, which leaves the room when closed. Value
     * 2 gets plain text and a confirm button that leaves. Cancelling leaves too.
     */
    public void showKickDialog(String sender, final int status) {
        ConfirmDialog2 kickDialog = new ConfirmDialog2(this, R.style.DialogTheme) {
            @Override
            public void onCancel(View view) {
                super.onCancel(view);
                exitRoom();
            }

            @Override
            public void onConfirm(View view) {
                super.onConfirm(view);
                if (status != 2) {
                    showVipDialog(ON_BACK_PRESS);
                } else {
                    exitRoom();
                }
            }
        };
        // The kicker's name, when known, is coloured with the normal-user chat colour inside the
        // sentence. Otherwise a generic sentence is used.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (sender != null) {
            builder.append("您被");
            builder.append(SpanHelper.coloredTextRes(this, sender, R.color.live_chat_normal_user_color));
            if (status != 2) {
                builder.append("踢出房间,开通尊贵VIP拥有踢人/防踢权限");
            } else {
                builder.append("踢出房间");
            }

        } else {
            if (status != 2) {
                builder.append("您已被踢出此房间,开通尊贵VIP拥有踢人/防踢权限");
            } else {
                builder.append("您已被踢出此房间，去别的房间看看吧");
            }
        }
        kickDialog.getTitleView().setText("温馨提醒");
        kickDialog.getContentView().setText(builder, TextView.BufferType.SPANNABLE);
        if (status != 2) {
            kickDialog.getConfirmButton().setText("开通");
        } else {
            kickDialog.getConfirmButton().setText("确定");
        }

        kickDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                exitRoom();
            }
        });
        kickDialog.setCancelable(true);
        kickDialog.show();
    }

    /**
     * 显示vip充值dialog
     *
     * @param type 在哪里关闭  0 退出房间 1当前位置
     */
    public void showVipDialog(final int type) {

        // Any previous VIP dialog is dismissed and dropped first, so only one is ever shown.
        if (vipDialog != null) {
            vipDialog.dismiss();
            vipDialog = null;
        }
        vipDialog = new BuyVipDialog(this, "开通尊贵VIP",
                AccountManager.getInstance().getVipList(),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The price and month count come from the same VIP list entry as the
                        // tapped position. A successful purchase reruns onResume, which refreshes
                        // user info, tools and gifts, before the toast.
                        PayHelper.buyItemType6(LiveRoomActivity.this,
                                ((VipBena) AccountManager.getInstance().getVipList().get(position)).getVipPrice(), ((VipBena) AccountManager.getInstance().getVipList().get(position)).getVipMonth(),
                                new BuyCallback() {
                                    @Override
                                    public void onResult(boolean success,
                                            String message, Object data) {
                                        if (success) {
                                            onResume();
                                            DisplayUtil.showToast(LiveRoomActivity.this, "购买SVIP成功");
                                        } else {
                                            DisplayUtil.showToast(LiveRoomActivity.this, "购买SVIP失败");
                                        }
                                        // Whatever the purchase result, the dialog is closed
                                        // according to type, so with ON_BACK_PRESS even a
                                        // successful purchase leaves the room.
                                        dismissDialogByType(vipDialog, type);
                                    }
                                });
                    }
                }) {
            @Override
            public void onCloseClick(View view) {
                super.onCloseClick(view);
                dismissDialogByType(this, type);
            }
        };
        // Back or touch-outside follows the same rule as the close button.
        vipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissDialogByType(vipDialog, type);
            }
        });
        vipDialog.show();

    }

    /**
     * @param dialog vipdialog
     * @param type 在那里关闭
     */
    private void dismissDialogByType(Dialog dialog, int type) {
        // ON_BACK_PRESS leaves the room without dismissing the dialog itself. Every other value,
        // including ON_INPUT_LAYOUT, only dismisses a non-null dialog.
        switch (type) {
            case ON_BACK_PRESS:
                exitRoom();
                break;
            case ON_INPUT_LAYOUT:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            default:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }

    /**
     * Event 1 is the popup id that showNewbieGuide uses. Finishing it moves on to the register
     * guide and clears the guide flag, so the plain layout stops showing it again.
     */
    @Override
    public void onItemSelected(int eventId) {
        switch (eventId) {
            case 1:
                showRegisterGuide();
                AppPreferences.getInstance().setLivingRoomGuide(false);
                break;
            default:
                break;
        }
    }

    /**
     * With the guide flag set, shows the first guide popup as id 1. Otherwise it hides the top
     * panel after 1.5 s and goes straight to the register guide.
     */
    private void showNewbieGuide() {
        Logger.info("test_guide", "-----直播间是否显示新手引导" + AppPreferences.getInstance().isLivingRoomGuide());
        if (AppPreferences.getInstance().isLivingRoomGuide()) {
            new PopupViewHelper(this).showPopupView(1, R.layout.living_room_guide);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (topPanel != null) {
                        topPanel.setState(LevelIcons.VisibilityState.AE_IN_VISIABLE);
                    }

                }
            }, 1500);
            showRegisterGuide();
        }
    }

    /**
     * The second guide popup, id 2, appears 400 ms after the anchor-info layout is applied.
     */
    private void showSecondGuide() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new PopupViewHelper(LiveRoomActivity.this).showPopupView(2, R.layout.living_room_guide_second);
            }
        }, 400);
    }

    /**
     * Called with the car id that showUserCard reads from the user entry.
     */
    private void showCarDialog(int beanCount) {
        BuyCarDialog buyCarDialog = new BuyCarDialog(this);
        buyCarDialog.loadCar(beanCount);
        buyCarDialog.show();
    }

    /**
     * Only a logged-in user whose register type is 6 gets a new visible guide and the daily
     * account-setup prompt. Anyone else leaves newbieGuide as it was.
     */
    private void showRegisterGuide() {
        Logger.info("aaaa", "注册类型------>" + AppPreferences.getInstance().getUser().getuRegisterType());
        if (AppPreferences.getInstance().isLogin() && (AppPreferences.getInstance().getUser().getuRegisterType() == 6)) {
            newbieGuide = new NewbieGuide();
            newbieGuide.setVisible(true);
            showAccountSetupIfNeeded();
        }
    }

    /**
     * A panel missing at this point is created by getBackpackView and bound to both the message
     * manager and its chat view before it is made visible.
     */
    private void showGiftPanel() {
        if (isBackpackViewNull()) {
            getBackpackView().bind(getMessageManager());
            getBackpackView().bind(getMessageManager().getChatView());
        }
        getBackpackView().setVisibility(LevelIcons.VisibilityState.AE_VISIABLE);
    }

    /**
     * Opens the one-key share sheet with the title as both title and text, the room URL, the
     * anchor's avatar URL and silent mode, with Weibo hidden. Errors and cancellations only log.
     * Completion reports the share task and sends a thumb-up over the socket.
     */
    private void shareLiveRoomLinks(String title, String url) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setText(title);
        oks.setUrl(url);
        oks.setTitleUrl(url);
        oks.setImageUrl(anchor.anr_imageUrl);
        oks.setComment("分享");
        oks.setSite("ShareSDK");
        oks.setSiteUrl("http://mob.com");
        oks.setSilent(true);
        Logger.error("share", "setTitle:" + title + "--setText:" + title + "--setTitleUrl:" + url + "--setImageUrl:" + anchor.anr_imageUrl);
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int arg1, Throwable throwable) {
                Logger.info("aaaa", "Platform:" + platform + "arg1:" + arg1 + "Throwable:" + throwable);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                Logger.info("aaaa", "OnekeyShare onComplete");
                HttpParams requestParams = new HttpParams();
                requestParams.put("uid", AppPreferences.getInstance().getUser().getuId());
                requestParams.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
                requestParams.put("task_id", "102");
                // A successful, non-null reply from the task-finish request sends
                // HANDLER_SHARE_RESULT, which shows the success toast on the handler's thread.
                HttpUtil.request("/app/newtask/taskfinish.php", requestParams, new HttpCallback() {
                    @Override
                    public void onHttpListener(boolean success, Object object) {
                        handleResponse(success, (JSONObject) object);
                    }

                    public void handleResponse(boolean success, JSONObject json) {
                        if (success && json != null && handler != null) {
                            handler.sendEmptyMessage(HANDLER_SHARE_RESULT);
                        }
                    }
                });
                if (chatSocket != null) {
                    chatSocket.sendThumbUp(4);
                }
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                Logger.info("aaaa", "OnekeyShare onCancel");
            }
        });

        oks.show(this);
    }

    /**
     * action is the drawable id of the button tapped in the audience dialog. Most actions need
     * login. Those aimed at another user call showKickDialog(uid, hint) first, so acting on
     * oneself only toasts. Report and profile skip the login check.
     */
    @Override
    public void onFunctionSelected(int action, UserInfo mUserInfo) {
        if (mUserInfo != null) {
            switch (action) {
                case R.drawable.public_change_info:
                    if (checkLoggedIn()) {
                        DisplayUtil.startActivity(this, UserInfoActivity.class, null);
                    }
                    break;
                case R.drawable.public_attend:
                    if (checkLoggedIn()) {
                        DisplayUtil.startActivity(this, MyAttendActivity.class, null);
                    }
                    break;
                case R.drawable.public_tools:
                    if (checkLoggedIn()) {
                        Bundle bun = new Bundle();
                        bun.putBoolean("showMe", false);
                        DisplayUtil.startActivity(this, MyToolsActivity.class, bun);
                    }
                    break;
                case R.drawable.public_can_talking:
                    if (checkLoggedIn()) {
                        if (!showKickDialog(mUserInfo.getUid(), "这是你自己哦~") && chatSocket != null) {
                            chatSocket.unmuteUser("" + mUserInfo.getUid());
                        }
                    }
                    break;
                case R.drawable.public_chat:
                    if (checkLoggedIn()) {
                        if (!showKickDialog(mUserInfo.getUid(), "这是你自己哦~")) {
                            menuPanel.setTargetUser(mUserInfo);
                            // Chat and whisper store the target and a pending action of mode 0 or
                            // 1 on the menu panel. When the panel runs it, the input layout opens
                            // 400 ms later.
                            menuPanel.setPendingAction(new MessageManager.PendingAction(0) {
                                @Override
                                public void run() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            switchLayout(LevelIcons.LayoutState.LAE_INPUT_TEXT);
                                        }
                                    }, 400);
                                }
                            });
                        }
                    }
                    break;
                case R.drawable.public_whisper:
                    if (checkLoggedIn()) {
                        if (!showKickDialog(mUserInfo.getUid(), "这是你自己哦~")) {
                            menuPanel.setTargetUser(mUserInfo);
                            menuPanel.setPendingAction(new MessageManager.PendingAction(1) {
                                @Override
                                public void run() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            switchLayout(LevelIcons.LayoutState.LAE_INPUT_TEXT);
                                        }
                                    }, 400);
                                }
                            });
                        }
                    }
                    break;
                case R.drawable.public_no_taling:
                    if (checkLoggedIn()) {
                        if (!showKickDialog(mUserInfo.getUid(), "这是你自己哦~") && chatSocket != null) {
                            // Mute and kick put the menu in its loading state before the socket
                            // request. Results come back as events 6 and 5 in onEvent.
                            menuPanel.setLoading(true);
                            chatSocket.muteUser("" + mUserInfo.getUid());
                        }
                    }
                    break;

                // Opens the user's own family page only when a non-empty family id is stored.
                // Otherwise it toasts that there is no family. The tapped user is not used here.
                case R.drawable.public_familly:
                    if (checkLoggedIn()) {
                        FamilyBean mFamilyBean = AppPreferences.getInstance().getUser().getUserFamily();
                        if (mFamilyBean != null && mFamilyBean.getId() != null && !mFamilyBean.getId().equals("")) {
                            Bundle bu = new Bundle();
                            bu.putString("family_id", mFamilyBean.getId());
                            DisplayUtil.startActivity(this, FamilyDetailActivity.class, bu);
                        } else {
                            DisplayUtil.showToast("你还没帮派哦~");
                        }
                    }
                    break;
                case R.drawable.public_gift:
                    // The target user is set only on a panel that already exists. A panel created
                    // by showGiftPanel during the switch has no target set here.
                    if (checkLoggedIn()) {
                        if (!showKickDialog(mUserInfo.getUid(), "这是你自己哦~")) {
                            if (!isBackpackViewNull()) {
                                getBackpackView().setUser(mUserInfo);
                            }
                            switchLayout(LevelIcons.LayoutState.LAE_GIFT);
                        }
                    }
                    break;

                case R.drawable.public_setting_manager:
                    if (checkLoggedIn() && chatSocket != null) {
                        chatSocket.setGuard(mUserInfo.getUid());
                    }

                    break;
                case R.drawable.public_kick:
                    if (checkLoggedIn()) {
                        if (!showKickDialog(mUserInfo.getUid(), "这是你自己哦~") && chatSocket != null) {
                            menuPanel.setLoading(true);
                            chatSocket.kickUser(String.valueOf(mUserInfo.getUid()));
                        }

                    }
                    break;
                case R.drawable.public_report:
                    if (!showKickDialog(mUserInfo.getUid(), "这是你自己哦~")) {
                        ProfileNavigator.openReport(this, mUserInfo);
                    }
                    break;

                case R.drawable.ichat_talking_data:
                    if (!showKickDialog(mUserInfo.getUid(), "这是你自己哦~")) {
                        ProfileNavigator.openProfile(this, mUserInfo.getUid());
                    }
                    break;
                case R.drawable.chat_my_money:
                    if (checkLoggedIn()) {
                        openRecharge();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public AnchorBean getRoomAnchor() {
        return getAnchor();
    }

    /**
     * Another room took over as the anchor provider: this one closes.
     */
    @Override
    public void onStop2() {
        finish();
    }

    /**
     * Created with the activity on its thread and cleared by releaseResources. Message-based calls
     * here null-check it, and reposting tasks check it before rescheduling.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHARE_RESULT:
                    DisplayUtil.showToast(LiveRoomActivity.this, "分享成功");
                    break;
                case 2:
                    DisplayUtil.showToast(LiveRoomActivity.this, "取消分享");
                    break;
                case 3:
                    DisplayUtil.showToast(LiveRoomActivity.this, "分享失败或未安装微信客户端");
                    break;
                // Deferred playback uses the current CDN index and stream path. It is skipped once
                // the kick flag is set.
                case HANDLER_DELAY_PLAY:
                    if (liveVideo != null && !chatStatus.isVisible()) {
                        liveVideo.play(anchor.domain_idx, liveUrl);
                    }
                    break;
                // Only the routes listed here show the small progress bar. Every other route
                // passes without visible feedback.
                case HANDLER_REQUEST_START: {
                    String function = (String) msg.obj;
                    if (function != null) {
                        if (function.equals("chat.chatHandler.send") || function.equals("chat.chatHandler.sendGift")
                                || function.equals("chat.chatHandler.onlineList")
                                || function.equals("chat.chatHandler.threeList")
                                || function.equals("chat.chatHandler.kicking")
                                || function.equals("chat.chatHandler.NoTalking")) {
                            if (loadingBar != null) {
                                loadingBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                }
                case HANDLER_REQUEST_FINISH: {
                    String function = (String) msg.obj;
                    if (function != null) {
                        if (function.equals("chat.chatHandler.send") || function.equals("chat.chatHandler.sendGift")
                                || function.equals("chat.chatHandler.onlineList")
                                || function.equals("chat.chatHandler.threeList")
                                || function.equals("chat.chatHandler.kicking")
                                || function.equals("chat.chatHandler.NoTalking")) {
                            if (loadingBar != null) {
                                loadingBar.setVisibility(View.GONE);
                            }
                        } else if (function.equals("chat.chatHandler.GrabSeat")) {
                            LoadingDialog.dismiss();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
