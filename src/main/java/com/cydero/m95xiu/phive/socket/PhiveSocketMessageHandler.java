/*
 * Receives every websocket event from ChatClient2 and routes it by integer code to the hosting
 * live-room activity, the chat sender held as presenter, the cached current user in
 * AppPreferences, and EventBus. Connection codes (-20, -2, -1) set activity.webSocketState and
 * either start the initial presenter requests, release the presenter, or schedule reconnect checks
 * on the activity's handler. Payload codes cast data to the model type paired with that code. Most
 * branches forward it with dispatchEvent, and show toasts or change the cached user only when the
 * current user is the sender or receiver. Many branches copy the server's user snapshot into the
 * cache only when isHistory == 1. Once event -20 nulls the presenter, every later presenter call
 * is skipped.
 */
package com.cydero.m95xiu.phive.socket;

import android.text.TextUtils;

import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.PhiveStudioActivity;
import com.cydero.m95xiu.bean.CollectionAnimaBean;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.NormalEvent;
import com.cydero.m95xiu.bean.WSBackPkgGiftBean;
import com.cydero.m95xiu.live.chat.ChatClient2;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.live.model.BadgeMessage;
import com.cydero.m95xiu.live.model.ChatBean;
import com.cydero.m95xiu.live.model.CandyResult;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.GiftBean;
import com.cydero.m95xiu.live.model.GoodsBuyMessage;
import com.cydero.m95xiu.live.model.HeadlineGiftBean;
import com.cydero.m95xiu.live.model.KickTalkMessage;
import com.cydero.m95xiu.live.model.GiftEvent;
import com.cydero.m95xiu.live.model.GiftTransferResult;
import com.cydero.m95xiu.live.model.HitEggInfo;
import com.cydero.m95xiu.live.model.LiveStateInfo;
import com.cydero.m95xiu.live.model.OperationResult;
import com.cydero.m95xiu.live.model.PkInfo;
import com.cydero.m95xiu.live.model.PlayInfo;
import com.cydero.m95xiu.live.model.PurchaseResult;
import com.cydero.m95xiu.live.model.RedPacket;
import com.cydero.m95xiu.live.model.SeatGrabInfo;
import com.cydero.m95xiu.live.model.SpeedInfo;
import com.cydero.m95xiu.live.model.StreamConfig;
import com.cydero.m95xiu.live.model.SystemMessage;
import com.cydero.m95xiu.live.model.TypeMessage;
import com.cydero.m95xiu.live.model.UserBroadcastBean;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.live.model.UserPairInfo;
import com.cydero.m95xiu.phive.BubbleEffectPanel;
import com.cydero.m95xiu.phive.GiftRankingPanel;
import com.cydero.m95xiu.phive.chat.PhiveChatSender;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registered as ChatClient2's listener, so all socket traffic for the room arrives through onEvent
 * on whatever thread the client calls it from.
 */
public class PhiveSocketMessageHandler implements ChatClient2.MessageListener {

    /**
     * Host screen whose fields and views every branch reads or writes. It is dereferenced without
     * a null check in nearly every branch, so it must be non-null for the handler's lifetime.
     */
    private PhiveBaseActivity activity;
    /**
     * Source of follow-up server requests. Each use is null-guarded because event -20 sets it to
     * null, and it may also be passed in as null.
     */
    private PhiveChatSender presenter;

    /**
     * Stores both collaborators as given. No request is sent until the connected event (-2)
     * arrives.
     */
    public PhiveSocketMessageHandler(PhiveBaseActivity activity, PhiveChatSender controller) {
        this.activity = activity;
        this.presenter = controller;
    }

    @Override
    public void onEvent(int event, int isHistory, Object data) {
        // Logs every incoming event. A null payload is logged as an empty string.
        Logger.info("phive_websocket", "receive socket message -------->" + (data == null ? "" : data.toString()));
        switch (event) {
            // Final teardown. The presenter is released and nulled, and the state is set to 4 only
            // if a presenter was still present, so a repeated -20 changes nothing.
            case -20:
                if (presenter != null) {
                    presenter.release();
                    presenter = null;
                    activity.webSocketState = 4;
                }
                break;
            // Connected: state 1, then the room's initial data is requested. The knight list is
            // requested only on the studio activity.
            case -2:
                activity.webSocketState = 1;
                if (presenter != null) {
                    presenter.requestTopThree();
                    presenter.requestOnlineList();
                    presenter.requestThreeList();
                    presenter.checkUserStatus(AppPreferences.getInstance().getUser().getuId());
                    presenter.requestAnchorCdn();
                    if (activity instanceof PhiveStudioActivity) {
                        presenter.requestKnightList();
                    }
                    presenter.requestBubblingSpeed();
                }
                // Backpack, profile and candy refreshes need a logged-in user and are skipped for
                // guests.
                if (AppPreferences.getInstance().isLogin()) {
                    if (presenter != null) {
                        presenter.updateBackpackGift();
                        presenter.refreshUserInfo();
                        presenter.requestUserCandy();
                    }
                }
                break;
            // Disconnected: state 2. A reconnect is scheduled only when a handler exists and the
            // message queue is hidden. Kicks (event 0 value 1 and event 5) make the queue visible,
            // so a kicked user is never reconnected here.
            case -1:
                activity.webSocketState = 2;
                if (activity.getHandler() != null
                        && !activity.getMessageQueue().isVisible()) {
                    // 2 秒后检查是否重连, 条件不满足时每 5 秒再检查一次
                    activity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked after the delay because a reconnect, teardown or kick may
                            // have changed the state meanwhile. Any state other than 2 ends the
                            // retry chain.
                            if (activity.webSocketState == 2
                                    && !activity.getMessageQueue().isVisible()) {
                                // Reconnect requires network plus any one of background, window
                                // focus or foreground. For example, network up and app foreground
                                // with no focus gives true; no network gives false whatever the
                                // other three flags are.
                                boolean isWorking = DisplayUtil.isNetworkAvailable(activity) && (activity.inBackground || activity.windowFocused
                                        || DisplayUtil.isAppForeground(activity));
                                if (isWorking) {
                                    Logger.error("home_test", "执行重连ws... ");
                                    activity.resumeWebSocket();
                                } else {
                                    Logger.error("home_test", "等待重连ws... ");
                                    if (activity.getHandler() != null) {
                                        // Reposts this same Runnable, forming a 5-second loop that
                                        // stops once the state leaves 2, the queue becomes
                                        // visible, or the handler goes away.
                                        activity.getHandler().postDelayed(this, 5000L);
                                    }
                                }
                            }
                        }
                    }, 2000L);
                }
                break;

            // Status notice carried as an Integer. The (int) cast unboxes it, so a null payload
            // throws NullPointerException.
            case 0:
                switch ((int) data) {
                    case 2:
                        if (activity.getMessageQueue() != null) {
                            activity.getMessageQueue().setEnabled(true);
                        }
                        break;

                    // Kicked by status code. The queue is shown, the kick dialog opens with no
                    // kicker name, and the presenter is released but, unlike in -20, kept
                    // referenced.
                    case 1:
                        if (activity.getMessageQueue() != null) {
                            activity.getMessageQueue().setVisible(true);
                        }
                        activity.showKickDialog(null, AppPreferences.getInstance().getUser().getVipType());
                        if (presenter != null) {
                            presenter.release();
                        }
                        break;
                    // Any other value turns both the enabled and visible flags off, clearing the
                    // states that values 1 and 2 set.
                    default:
                        if (activity.getMessageQueue() != null) {
                            activity.getMessageQueue().setEnabled(false);
                        }
                        if (activity.getMessageQueue() != null) {
                            activity.getMessageQueue().setVisible(false);
                        }
                }
                break;

            case 1:
                activity.dispatchEvent(event, data);
                break;

            // Room entry. For example, a wealth level of 16 or above (16 yes, 15 no) also queues
            // an entrance message.
            case 2:
                if (data != null) {
                    activity.dispatchEvent(event, data);
                    UserInfo user = (UserInfo) data;
                    if (user.getWealthLevel() >= 16) {
                        activity.getPropsManager().addEnterMessage(user);
                    }
                    if (user.getCarId() > 1 && !user.isHidden()) {
                    }
                    // When the entering user is the current user, the knight type, guider flag and
                    // coin are copied into the cached user, persisted with saveUser, and the room
                    // timers are stopped.
                    if (AppPreferences.isCurrentUser(user.getUid())) {
                        AppPreferences.getInstance().getUser().setKnightType(user.getKnightType());
                        AppPreferences.getInstance().getUser().setGuider(user.isGuider());
                        AppPreferences.getInstance().getUser().setuCoin(user.getCoin());
                        AppPreferences.getInstance().saveUser();
                        activity.stopRoomTimers();
                    }
                }
                break;

            // Events 3 and 28 share gift handling. Only 28 carries backpack counts, and gift
            // status 1 is the only success path.
            case 3:
            case 28:
                if (data == null)
                    return;
                final GiftBean gift = (GiftBean) data;
                switch (gift.getStatus()) {
                    case 1:
                        activity.dispatchEvent(event, data);
                        if (gift.getSender() != null && gift.getReciever() != null) {
                            // Only history-flagged messages overwrite the cached sender and
                            // announce the new hit count, so the same gift is not applied to the
                            // cache twice.
                            if (isHistory == 1) {
                                if (AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                                    UserInfo.updateCurrentUser(gift.getSender());
                                    NormalEvent.PhiveGiftHitNumbers numbers = new NormalEvent.PhiveGiftHitNumbers();
                                    numbers.hit = gift.getHits();
                                    numbers.mGiftId = gift.getGiftId();
                                    EventBus.getDefault().post(numbers);
                                    //个人背包礼物更新
                                    if (event == 28 && gift instanceof WSBackPkgGiftBean) {
                                        // The count reported by the server is written into the
                                        // cached backpack. A null result from
                                        // updateBackPkgGifCount leaves the anchor dialog
                                        // untouched.
                                        int giftId = gift.getGiftId();
                                        int count = ((WSBackPkgGiftBean) gift).getAccount();
                                        GiftManager.GiftCount updateCount = AppPreferences.getInstance().getUser().updateBackPkgGifCount(giftId, count);
                                        if (updateCount != null) {
                                            if (activity.getAnchorDialog() != null) {
                                                activity.getAnchorDialog().updateGiftCount(updateCount);
                                            }
                                        }
                                    }
                                }
                                // When the current user received the gift, the profile is reloaded
                                // from the server rather than patched locally.
                                if (AppPreferences.isCurrentUser(gift.getReciever().getUid())) {
                                    if (presenter != null) {
                                        presenter.refreshUserInfo();
                                    }
                                }
                            }
                            // The gift's local definition decides its display. Combo 1 goes to the
                            // chat list, and combo 2 becomes a room banner. Other combos, and ids
                            // with no local definition, get only the earlier dispatchEvent.
                            com.cydero.m95xiu.db.bean.GiftBean giftBean = GiftManager.getInstance()
                                    .getGiftData(gift.getGiftId());
                            if (giftBean != null) {
                                switch (giftBean.getCombo()) {
                                    case 1:
                                        activity.onChatMessage(gift);
                                        break;
                                    case 2:
                                        // The banner is built only when shouldShowMessage returns
                                        // false for this pair and the gift id is not listed among
                                        // red-packet gift ids.
                                        if (!activity.shouldShowMessage(gift.getSender(), gift.getReciever())
                                                && !GiftManager.getInstance().getRedpacketGiftIds().containsKey(gift.getGiftId())) {
                                            GiftEvent roomEvent = new GiftEvent();
                                            roomEvent.senderId = gift.getSender() == null ? 0 : gift.getSender().getUid();
                                            roomEvent.giftCount = gift.getGiftCount();
                                            roomEvent.giftId = gift.getGiftId();
                                            roomEvent.senderName = gift.getSender()
                                                    .getNickName();
                                            roomEvent.senderLevel = gift.getSender().getWealthLevel();
                                            roomEvent.receiverName = gift.getReciever().getNickName();
                                            roomEvent.giftName = gift.getGiftName();
                                            roomEvent.receiverLevel = gift.getReciever().getWealthLevel();
                                            // This path is always in-room. Event 31 is where
                                            // crossRoom can become true.
                                            roomEvent.crossRoom = false;
                                            roomEvent.history = gift.isHistory();
                                            activity.onRoomEvent(roomEvent);
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                    // Failure statuses only inform the current user when they are the sender: 2
                    // means insufficient balance, 4 means sending too fast, 5 means the gift was
                    // removed, and any other value is a generic failure.
                    case 2:
                        if (gift.getSender() != null && AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "送礼失败,余额不足");
                        }
                        break;
                    case 4:
                        if (gift.getSender() != null && AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "哥哥你送礼太快啦...");
                        }
                        break;
                    case 5:
                        if (gift.getSender() != null && AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "该礼物已下架");
                        }
                        break;
                    default:
                        if (gift.getSender() != null && AppPreferences.isCurrentUser(gift.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "送礼失败");
                        }
                        break;
                }
                break;

            // Chat results. Result 1 is dispatched. Results 2, 4 and 5 are toasted without
            // checking who sent the message. Result 3 (the private-chat target has left) is
            // toasted only to the sender.
            case 4:
                if (data == null)
                    return;
                ChatBean talk = (ChatBean) data;
                switch (talk.getResult()) {
                    case 1:
                        activity.dispatchEvent(event, data);
                        break;
                    case 2:
                        DisplayUtil.showToast("非vip用户发言超时");
                        break;
                    case 3:
                        if (talk.getSender() != null && talk.getReceiver() != null && AppPreferences.isCurrentUser(talk.getSender().getUid())) {
                            DisplayUtil.showToast(talk.getReceiver().getNickName() + "已经悄悄的离开房间...");
                        }
                        break;
                    case 4:
                        DisplayUtil.showToast("你已被禁言");
                        break;
                    case 5:
                        DisplayUtil.showToast("非vip用户不能私聊");
                        break;
                }
                // Evaluated after the result switch, so a special message reaches the props
                // manager whatever its result code.
                if (talk.isSpecial()) {
                    activity.getPropsManager().addChatMessage(talk);
                }
                break;

            // Kick. On success the kicker gets a toast and the view controller is set to the
            // kicked user. The kicked user's queue is made visible, which also blocks automatic
            // reconnect in -1.
            case 5:
                if (data == null)
                    return;
                KickTalkMessage talkMessage = (KickTalkMessage) data;
                switch (talkMessage.getKickTalk()) {
                    case 1:
                        activity.dispatchEvent(event, data);
                        // 本用户为操作发起者
                        if (talkMessage.getSender() != null && AppPreferences.isCurrentUser(talkMessage.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "踢人成功");
                            activity.getViewController().setUser(talkMessage.getReceiver());
                        }
                        // 本用户为被操作者
                        else if (talkMessage.getReceiver() != null && AppPreferences.isCurrentUser(talkMessage.getReceiver().getUid())) {
                            if (activity.getMessageQueue() != null) {
                                activity.getMessageQueue().setVisible(true);
                            }
                            DisplayUtil.showToast(activity, "您已被踢出房间");
                            // The dialog shows the kicker's nickname when a sender is present, and
                            // null otherwise.
                            activity.showKickDialog(talkMessage.getSender() != null ? talkMessage.getSender().getNickName() : null,
                                    talkMessage.getReceiver().getVipType());
                            if (presenter != null) {
                                presenter.release();
                            }
                        }
                        break;
                    // Failure. The server's own text is shown to the initiator. This branch reads
                    // getSender() without a null check.
                    default:
                        if (AppPreferences.isCurrentUser(talkMessage.getSender().getUid()))
                            DisplayUtil.showToast(activity, talkMessage.getShowText());
                        break;

                }
                break;

            // Mute success posts LiveChatOperated for both the initiator and the muted user, which
            // are exclusive through else-if. The queue's enabled flag is set to true for the muted
            // user; event 7 clears it.
            case 6:
                // 禁言
                if (data == null)
                    return;
                KickTalkMessage talkM = (KickTalkMessage) data;
                switch (talkM.getKickTalk()) {
                    case 1:
                        activity.dispatchEvent(event, data);
                        // 本用户为操作发起者
                        if (talkM.getSender() != null && AppPreferences.isCurrentUser(talkM.getSender().getUid())) {
                            EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                            activity.getViewController().setUser(talkM.getReceiver());
                            DisplayUtil.showToast(activity, "禁言成功");
                        }
                        // 本用户为被操作者
                        else if (talkM.getReceiver() != null && AppPreferences.isCurrentUser(talkM.getReceiver().getUid())) {
                            if (activity.getMessageQueue() != null) {
                                activity.getMessageQueue().setEnabled(true);
                            }
                            EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                            DisplayUtil.showToast(activity, "您已被禁言");
                        }
                        // Runs for every successful mute, even when the current user is neither
                        // party, so the online list reflects the change.
                        if (presenter != null) {
                            presenter.requestOnlineList();
                        }
                        break;
                    default:
                        if (AppPreferences.isCurrentUser(talkM.getSender().getUid()))
                            DisplayUtil.showToast(activity, talkM.getShowText());
                }
                break;
            case 7:
                // 解除禁言
                if (data == null)
                    return;
                KickTalkMessage talkm = (KickTalkMessage) data;
                switch (talkm.getKickTalk()) {
                    case 1:
                        activity.dispatchEvent(event, data);
                        // Unlike the mute branch, both sides must be non-null. The two checks are
                        // independent ifs, so if the same user is both sender and receiver, both
                        // blocks run.
                        if (talkm.getSender() != null && talkm.getReceiver() != null) {
                            // 本用户为操作发起者
                            if (AppPreferences.isCurrentUser(talkm.getSender().getUid())) {
                                EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                                DisplayUtil.showToast(activity, "解除禁言成功！");
                                activity.getViewController().setUser(talkm.getReceiver());
                            }

                            // 本用户为被操作者
                            if (AppPreferences.isCurrentUser(talkm.getReceiver().getUid())) {
                                if (activity.getMessageQueue() != null) {
                                    activity.getMessageQueue().setEnabled(false);
                                }
                                EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                                DisplayUtil.showToast(activity, "您已被解除禁言！");
                            }
                            if (presenter != null) {
                                presenter.requestOnlineList();
                            }

                        }
                        break;
                    default:
                        if (AppPreferences.isCurrentUser(talkm.getSender().getUid()))
                            DisplayUtil.showToast(activity, talkm.getShowText());
                }
                break;
            // Seat-grab results are shown only to the grabbing user. For example, status 4 with
            // getGrabTime() of 30 shows a message that the seat opens in 30 seconds.
            case 16:
                if (data == null)
                    return;
                SeatGrabInfo seat = (SeatGrabInfo) data;
                switch (seat.getStatus()) {
                    case 1:
                        if (seat.getSender() != null && AppPreferences.isCurrentUser(seat.getSender().getUid())) {
                            new UserPairInfo(seat.getSender(), null, 0, 0);
                        }
                        break;
                    case 2:
                        if (seat.getSender() != null && AppPreferences.isCurrentUser(seat.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "抢座成功");
                            // A successful grab updates the cached user only for history-flagged
                            // messages.
                            if (isHistory == 1) {
                                UserInfo.updateCurrentUser(seat.getSender());
                            }
                        }
                        break;
                    case 3:
                        if (seat.getSender() != null && AppPreferences.isCurrentUser(seat.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "抢座失败");
                        }
                        break;
                    case 4:
                        if (seat.getSender() != null && AppPreferences.isCurrentUser(seat.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "该座位" + seat.getGrabTime() + "秒后开抢");
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Admin appointment. The receiver check runs before the sender check and is
            // independent of it. The appointed user's cached guider flag is set, and the appointer
            // sees a toast and the refreshed target.
            case 9:
                // 设置房管
                if (data == null)
                    return;
                OperationResult result = (OperationResult) data;
                switch (result.getStatus()) {
                    case 1:
                        activity.dispatchEvent(event, data);
                        // 本用户为被操作者
                        if (result.getReceiver() != null && AppPreferences.isCurrentUser(result.getReceiver().getUid())) {
                            AppPreferences.getInstance().getUser().setGuider(true);
                        }
                        // 本用户为操作发起者
                        if (result.getSender() != null && AppPreferences.isCurrentUser(result.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "设置成功");
                            activity.getViewController().setUser(result.getReceiver());
                        }
                        break;
                    default:
                        if (result.getSender() != null && AppPreferences.isCurrentUser(result.getSender().getUid())) {
                            DisplayUtil.showToast(activity, result.getShowText());
                        }
                        break;
                }
                break;

            // Admin removal is always dispatched. Only the removed user's cached guider flag is
            // cleared; no toast is shown.
            case 10:
                // 取消房管
                if (data == null)
                    return;
                activity.dispatchEvent(event, data);
                SystemMessage removeRoomAdmin = (SystemMessage) data;
                if (removeRoomAdmin != null && removeRoomAdmin.getReceiver() != null
                        && AppPreferences.isCurrentUser(removeRoomAdmin.getReceiver().getUid())) {
                    AppPreferences.getInstance().getUser().setGuider(false);
                }
                break;

            // Every broadcast is dispatched under code 11 before its type is read.
            case 11:
                if (data == null)
                    return;
                UserBroadcastBean broadcast = (UserBroadcastBean) data;
                activity.dispatchEvent(11, data);
                switch (broadcast.getType()) {
                    case 1:
                        if (broadcast.getFlag() == 1) {
                        }
                        break;
                    case 3:
                        if (broadcast.getText() != null) {
                        }
                        break;
                    case 12:
                        if (broadcast.getText() != null) {
                        }
                        break;
                    case 13:
                    case 14:
                        if (broadcast.getText() != null) {
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Results of a broadcast sent by the current user: 1 is success, 3 is insufficient
            // coin, 4 is forbidden, 5 is no permission, and anything else is a generic failure.
            // All toasts go to the sender only.
            case 12:
                // 广播发送结果
                if (data == null)
                    return;
                UserBroadcastBean bc = (UserBroadcastBean) data;
                switch (bc.getResult()) {
                    case 1:
                        if (!TextUtils.isEmpty(bc.getText())) {
                            switch (bc.getType()) {
                                default:
                                    break;
                            }
                        }
                        if (bc.getSender() != null
                                && AppPreferences.isCurrentUser(bc.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "广播发送成功");
                            if(isHistory == 1)
                                UserInfo.updateCurrentUser(bc.getSender());
                        }
                        break;
                    case 3:
                        if (bc.getSender() != null
                                && AppPreferences.isCurrentUser(bc.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "秀币不足，广播发送失败");
                        }
                        break;
                    case 4:
                        if (bc.getSender() != null
                                && AppPreferences.isCurrentUser(bc.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "禁止发送广播");
                        }
                        break;
                    case 5:
                        if (bc.getSender() != null
                                && AppPreferences.isCurrentUser(bc.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "无权限发送广播");
                        }
                        break;
                    default:
                        if (bc.getSender() != null
                                && AppPreferences.isCurrentUser(bc.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "广播发送失败");
                        }
                        break;
                }
                break;

            case 13:
                if (data == null)
                    return;
                AudienceInfo liveNotice = (AudienceInfo) data;
                break;

            // Song-request purchases. Status 1 informs the buyer, 2 informs the anchor that the
            // request was accepted, and 3 informs the refunded receiver. History-flagged messages
            // also update the cached user. Other statuses are ignored.
            case 14:
                if (data == null)
                    return;
                GoodsBuyMessage buyMessage = (GoodsBuyMessage) data;
                switch (buyMessage.getStatus()) {
                    case 1:
                        if (buyMessage.getSender() != null && AppPreferences.isCurrentUser(buyMessage.getSender().getUid())) {
                            if (isHistory == 1) {
                                UserInfo.updateCurrentUser(buyMessage.getSender());
                            }
                            DisplayUtil.showToast(activity, "购买成功（点歌）");
                        }
                        break;
                    case 2:
                        if (buyMessage.getReceiver() != null && AppPreferences.isCurrentUser(buyMessage.getReceiver().getUid())) {
                            DisplayUtil.showToast(activity, "主播接受（点歌）");
                        }
                        break;
                    case 3:
                        if (buyMessage.getReceiver() != null && AppPreferences.isCurrentUser(buyMessage.getReceiver().getUid())) {
                            if (isHistory == 1) {
                                UserInfo.updateCurrentUser(buyMessage.getReceiver());
                            }
                            DisplayUtil.showToast(activity, "点歌退款成功 ");
                        }
                        break;
                }
                break;

            case 19:
                if (data != null && data instanceof SystemMessage) {
                    switch (((SystemMessage) data).getNewType()) {
                        default:
                            break;
                    }
                }
                break;

            // Reinitialises the room socket for every isHistory value except 6.
            case 21:
                if (isHistory != 6) {
                    activity.initRoomSocket();
                }
                break;

            case 22:
                if (data == null)
                    return;
                // The same notice is passed first to onLiveNotice and then to onLiveNoticeRemoved.
                AudienceInfo notice = (AudienceInfo) data;
                if (activity != null && notice != null) {
                    activity.onLiveNotice(notice);
                    activity.onLiveNoticeRemoved(notice);
                }
                break;

            case 23:
                if (data == null)
                    return;
                // Raw list of ranked users. The ranking panel gets it only if present, while the
                // activity always gets it.
                List users = (List) data;
                GiftRankingPanel userManager = activity.getUserManager();
                if (userManager != null) {
                    userManager.setRankings(users);
                }
                activity.onUsersUpdated(users);
                break;

            // Follows the same status scheme as gifts. Success is not dispatched, only used to
            // refresh the cached sender for history-flagged messages. Failure codes give
            // apple-specific messages.
            case 26:
                if (data == null)
                    return;
                GiftBean apple = (GiftBean) data;
                switch (apple.getStatus()) {
                    case 1:
                        if (apple.getSender() != null && AppPreferences.isCurrentUser(apple.getSender().getUid()) && isHistory == 1) {
                            UserInfo.updateCurrentUser(apple.getSender());
                        }
                        break;
                    case 2:
                        if (apple.getSender() != null && AppPreferences.isCurrentUser(apple.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "小苹果不足");
                        }
                        break;
                    case 4:
                        if (apple.getSender() != null && AppPreferences.isCurrentUser(apple.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "哥哥你送礼太快啦...");
                        }
                        break;
                    case 5:
                        if (apple.getSender() != null && AppPreferences.isCurrentUser(apple.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "小苹果已下架");
                        }
                        break;
                    default:
                        if (apple.getSender() != null && AppPreferences.isCurrentUser(apple.getSender().getUid())) {
                            DisplayUtil.showToast(activity, "送小苹果失败");
                        }
                        break;
                }
                break;

            // Room-wide gift banner. There is no combo lookup and no dispatchEvent, and the cached
            // sender is refreshed only when the message is history-flagged.
            case 31:
                if (data == null)
                    return;
                GiftBean roomGift = (GiftBean) data;
                if (roomGift.getSender() != null && roomGift.getReciever() != null) {
                    if (isHistory == 1 && AppPreferences.isCurrentUser(roomGift.getSender().getUid())) {
                        UserInfo.updateCurrentUser(roomGift.getSender());
                    }
                    if (!activity.shouldShowMessage(roomGift.getSender(), roomGift.getReciever())
                            && !GiftManager.getInstance().getRedpacketGiftIds().containsKey(roomGift.getGiftId())) {
                        GiftEvent giftEvent = new GiftEvent();
                        giftEvent.senderId = roomGift.getSender() == null ? 0 : roomGift.getSender().getUid();
                        giftEvent.giftCount = roomGift.getGiftCount();
                        giftEvent.giftId = roomGift.getGiftId();
                        giftEvent.senderName = roomGift.getSender().getNickName();
                        giftEvent.senderLevel = roomGift.getSender().getWealthLevel();
                        giftEvent.receiverName = roomGift.getReciever().getNickName();
                        giftEvent.receiverLevel = roomGift.getReciever().getWealthLevel();
                        giftEvent.giftName = roomGift.getGiftName();
                        // 收礼者不是当前主播
                        if (roomGift.getReciever().getUid() == activity.getAnchor2().anchorId) {
                            giftEvent.crossRoom = false;
                        } else {
                            giftEvent.crossRoom = true;
                        }
                        activity.onRoomEvent(giftEvent);
                    }
                }
                break;

            // Stream settings for the anchor. No null check is made, so the payload must be
            // present.
            case 50:
                // 主播流信息
                StreamConfig cdnInfo = (StreamConfig) data;
                boolean needLive = false;
                // For example, with domain_idx 1 and a reported cdn of 2, the index is updated,
                // the room socket is released, and the new state (2, mode) is saved. If the cdn
                // already matches, nothing is released.
                if (activity.getAnchor2().domain_idx != cdnInfo.getCdn()) {
                    Logger.verbose("rgy", "WEB_SOCK_ANCHOR_CDN_CHANGE ---> cdn->" + cdnInfo.getCdn() + " url->" + activity.getExtraMessage());
                    activity.getAnchor2().domain_idx = cdnInfo.getCdn();
                    activity.releaseRoomSocket();
                    needLive = true;
                }
                // A mode change updates the anchor and shows the PC-live dialog. Either change
                // alone is enough to save the live state under the anchor id.
                if (activity.getAnchor2().live_mode != cdnInfo.getLiveMode()) {
                    activity.getAnchor2().live_mode = cdnInfo.getLiveMode();
                    activity.showPcLiveDialog();
                    needLive = true;
                }
                if (needLive) {
                    LiveStateHelper.setLiveState(activity.getAnchor2().anchorId,
                            new LiveStateHelper.LiveState(cdnInfo.getCdn(), cdnInfo.getLiveMode()));
                }
                break;

            // Candy result, passed straight to the activity.
            case 51:
                if (data == null)
                    return;
                CandyResult info = (CandyResult) data;
                activity.onLiveInfo(info);
                break;
            case 33:
                if (data == null) {
                    return;
                }
                UserInfo user = (UserInfo) data;
                // Knight update for the current user, applied only when history-flagged. The
                // knight type is set before updateCurrentUser, and then the room timers stop,
                // matching event 2.
                if (user != null && AppPreferences.isCurrentUser(user.getUid())) {
                    if (isHistory == 1) {
                        AppPreferences.getInstance().getUser().setKnightType(user.getKnightType());
                        UserInfo.updateCurrentUser(user);
                        activity.stopRoomTimers();
                    }

                }
                break;
            case 34:
                if (data == null) {
                    return;
                }
                // Results of the rally order the current user sent. Success updates the cached
                // sender with no isHistory gate, unlike most branches. Status 3 means insufficient
                // balance, and other statuses are a generic failure.
                BadgeMessage badgeMessage = (BadgeMessage) data;
                if (badgeMessage != null) {
                    switch (badgeMessage.getStatus()) {
                        case 1:
                            FamilyBean familyBean = AppPreferences.getInstance().getUser().getUserFamily();
                            if (familyBean != null && familyBean.getFamilyStatus() == 1 &&
                                    familyBean.getId().equals(badgeMessage.getFamilyId() + "")) {
                            }
                            if (badgeMessage.getSender() != null && AppPreferences.isCurrentUser(badgeMessage.getSender().getUid())) {
                                UserInfo.updateCurrentUser(badgeMessage.getSender());
                                DisplayUtil.showToast(activity, "集结令发送成功");
                            }
                            break;
                        case 3:
                            if (badgeMessage.getSender() != null && AppPreferences.isCurrentUser(badgeMessage.getSender().getUid())) {
                                DisplayUtil.showToast(activity, "余额不足，集结令发布失败");
                            }
                            break;
                        default:
                            if (badgeMessage.getSender() != null && AppPreferences.isCurrentUser(badgeMessage.getSender().getUid())) {
                                DisplayUtil.showToast(activity, "集结令发布失败");
                            }
                            break;
                    }
                }
                break;
            case 35:
                if (data == null) {
                    return;
                }
                CollectionAnimaBean collectionAnimaBean = (CollectionAnimaBean) data;
                if (collectionAnimaBean != null && !TextUtils.isEmpty(collectionAnimaBean.getFamilyName())) {
                }
                break;
            case 37:
                HitEggInfo pound = (HitEggInfo) data;
                if (pound != null) {
                    switch (pound.getStatus()) {
                        default:
                            break;
                    }

                }
                break;
            case 40:
                //个人背包所有礼物更新
                JSONObject object = (JSONObject) data;
                if (object != null) {
                    AppPreferences.getInstance().getUser().updateBackPkgGiftsHashMap(object.optJSONArray("backpack"));
                }
                break;
            case 41:
                if (data instanceof List) {
                    List bidded = (List) data;
                    if (bidded != null && bidded.size() > 0) {
                    }
                }
                break;
            case 42:
                HeadlineGiftBean bean = (HeadlineGiftBean) data;
                if (bean != null) {
                }
                break;
            case 43:
                // swapSides changes this PkInfo in place. No other use of it is made in this
                // branch.
                PkInfo battle = (PkInfo) data;
                if (battle != null) {
                    // The sides are swapped only when this room's anchor is on the right and not the
                    // left. Both sides must be non-null.
                    if (battle.getLeftUser().getUid() != activity.getAnchor2().anchorId && battle.getRightUser().getUid() == activity.getAnchor2().anchorId) {
                        battle.swapSides();
                    }
                }
                break;
            case 44:
                final RedPacket packet = (RedPacket) data;
                if (packet != null) {
                    // For example, getTimes() of 9 gives 10,000 ms after now: the value is scaled
                    // by 1000 plus one extra second and added to current epoch milliseconds.
                    packet.setTimestamp((packet.getTimes() + 1) * 1000 + System.currentTimeMillis());
                    switch (packet.getState()) {
                        default:
                            break;
                    }
                }
                break;
            case 45:
            case 46:
                final RedPacket rd = (RedPacket) data;
                // Only packets received by this room's anchor pass this filter.
                if (rd != null && rd.getReceiver() != null && rd.getReceiver().getUid() == activity.getAnchor2().anchorId) {
                    switch (rd.getStatus()) {
                        default:
                            break;
                    }
                }
                break;
            case 47:
                //骑士购买
                final PurchaseResult purchase = (PurchaseResult) data;
                if (purchase != null) {
                    switch (purchase.getStatus()) {
                        case 1:
                            // 骑士购买成功
                            if (purchase.getSender() != null && AppPreferences.isCurrentUser(purchase.getSender().getUid())) {
                                EventBus.getDefault().post(new NormalEvent.LiveChatOperated());
                                DisplayUtil.showToast(activity, "购买骑士成功");
                                UserInfo.updateCurrentUser(purchase.getSender());
                                AppPreferences.getInstance().getUser().setKnightType(purchase.getSender() != null ?
                                        purchase.getSender().getKnightType() : 0);
                                // Restarts the timers that events 2 and 33 stop once the user's
                                // knight data arrives.
                                activity.startRoomTimers();
                            }
                            if (purchase.getReceiver() != null) {
                            }
                            break;
                        default:
                            if (purchase.getSender() != null && AppPreferences.isCurrentUser(purchase.getSender().getUid()))
                                DisplayUtil.showToast(activity, purchase.getText());
                            break;
                    }
                }
                break;
            case 48:
                // The audience list is applied only on the studio activity, through
                // initAppState(). Other activities ignore it.
                if (data instanceof List) {
                    List activity1 = (List) data;
                    if (activity instanceof PhiveStudioActivity) {
                        ((PhiveStudioActivity) activity).initAppState().setAudienceList(activity1);
                    }
                }
                break;
            case 52:
                // Candy transfer. The sender side is handled only when showErrorIfAny returns true
                // for the sender uid: onLiveEvent runs on success, and a failure toast is shown
                // otherwise. Success is dispatched only when both parties are present.
                final GiftTransferResult candy = (GiftTransferResult) data;
                if (candy != null && candy.isSuccess()) {
                    if (candy.getSender() != null && activity.showErrorIfAny(candy.getSender().getUid(), null)) {
                        activity.onLiveEvent(candy);
                    }
                    if (candy.getSender() != null && candy.getReceiver() != null) {
                        activity.dispatchEvent(event, candy);
                    }
                } else if (candy != null && !candy.isSuccess()) {
                    if (candy.getSender() != null && activity.showErrorIfAny(candy.getSender().getUid(), null)) {
                        DisplayUtil.showToast("送糖果失败!");
                    }
                }
                break;
            case 54:
                // Reacts only to playState 1 with a mode that differs from getAnchor().live_mode.
                // It saves the state with getAnchor()'s cdn index but keys it by getAnchor2()'s
                // anchor id.
                PlayInfo playTime = (PlayInfo) data;
                if (playTime != null && playTime.getPlayState() == 1 && activity.getAnchor() != null
                        && playTime.getLiveMode() != activity.getAnchor().live_mode) {
                    LiveStateHelper.setLiveState(activity.getAnchor2().anchorId,
                            new LiveStateHelper.LiveState(activity.getAnchor().domain_idx, playTime.getLiveMode()));
                    activity.showPcLiveDialog();
                }
                break;
            // Live state is forwarded without a null check; onLiveState receives whatever arrived.
            case 55:
                LiveStateInfo ll = (LiveStateInfo) data;
                activity.onLiveState(ll);
                break;
            // Typed messages are dispatched under code 56 without inspection.
            case 56:
                TypeMessage typeMessage = (TypeMessage) data;
                activity.dispatchEvent(56, data);
                break;
            case 57:
                // Bubble speed is applied only when the bubble panel exists; the speed payload
                // itself is not null-checked.
                SpeedInfo speedBean = (SpeedInfo) data;
                BubbleEffectPanel bubble = activity.getShaderView();
                if (bubble!=null)
                    bubble.setBaseLevel(speedBean);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }

    /**
     * Left empty: this class reacts to kicks and mutes only through onEvent codes 0, 5 and 6.
     */
    @Override
    public void onNoTalking(String msg) {
    }

    /**
     * Left empty, like onNoTalking; kick handling lives in onEvent.
     */
    @Override
    public void onKicked(String msg) {
    }
}
