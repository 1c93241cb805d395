/*
 * Wraps a LiveWebSocket connection for a live room: public methods build JSON parameter objects
 * and send them by route name, and incoming pushes are sorted by msgType into model objects that
 * are relayed to a single ChatListener. Outgoing calls all go through sendRequest, which hands the
 * write to DisplayUtil.executorService, so no request method touches the socket on the caller's
 * thread. Incoming data and socket lifecycle callbacks all go through postMessage, which queues a
 * Message on the handler, so the listener is called on that handler's Looper thread. The connected
 * flag is shared by both directions: callbacks set and clear it, most request methods check it up
 * front, and sendRequest checks it again when the queued write runs. After release the socket and
 * handler are null, and later sends and events are dropped without error.
 */
package com.cydero.m95xiu.live.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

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
import com.cydero.m95xiu.live.model.OperationResult;
import com.cydero.m95xiu.live.model.PkInfo;
import com.cydero.m95xiu.live.model.PlayInfo;
import com.cydero.m95xiu.live.model.PurchaseResult;
import com.cydero.m95xiu.live.model.RedPacket;
import com.cydero.m95xiu.live.model.SeatGrabInfo;
import com.cydero.m95xiu.live.model.StreamConfig;
import com.cydero.m95xiu.live.model.SystemMessage;
import com.cydero.m95xiu.live.model.TypeMessage;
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
 * Description : Socket处理类
 */

public class ChatClient implements LiveWebSocket.LiveWebSocketListener {

    /**
     * Used as the log tag in the msgType 19 branch of onMessage.
     */
    private final String className = ChatClient.class.getName();

    /**
     * The underlying socket. release sets it to null, which is why sendRequest copies it into a
     * local before testing it.
     */
    protected LiveWebSocket pomelo;
    protected ChatListener listener = null;
    /**
     * Set by onConnected and by any incoming onMessage, and cleared by onDisconnected. Request
     * methods read it on the caller's thread, and the executor task reads it again just before
     * writing.
     */
    protected boolean connected;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this ChatClient, and listener callbacks run on that thread. Codes -7 and -6 carry
     * a route string for the request hooks. Every other code, including the negative lifecycle
     * codes, goes to onEvent with arg1 as the extra value.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -7:
                    if (listener != null) listener.onRequestFinish((String) msg.obj);
                    break;
                case -6:
                    if (listener != null) listener.onRequestStart((String) msg.obj);
                    break;
                default:
                    if (listener != null) listener.onEvent(msg.what, msg.arg1, msg.obj);
                    break;
            }
        }
    };

    /**
     * connected starts false, so requests made before the first onConnected or onMessage are
     * dropped. The remaining arguments are passed straight to LiveWebSocket.
     */
    public ChatClient(String host, int port, String roomAddr, String uSessionId, String anchorId) {
        pomelo = new LiveWebSocket(host, port, roomAddr, uSessionId, anchorId, false);
        pomelo.setListener(this);
        connected = false;
    }

    /**
     * handleMessage reads this field when a message is delivered, so an already queued event goes
     * to whichever listener is set at that moment. While the field is null, queued events are
     * discarded.
     */
    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 发送公聊信息
     * @param content
     */
    public void sendChat(String content, String nickName, String isVip) {
        // Each request method returns early when not connected, so nothing is queued and the
        // caller gets no sign that the message was dropped.
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // The server keys are fixed per route: the nickName argument travels under uid and
            // isVip under target.
            params.put("content", content);
            params.put("target", isVip);
            params.put("uid", nickName);
            sendRequest("chat.chatHandler.send", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送点赞信息
     * @param type
     */
    public void sendThumbUp(int type) {
        Log.i("bqt", "++++++点赞");
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // Most routes turn numeric arguments into strings with "" + value, so type 2 is sent
            // as "2". A few send JSON numbers instead, such as isweb in sendBackpackGift,
            // egg_type, status, game and client. Keep each method's own form when editing.
            params.put("type", "" + type);
            sendRequest("chat.chatHandler.thumbupMessage", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 踢人
     * @param guid
     */
    public void kickUser(String guid) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("kuid", guid);
            sendRequest("chat.chatHandler.kicking", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 禁言
     * @param guid
     */
    public void muteUser(String guid) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("guid", guid);
            sendRequest("chat.chatHandler.NoTalking", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除禁言
     * @param guid
     */
    public void unmuteUser(String guid) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("guid", guid);
            sendRequest("chat.chatHandler.FreeTalking", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 送礼物
     */
    public void sendGift(int giftId, int number, String orderId, int anchorId) {
        Log.i("bqt", "++++++送礼物");
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // For example, giftId 12, number 3 and anchorId 900 produce gift_id "12", acount "3"
            // and touid "900", all strings, and orderId is passed through as session_id.
            params.put("gift_id", "" + giftId);
            params.put("acount", "" + number);
            params.put("session_id", orderId);
            params.put("touid", "" + anchorId);
            sendRequest("chat.chatHandler.sendGift", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 送背包礼物<br/>
     */
    public void sendBackpackGift(int giftId, int number, String orderId, int anchorId) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // isweb is the number 0 here but the string "0" in sendFreeGift; each route keeps its
            // own type.
            params.put("isweb", 0);
            params.put("gift_id", "" + giftId);
            params.put("acount", "" + number);
            params.put("session_id", orderId);
            params.put("touid", "" + anchorId);
            sendRequest("chat.chatHandler.sendBackpackGift", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 送免费礼物<br/>
     */
    public void sendFreeGift( int number) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("acount", "" + number);
            // Only the count and the isweb flag are sent; no gift or recipient id travels with
            // this route.
            params.put("isweb", "0");
            sendRequest("chat.chatHandler.sendFreeGift", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取骑士列表 <br/>
     */
    public void requestKnightList() {
        if (!connected) {
            return;
        }
        // Routes that take no arguments send an empty JSONObject rather than null.
        sendRequest("chat.chatHandler.knightList", new JSONObject());
    }

    public void requestThreeList() {
        if (!connected) {
            return;
        }
        sendRequest("chat.chatHandler.threeList", new JSONObject());
    }

    /**
     * 获取在线列表 <br/>
     */
    public void requestOnlineList() {
        if (!connected) {
            return;
        }
        sendRequest("chat.chatHandler.onlineList", new JSONObject());
    }

    /**
     * 检查用户状态 <br/>
     */
    public void checkUserStatus(int uid) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("uid", "" + uid);
            sendRequest("chat.chatHandler.checkUserStatus", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求免费礼物的时间 <br/>
     */
    public void requestFreeGiftTime(int heart) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("heart", "" + heart);
            sendRequest("chat.chatHandler.freeGiftTime", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void requestGangMass() {
        // Unlike the other request methods, this one skips the up-front connected check and sends
        // null params. The write still happens only if sendRequest finds the socket present and
        // connected when its task runs.
        sendRequest("chat.chatHandler.Gangmass", null);
    }

    /**
     * 广播金币 <br/>
     */
    public void broadcastGold(String content) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("content", "" + content);
            sendRequest("chat.chatHandler.BroadcastGold", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 抢座 <br/>
     */
    public void grabSeat(int seatRank, int gId) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // seatRank goes under type and gId under number, both as strings.
            params.put("type", "" + seatRank);
            params.put("number", "" + gId);
            sendRequest("chat.chatHandler.GrabSeat", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设定守护 <br/>
     */
    public void setGuard(int uId) {
        if (!connected) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("uid", "" + uId);
            sendRequest("chat.chatHandler.setGuard", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 商城消息 <br/>
     */
    public void requestShopMsg(String paymentId) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("pay_id", paymentId);
            sendRequest("chat.chatHandler.shopMsg", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 抢红包 <br/>
     */
    public void grabRedPacket(String redPacketId, String giftId) {
        Log.i("bqt", "++++++抢红包socket");
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // The session id is read from AppPreferences when the request is built rather than
            // passed in. smashEggs and buyGuard do the same, so each reflects the user logged in
            // at call time.
            params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
            params.put("isweb", 0);
            params.put("redid", redPacketId);
            params.put("gift_id", giftId);
            sendRequest("chat.chatHandler.rodRed", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void refreshUserInfo() {
        if (!connected) {
            return;
        }
        sendRequest("chat.chatHandler.refreshUserinfo", new JSONObject());
    }

    public void updateBackpackGift() {
        if (!connected) {
            return;
        }
        // Sent only for a logged-in user. onMessage calls this when msgType 39 carries mStatus 1,
        // so that push produces no request for a guest.
        if (AppPreferences.getInstance().isLogin()) {
            sendRequest("chat.chatHandler.updateBackpackGift", new JSONObject());
        }
    }

    public void requestTopThree() {
        if (!connected) {
            return;
        }
        sendRequest("chat.chatHandler.getTopThree", new JSONObject());
    }

    public void switchGame() {
        if (!connected) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            // The method takes no arguments: game 4 and client 2 are constants sent as JSON
            // numbers.
            obj.put("game", 4);
            obj.put("client", 2);
            sendRequest("chat.chatHandler.gameSwitch", obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestRandomAnchors() {
        if (!connected) {
            return;
        }
        sendRequest("chat.chatHandler.getRandomAnchors", new JSONObject());
    }

    /**
     * Runs on DisplayUtil.executorService so the caller never blocks on the socket. Nothing is returned,
     * and a dropped request is not reported to the caller.
     */
    public void sendRequest(final String route, final JSONObject params) {
        // The Runnable captures route and params without copying params, so a caller that changes
        // the object after this call may change what is sent.
        DisplayUtil.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Copying the field means that a release on another thread, which nulls pomelo,
                // cannot cause a null dereference between the test and the call.
                LiveWebSocket socket = pomelo;
                if (socket != null) {
                    // 参数可能含有session_id，不写入日志
                    Logger.info("pomeloTag", "send to server---------route----" + route);
                    // connected is checked again because it may have been cleared between the
                    // caller's check and this task running. In that case the request is dropped,
                    // although the route has already been logged.
                    if (connected) {
                        socket.request(route, params);
                    }
                }
            }
        });
    }

    /**
     * 砸蛋
     */
    public void smashEggs(int eggsType) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("egg_type", eggsType);
            params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
            sendRequest("chat.chatHandler.smashingEggs", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 头条礼物请求
     */
    public void requestHeadlinesTop(int type) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("status", type);
            sendRequest("chat.chatHandler.headlinesTop", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 请求主播pk信息
     */
    public void requestAnchorPk() {
        if (!connected) {
            return;
        }
        sendRequest("chat.chatHandler.anchorPk", new JSONObject());
    }


    /**
     * 购买守护
     */
    public void buyGuard(int month) {
        if (!connected) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
            params.put("month", month + "");
            sendRequest("chat.chatHandler.buyGuard", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void requestAnchorCdn() {
        if (!connected) {
            return;
        }
        sendRequest("chat.chatHandler.getAnchorCdn", new JSONObject());
    }

    public void requestUserToolValue() {
        if (!connected) {
            return;
        }
        sendRequest("chat.chatHandler.getUsertoolValue", new JSONObject());
    }

    @Override
    public void onMessage(JSONObject message) {
        // Any incoming message marks the client connected, even one that fails to parse below.
        connected = true;
        try {
            if (message != null) {
                Logger.info("bqt", "消息++++++" + message.toString());
                JSONObject body = message.getJSONObject("body");
                // A body without msgType is treated as type 1, which only posts an empty event.
                // The body itself must exist: getJSONObject throws otherwise, and the catch at the
                // end logs and drops the message.
                int msgType = body.optInt("msgType", 1);
                JSONObject msgBody = null;
                // 类型24、44的msg是数组
                if (msgType != 24 && msgType != 44) {
                    msgBody = body.optJSONObject("msg");
                }
                // Each branch parses a model and forwards it through postMessage with msgType as
                // the code. arg1 is a fixed 0 or 1 per branch, except in branch 21, which passes
                // etype. Branches that use msgBody without a null check throw when msg is absent
                // or not an object, and the outer catch then drops the message. Types with no case
                // are ignored.
                switch (msgType) {
                    case 1:
                        postMessage(msgType, 0, null);
                        break;
                    case 0:
                        Logger.info("web_sock", "---初始化---" + body.toString());
                        // Type 0 posts three events in order: the status under code 0,
                        // mAnchorFreeAcount under -3 (default 0), and the parsed mReciever under
                        // -5.
                        int status = msgBody.optInt("status", 0);
                        postMessage(msgType, 0, status);
                        UserInfo anchorInfo = UserInfo.parse(msgBody.optJSONObject("mReciever"));
                        postMessage(-3, 0, msgBody.optInt("mAnchorFreeAcount", 0));
                        postMessage(-5, 0, anchorInfo);
                        break;

                    case 2:
                        Logger.info("web_sock", "---用户进场---" + body.toString());
                        UserInfo userInfo = UserInfo.parse(msgBody.optJSONObject("mSender"));
                        if (userInfo != null) {
                            // hidden is true only when the value is exactly 1; a missing key reads
                            // as 0, so the user counts as not hidden. A null parse posts nothing.
                            userInfo.setHidden(msgBody.optInt("hidden") == 1);
                            postMessage(msgType, 1, userInfo);
                        }
                        break;

                    case 3:
                        Logger.info("web_sock", "---送礼---" + body.toString());
                        GiftBean toolSend = new GiftBean(msgBody);
                        postMessage(msgType, 1, toolSend);
                        break;

                    case 4:
                        Logger.info("yxh", "---公聊、私聊---" + body.toString());
                        ChatBean chatBean = new ChatBean(msgBody);
                        postMessage(msgType, 0, chatBean);
                        break;
                    // 用户被踢
                    case 5:
                    case 6:
                    case 7:
                        // Types 5, 6 and 7 share one KickTalkMessage parse, and the listener tells
                        // them apart by the event code.
                        postMessage(msgType, 0, new KickTalkMessage(msgBody));
                        break;
                    case 8:
                        SeatGrabInfo seatGrabInfo = new SeatGrabInfo(msgBody);
                        postMessage(msgType, 1, seatGrabInfo);
                        break;
                    case 9:
                        Logger.info("web_sock", "---设定守护--" + msgBody.toString());
                        OperationResult opResult = new OperationResult(msgBody);
                        postMessage(msgType, 0, opResult);
                        break;
                    case 10:
                        // Types 10 and 19, like 11, build their object from the whole body rather
                        // than from msg.
                        SystemMessage systemMessage = new SystemMessage(body);
                        postMessage(msgType, 0, systemMessage);
                        break;

                    case 11:
                        UserBroadcastBean userBroadcastBean = UserBroadcastBean.fromBody(body);
                        postMessage(msgType, 0, userBroadcastBean);
                        break;

                    case 12:
                        Logger.info("web_sock", "---用户广播---" + msgBody.toString());
                        UserBroadcastBean broadcastBean = UserBroadcastBean.fromJson(msgBody);
                        // Type 12 also uses UserBroadcastBean but parses it from msg, and sets
                        // broadcastType to 4 whatever the payload says.
                        broadcastBean.setBroadcastType(4);
                        postMessage(msgType, 1, broadcastBean);
                        break;

                    case 13:
                        Logger.info("web_sock", "---观众榜---" + body.toString());
                        AudienceInfo info = new AudienceInfo(msgBody.optJSONObject("mAudienceBean"));
                        postMessage(msgType, 0, info);
                        break;

                    case 14:
                        PlayInfo playInfo = new PlayInfo(msgBody);
                        postMessage(msgType, 1, playInfo);
                        break;

                    case 15:
                        UserInfo charge = UserInfo.parse(msgBody.optJSONObject("mSender"));
                        postMessage(msgType, 0, charge);
                        break;

                    case 16:
                        GoodsBuyMessage goodsBuyMessage = new GoodsBuyMessage(msgBody);
                        postMessage(msgType, 1, goodsBuyMessage);
                        break;

                    case 17:
                        // The raw msg text is posted as a String rather than parsed.
                        postMessage(msgType, 0, msgBody.toString());
                        break;

                    case 21:
                        // This is the only branch whose arg1 comes from the payload: etype,
                        // defaulting to 0. The JSONObject itself is the event object.
                        postMessage(msgType, msgBody.optInt("etype", 0), msgBody);
                        break;

                    case 25:
                        int levelChange = msgBody.optInt("level", 0);
                        postMessage(msgType, 0, levelChange);
                        break;

                    case 26:
                        postMessage(msgType, 1, new GiftBean(msgBody));
                        break;

                    case 24:
                        // Type 24 carries an array, and only entries whose own msgType is 3 are
                        // forwarded. They go out as GiftBean marked as history with arg1 0, while
                        // live type 3 gifts use arg1 1. For example, entries of types 3, 4 and 3
                        // yield two code 3 events, and the type 4 entry is skipped. An entry that
                        // is not a JSON object makes getJSONObject throw, which ends processing of
                        // the remaining entries.
                        JSONArray historyMsg = body.optJSONArray("msg");
                        int historyMsgLength = historyMsg == null ? 0 : historyMsg.length();
                        for (int i = 0; i < historyMsgLength; i++) {
                            JSONObject obj = historyMsg.getJSONObject(i);
                            if (obj != null && !obj.equals("{}")) {
                                int historyMsgType = obj.optInt("msgType", 1);
                                if (historyMsgType == 3) {
                                    GiftBean historyGiftInfo = new GiftBean(obj.optJSONObject("msg"));
                                    historyGiftInfo.setHistory(true);
                                    postMessage(historyMsgType, 0, historyGiftInfo);
                                }
                            }
                        }
                        break;
                    case 22:
                        Logger.info("web_sock_badge", "---现场观众---" + body.toString());
                        AudienceInfo audienceInfo = new AudienceInfo(msgBody.optJSONObject("mAudienceBean"));
                        postMessage(msgType, 0, audienceInfo);
                        break;
                    case 23:
                        List<AudienceRankInfo> audienceRankInfo = AudienceRankInfo.parseRankList(msgBody);
                        postMessage(msgType, 0, audienceRankInfo);
                        break;

                    case 19:
                        Logger.info(className, "收到msgType:" + msgType + "  json:" + body.toString());
                        postMessage(msgType, 0, new SystemMessage(body));
                        break;

                    case 27:
                        Logger.info("web_sock", "---查询免费礼物--" + msgBody.toString());
                        postMessage(msgType, 1, new FreeGiftChangeBean(msgBody));
                        break;

                    case 28:
                        Logger.info("web_sock", "---送背包礼物---" + body.toString());
                        WSBackPkgGiftBean wsbpg = new WSBackPkgGiftBean(msgBody);
                        postMessage(msgType, 1, wsbpg);
                        break;

                    case 31:
                        Logger.info("web_sock", "---全网礼物动画---" + msgBody.toString());
                        postMessage(msgType, 1, new GiftBean(msgBody));
                        break;

                    case 32:
                        Logger.info("web_sock", "---帮会冠名---" + msgBody.toString());
                        FamilyWeekList familyWeekList = FamilyWeekList.parse(msgBody);
                        postMessage(msgType, 0, familyWeekList);
                        break;

                    case 33:
                        Logger.info("web_sock", "---用户更新信息---" + msgBody.toString());
                        UserInfo userInfoData = UserInfo.parse(msgBody.optJSONObject("mSender"));
                        if (userInfoData != null) {
                            postMessage(msgType, 1, userInfoData);
                        }
                        break;

                    case 34:
                        Logger.info("web_sock", "---帮会集结令---" + msgBody.toString());
                        BadgeMessage badgeMessage = new BadgeMessage(msgBody);
                        postMessage(msgType, 1, badgeMessage);
                        break;

                    case 35:
                        CollectionAnimaBean cab = new CollectionAnimaBean(msgBody);
                        Logger.info("web_sock", "---帮会成功---" + msgBody.toString());
                        postMessage(msgType, 0, cab);
                        break;

                    case 37:
                        Logger.info("web_sock", "---砸蛋结果---" + msgBody.toString());
                        HitEggInfo hitEggInfo = new HitEggInfo(msgBody);
                        postMessage(msgType, 1, hitEggInfo);
                        break;

                    case 38:
                        Logger.info("web_sock", "---砸蛋开关返回---" + msgBody.toString());
                        HitEggSwitch hitEggSwitch = new HitEggSwitch(msgBody);
                        postMessage(msgType, 0, hitEggSwitch);
                        break;

                    case 39:
                        Logger.info("web_sock", "---通知用户请求更新信息的接口---" + msgBody.toString());
                        int mStatus = msgBody.optInt("mStatus");
                        // Type 39 posts no event; it triggers a new request instead. mStatus 1
                        // leads to updateBackpackGift and 2 to refreshUserInfo. Any other value,
                        // including a missing key (read as 0), does nothing.
                        switch (mStatus) {
                            case 1://背包
                                updateBackpackGift();
                                break;
                            case 2://用户
                                refreshUserInfo();
                                break;
                        }
                        break;

                    case 40:
                        Logger.info("web_sock", "---更新背包数据返回--" + msgBody.toString());
                        postMessage(msgType, 1, msgBody);
                        break;

                    case 41:
                        Logger.info("web_sock", "---推荐主播--" + msgBody.toString());
                        if (msgBody != null) {
                            // getJSONArray throws when anchors is missing, and the outer catch
                            // absorbs that. An empty array posts nothing, so the listener only
                            // receives a non-empty recommendation list.
                            JSONArray anchorObj = msgBody.getJSONArray("anchors");
                            if (anchorObj != null && anchorObj.length() > 0) {
                                List<AnchorBean> recomList = new ArrayList<>();
                                for (int i = 0; i < anchorObj.length(); i++) {
                                    recomList.add(new AnchorBean(anchorObj.getJSONObject(i)));
                                }
                                postMessage(msgType, 0, recomList);
                            }
                        }
                        break;
                    case 42:

                        Logger.info("web_sock", "---头条礼物返回---" + msgBody.toString());
                        postMessage(msgType, 0, new HeadlineGiftBean(msgBody));
                        break;

                    case 43:
                        Logger.info("web_sock", "---pk信息返回---" + msgBody.toString());
                        // An object with no fields prints as {} and is skipped, so only a
                        // populated PkInfo is posted. The same test guards type 47.
                        if (msgBody != null && !TextUtils.isEmpty(msgBody.toString()) && !msgBody.toString().equals("{}")) {
                            postMessage(msgType, 0, new PkInfo(msgBody));
                        }
                        break;

                    case 44:
                        Log.i("bqt", "++++++最近发红包的主播直播间");
                        Logger.info("web_sock", "---最近发红包的主播直播间---" + body.toString());
                        JSONArray historyRodRetArrayl = body.optJSONArray("msg");
                        // Each red packet in the array is posted as its own event, so an array of
                        // three produces three code 44 events, and an empty array produces none.
                        if (historyRodRetArrayl != null && !historyRodRetArrayl.toString().equals("[]")) {
                            for (int i = 0; i < historyRodRetArrayl.length(); i++) {
                                postMessage(msgType, 0, new RedPacket(historyRodRetArrayl.getJSONObject(i)));
                            }
                        }
                        break;


                    case 45:
                    case 46:
                        Logger.info("web_sock", "---抢红包结果---" + msgBody.toString());
                        // Types 45 and 46 share the RedPacket parse with arg1 1, while type 44
                        // entries use arg1 0.
                        postMessage(msgType, 1, new RedPacket(msgBody));
                        break;

                    case 47:
                        Logger.info("web_sock", "---购买守护返回---" + msgBody.toString());
                        if (msgBody != null && !TextUtils.isEmpty(msgBody.toString()) && !msgBody.toString().equals("{}")) {
                            postMessage(msgType, 1, new PurchaseResult(msgBody));
                        }
                        break;

                    case 48:
                        Logger.info("web_sock", "---骑士列表返回---" + msgBody.toString());
                        // Unlike type 41, a missing or empty knightList still posts an event,
                        // carrying an empty list. So once msg is present, the listener always gets
                        // a type 48 event.
                        JSONArray knightList = msgBody.optJSONArray("knightList");
                        List<UserCardInfo> list = new ArrayList<>();
                        if (knightList != null && knightList.length() > 0) {
                            for (int i = 0; i < knightList.length(); i++) {
                                list.add(new UserCardInfo(knightList.getJSONObject(i)));
                            }
                        }
                        postMessage(msgType, 0, list);
                        break;


                    case 50:
                        postMessage(msgType, 0, new StreamConfig(msgBody));
                        break;

                    case 53:
                        postMessage(msgType, 0, msgBody);
                        break;

                    case 54:
                        // Type 54 reads anchor from the body, not from msg, and posts nothing when
                        // ProfileNavigator.isEmpty returns true for it.
                        JSONObject anchorObj = body.optJSONObject("anchor");
                        if (!ProfileNavigator.isEmpty(anchorObj)) {
                            postMessage(msgType, 0, new PlayInfo(anchorObj));
                        }
                        break;
                    case 56:
                        Logger.info("web_sock", "---点赞消息---" + body.toString());
                        postMessage(msgType, 0, new TypeMessage(msgBody));
                        break;
                }
            }
        } catch (Exception e) {
            // Every parse failure ends here: the message is logged and dropped. Events already
            // posted earlier for the same message, such as the first type 0 events, stay queued.
            Logger.error("pomeloTag", "onMessageListener()-->" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected() {
        // Lifecycle callbacks use negative codes, which cannot clash with the msgType values
        // onMessage posts: -2 connected, -1 disconnected, -20 disabled. -3 and -5 come from type
        // 0.
        connected = true;
        postMessage(-2, 0, null);
    }

    @Override
    public void onDisconnected() {
        // Clearing the flag makes request methods return early from now on, and any send already
        // queued on the executor is dropped when its task runs.
        connected = false;
        postMessage(-1, 0, null);
    }

    @Override
    public void onSending(String message) {
        // The route of an outgoing request reaches the listener through onRequestStart via code -6.
        postMessage(-6, 0, message);
    }

    @Override
    public void onReceived(String message) {
        // The route of an answered request reaches the listener through onRequestFinish via code -7.
        postMessage(-7, 0, message);
    }

    @Override
    public void onWebSocketDisabled() {
        // Unlike onDisconnected, this leaves connected unchanged.
        postMessage(-20, 0, null);
    }

    /**
     * Every event reaches the listener through here. Once release has set the handler to null, the
     * event is discarded without error. obj may be null or any parsed model, and the listener must
     * cast it according to the code.
     */
    protected void postMessage(int what, int arg1, Object obj) {
        if (handler != null) {
            /**
             * 一个Message的参数
             *     * 1. what： 用户定义的消息代码，这样接收者能识别消息是什么东西。
             * 　   * 2. arg1 和 arg2： 如果你只是存几个int值的话可以用这两个参数。
             * 　   *3. obj： 普通Object对象 ，可以让你传送任意的应用对象。
             */
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Disconnects and drops the socket, then removes every pending message so that no queued event
     * reaches the listener afterwards. Repeated calls do nothing further because of the null
     * checks. connected is left as it was, so later request calls can still queue work, which
     * sendRequest then drops because pomelo is null.
     */
    public void release() {
        if (pomelo != null) {
            pomelo.disconnect2();
            pomelo = null;
        }
        if (handler != null) {
            // Removing with a null token clears all queued callbacks and messages for this
            // handler, including events posted but not yet delivered.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 聊天回调接口
     */
    public interface ChatListener {
        /**
         * event is the msgType or a negative lifecycle code, extra is arg1, and arg is the parsed
         * object, whose type depends on event.
         */
        void onEvent(int event, int extra, Object arg);
        void onRequestStart(String route);
        void onRequestFinish(String route);
    }

}
