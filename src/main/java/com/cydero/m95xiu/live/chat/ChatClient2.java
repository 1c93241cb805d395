/*
 * Wraps a LiveWebSocket for a live room, in both directions. Outbound methods build a small JSON
 * body and hand it to sendRequest, which writes it to the socket on DisplayUtil.executorService.
 * Inbound frames reach onMessage, which switches on the body's msgType, turns the payload into a
 * model object and posts it through dispatch to a Handler. The Handler then calls the registered
 * MessageListener. The connected flag is shared by both sides: the socket callbacks and any
 * received frame set it, onDisconnected clears it, and every send checks it. release tears down
 * the socket and the Handler.
 */
package com.cydero.m95xiu.live.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydero.m95xiu.adapter.ModelTypeAdapter;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.CollectionAnimaBean;
import com.cydero.m95xiu.bean.FreeGiftChangeBean;
import com.cydero.m95xiu.bean.HitEggSwitch;
import com.cydero.m95xiu.bean.WSBackPkgGiftBean;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.BadgeMessage;
import com.cydero.m95xiu.live.model.ChatBean;
import com.cydero.m95xiu.live.model.FamilyWeekList;
import com.cydero.m95xiu.live.model.GiftBean;
import com.cydero.m95xiu.live.model.GoodsBuyMessage;
import com.cydero.m95xiu.live.model.HeadlineGiftBean;
import com.cydero.m95xiu.live.model.HitEggInfo;
import com.cydero.m95xiu.live.model.KickTalkMessage;
import com.cydero.m95xiu.live.model.LiveStateInfo;
import com.cydero.m95xiu.live.model.OperationResult;
import com.cydero.m95xiu.live.model.PkInfo;
import com.cydero.m95xiu.live.model.PlayInfo;
import com.cydero.m95xiu.live.model.PurchaseResult;
import com.cydero.m95xiu.live.model.RedPacket;
import com.cydero.m95xiu.live.model.SeatGrabInfo;
import com.cydero.m95xiu.live.model.StreamConfig;
import com.cydero.m95xiu.live.model.SunLightMessage;
import com.cydero.m95xiu.live.model.SystemMessage;
import com.cydero.m95xiu.live.model.UserBroadcastBean;
import com.cydero.m95xiu.live.model.UserCardInfo;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息操作
 */
public class ChatClient2 implements LiveWebSocket.LiveWebSocketListener {

    /**
     * Used only as the log tag in the msgType 19 branch of onMessage.
     */
    private final String className = ChatClient2.class.getName();

    /**
     * Called from the Handler, never straight from socket callbacks. The type passed to onEvent is
     * either the server msgType or a negative control code posted by this class: -1 disconnected,
     * -2 connected, -3 anchor free count, -5 receiver UserInfo, -20 websocket disabled. Codes -6
     * and -7 go to onKicked and onNoTalking instead of onEvent.
     */
    public static interface MessageListener {
        void onEvent(final int type, final int arg0, final Object data);

        void onKicked(final String uid);

        void onNoTalking(final String uid);
    }

    /**
     * Created in the constructor and set to null by release. sendRequest tasks read it later on
     * the executor thread, so it can be null by the time a queued request runs.
     */
    protected LiveWebSocket client;
    /**
     * Stays null until setListener is called. The Handler checks it on every message, so events
     * delivered before a listener is set are dropped.
     */
    protected MessageListener listener = null;

    /**
     * Gates every outbound request. onConnected and any inbound onMessage set it to true, and
     * onDisconnected sets it to false. release does not reset it.
     */
    protected boolean connected;

    /**
     * Registers this object as the socket's listener. connected starts false, so every send method
     * does nothing until onConnected fires or the first frame arrives.
     */
    public ChatClient2(String strUrl, int port, String token, String uid,
                       String anchorUid) {
        client = new LiveWebSocket(strUrl, port, token, uid, anchorUid, false);
        client.setListener(this);
        connected = false;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * @return the connected
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 发送聊天内容
     *
     * @param content
     * @param uid
     * @param targetId
     */
    public void sendChat(String content, String uid, String targetId) {

        // Checked here before the body is built and again inside the sendRequest task. While
        // disconnected, the chat is dropped silently with no listener callback.
        if (connected) {
            JSONObject route = new JSONObject();
            try {
                route.put("content", content);
                route.put("target", targetId);
                route.put("uid", uid);
                sendRequest("chat.mobileHandler.send", route);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 踢人消息
     */
    public void kickUser(String kickUserId) {
        if (connected) {
            JSONObject route = new JSONObject();
            try {
                // The target user goes under the key kuid. The server's reply, if any, comes back
                // through onMessage like any other frame.
                route.put("kuid", kickUserId);
                sendRequest("chat.mobileHandler.kicking", route);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 禁言
     */
    public void muteUser(String noTalkingUser) {
        if (connected) {
            JSONObject route = new JSONObject();
            try {
                // Mute and unmute send the same guid body and differ only in the route name.
                route.put("guid", noTalkingUser);
                sendRequest("chat.mobileHandler.NoTalking", route);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解除 禁言
     */
    public void unmuteUser(String freeTalkingUser) {
        if (connected) {
            JSONObject route = new JSONObject();
            try {
                route.put("guid", freeTalkingUser);
                sendRequest("chat.mobileHandler.FreeTalking", route);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 送礼物
     *
     * @param giftId
     * @param count
     * @param sessionId
     * @param toUid
     */
    public void sendGift(int giftId, int count, String sessionId, int toUid) {
        Log.i("bqt", "++++++送礼物");
        if (connected) {
            JSONObject route = new JSONObject();
            try {
                // Numeric arguments are sent as JSON strings by concatenation: giftId 12, count 3
                // and toUid 500 become "12", "3" and "500".
                route.put("gift_id", "" + giftId);
                route.put("acount", "" + count);
                route.put("session_id", sessionId);
                route.put("touid", "" + toUid);
                sendRequest("chat.mobileHandler.sendGift", route);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 送背包礼物
     *
     * @param giftId
     * @param count
     * @param sessionId
     * @param toUid
     */
    public void sendBackpackGift(int giftId, int count, String sessionId, int toUid) {
        if (connected) {
            JSONObject route = new JSONObject();
            try {
                // isweb is put as the number 0, while the ids and count below are sent as strings,
                // as in sendGift.
                route.put("isweb", 0);
                route.put("gift_id", "" + giftId);
                route.put("acount", "" + count);
                route.put("session_id", sessionId);
                route.put("touid", "" + toUid);
                //当前客户端时间
                route.put("client_time", System.currentTimeMillis() / 1000L);
                sendRequest("chat.mobileHandler.sendBackpackGift", route);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求在线列表
     */
    public void requestOnlineList() {
        if (connected) {
            JSONObject route = new JSONObject();
            // An empty JSONObject is passed rather than null, so sendRequest still logs the route
            // and still writes the request.
            sendRequest("chat.mobileHandler.onlineList", route);
        }
    }

    /**
     * 检验用户的在线状态
     *
     * @param uid
     */
    public void checkUserStatus(int uid) {
        if (connected) {
            JSONObject route = new JSONObject();
            try {
                route.put("uid", "" + uid);
                sendRequest("chat.mobileHandler.checkUserStatus", route);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置守护
     *
     * @param uid
     */
    public void setGuard(int uid) {
        if (connected) {
            try {
                JSONObject route = new JSONObject();
                route.put("uid", "" + uid);
                sendRequest("chat.mobileHandler.setGuard", route);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        if (connected) {
            JSONObject route = new JSONObject();
            sendRequest("chat.mobileHandler.refreshUserinfo", route);
        }
    }

    /**
     * 刷新用户背包数据
     */
    public void updateBackpackGift() {
        if (connected) {
            // This is the only send that also requires a logged-in user. It is also triggered by
            // the server through msgType 39 with mStatus 1, in which case a logged-out client
            // sends nothing.
            if (AppPreferences.getInstance().isLogin()) {
                JSONObject route = new JSONObject();
                sendRequest("chat.mobileHandler.updateBackpackGift", route);
            }
        }
    }

    public void requestTopThree() {
        if (connected) {
            JSONObject route = new JSONObject();
            sendRequest("chat.mobileHandler.getTopThree", route);
        }
    }

    /**
     * Runs on DisplayUtil.executorService so the socket write happens off the calling thread. connected
     * and client are checked again inside run() because release() or a disconnect may happen
     * between queueing and execution. In that case the request is dropped silently, with no
     * callback.
     */
    public void sendRequest(final String route, final JSONObject newMeg) {
        DisplayUtil.executorService.execute(new Runnable() {

            @Override
            public void run() {
                // Reads the field once into a local, so a release on another thread that nulls
                // client after the null check cannot cause a null dereference at socket.request.
                final LiveWebSocket socket = client;
                if (socket != null) {
                    // Only the route is logged, never the body, because bodies can carry a
                    // session_id.
                    if (newMeg != null && route != null) {
                        // 请求体可能带有 session_id，只记录路由
                        Logger.info("pomeloTag",
                                "send to server---------route----" + route);
                    }
                    // connected is read again at execution time. A disconnect that lands after
                    // queueing makes the task exit without writing.
                    if (connected) {
                        socket.request(route, newMeg);
                    }
                }
            }
        });
    }

    /**
     * 购买守护
     *
     * @param month
     */
    public void buyGuard(int month) {
        if (connected) {
            JSONObject route = new JSONObject();
            try {
                // The catch below handles Exception rather than only JSONException, so a failure
                // while reading the user's session id is logged here instead of propagating to the
                // caller.
                route.put("session_id",
                        AppPreferences.getInstance().getUser().getuSessionId());
                route.put("month", "" + month);
                sendRequest("chat.mobileHandler.buyGuard", route);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 请求主播cdn地址
     */
    public void requestAnchorCdn() {
        if (connected) {
            JSONObject route = new JSONObject();
            sendRequest("chat.mobileHandler.getAnchorCdn", route);
        }
    }

    public void requestUsertoolValue() {
        if (connected) {
            JSONObject route = new JSONObject();
            sendRequest("chat.mobileHandler.getUsertoolValue", route);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs ChatClient2. Every listener callback therefore runs on that thread, whichever
     * thread the socket or the executor used.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only -7 and -6 get dedicated callbacks, each passing msg.obj cast to String. Every
            // other code, positive or negative, reaches onEvent with what, arg1 and obj unchanged.
            switch (msg.what) {
                case -7:
                    if (listener != null) {
                        listener.onNoTalking((String) msg.obj);
                    }
                    break;
                case -6:
                    if (listener != null) {
                        listener.onKicked((String) msg.obj);
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onEvent(msg.what, msg.arg1, msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public void onMessage(final JSONObject message) {
        // Any frame counts as proof of a live connection, so sends are enabled even if onConnected
        // has not run yet.
        connected = true; // 消息接收，代表连接成功
        if (message != null) {
            try {
                Logger.info("bqt", "消息++++++" + message.toString());
                // getJSONObject throws when body is missing or not an object. The outer catch logs
                // that, and nothing is dispatched.
                JSONObject body = message.getJSONObject("body");
                // A body without msgType is treated as type 1, which dispatches an empty event.
                final int msgType = body.optInt("msgType", 1);
                // 24 和 44 的 msg 是数组，单独解析
                JSONObject msg = null;
                // For types 24 and 44 the msg field is an array, so it is read separately below
                // and msg stays null for them.
                if (body != null && msgType != 24 && msgType != 44) {
                    msg = body.optJSONObject("msg");
                }
                // Each branch builds its own model and picks arg0, usually 0 or 1. Branches that
                // read from msg throw NullPointerException when the body has no object under msg.
                // That lands in the outer catch, so no event is dispatched for that frame.
                switch (msgType) {
                    case 0: //初始化
                        Logger.info("web_sock", "---初始化---" + body.toString());
                        // Type 0 posts three events in order: 0 with the status, -3 with
                        // mAnchorFreeAcount, and -5 with the parsed receiver. The Handler delivers
                        // them in that same order.
                        dispatch(msgType, 0, msg.optInt("status", 0));
                        UserInfo userInfo = UserInfo.parse(msg.optJSONObject("mReciever"));
                        dispatch(-3, 0, msg.optInt("mAnchorFreeAcount", 0));
                        dispatch(-5, 0, userInfo);
                        break;
                    case 1:
                        dispatch(msgType, 0, null);
                        break;
                    case 2: // 用户进场
                        Logger.info("web_sock", "---用户进场---" + body.toString());
                        UserInfo user = UserInfo.parse(msg.optJSONObject("mSender"));
                        if (user != null) {
                            // A hidden value of 1 marks the user hidden. A missing hidden field
                            // reads as 0, so the user is treated as visible.
                            user.setHidden(msg.optInt("hidden") == 1);
                            dispatch(msgType, 1, user);
                        }
                        break;
                    case 3: // 礼物消息
                        Logger.info("web_sock", "---送礼---" + body.toString());
                        GiftBean giftBean = new GiftBean(msg);
                        dispatch(msgType, 1, giftBean);
                        break;
                    case 4: //聊天
                        Logger.info("yxh", "---公聊、私聊---" + body.toString());
                        dispatch(msgType, 0, new ChatBean(msg));
                        break;
                    case 5:
                    case 6:
                    case 7:
                        // Types 5, 6 and 7 share one parser. The listener tells them apart only by
                        // the type it receives.
                        dispatch(msgType, 0, new KickTalkMessage(msg));
                        break;
                    case 8:
                        SunLightMessage sunLightMessage = new SunLightMessage(msg);
                        dispatch(msgType, 1, sunLightMessage);
                        break;
                    case 9: // 设定守护
                        Logger.info("web_sock", "---设定守护--" + msg.toString());
                        OperationResult operationResult = new OperationResult(msg);
                        dispatch(msgType, 0, operationResult);
                        break;
                    case 10:
                        // Types 10, 11 and 19 are parsed from the whole body rather than from msg.
                        dispatch(msgType, 0, new SystemMessage(body));
                        break;
                    case 11:
                        dispatch(msgType, 0, UserBroadcastBean.fromBody(body));
                        break;
                    case 12: // 用户广播
                        Logger.info("web_sock", "---用户广播---" + msg.toString());
                        UserBroadcastBean broadcastBean = UserBroadcastBean.fromJson(msg);
                        // The broadcast type is always forced to 4 for type 12, whatever the JSON
                        // contained.
                        broadcastBean.setBroadcastType(4);
                        dispatch(msgType, 1, broadcastBean);
                        break;
                    case 13: // 观众榜
                        Logger.info("web_sock", "---观众榜---" + body.toString());
                        dispatch(msgType, 0, new AudienceInfo(msg.optJSONObject("mAudienceBean")));
                        break;
                    case 14:
                        GoodsBuyMessage goodsBuyMessage = new GoodsBuyMessage(msg);
                        dispatch(msgType, 1, goodsBuyMessage);
                        break;
                    case 15:
                        dispatch(msgType, 0, UserInfo.parse(msg.optJSONObject("mSender")));
                        break;
                    case 16:
                        dispatch(msgType, 1, new SeatGrabInfo(msg));
                        break;
                    case 17:
                        dispatch(msgType, 0, msg.toString());
                        break;
                    case 19:
                        Logger.info(className, "收到msgType:" + msgType + "  json:" + body.toString());
                        SystemMessage systemMessage = new SystemMessage(body);
                        dispatch(msgType, 0, systemMessage);
                        break;
                    case 21:
                        // arg0 carries msg's etype (0 when absent), and the raw JSONObject is
                        // passed on unparsed.
                        dispatch(msgType, msg.optInt("etype", 0), msg);
                        break;
                    case 22: // 现场观众
                        Logger.info("web_sock_badge", "---现场观众---" + body.toString());
                        dispatch(msgType, 0, new AudienceInfo(msg.optJSONObject("mAudienceBean")));
                        break;
                    case 23:
                        dispatch(msgType, 0, AudienceRankInfo.parseRankList(msg));
                        break;
                    case 24: // 历史消息，只处理其中的礼物
                        // History frames hold an array of embedded messages. A missing array gives
                        // length 0, so nothing is dispatched.
                        JSONArray jsonArray = body.optJSONArray("msg");
                        int length = jsonArray == null ? 0 : jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            if (object == null || object.equals("{}")) {
                                continue;
                            }
                            // Only embedded entries of type 3 are used. They are re-dispatched as
                            // ordinary type-3 events flagged as history, with arg0 0 where live
                            // gifts use 1. Entries without msgType default to 1 and are skipped.
                            int temMsgType = object.optInt("msgType", 1);
                            switch (temMsgType) {
                                case 3:
                                    GiftBean historyGiftBean = new GiftBean(object.optJSONObject("msg"));
                                    historyGiftBean.setHistory(true);
                                    dispatch(temMsgType, 0, historyGiftBean);
                                    break;
                            }
                        }
                        break;
                    case 25:
                        dispatch(msgType, 0, msg.optInt("level", 0));
                        break;
                    case 26:
                        dispatch(msgType, 1, new GiftBean(msg));
                        break;
                    case 27: // 查询免费礼物
                        Logger.info("web_sock", "---查询免费礼物--" + msg.toString());
                        dispatch(msgType, 1, new FreeGiftChangeBean(msg));
                        break;
                    case 28: // 送背包礼物返回
                        Logger.info("web_sock", "---送背包礼物---" + body.toString());
                        WSBackPkgGiftBean wsBackPkgGiftBean = new WSBackPkgGiftBean(msg);
                        dispatch(msgType, 1, wsBackPkgGiftBean);
                        break;
                    case 31: // 全网礼物动画
                        Logger.info("web_sock", "---全网礼物动画---" + msg.toString());
                        GiftBean giftBeanA = new GiftBean(msg);
                        dispatch(msgType, 1, giftBeanA);
                        break;
                    case 32: // 帮会冠名
                        Logger.info("web_sock", "---帮会冠名---" + msg.toString());
                        FamilyWeekList weekList = FamilyWeekList.parse(msg);
                        dispatch(msgType, 0, weekList);
                        break;
                    case 33: // 更新用户信息
                        Logger.info("web_sock", "---用户更新信息---" + msg.toString());
                        UserInfo user33 = UserInfo.parse(msg.optJSONObject("mSender"));
                        if (user33 != null) {
                            dispatch(msgType, 1, user33);
                        }
                        break;
                    case 34: // 帮会集结令
                        Logger.info("web_sock", "---帮会集结令---" + msg.toString());
                        BadgeMessage badgeMessage = new BadgeMessage(msg);
                        dispatch(msgType, 1, badgeMessage);
                        break;
                    case 35: // 帮会成功
                        CollectionAnimaBean bean = new CollectionAnimaBean(msg);
                        Logger.info("web_sock", "---帮会成功---" + msg.toString());
                        dispatch(msgType, 0, bean);
                        break;
                    case 37: //砸蛋
                        Logger.info("web_sock", "---砸蛋结果---" + msg.toString());
                        HitEggInfo hitEggInfo = new HitEggInfo(msg);
                        dispatch(msgType, 1, hitEggInfo);
                        break;
                    case 38: //砸蛋开关返回
                        Logger.info("web_sock", "---砸蛋开关返回---" + msg.toString());
                        HitEggSwitch hitEggSwitch = new HitEggSwitch(msg);
                        dispatch(msgType, 0, hitEggSwitch);
                        break;
                    case 39: // 通知用户请求更新信息
                        Logger.info("web_sock", "---通知用户请求更新信息的接口---" + msg.toString());
                        // The server asks the client to re-request data. mStatus 1 refreshes the
                        // backpack and 2 refreshes the user info, while 0 (also the value when
                        // absent) or any other value does nothing. Both requests pass the
                        // connected check, because onMessage has just set the flag.
                        int mStatus = msg.optInt("mStatus");
                        switch (mStatus) {
                            case 1: //刷新背包礼物
                                updateBackpackGift();
                                break;
                            case 2: //刷新个人信息
                                refreshUserInfo();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 40: //更新背包数据返回
                        Logger.info("web_sock", "---更新背包数据返回--" + msg.toString());
                        dispatch(msgType, 1, msg);
                        break;
                    case 41: //推荐主播
                        Logger.info("web_sock", "---推荐主播--" + msg.toString());
                        // getJSONArray throws if anchors is missing, which ends in the outer
                        // catch. An empty array builds an empty list but dispatches nothing.
                        JSONArray anchors = msg.getJSONArray("anchors");
                        List<AnchorBean> anchorList = new ArrayList<>();
                        if (anchors != null && anchors.length() > 0) {
                            for (int i = 0; i < anchors.length(); i++) {
                                AnchorBean anchorBean = new AnchorBean(anchors.optJSONObject(i));
                                anchorList.add(anchorBean);
                            }
                            dispatch(msgType, 0, anchorList);
                        }
                        break;
                    case 42: //头条礼物返回
                        Logger.info("web_sock", "---头条礼物返回---" + msg.toString());
                        HeadlineGiftBean headlineGiftBean = new HeadlineGiftBean(msg);
                        dispatch(msgType, 0, headlineGiftBean);
                        break;
                    case 43: //pk
                        Logger.info("web_sock", "---pk信息返回---" + msg.toString());
                        // An empty object, which serialises as "{}", is ignored, so the listener
                        // only ever receives a PkInfo built from a non-empty payload.
                        if (!TextUtils.isEmpty(msg.toString()) && !msg.toString().equals("{}")) {
                            PkInfo pkInfo = new PkInfo(msg);
                            dispatch(msgType, 0, pkInfo);
                        }
                        break;
                    case 44: // 最近发红包的主播直播间
                        Log.i("bqt", "++++++最近发红包的主播直播间");
                        Logger.info("web_sock", "---最近发红包的主播直播间---" + body.toString());
                        JSONArray redPacketArray = body.optJSONArray("msg");
                        // Each array element is posted as its own type-44 event: an array of three
                        // red packets produces three dispatches. An empty array produces none.
                        if (redPacketArray != null && !redPacketArray.toString().equals("[]")) {
                            for (int i = 0; i < redPacketArray.length(); i++) {
                                dispatch(msgType, 0, new RedPacket(redPacketArray.optJSONObject(i)));
                            }
                        }
                        break;
                    case 45:
                    case 46: // 抢红包结果
                        Logger.info("web_sock", "---抢红包结果---" + msg.toString());
                        dispatch(msgType, 1, new RedPacket(msg));
                        break;
                    case 47: // 购买守护返回
                        Logger.info("web_sock", "---购买守护返回---" + msg.toString());
                        if (!TextUtils.isEmpty(msg.toString()) && !msg.toString().equals("{}")) {
                            dispatch(msgType, 1, new PurchaseResult(msg));
                        }
                        break;
                    case 48: // 骑士列表
                        Logger.info("web_sock", "---骑士列表返回---" + msg.toString());
                        JSONArray knightList = msg.optJSONArray("knightList");
                        // Unlike type 41, type 48 always dispatches, so a missing or empty
                        // knightList reaches the listener as an empty list.
                        final List<UserCardInfo> mUserCard = new ArrayList<UserCardInfo>();
                        if (knightList != null && knightList.length() > 0) {
                            for (int i = 0; i < knightList.length(); i++) {
                                UserCardInfo ui = new UserCardInfo(knightList.optJSONObject(i));
                                mUserCard.add(ui);
                            }
                        }
                        dispatch(msgType, 0, mUserCard);
                        break;
                    case 50:
                        dispatch(msgType, 0, new StreamConfig(msg));
                        break;
                    case 53:
                        dispatch(msgType, 0, msg);
                        break;
                    case 54:
                        final JSONObject anchorObj = body.optJSONObject("anchor");
                        // Type 54 reads anchor directly from body and dispatches only when
                        // ProfileNavigator.isEmpty reports the object as non-empty.
                        if (!ProfileNavigator.isEmpty(anchorObj)) {
                            dispatch(msgType, 0, new PlayInfo(anchorObj));
                        }
                        break;
                    case 55:
                        final JSONObject liveStateObj = body.optJSONObject("msg");
                        if (!ProfileNavigator.isEmpty(liveStateObj)) {
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // The adapter teaches Gson how to read the LiveStateInfo.StateType
                            // field. A new Gson instance is built for each type-55 frame.
                            gsonBuilder.registerTypeAdapter(LiveStateInfo.StateType.class, new ModelTypeAdapter());
                            final Gson gson = gsonBuilder.create();
                            LiveStateInfo liveStateInfo = gson.fromJson(liveStateObj.toString(), LiveStateInfo.class);
                            dispatch(msgType, 0, liveStateInfo);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any parse failure in a branch is logged and that frame is dropped. Earlier
                // dispatches from the same frame, such as the first events of type 0, have already
                // been posted, and connected stays true.
                Logger.error("pomeloTag", "onMessageListener()-->" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnected() {
        // Posts -2 through the Handler, which reaches the listener as onEvent(-2, 0, null).
        connected = true;
        dispatch(-2, 0, null);
    }

    @Override
    public void onDisconnected() {
        // Clearing the flag makes every later send method, and any already-queued sendRequest
        // task, do nothing until a reconnect.
        connected = false;
        dispatch(-1, 0, null);
    }

    @Override
    public void onSending(String e) {
        // The string is posted under -6, which the Handler turns into listener.onKicked.
        dispatch(-6, 0, e);
    }

    @Override
    public void onReceived(String e) {
        // The string is posted under -7, which the Handler turns into listener.onNoTalking.
        dispatch(-7, 0, e);
    }

    @Override
    public void onWebSocketDisabled() {
        // -20 has no dedicated branch in the Handler, so it arrives as onEvent(-20, 0, null).
        dispatch(-20, 0, null);
    }

    /**
     * Used by every socket callback and every onMessage branch to move work onto the Handler's
     * thread. After release sets handler to null, every call here is a no-op.
     */
    protected void dispatch(int type, int arg0, Object data) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = type;
            msg.arg1 = arg0;
            msg.obj = data;
            // The message is queued, not handled inline, so the caller returns before the listener
            // runs. Events from one thread are delivered in the order they were posted.
            handler.sendMessage(msg);
        }
    }


    public void release() {
        if (client != null) {
            // The socket is disconnected before the reference is dropped. Tasks still queued in
            // sendRequest then see client as null and exit without writing.
            client.disconnect2();
            client = null;
        }
        if (handler != null) {
            // Passing null removes every pending message and callback. Events already posted but
            // not yet delivered are discarded, and nulling the field makes later dispatch calls do
            // nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
