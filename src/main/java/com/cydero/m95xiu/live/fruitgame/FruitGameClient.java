/*
 * Wraps a LiveWebSocket for the fruit game and the live chat room. Each public request method
 * checks the connected flag, builds a JSON body and passes it with a route name to sendRoute,
 * which runs the socket request on DisplayUtil.executorService. Incoming frames arrive through the
 * LiveWebSocketListener callbacks, where onMessage turns each one into a typed object. dispatch
 * then posts it as a Message to the handler, which hands it to the single FruitGameListener on the
 * handler's thread. The connected flag is shared by both sides and gates every request, and after
 * release socket and handler are null, so later sends and dispatches do nothing.
 */
package com.cydero.m95xiu.live.fruitgame;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cydero.m95xiu.bean.FreeGiftChangeBean;
import com.cydero.m95xiu.bean.WSBackPkgGiftBean;
import com.cydero.m95xiu.bean.WSGGCoinBean;
import com.cydero.m95xiu.live.chat.LiveWebSocket;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.ChatBean;
import com.cydero.m95xiu.live.model.GiftBean;
import com.cydero.m95xiu.live.model.GiftResponse;
import com.cydero.m95xiu.live.model.GoodsBuyMessage;
import com.cydero.m95xiu.live.model.KickTalkMessage;
import com.cydero.m95xiu.live.model.OperationResult;
import com.cydero.m95xiu.live.model.RedPacket;
import com.cydero.m95xiu.live.model.SeatGrabInfo;
import com.cydero.m95xiu.live.model.PlayInfo;
import com.cydero.m95xiu.live.model.SystemMessage;
import com.cydero.m95xiu.live.model.UserBroadcastBean;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FruitGameClient implements LiveWebSocket.LiveWebSocketListener {
    private FruitGameListener listener = null;
    private LiveWebSocket socket;
    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that creates the client, and all listener callbacks run there. Types -7 and -6 carry a
     * String and go to the error and text callbacks. Every other what, including the negative game
     * types, goes to onGameData with arg1 as extra.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -7:
                    if (listener != null) {
                        listener.onErrorMessage((String) msg.obj);
                    }
                    break;
                case -6:
                    if (listener != null) {
                        listener.onTextMessage((String) msg.obj);
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onGameData(msg.what, msg.arg1, msg.obj);
                    }
                    break;
            }
        }
    };
    /**
     * Starts false. onConnected and every onMessage set it true, and onDisconnected sets it false.
     * It is checked when a request is made and again on the executor thread, so a request made
     * just before a disconnect can still be dropped.
     */
    private boolean connected;

    public FruitGameClient(String url, int port, String sessionId, String uid, String roomId) {
        socket = new LiveWebSocket(url, port, sessionId, uid, roomId, true);
        // The client registers itself as the socket's listener, so every socket event passes
        // through the callbacks below.
        socket.setListener(this);
        connected = false;
    }

    public void setListener(FruitGameListener gameListener) {
        listener = gameListener;
    }

    public boolean isConnected() {
        Log.i("rrrr", "socket mIsConneted..." + connected);
        return connected;
    }

    /**
     * Sends nothing when not connected or when building the body throws; content, target and uid
     * go exactly as given.
     */
    public void sendGameMessage(String content, String uid, String target) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                params.put("content", content);
                params.put("target", target);
                params.put("uid", uid);
                sendRoute("game.gameHandler.send", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * All numbers are sent as strings through "" + value, and the count uses the key acount. For
     * example, giftId 12, count 3 and toUid 900 give gift_id "12", acount "3" and touid "900".
     */
    public void sendGift(int giftId, int count, String sessionId, int toUid) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                params.put("gift_id", "" + giftId);
                params.put("acount", "" + count);
                params.put("session_id", sessionId);
                params.put("touid", "" + toUid);
                sendRoute("chat.chatHandler.sendGift", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void sendBackpackGift(int giftId, int count, String sessionId, int toUid) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                // isweb is the only numeric field here; the other fields follow the string form of
                // sendGift but go on a separate route.
                params.put("isweb", 0);
                params.put("gift_id", "" + giftId);
                params.put("acount", "" + count);
                params.put("session_id", sessionId);
                params.put("touid", "" + toUid);
                sendRoute("chat.chatHandler.sendBackpackGift", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Type 1 asks the game handler for reqAudienceList and type 2 asks the chat handler for
     * threeList, both with an empty body; any other type sends nothing.
     */
    public void requestList(int listType) {
        if (connected) {
            switch (listType) {
                case 1:
                    sendRoute("game.gameHandler.reqAudienceList", new JSONObject());
                    return;
                case 2:
                    sendRoute("chat.chatHandler.threeList", new JSONObject());
                    return;
                default:
                    return;
            }
        }
    }

    public void checkUserStatus(int uid) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                params.put("uid", "" + uid);
                sendRoute("chat.chatHandler.checkUserStatus", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void requestFreeGiftTime(int heart) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                params.put("heart", "" + heart);
                sendRoute("chat.chatHandler.freeGiftTime", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void broadcastGold(String content) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                // String concatenation turns a null content into the text "null" rather than
                // failing.
                params.put("content", "" + content);
                sendRoute("chat.chatHandler.BroadcastGold", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void grabSeat(int type, int number) {
        if (connected) {
            JSONObject params = new JSONObject();
            Logger.info("flyer", "端口打开-请求-----");

            try {
                params.put("type", "" + type);
                params.put("number", "" + number);
                sendRoute("chat.chatHandler.GrabSeat", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void grabRedPacket(String redPacketId, String giftId) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                // The session id comes from the stored user, not from the caller. redPacketId is
                // sent as redid and giftId as gift_id.
                params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
                params.put("isweb", 0);
                params.put("redid", redPacketId);
                params.put("gift_id", giftId);
                sendRoute("chat.chatHandler.rodRed", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void refreshUserInfo() {
        if (connected) {
            sendRoute("chat.chatHandler.refreshUserinfo", new JSONObject());
        }
    }

    /**
     * 调用服务器刷新背包礼物
     */
    public void refreshBackpackGift() {
        // Unlike the other requests, this one also needs a logged-in user in AppPreferences.
        if (connected && AppPreferences.getInstance().isLogin()) {
            sendRoute("chat.chatHandler.updateBackpackGift", new JSONObject());
        }
    }

    public void sendShopMsg(String payId) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                params.put("pay_id", payId);
                sendRoute("chat.chatHandler.shopMsg", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void requestTopThree() {
        if (connected) {
            sendRoute("chat.chatHandler.getTopThree", new JSONObject());
        }
    }

    public void requestInit(JSONObject params) {
        if (connected) {
            // A null body is replaced by an empty object, so reqInit always carries a JSON body.
            if (params == null) {
                params = new JSONObject();
            }
            sendRoute("game.gameHandler.reqInit", params);
        }
    }

    /**
     * identifierOrder joins result and score with a comma, so result 3 and score 100 give "3,100".
     * result and score also go as numbers, and client_side goes as the string "2".
     */
    public void sendBet(int result, int unused, int score) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                params.put("result", result);
                params.put("score", score);
                params.put("client_side", "2");
                params.put("identifierOrder", result + "," + score);
                sendRoute("game.gameHandler.reqBet", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * bet and identifierOrder are sent unchanged; only client_side is added.
     */
    public void repeatBet(JSONArray bet, String identifierOrder) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                params.put("bet", bet);
                params.put("client_side", "2");
                params.put("identifierOrder", identifierOrder);
                sendRoute("game.gameHandler.reqRepeat", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void requestTop5() {
        if (connected) {
            // Unlike the other bodiless requests, this one passes null rather than an empty
            // object, and sendRoute forwards that null to the socket as is.
            sendRoute("game.gameHandler.reqTop5", (JSONObject) null);
        }
    }

    public void exchangeScoreGold(int score) {
        if (connected) {
            JSONObject params = new JSONObject();
            try {
                // score goes under the key exchange, together with a numeric type of 2 and the
                // string client_side "2".
                params.put("exchange", score);
                params.put("type", 2);
                params.put("client_side", "2");
                sendRoute("game.gameHandler.reqSocreGoldExchage", params);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The request runs later on DisplayUtil.executorService, not on the caller's thread.
     */
    public void sendRoute(String route, JSONObject params) {
        // The runnable reads socket once into a local, so a release that nulls the field while the
        // task waits cannot null it between the check and the request. connected is read again
        // here because it may have changed since the caller checked it.
        DisplayUtil.executorService.execute(new Runnable() {
            @Override
            public void run() {
                final LiveWebSocket currentSocket = socket;
                if (currentSocket != null) {
                    // the message may carry the session id, so only the route is logged
                    Logger.info("pomeloTag", "send to server--" + " route " + route);
                    if (connected) {
                        currentSocket.request(route, params);
                    }
                }
            }
        });
    }

    @Override
    public void onMessage(JSONObject data) {
        int i;
        JSONObject json;
        // Any incoming frame marks the client connected, even one that arrives before onConnected.
        connected = true;
        try {
            if (data != null) {
                // Frames come in two shapes. Chat frames carry a body object, and its msgType
                // (default 1) picks a case below. Game replies have no body and are handled in the
                // else branch by their top-level msgType.
                JSONObject content = data.optJSONObject("body");

                if (content != null) {
                    i = content.optInt("msgType", 1);
                    JSONObject msg = null;
                    // For types 24 and 44 the msg field holds an array, so it is read later with
                    // optJSONArray. For every other type, msg is body.msg as an object, or null
                    // when it is absent.
                    if (content != null && i != 24 && i != 44) {
                        msg = content.optJSONObject("msg");
                    }
                    // Types with no case here, such as 18 or 20, are dropped without any dispatch.
                    switch (i) {
                        case -23:
                            Logger.info("fruit_game", "---水果机超额---" + data.toString());
                            // GiftResponse is built from msg, while -16, -12, -11 and -8 pass the
                            // whole frame, so listeners read those from the raw JSON.
                            dispatch(i, 0, new GiftResponse(msg));
                            break;

                        case -16:
                            Logger.info("fruit_game", "---\u6c34\u679c\u673a\u5b34\u79ef\u5206---" + data.toString());
                            dispatch(i, 0, data);
                            break;

                        case -12:
                            Logger.info("fruit_game", "---水果机开奖结果---" + data.toString());
                            dispatch(i, 0, data);
                            break;

                        case -11:
                            Logger.info("fruit_game", "---水果机状态---" + data.toString());
                            dispatch(i, 0, data);
                            break;

                        case -10:
                            // Only the content text is forwarded, with a default when the key is
                            // missing.
                            dispatch(i, 0, msg.optString("content", ""));
                            break;

                        case -9:
                            json = data;
                            WSGGCoinBean wsggCoinBean = new WSGGCoinBean();
                            int result = msg.optInt("result", 0);
                            // gold_now defaults to 0 when dataContent or the key is absent. For
                            // example, msg {"result":1,"dataContent":{"gold_now":500}} gives
                            // result 1 and coins 500, and the whole frame is kept alongside.
                            int coinNow = msg.optJSONObject("dataContent") != null ? msg.optJSONObject("dataContent").optInt("gold_now", 0) : 0;

                            wsggCoinBean.setResult(result);
                            wsggCoinBean.setCoins(coinNow);
                            wsggCoinBean.setBodyJSon(json);
                            dispatch(i, 0, wsggCoinBean);
                            break;

                        case -8:
                            dispatch(i, 0, data);
                            break;

                        case 0:
                            // One frame fans out into three messages, posted in this order: the
                            // status as type 0, mAnchorFreeAcount as type -3 and the receiver
                            // parsed from mReciever as type -5. The handler delivers them in that
                            // order.
                            dispatch(i, 0, Integer.valueOf(msg.optInt("status", 0)));
                            UserInfo receiver = UserInfo.parse(msg.optJSONObject("mReciever")); //收礼人
                            dispatch(-3, 0, Integer.valueOf(msg.optInt("mAnchorFreeAcount", 0)));
                            dispatch(-5, 0, receiver);
                            break;
                        case 1:
                            dispatch(i, 0, null);
                            break;
                        case 2:
                            // getJSONObject throws when mSender is missing, which ends this frame
                            // in the JSONException catch; case 15 uses optJSONObject instead.
                            dispatch(i, 0, UserInfo.parse(msg.getJSONObject("mSender")));
                            break;

                        case 3:
                            // Live gifts go with arg1 1. History gifts from case 24 reuse type 3
                            // but go with arg1 0 and the history flag set.
                            dispatch(i, 1, new GiftBean(msg));
                            break;

                        case 4:
                            dispatch(i, 0, new ChatBean(msg));
                            break;

                        case 5:
                        case 6:
                        case 7:
                            dispatch(i, 0, new KickTalkMessage(msg));
                            break;


                        case 8:

                            dispatch(i, 1, new SeatGrabInfo(msg));
                            break;

                        case 9:
                            dispatch(i, 0, new OperationResult(msg));
                            break;

                        case 10:
                            // Cases 10 and 11 read the whole body rather than msg.
                            dispatch(i, 0, new SystemMessage(content));
                            break;

                        case 11:
                            dispatch(i, 0, UserBroadcastBean.fromBody(content));
                            break;

                        case 12:
                            UserBroadcastBean broadcastEntity = UserBroadcastBean.fromJson(msg);
                            // The broadcast type is forced to 4, whatever fromJson set.
                            broadcastEntity.setBroadcastType(4);
                            dispatch(i, 1, broadcastEntity);
                            break;

                        case 13:
                            dispatch(i, 0, new AudienceInfo(msg.optJSONObject("mAudienceBean")));
                            break;

                        case 14:
                            dispatch(i, 1, new PlayInfo(msg));
                            break;

                        case 15:
                            dispatch(i, 0, UserInfo.parse(msg.optJSONObject("mSender")));
                            break;

                        case 16:
                            dispatch(i, 1, new GoodsBuyMessage(msg));
                            break;

                        case 17:
                            dispatch(i, 0, msg.toString());
                            break;

                        case 19:
                            dispatch(i, 0, new SystemMessage(msg));
                            break;

                        case 21:
                            dispatch(i, 0, msg);
                            break;

                        case 22:
                            dispatch(i, 0, new AudienceInfo(msg.optJSONObject("mAudienceBean")));
                            break;

                        case 23:
                            dispatch(i, 0, AudienceRankInfo.parseRankList(msg));
                            break;

                        case 24:

                            // history gift messages
                            JSONArray history = content.optJSONArray("msg");
                            // Entries that are not objects are skipped, and only entries whose own
                            // msgType is 3 are dispatched, each as a separate type 3 message. For
                            // example, an array of two gifts and one chat entry yields two
                            // messages.
                            if (history != null) {
                                int j = history.length();
                                for (int k = 0; ; k++) {
                                    if (k >= j) {
                                        break;
                                    }
                                    json = history.optJSONObject(k);
                                    if (json == null || json.equals("{}")) {
                                        continue;
                                    }
                                    int msgType = json.optInt("msgType", 1);
                                    if (msgType == 3) {
                                        GiftBean gift = new GiftBean(json.optJSONObject("msg"));
                                        gift.setHistory(true);
                                        dispatch(msgType, 0, gift);
                                    }
                                }

                            }
                            break;

                        case 25:
                            dispatch(i, 0, Integer.valueOf(msg.optInt("level", 0)));
                            break;

                        case 26:
                            dispatch(i, 1, new GiftBean(msg));
                            Logger.info("flyer", "免费礼物返回" + msg.toString());

                            break;
                        case 27:
                            Logger.info("flyer", "免费礼物返回---" + msg.toString());

                            dispatch(i, 1, new FreeGiftChangeBean(msg));
                            break;
                        case 28: //背包礼物广播
                            dispatch(i, 1, new WSBackPkgGiftBean(msg));
                            break;

                        case 33:
                            Logger.info("web_sock", "---用户更新信息---" + msg.toString());

                            UserInfo sender = UserInfo.parse(msg.optJSONObject("mSender"));
                            // A null parse result sends nothing for type 33.
                            if (sender != null) {
                                dispatch(i, 1, sender);
                            }
                            break;
                        case 40:
                            Logger.info("web_sock", "---更新背包数据返回--" + msg.toString());
                            dispatch(i, 1, msg);
                            break;
                        case 44:
                            Logger.info("web_sock", "---最近发红包的主播直播间---" + content.toString());
                            JSONArray redPacketList = content.optJSONArray("msg");
                            // An empty or missing array sends nothing. Otherwise each entry
                            // becomes its own RedPacket, posted as a separate type 44 message with
                            // arg1 0.
                            if (redPacketList != null && !redPacketList.toString().equals("[]"))
                                for (int k = 0; ; k++) {
                                    if (k >= redPacketList.length()) {
                                        break;

                                    }
                                    RedPacket redPacket = new RedPacket(redPacketList.optJSONObject(k));
                                    dispatch(i, 0, redPacket);
                                }
                            break;

                        case 45:
                        case 46:
                            Logger.info("web_sock", "---抢红包结果---" + msg.toString());
                            // Types 45 and 46 share the same RedPacket form and arg1 1, so
                            // listeners tell them apart only by type.
                            RedPacket r = new RedPacket(msg);
                            dispatch(i, 1, r);
                            break;
                    }
                } else {
                    // With no body, the reply's content is either an object, handled by this
                    // switch, or an array, handled by the check after it; both paths key on the
                    // top-level msgType.
                    JSONObject gameContent = data.optJSONObject("content");
                    if (gameContent != null) {
                        i = data.optInt("msgType", 1);
                        Logger.info("fruit_game", "msg type " + i + "\n" + data.toString());

                        switch (i) {
                            case -14:
                                Logger.info("fruit_game", "---水果机重复上一次---" + data.toString());

                                dispatch(i, 0, data);
                                break;
                            case -19:
                                Logger.info("fruit_game", "---水果机积分兑换成秀币---" + data.toString());

                                // -19 and -17 are wrapped in model objects built from content, -18
                                // passes content alone, and -14, -15 and -13 pass the whole frame.
                                dispatch(i, 0, new FruitGameResult(gameContent));
                                break;
                            case -18:
                                Logger.info("fruit_game", "---水果机TOP5---" + data.toString());

                                dispatch(i, 0, gameContent);
                                break;
                            case -17:
                                Logger.info("fruit_game", "---水果机观众榜---" + data.toString());

                                dispatch(i, 0, new FruitGameAudienceList(gameContent));
                                break;
                            case -15:
                                Logger.info("fruit_game", "---水果机下注---" + data.toString());

                                dispatch(i, 0, data);
                                break;
                            case -13:
                                Logger.info("fruit_game", "---水果机初始化---" + data.toString());

                                dispatch(i, 0, data);
                                break;
                        }

                    }if (data.optJSONArray("content") != null) {

                        // This check is not an else of the object case. An array content with
                        // msgType -18 is dispatched as the whole frame, so -18 reaches the
                        // listener either as the content object or as the full frame, depending on
                        // the reply's shape; other types with array content are dropped.
                        i = data.optInt("msgType", 1);
                        Logger.info("fruit_game", "msg type " + i + "\n" + data.toString());
                        if (i == -18) {
                            Logger.info("fruit_game", "---水果机TOP5---" + data.toString());
                            dispatch(i, 0, data);
                        }
                    }
                }


            }
        } catch (JSONException ex) {
            // Only JSONException is caught here. Messages already posted for this frame before the
            // failure, such as earlier history gifts, stay posted.
            Logger.error("pomeloTag", "onMessageListener()-->" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnected() {
        // Posts -2 after marking the client connected; onDisconnected does the reverse with -1.
        connected = true;
        dispatch(-2, 0, null);
    }

    @Override
    public void onDisconnected() {
        connected = false;
        dispatch(-1, 0, null);
    }

    @Override
    public void onSending(String event) {
        // Socket send events go out as type -6, which the handler routes to onTextMessage.
        // Received events go out as -7, which it routes to onErrorMessage.
        dispatch(-6, 0, event);
    }

    @Override
    public void onReceived(String event) {
        dispatch(-7, 0, event);
    }

    @Override
    public void onWebSocketDisabled() {
        // connected is left as it was, so requests still pass the connected check.
        dispatch(-20, 0, null);
    }

    /**
     * After release the handler is null and the event is dropped. obtainMessage takes a pooled
     * Message, and sendMessage queues it for the handler's thread in posting order.
     */
    private void dispatch(int what, int arg1, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * socket is nulled so that queued sendRoute tasks skip the request. Then pending handler
     * messages are removed, including any queued by the disconnect, and handler is nulled so no
     * further event reaches the listener. No method sets socket again, so the client cannot send
     * afterward.
     */
    public void release() {
        if (socket != null) {
            socket.disconnect2();
        }
        socket = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Only one listener is held: setListener replaces it, and with none set the handler drops
     * every message.
     */
    public static abstract interface FruitGameListener {
        public abstract void onErrorMessage(String message);

        public abstract void onGameData(int type, int extra, Object data);

        public abstract void onTextMessage(String message);
    }
}
