/*
 * Runs the shared behaviour of a live-room screen: it reads the anchor from the launching intent,
 * builds the chat, input, gift and ranking panels, and starts the live and room helpers. Touch,
 * back-press, first-focus and keyboard events go to registered panels and listeners before the
 * activity's own handling. A socket state flag ties together network loss, network return and
 * resume so that the room socket can be torn down and rebuilt. Gift sending, kick handling and VIP
 * purchase run through toasts and dialogs, and finish releases every helper. Subclasses supply the
 * room, socket, timer and live-event logic through the abstract methods.
 */
package com.cydero.m95xiu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.View.BuyVipDialog;
import com.cydero.m95xiu.View.ConfirmDialog2;
import com.cydero.m95xiu.View.TipDialog;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.callback.GameModule;
import com.cydero.m95xiu.callback.MoneyChangeListener;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.BaseUserBean;
import com.cydero.m95xiu.bean.VipBena;
import com.cydero.m95xiu.live.LiveManager;
import com.cydero.m95xiu.live.LiveRoomHelper;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.live.chat2.SpanHelper;
import com.cydero.m95xiu.live.gift.EffectManager;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.CandyResult;
import com.cydero.m95xiu.live.model.GiftBean;
import com.cydero.m95xiu.live.model.GiftEvent;
import com.cydero.m95xiu.live.model.GiftTransferResult;
import com.cydero.m95xiu.live.model.LiveStateInfo;
import com.cydero.m95xiu.live.model.ToggleState;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.phive.BasePhivePanel;
import com.cydero.m95xiu.phive.BubbleEffectPanel;
import com.cydero.m95xiu.phive.DanmuPanel;
import com.cydero.m95xiu.phive.GiftAnimPanel;
import com.cydero.m95xiu.phive.GiftRankingPanel;
import com.cydero.m95xiu.phive.PaintorPageView;
import com.cydero.m95xiu.phive.PhiveAnchorDialog;
import com.cydero.m95xiu.phive.PhiveChatView;
import com.cydero.m95xiu.phive.PhiveComboController;
import com.cydero.m95xiu.phive.PhiveInputPanel;
import com.cydero.m95xiu.phive.anchor.AnchorProvider;
import com.cydero.m95xiu.phive.chat.PhiveChatSender;
import com.cydero.m95xiu.phive.socket.PhiveSocketMessageHandler;
import com.cydero.m95xiu.phive.view.AudienceInfoDialog;
import com.cydero.m95xiu.phive.view.LoginGuideView;
import com.cydero.m95xiu.reciver.NetReceiver;
import com.cydero.m95xiu.util.AccountManager;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class PhiveBaseActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener, MoneyChangeListener, GameModule, LiveManager.Callback, AnchorProvider {

    /**
     * Queues gift effects from onRoomEvent; it is paused and resumed with the activity and
     * released in finish.
     */
    protected EffectManager giftController;
    protected LiveManager liveManager;
    protected LiveRoomHelper roomManager;
    protected PhiveSocketMessageHandler chatSessionHolder;
    protected PhiveChatSender webSocketClient;
    protected LoginGuideView loadingDialog;
    protected PhiveInputPanel dataManager;
    protected PaintorPageView networkState;
    protected PhiveComboController messageHandler;
    protected GiftAnimPanel chatSession;
    protected GiftRankingPanel userManager;
    protected PhiveChatView dialogManager;
    protected DanmuPanel propsManager;
    protected AudienceInfoDialog viewController;
    protected BubbleEffectPanel shaderView;
    protected com.cydero.m95xiu.phive.socket.PhiveEvents.EventType actionType;
    /**
     * Panels asked in order by dispatchTouchEvent; the first panel that returns true takes the
     * event, so the activity never dispatches it. Cleared and nulled in finish.
     */
    protected LinkedList<BasePhivePanel> touchListeners;
    /**
     * Set by onLayoutChange when the content bottom moves by more than a third of the screen
     * height.
     */
    protected boolean keyboardShown;
    protected int keyboardHeight;
    /**
     * Notified by onLayoutChange; addLayoutListener puts new entries at the front, so the newest
     * listener hears first.
     */
    protected LinkedList<LayoutChangeListener> layoutListeners;
    /**
     * Asked in order by onBackPressed before the double-press exit check.
     */
    protected LinkedList<BasePhivePanel> backListeners;
    /**
     * Panels given onStart2 on the first window focus and release in finish.
     */
    protected List<BasePhivePanel> lifecycleHandlers;
    protected List<FocusListener> focusListeners;
    protected long roomId;
    /**
     * Time of the last back press that only showed the exit toast; a second press within 2000 ms
     * of it leaves the room.
     */
    protected long lastBackPressTime;
    protected AnchorBean anchor;
    /**
     * Stays null until the image loader's completion callback from loadAnchorInfo delivers the
     * bitmap.
     */
    protected Bitmap anchorAvatar = null;
    /**
     * Set in onCreate only after the anchor was read from the intent.
     */
    protected long startTime;
    protected Handler handler;
    protected boolean roomLoading;
    protected ViewGroup contentView;
    protected View shortcutGiftView;
    protected ToggleState messageQueue;
    protected String extraMessage;
    protected boolean openFromNotification = false;
    private PhiveAnchorDialog anchorDialog;
    private BuyVipDialog vipDialog;
    /**
     * Makes the first-focus work in onWindowFocusChanged run once per activity instance.
     */
    protected boolean hasFocusedOnce = false;
    public boolean windowFocused;
    private TipDialog pcLiveDialog;
    /**
     * Socket lifecycle marker: destroyWebSocket and onNetworkAvailable set 2, and resumeWebSocket
     * only acts on 2 and then moves to 3 before reloading the room.
     */
    public int webSocketState;
    /**
     * When true, onNetworkLost leaves the socket alone.
     */
    public boolean inBackground;
    public int pendingState = 0;

    /**
     * The listener collections and the handler are built here, before onCreate, so panels created
     * in initViews can register at once. The handler uses this activity as its callback, so
     * messages posted to it arrive at handleMessage.
     */
    public PhiveBaseActivity() {
        super();
        touchListeners = new LinkedList<BasePhivePanel>();
        backListeners = new LinkedList<BasePhivePanel>();
        layoutListeners = new LinkedList<LayoutChangeListener>();
        lifecycleHandlers = new ArrayList<BasePhivePanel>();
        focusListeners = new ArrayList();
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                DisplayUtil.showToast(this, "分享成功");
                break;
            }
            case 2: {
                DisplayUtil.showToast(this, "取消分享");
                break;
            }
            case 3: {
                DisplayUtil.showToast(this, "分享失败或未安装微信客户端");
                break;
            }
            case 6: {
                String event = (String) msg.obj;
                if (event == null || event.equals("chat.chatHandler.send") || event.equals("chat.chatHandler.sendGift") || event.equals("chat.chatHandler.onlineList") || event.equals("chat.chatHandler.threeList") || event.equals("chat.chatHandler.kicking") || event.equals("chat.chatHandler.NoTalking") || !event.equals("chat.chatHandler.GrabSeat")) {
                    break;
                }
                break;
            }
            case 7: {
                String event = (String) msg.obj;
                // The chained test breaks for every event except "chat.chatHandler.GrabSeat", so
                // only that event reaches hideLoading; a null event also breaks.
                if (event == null || event.equals("chat.chatHandler.send") || event.equals("chat.chatHandler.sendGift") || event.equals("chat.chatHandler.onlineList") || event.equals("chat.chatHandler.threeList") || event.equals("chat.chatHandler.kicking") || event.equals("chat.chatHandler.NoTalking") || !event.equals("chat.chatHandler.GrabSeat")) {
                    break;
                }
                LoadingDialog.hideLoading();
                break;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that this activity replaces any earlier room as the app's
        // anchor provider before the base class sets up.
        this.initAppState();
        super.onCreate(savedInstanceState);
        // Without an anchor in the intent extras the room can't open, so the activity finishes
        // before any window setup.
        if (!(this.loadAnchorInfo())) {
            this.finish();
        } else {
            AppPreferences.getInstance().setPushEnabled(false);
            this.getWindow().setFlags(128, 128);
            this.getWindow().setBackgroundDrawableResource(android.R.color.white);
            this.startTime = System.currentTimeMillis();
        }
    }

    @Override
    public AnchorBean getAnchor() {
        return anchor;
    }

    public long getStartTime() {
        return startTime;
    }

    protected void initViews() {
        // The first child of the platform content frame is the layout root; layout changes on it
        // drive the keyboard detection in onLayoutChange.
        this.contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0);
        this.contentView.addOnLayoutChangeListener(this);
        shortcutGiftView = findViewById(R.id.iv_shortcut_gift);
        // Panels are created before showLoginPrompt because it adds its link message through
        // dialogManager.
        dataManager = new PhiveInputPanel(this);
        viewController = new AudienceInfoDialog(this);
        dialogManager = new PhiveChatView(this);
        propsManager = new DanmuPanel(this);
        messageHandler = new PhiveComboController(this);
        userManager = new GiftRankingPanel(this);
        networkState = new PaintorPageView(this);
        shaderView = new BubbleEffectPanel(this);

        showLoginPrompt();

        loadingDialog = new LoginGuideView(this);
        chatSession = new GiftAnimPanel(this);

        roomLoading = false;

        giftController = new EffectManager(this);
        messageQueue = new ToggleState();

        liveManager = new LiveManager(this);
        // The listener is set before start so that no LiveManager callback is lost.
        liveManager.setListener(this);
        liveManager.start();

        roomManager = new LiveRoomHelper(this);
        roomManager.start();

        // Paired with NetReceiver.unregister in finish; it delivers onNetworkAvailable,
        // onNetworkLost and onNetworkChanged.
        NetReceiver.register(this);
    }

    /**
     * Clears the user's guide flag and registers this activity as the app's anchor provider. If
     * another provider is already registered, its onStop2 is called first, which finishes that
     * earlier room, so only one room screen stays open.
     */
    private void initAppState() {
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
     * Returns true only when the extras exist, contain an "anchor_info" AnchorBean, and the avatar
     * load starts without throwing. With no extras it shows a not-live toast. With extras but no
     * anchor it returns false without a toast. The notification flag is read either way.
     */
    protected boolean loadAnchorInfo() {
        boolean result = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            openFromNotification = extras.getBoolean("open_from_notification", false);
            anchor = (AnchorBean) extras.getSerializable("anchor_info");
            if (anchor != null) {
                try {
                    ImageLoader.loadImage(this, anchor.anr_imageUrl, new ImageLoader.LoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            anchorAvatar = loadedImage;
                        }
                    });
                    result = true;
                } catch (Exception e) {
                    Logger.error("Exception", "liveroom -- initAnchorMsg exception-->" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            DisplayUtil.showToast(this, "该主播未在直播");
        }

        return result;
    }

    /**
     * Rejects ids of zero or below, so an unset id never matches the anchor.
     */
    public boolean isCurrentAnchor(int anchorId) {
        return anchor != null && anchorId > 0 && anchor.anchorId == anchorId;
    }

    /**
     * Returns true when AppPreferences.isCurrentUser accepts the code, showing the message as a
     * toast if one is given; otherwise returns false with no toast.
     */
    public boolean showErrorIfAny(int code, String message) {
        if (AppPreferences.isCurrentUser(code)) {
            if (message != null) {
                DisplayUtil.showToast(this, message);
            }
            return true;
        }
        return false;
    }

    /**
     * When logged out, posts handleAction(LAE_LOGIN) with no delay if the input panel reports
     * input blocked, else after 300 ms, and returns false. When logged in, hides the login guide
     * view and returns true. The handler null check matters because finish clears the handler.
     */
    public boolean checkLoggedIn() {
        if (!AppPreferences.getInstance().isLogin()) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleAction(com.cydero.m95xiu.phive.socket.PhiveEvents.EventType.LAE_LOGIN);
                    }

                }, dataManager != null && dataManager.isInputBlocked() ? 0 : 300);
            }
            return false;
        }
        if (loadingDialog != null) {
            loadingDialog.getGuideView().setVisibility(View.GONE);
        }
        return true;
    }

    public void showRecharge() {
        PayHelper.startPayment(this, this);
    }

    /*
     * 普通观众 --> 非主播观众 显示 主播 --> 主播身份发言(ut=1) 显示
     */
    public boolean shouldShowMessage(UserInfo from, UserInfo to) {
        // Returns false only when the receiver has user type 1 and its uid equals the current
        // anchor's id; a null receiver, any other type, or a type-1 receiver that is not this
        // anchor all give true.
        if (to == null) {
            return true;
        } else {
            if (to.getUserType() == 1) {
                if (to.getUserType() == 1 && (this.getAnchor().anchorId != to.getUid()))
                    return true;
                else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    public void onChatMessage(GiftBean message) {
        // History messages and messages sent by the current anchor are dropped before the danmu
        // and the anchor dialog see them.
        if (message.isHistory() || isCurrentAnchor(message.getSender().getUid()))
            return;
        // The danmu is shown only when shouldShowMessage returns false, that is, for messages
        // addressed to the current anchor as a type-1 user.
        if (messageHandler != null && !shouldShowMessage(message.getSender(), message.getReciever()))
            messageHandler.showDanmu(message);

        // The anchor dialog only receives messages once showAnchorDialog or getAnchorDialog has
        // created it.
        if (anchorDialog != null)
            anchorDialog.addMessage(message);
    }

    public void showAnchorDialog() {
        // Created lazily and reused; the gift-send event passes the anchor's nickname and id, and
        // whether the user's knight type is above zero.
        if (anchorDialog == null)
            anchorDialog = new PhiveAnchorDialog(this);
        anchorDialog.show(new com.cydero.m95xiu.phive.socket.PhiveEvents.GiftSendEvent(anchor.anr_nick_name, anchor.anchorId, true,
                AppPreferences.getInstance().getUser().getKnightType() > 0));
    }

    public PhiveAnchorDialog getAnchorDialog() {
        if (anchorDialog == null)
            anchorDialog = new PhiveAnchorDialog(this);
        return anchorDialog;
    }

    public void onRoomEvent(GiftEvent event) {
        // Events already marked handled are skipped, so an effect is queued at most once per event
        // object.
        if (event == null || event.handled)
            return;

        if (giftController != null) {
            giftController.addEffect(event);
        }

        if (anchorDialog != null) {
            // Passes -1 to update after each new gift effect.
            anchorDialog.update(-1);
        }
    }

    public void dispatchEvent(int code, Object msg) {
        // Null payloads are dropped; anything else is built into a chat message by the chat view.
        if (msg != null) {
            dialogManager.buildMessage(code, msg);
        }
    }

    // Returns 0 when the gift can't be sent, 1 to pay with coins, 2 to send from the backpack
    public int checkSendGift(boolean fromPackage, int giftId, int count, int toAnchorId) {
        // Returns at 0 whenever checkLoggedIn fails, which also schedules the login action. An
        // unknown gift id falls through with 0 and no toast.
        int result = 0;
        if (!checkLoggedIn()) {
            return result;
        }

        com.cydero.m95xiu.db.bean.GiftBean giftBean = GiftManager.getInstance().getGiftData(giftId);
        if (giftBean != null) {
            // Gifts in the Qs or Bm lists may only go to this room's anchor, whether they come
            // from the backpack or are bought with coins.
            if (GiftManager.getInstance().getQsGiftIds().contains(giftId) || GiftManager.getInstance().getBmGiftIds().contains(giftId)) {
                if (toAnchorId != anchor.anchorId) {
                    DisplayUtil.showToast(this, "骑士专属礼物只能送给主播");
                    return result;
                }
            }

            // Backpack sends need a stored count at least as large as the request; for example 3
            // stored and 5 asked gives the shortage toast and 0. A gift missing from the backpack
            // also gives 0, with no toast.
            if (fromPackage) {
                GiftManager.GiftCount gift = AppPreferences.getInstance().getUser().getBackPkgGiftBean(giftId);
                if (gift != null) {
                    if (gift.getCount() >= count) {
                        result = 2;
                    } else {
                        DisplayUtil.showToast(this, "哥哥背包礼物数量不足,剩余" + gift.getCount());
                    }
                }
            } else {
                // Example: 100 coins, price 30 and count 4 give 100 - 120 < 0, so a low-balance
                // toast is shown, the recharge flow opens, and 0 is returned.
                if (AppPreferences.getInstance().getUser().getuCoin() - giftBean.getPrice() * count < 0) {
                    DisplayUtil.showToast(this, "秀币不足，请充值");
                    showRecharge();
                    return result;
                }

                if (GiftManager.getInstance().getQsGiftIds().contains(giftId) || GiftManager.getInstance().getBmGiftIds().contains(giftId)) {
                    // Knight type 1 may buy Qs gifts but not Bm gifts; types 2 and 3 may buy both;
                    // any other type gets the exclusive-gift toast and 0.
                    switch (AppPreferences.getInstance().getUser().getKnightType()) {
                        case 1: {
                            if (GiftManager.getInstance().getBmGiftIds().contains(giftId)) {
                                DisplayUtil.showToast(this, "该礼物是白马王子专属礼物");
                            } else {
                                result = 1;
                            }
                            break;
                        }
                        case 2: {
                            result = 1;
                            break;
                        }
                        case 3: {
                            result = 1;
                            break;
                        }
                        default: {
                            DisplayUtil.showToast(this, "该礼物是骑士专属礼物");
                            break;
                        }
                    }
                } else {
                    result = 1;
                }
            }
        }

        return result;
    }

    public boolean isAnchorDialogNull() {
        return anchorDialog == null;
    }

    protected void showLoginPrompt() {
        // Logged-in users get a recharge link in the chat; logged-out users get a login link that
        // passes the anchor's JSON to LoginActivity.
        if (AppPreferences.getInstance().isLogin()) {
            PhiveChatView.MessageLink link = new PhiveChatView.MessageLink();
            link.setText("好消息：充值有大礼！快来和主播一起嗨！");
            link.setUrl("充值");
            link.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delayed 400 ms when the input panel reports input blocked, otherwise run at
                    // once; the payment result listener ignores the outcome.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PayHelper.startPayment(PhiveBaseActivity.this, new MoneyChangeListener() {
                                @Override
                                public void onMoneyChanged(boolean success, String message) {
                                }
                            });
                        }

                    }, dataManager.isInputBlocked() ? 400 : 0);
                }
            });
            dialogManager.addLinkMessage(link);
        } else {
            PhiveChatView.MessageLink link = new PhiveChatView.MessageLink();
            link.setText("亲，登录后您想怎样都可以~");
            link.setUrl("登录");
            link.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("anchor_msg", anchor.json_Obj);
                    DisplayUtil.startActivity(PhiveBaseActivity.this, LoginActivity.class, bundle);
                }
            });
            dialogManager.addLinkMessage(link);
        }
    }

    public void showPcLiveDialog() {
        // Shows at most one dialog at a time; the dismiss listener clears the field so a later
        // call can build a new one.
        if (pcLiveDialog == null) {
            pcLiveDialog = new TipDialog(PhiveBaseActivity.this) {
                @Override
                public void onConfirm(View view) {
                    // onStop2 finishes the activity, but anchor is not cleared in finish, so it
                    // can still be used to open the anchor's room.
                    onStop2();
                    anchor.pcPhoneJumpFlag = 2;
                    ProfileNavigator.openAnchorRoom((Context) PhiveBaseActivity.this, anchor);
                }
            };
            pcLiveDialog.setCancelableOutside(true);
            pcLiveDialog.init();
            pcLiveDialog.getContentView().setText("主播正在PC上开播哦~");
            pcLiveDialog.getConfirmButton().setText("去看看");
            pcLiveDialog.getCancelButton().setText("知道了");
            pcLiveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    pcLiveDialog = null;
                }
            });
            pcLiveDialog.show();
        }
    }

    public void showKickDialog(String tag, final int type) {
        // Type 2 is a plain kick: both confirm and cancel leave the room. Any other type offers
        // VIP on confirm via showVipDialog(0), whose result and close paths also leave the room
        // through handleDialogAction.
        ConfirmDialog2 mDialog = new ConfirmDialog2(PhiveBaseActivity.this, R.style.DialogTheme) {
            @Override
            public void onCancel(View v) {
                super.onCancel(v);
                onStop2();
            }

            @Override
            public void onConfirm(View v) {
                super.onConfirm(v);
                if (type != 2) {
                    showVipDialog(0);
                } else {
                    onStop2();
                }
            }
        };
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Without a tag the message names no kicker; with one, the tag is shown in the normal-user
        // chat colour.
        if (tag != null) {
            ssb.append("您被");
            ssb.append(SpanHelper.coloredTextRes(PhiveBaseActivity.this, tag, R.color.live_chat_normal_user_color));
            if (type != 2) {
                ssb.append("踢出房间,开通尊贵VIP拥有踢人/防踢权限");
            } else {
                ssb.append("踢出房间");
            }
        } else {
            if (type != 2) {
                ssb.append("您已被踢出此房间,开通尊贵VIP拥有踢人/防踢权限");
            } else {
                ssb.append("您已被踢出此房间，去别的房间看看吧");
            }
        }
        mDialog.getTitleView().setText("温馨提醒");
        mDialog.getContentView().setText(ssb, TextView.BufferType.SPANNABLE);
        if (type != 2) {
            mDialog.getConfirmButton().setText("开通");
        } else {
            mDialog.getConfirmButton().setText("确定");
        }
        // Cancelling with back or outside touch leaves the room, just like the cancel button.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onStop2();
            }
        });
        mDialog.setCancelable(true);
        mDialog.show();
    }

    public void showVipDialog(final int type) {
        // Dismisses any open VIP dialog first, so only one is ever shown.
        if (vipDialog != null) {
            vipDialog.dismiss();
            vipDialog = null;
        }
        vipDialog = new BuyVipDialog(PhiveBaseActivity.this, "开通尊贵VIP", AccountManager.getInstance().getVipList(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The clicked position indexes the VIP list, which supplies both the price and the
                // month count for the purchase.
                PayHelper.buyItemType6(PhiveBaseActivity.this, ((VipBena) AccountManager.getInstance().getVipList().get(arg2)).getVipPrice(), ((VipBena) AccountManager.getInstance()
                        .getVipList().get(arg2)).getVipMonth(), new BuyCallback() {
                    @Override
                    public void onResult(boolean success, String message, Object obj) {
                        if (success) {
                            // On success onResume is called directly so the room reloads and picks
                            // up the new VIP status.
                            onResume();
                            DisplayUtil.showToast((Context) PhiveBaseActivity.this, "购买SVIP成功");
                        } else {
                            DisplayUtil.showToast((Context) PhiveBaseActivity.this, "购买SVIP失败");
                        }
                        // Every path (a purchase result, the close button or cancel) goes through
                        // handleDialogAction with the same type, so type 0 always ends in leaving
                        // the room.
                        handleDialogAction(vipDialog, type);
                    }
                });
            }
        }) {
            @Override
            public void onCloseClick(View v) {
                super.onCloseClick(v);
                handleDialogAction(this, type);
            }
        };
        vipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handleDialogAction(vipDialog, type);
            }
        });
        vipDialog.show();
    }

    protected void handleDialogAction(Dialog dialog, int operation) {
        // Operation 0 leaves the room through onStop2 without dismissing the dialog; any other
        // value just dismisses it.
        switch (operation) {
            case 0:
                onStop2();
                break;
            case 1:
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

    public void addLayoutListener(LayoutChangeListener listener) {
        if (layoutListeners != null) {
            layoutListeners.addFirst(listener);
        }
    }

    public void removeLayoutListener(LayoutChangeListener listener) {
        if (layoutListeners != null) {
            layoutListeners.remove(listener);
        }
    }

    public void addFocusListener(FocusListener listener) {
        if (listener != null)
            focusListeners.add(listener);
    }

    public void removeFocusListener(FocusListener listener) {
        if (listener != null)
            focusListeners.remove(listener);
    }

    public void resumeWebSocket() {
        // Acts only in state 2: it releases any remaining client, moves to state 3 and asks the
        // subclass to reload the room, which is expected to build a new socket.
        if (webSocketState == 2) {
            if (webSocketClient != null) {
                webSocketClient.release();
                webSocketClient = null;
            }
            webSocketState = 3;
            reloadRoom();
        }
    }

    private void destroyWebSocket() {
        Logger.error("home_test", "destroyWebSocket execute ");
        if (webSocketClient != null) {
            webSocketClient.release();
            webSocketClient = null;
        }
        // State 2 lets a later resumeWebSocket rebuild the socket.
        webSocketState = 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Null after finish, hence the guard.
        if (touchListeners != null) {
            for (BasePhivePanel panel : touchListeners) {
                if (panel.onTouchEvent(ev)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // LokApp.getInstance() must be non-null here, unlike in initAppState, which checks for it.
        LokApp.getInstance().getPlaybackManager().pause();
        if (giftController != null) {
            giftController.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The room is reloaded on every resume, including the first one after onCreate and the
        // direct call after a VIP purchase.
        reloadRoom();

        if (giftController != null) {
            giftController.resume();
        }
        roomLoading = false;
        // An existing client is resumed and then asked to check its connection after the pause.
        if (webSocketClient != null) {
            webSocketClient.resume();
            webSocketClient.checkConnection();
        }
    }

    @Override
    public void onNetworkAvailable() {
        // With no client the room is simply reloaded. A disconnected client is forced to state 2
        // so that resumeWebSocket releases it and reloads.
        if (this.webSocketClient == null) {
            reloadRoom();
        } else if (!webSocketClient.isConnected()) {
            webSocketState = 2;
            resumeWebSocket();
        }
    }

    public abstract void reloadRoom();

    public abstract boolean isRoomActive();

    public abstract void startRoomTimers();

    public abstract void stopRoomTimers();

    public abstract void initRoomSocket();

    public abstract void releaseRoomSocket();

    public abstract void releaseRoom();

    @Override
    public void finish() {
        NetReceiver.unregister(this);
        LokApp.getInstance().setAnchorProvider((AnchorProvider) null);
        AppPreferences.getInstance().getUser().setGuider(false);
        AppPreferences.getInstance().getUser().setKnightType(0);

        if (roomManager != null) {
            roomManager.stop();
        }

        if (liveManager != null) {
            liveManager.stop();
            liveManager = null;
        }

        if (webSocketClient != null) {
            webSocketClient.release();
            webSocketClient = null;
        }

        if (giftController != null) {
            giftController.release();
            giftController = null;
        }

        if (backListeners != null && !backListeners.isEmpty()) {
            backListeners.clear();
        }

        if (lifecycleHandlers != null && !lifecycleHandlers.isEmpty()) {
            // Each lifecycle panel is released before the list is cleared and nulled.
            for (int i = 0; i < lifecycleHandlers.size(); i++) {
                lifecycleHandlers.get(i).release();
            }

            lifecycleHandlers.clear();
            lifecycleHandlers = null;
        }

        if (touchListeners != null) {
            touchListeners.clear();
            touchListeners = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.finish();
    }

    @Override
    public void onStop2() {
        // May open WelcomeActivity before finishing, when the app reports it should show the
        // welcome screen.
        if (LokApp.getInstance().shouldShowWelcome()) {
            DisplayUtil.startActivity(this, WelcomeActivity.class, null);
        }

        this.finish();
    }

    // A large jump of the content bottom means the soft keyboard was shown or hidden
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: with a 1920 px screen the limit is 640; the bottom moving from 1800 to 1000 is
        // a drop of 800, so the keyboard is reported shown with height 800. A rise of more than
        // 640 reports it hidden. Layouts where either bottom is 0 are ignored.
        int keyHeightLimit = DisplayUtil.getScreenHeight(this) / 3;
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeightLimit)) {
            keyboardShown = true;
            keyboardHeight = oldBottom - bottom;
            for (LayoutChangeListener listener : layoutListeners)
                listener.onKeyboardChanged(keyboardShown, keyboardHeight);

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeightLimit)) {
            keyboardShown = false;
            keyboardHeight = bottom - oldBottom;

            for (LayoutChangeListener listener : layoutListeners)
                listener.onKeyboardChanged(keyboardShown, keyboardHeight);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on the message shader view triggers PAE_VIDEO; returning false lets the
        // view go on handling the touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                switch (v.getId()) {
                    case R.id.v_phive_message_shader: {
                        handleAction(com.cydero.m95xiu.phive.socket.PhiveEvents.EventType.PAE_VIDEO);
                        break;
                    }
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Recorded before super so the field is already current while the base class handles the
        // change.
        windowFocused = hasFocus;
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocusedOnce && hasFocus) {
            hasFocusedOnce = true;

            // Lifecycle panels get onStart2 only on the first focus gain, not on later ones.
            for (BasePhivePanel handler : lifecycleHandlers) {
                handler.onStart2();
            }

            // Iterates over a copy so a listener can remove itself in onFirstFocus without
            // breaking the loop.
            for (FocusListener listener : new ArrayList<FocusListener>(focusListeners)) {
                if (listener != null) {
                    listener.onFirstFocus();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean backPressed = false;
        // The first panel whose handleBackPress returns true consumes the press, and the rest are
        // not asked.
        if (backListeners != null && !backListeners.isEmpty()) {
            Iterator<BasePhivePanel> i = backListeners.iterator();
            while (i.hasNext()) {
                BasePhivePanel panel = i.next();
                if (panel != null && panel.handleBackPress()) {
                    backPressed = true;
                    break;
                }
            }
        }

        if (backPressed) {
            return;
        }

        // Example: a press at time t shows the exit toast and stores t; a press at t+1500 leaves,
        // while one at t+2500 shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            DisplayUtil.showToast(this, R.string.message_exit_liveRoom, 0);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMoneyChanged(boolean success, String message) {
    }

    @Override
    public void onNetworkLost() {
        // Ignored in the background, and only acted on when the network is really reported
        // unavailable.
        if (!inBackground && !DisplayUtil.isNetworkAvailable(this))
            destroyWebSocket();
    }

    @Override
    public void onNetworkChanged() {
    }

    public void onLiveState(LiveStateInfo liveInfo) {
    }

    public abstract boolean handleAction(com.cydero.m95xiu.phive.socket.PhiveEvents.EventType type);

    public abstract void onLiveNotice(AudienceInfo audienceInfo);

    public abstract void onLiveEvent(GiftTransferResult giftTransferResult);

    public abstract void onLiveInfo(CandyResult info);

    public abstract void onLiveNoticeRemoved(AudienceInfo audienceInfo);

    public abstract void onUsersUpdated(List<AudienceRankInfo> users);

    public abstract void setPanelVisible(boolean visible);

    public abstract void setRoomMuted(boolean b);

    public abstract void onRoomStateChanged(int newState);

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean isStudio() {
        // True only for PhiveStudioActivity and its subclasses.
        return this instanceof PhiveStudioActivity;
    }

    public void postRoomMessage(final UserInfo info) {
        // Sets the input panel's target after 400 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataManager().setTarget(info);
            }

        }, 400);
    }

    public PhiveInputPanel getDataManager() {
        return dataManager;
    }

    public AudienceInfoDialog getViewController() {
        return viewController;
    }

    public LinkedList<BasePhivePanel> getBackListeners() {
        return backListeners;
    }

    public List<BasePhivePanel> getLifecycleHandlers() {
        return lifecycleHandlers;
    }

    public Handler getHandler() {
        return handler;
    }

    public ToggleState getMessageQueue() {
        return messageQueue;
    }

    public AnchorBean getAnchor2() {
        return anchor;
    }

    public PhiveBaseActivity getViewHolder() {
        return this;
    }

    // 聊天区, 软键盘弹出时调整它的高度和边距
    public ViewGroup getInputGroup() {
        // Null until initViews has created the chat view.
        return dialogManager == null ? null : dialogManager.getContainer();
    }

    public PhiveChatView getDialogManager() {
        return dialogManager;
    }

    public DanmuPanel getPropsManager() {
        return propsManager;
    }

    public PhiveChatSender getWebSocketClient() {
        return webSocketClient;
    }

    public GiftRankingPanel getUserManager() {
        return userManager;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    public View getShortcutGiftView() {
        return shortcutGiftView;
    }

    public BubbleEffectPanel getShaderView() {
        return shaderView;
    }

    public PaintorPageView getNetworkState() {
        return networkState;
    }

    public interface FocusListener {
        /**
         * Called once per activity instance, on the first window focus gain, after the lifecycle
         * panels' onStart2.
         */
        void onFirstFocus();
    }

    public interface LayoutChangeListener {
        /**
         * isShown is true when the content bottom rose by more than a third of the screen;
         * keyHeight is the size of the jump in pixels, in both directions.
         */
        void onKeyboardChanged(boolean isShown, int keyHeight);
    }

}
