/*
 * Keeps one live-room chat connection and turns its traffic into typed objects delivered to a
 * single LiveChatListener on the handler's thread. The constructor creates a LiveWebSocket and
 * registers this manager as its listener; the socket reports connection changes, request progress
 * and every pushed or answered JSON message back through the LiveWebSocketListener methods.
 * Outgoing calls build a JSON payload and pass it through sendToServer to a background executor,
 * which forwards it to the socket only while connected is true. Incoming messages are parsed by
 * body.msgType in onMessage and posted through dispatch to the Handler, which calls the listener.
 * release must be the last call, because it drops both the socket and the handler.
 */
package com.cydero.m95xiu.live.chat;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cydero.m95xiu.bean.FreeGiftChangeBean;
import com.cydero.m95xiu.bean.WSBackPkgGiftBean;
import com.cydero.m95xiu.bean.WSGGCoinBean;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.ChatBean;
import com.cydero.m95xiu.live.model.GameResultMessage;
import com.cydero.m95xiu.live.model.GiftBean;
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

/**
 * Connection state lives in the shared connected flag, and the socket reference is cleared by
 * release. Both are read from executor threads and written from socket callbacks.
 */
public class LiveChatManager implements LiveWebSocket.LiveWebSocketListener {
    /**
     * Volatile because the executor task reads it on another thread while release may set it to
     * null.
     */
    private volatile LiveWebSocket socket;
    private LiveChatListener listener = null;

    /**
     * Set true by onConnected and also by any incoming message, and false only by onDisconnected;
     * every sender checks it first, so calls made before the server enter succeeds are dropped
     * without notice.
     */
    private volatile boolean connected;

    /**
     * In onData, type is the Message.what value, either the server msgType or one of the negative
     * local codes, and msgType is arg1, which is 0 or 1 depending on the onMessage case.
     */
    public interface LiveChatListener{
        void onData(int type, int msgType, Object object);
        void onSending(String event);
        void onReceived(String event);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * every listener callback runs on that thread whatever thread the socket used.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes -6 and -7 are the only ones routed to onSending and onReceived; they carry
                // the request event name as obj.
                case -6://sending...
                    if (listener != null)
                        listener.onSending((String) msg.obj);
                    break;

                case -7://received...
                    if (listener != null)
                        listener.onReceived((String) msg.obj);
                    break;

                // Covers every server msgType and the local codes -1 disconnected, -2 connected,
                // -3 anchor free count, -5 receiver info and -20 websocket disabled.
                default:
                    // The listener is read when the message is handled, not when it was posted, so
                    // messages queued before setListener still reach a listener set in the
                    // meantime.
                    if (listener != null)
                        listener.onData(msg.what, msg.arg1, msg.obj);
                    break;
            }
        }
    };

    /**
     * The LiveWebSocket begins its asynchronous server lookup inside its own constructor, with
     * isGame fixed to false, so the url and port passed here are handed on but the address
     * actually connected to comes from that lookup.
     */
    public LiveChatManager(String url, int port, String sid, String uid, String rid) {
        socket = new LiveWebSocket(url, port, sid, uid, rid, false);
        // Registered right after construction so the socket can report back as soon as the
        // asynchronous lookup connects.
        socket.setListener(this);
        connected = false;
    }

    public void setListener(LiveChatListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {//连接状态
        Log.i("rrrr", "socket mIsConneted..." + connected);
        return connected;
    }

    /******************************************************send messages*************************************************************/
    /**
     * 发送聊天
     */
    public void sendChat(String content, String uid, String target) {
        // All senders share this shape: nothing is sent while disconnected, and a JSONException is
        // only printed, so the caller learns of neither case.
        if (connected) {
            JSONObject m = null;
            try {
                m = new JSONObject();
                m.put("content", content);
                m.put("target", target);
                m.put("uid", uid);

                sendToServer("chat.chatHandler.send", m);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送礼物
     */
    public void sendGift(int gid, int count, String sid, int touid) {
        Log.i("bqt", "++++++送礼物");
        if (connected) {
            JSONObject m = null;
            try {
                m = new JSONObject();
                // Numeric arguments go out as strings through concatenation, for example gid 5
                // becomes "5"; the key "acount" is kept exactly as written.
                m.put("gift_id", "" + gid);
                m.put("acount", "" + count);
                m.put("session_id", sid);
                m.put("touid", "" + touid);

                sendToServer("chat.chatHandler.sendGift", m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 背包礼物
     */
    public void sendBackpackGift(int gid, int count, String sid, int touid) {
        if (connected) {
            JSONObject m = null;
            try {
                m = new JSONObject();
                // isweb is sent as the number 0, not a string; sendGift sends no isweb key.
                m.put("isweb", 0);
                m.put("gift_id", "" + gid);
                m.put("acount", "" + count);
                m.put("session_id", sid);
                m.put("touid", "" + touid);

                sendToServer("chat.chatHandler.sendBackpackGift", m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取实时用户列表
     */
    public void requestUserList(int type) {
        if (connected) {
            JSONObject m = new JSONObject();
            // Only types 1 and 2 send a request; any other value sends nothing.
            switch (type) {
                case 1:
                    sendToServer("chat.chatHandler.onlineList", m);
                    break;
                case 2:
                    sendToServer("chat.chatHandler.threeList", m);
                    break;
            }
        }
    }

    /**
     * 获取用户状态
     */
    public void checkUserStatus(int uid) {
        if (connected) {
            JSONObject m = null;
            try {
                m = new JSONObject();
                m.put("uid", "" + uid);

                sendToServer("chat.chatHandler.checkUserStatus", m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发时长
     */
    public void sendFreeGiftTime(int time) {
        if (connected) {
            JSONObject m = null;
            try {
                m = new JSONObject();
                m.put("heart", "" + time);

                sendToServer("chat.chatHandler.freeGiftTime", m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广播
     */
    public void broadcastGold(String gold) {
        if (connected) {
            JSONObject m = null;
            try {
                m = new JSONObject();
                m.put("content", "" + gold);

                sendToServer("chat.chatHandler.BroadcastGold", m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 抢座
     */
    public void grabSeat(int type, int number) {
        if (connected) {
            JSONObject m = null;
            Logger.info("flyer", "端口打开-请求-----");
            try {
                m = new JSONObject();
                m.put("type", "" + type);
                m.put("number", "" + number);

                sendToServer("chat.chatHandler.GrabSeat", m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送摇红包
     */
    public void sendRodRed(String rodId, String gift_id) {
        if (connected) {
            JSONObject m = null;
            try {
                m = new JSONObject();
                // The session id comes from the stored user rather than a parameter, unlike
                // sendGift and sendBackpackGift.
                m.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
                m.put("isweb", 0);
                m.put("redid", rodId);
                m.put("gift_id", gift_id);
                sendToServer("chat.chatHandler.rodRed", m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新信息
     */
    public void refreshUserInfo() {
        if (connected) {
            JSONObject m = new JSONObject();
            sendToServer("chat.chatHandler.refreshUserinfo", m);
        }
    }

    /**
     * 更新背包
     */
    public void updateBackpackGift() {
        // This sender also requires a logged-in user, not only a connection.
        if (connected && AppPreferences.getInstance().isLogin()) {
            JSONObject m = new JSONObject();
            sendToServer("chat.chatHandler.updateBackpackGift", m);
        }
    }

    /**
     * 商店消息
     */
    public void sendShopMsg(String sid) {
        if (connected) {
            JSONObject m = null;
            try {
                m = new JSONObject();
                m.put("pay_id", sid);

                sendToServer("chat.chatHandler.shopMsg", m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取top3
     */
    public void getTopThree() {
        if (connected) {
            JSONObject m = new JSONObject();
            sendToServer("chat.chatHandler.getTopThree", m);
        }
    }

    /**
     * 发送竞猜
     */
    public void sendGameRequest(JSONObject eventData) {
        if (connected) {
            // A null payload is replaced by an empty object before sending.
            sendToServer("chat.guessHandler.gameRequest", eventData == null ? new JSONObject() : eventData);
        }
    }

    /******************************************************server callback*************************************************************/

    /**
     * send msg to server
     */
    public void sendToServer(final String str, final JSONObject eventData) {
        // The request runs on DisplayUtil.executorService rather than the calling thread, so the senders
        // can be called from the main thread.
        DisplayUtil.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Read once into a local so a concurrent release cannot null the field between the
                // check and the request call.
                LiveWebSocket s = socket;
                if(s != null){
                    Logger.info("pomeloTag", "send to server-->" + eventData);
                    Logger.info("bqt", "send to server-->" + eventData);
                    // Checked again on the executor thread because the connection may have dropped
                    // after the task was queued; in that case the request is skipped.
                    if (connected) {
                        s.request(str, eventData);
                    }
                }
            }
        });
    }

    @Override
    public void onMessage(JSONObject recvMsg) {
        JSONObject msg = null;
        int msgType = 0;
        // Any received message counts as proof of connection, even if onConnected was never
        // called.
        connected = true;
        try {
            if (recvMsg != null) {
                Logger.info("bqt", "蛋房消息++++++" + recvMsg.toString());
                // getJSONObject throws when body is missing, so such a message goes to the catch
                // below and nothing is dispatched.
                JSONObject body = recvMsg.getJSONObject("body");
                if (body != null) {
                    // A body with no msgType is treated as 1, which dispatches (1, 0, null).
                    msgType = body.optInt("msgType", 1);
                    // msgType 24 和 44 的 msg 是数组
                    if (body != null && msgType != 24
                            && msgType != 44) {
                        // For every other type a missing msg object throws and drops the whole
                        // message; for 24 and 44 msg stays null because their msg is read as an
                        // array further down.
                        msg = body.getJSONObject("msg");
                    }

                    Logger.info("gggame", body.toString());
                    switch (msgType) {
                        case -23:
                            Logger.info("fruit_game", "---猜蛋超额---" + recvMsg.toString());
                            dispatch(msgType, 0, recvMsg);
                            break;
                        case -10:
                            String content = msg.optString("content", "");
                            Log.i("bqt", "11++++++" + recvMsg.toString());
                            GameResultMessage parsediteminfo = GameResultMessage.parse(recvMsg);
                            dispatch(msgType, 0, parsediteminfo);
                            Log.i("bqt", "22++++++" + parsediteminfo.toString());
                            break;
                        case -9:
                            WSGGCoinBean wsbean = new WSGGCoinBean();
                            int wsresult = msg.optInt("result", 0);
                            JSONObject dataContent = msg.optJSONObject("dataContent");
                            int gold_now = dataContent != null ? dataContent.optInt("gold_now", 0) : 0;
                            wsbean.setResult(wsresult);
                            wsbean.setCoins(gold_now);
                            wsbean.setBodyJSon(recvMsg);
                            dispatch(msgType, 0, wsbean);
                            break;
                        case -8:
                            dispatch(msgType, 0, recvMsg);
                            break;
                        // Three messages are posted in this order: the status under 0, the anchor
                        // free count under -3 and the parsed receiver under -5.
                        case 0:
                            int status = msg.optInt("status", 0);
                            dispatch(msgType, 0, status);
                            JSONObject up = msg.optJSONObject("mReciever");
                            UserInfo info2 = UserInfo.parse(up);
                            dispatch(-3, 0, msg.optInt("mAnchorFreeAcount", 0));

                            dispatch(-5, 0, info2);
                            break;
                        case 1:
                            dispatch(msgType, 0, null);
                            break;
                        case 2:
                            JSONObject p = msg.getJSONObject("mSender");
                            UserInfo info1 = UserInfo.parse(p);
                            dispatch(msgType, 0, info1);
                            break;
                        // arg1 is 1 for types 3, 8, 12, 14, 16, 26, 27, 28, 33, 40, 45 and 46 and
                        // 0 for the rest.
                        case 3://送礼
                            GiftBean giftBean = new GiftBean(msg);
                            dispatch(msgType, 1, giftBean);
                            break;
                        case 4:
                            dispatch(msgType, 0, new ChatBean(msg));
                            break;
                        case 5:
                        case 6:
                        case 7:
                            KickTalkMessage kickTalk = new KickTalkMessage(msg);
                            dispatch(msgType, 0, kickTalk);
                            break;
                        case 8:
                            SeatGrabInfo seatGrab = new SeatGrabInfo(msg);
                            dispatch(msgType, 1, seatGrab);
                            break;
                        case 9:
                            OperationResult result = new OperationResult(msg);
                            dispatch(msgType, 0, result);
                            break;
                        case 10:
                            dispatch(msgType, 0, new SystemMessage(body));
                            break;
                        case 11:
                            UserBroadcastBean user_broad = UserBroadcastBean.fromBody(body);
                            dispatch(msgType, 0, user_broad);
                            break;
                        case 12:
                            UserBroadcastBean broadcastBean = UserBroadcastBean.fromJson(msg);
                            // The parsed bean is marked with broadcast type 4 before delivery.
                            broadcastBean.setBroadcastType(4);
                            dispatch(msgType, 1, broadcastBean);
                            break;
                        case 13:
                            AudienceInfo info3 = new AudienceInfo(msg.getJSONObject("mAudienceBean"));
                            dispatch(msgType, 0, info3);
                            break;
                        case 14:
                            dispatch(msgType, 1, new PlayInfo(msg));
                            break;
                        case 15:
                            JSONObject H = msg.getJSONObject("mSender");
                            UserInfo info4 = UserInfo.parse(H);
                            dispatch(msgType, 0, info4);
                            break;
                        case 16:
                            dispatch(msgType, 1, new GoodsBuyMessage(msg));
                            break;
                        case 17:
                            dispatch(msgType, 0, msg.toString());
                            break;
                        case 19:
                            dispatch(msgType, 0, new SystemMessage(body));
                            break;
                        case 21:
                            dispatch(msgType, 0, msg);
                            break;
                        case 22:
                            AudienceInfo info = new AudienceInfo(msg.getJSONObject("mAudienceBean"));
                            dispatch(msgType, 0, info);
                            break;
                        case 23:
                            dispatch(msgType, 0, AudienceRankInfo.parseRankList(msg));
                            break;
                        case 24:
                            // 批量消息中只处理送礼消息
                            JSONArray array = body.optJSONArray("msg");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject giftResult = array.optJSONObject(i);
                                    if (giftResult != null && !giftResult.equals("{}")) {
                                        int gmag_type = giftResult.optInt("msgType", 1);
                                        if (gmag_type == 3) {
                                            // getJSONObject throws when an entry lacks msg; gifts
                                            // already posted earlier in the loop stay queued and
                                            // the rest are skipped.
                                            GiftBean gbg = new GiftBean(giftResult.getJSONObject("msg"));
                                            dispatch(gmag_type, 0, gbg);
                                        }
                                    }
                                }
                            }
                            break;
                        case 25:
                            dispatch(msgType, 0, msg.optInt("level", 0));
                            break;
                        case 26:
                            dispatch(msgType, 1, new GiftBean(msg));
                            Logger.info("flyer", "免费礼物返回" + msg.toString());
                            break;
                        case 27:
                            Logger.info("flyer", "免费礼物返回---" + msg.toString());
                            dispatch(msgType, 1, new FreeGiftChangeBean(msg));
                            break;
                        case 28:
                            dispatch(msgType, 1, new WSBackPkgGiftBean(msg)); // 保存背包礼物
                            break;

                        case 33:
                            Logger.info("web_sock", "---用户更新信息---" + msg.toString());
                            JSONObject object = msg.optJSONObject("mSender");
                            UserInfo info5 = UserInfo.parse(object);
                            // A null parse result is not dispatched.
                            if (info5 != null) {
                                dispatch(msgType, 1, info5);
                            }
                            break;
                        case 40:
                            Logger.info("web_sock", "---更新背包数据返回--" + msg.toString());
                            dispatch(msgType, 1, msg);
                            break;
                        //直播室红包
                        case 44:
                            Logger.info("web_sock", "---最近发红包的主播直播间---" + body.toString());
                            JSONArray array_red_pkg_first = body.optJSONArray("msg");
                            // An empty array posts nothing; otherwise each packet is posted
                            // separately with arg1 0, whereas 45 and 46 post one packet with arg1
                            // 1.
                            if (array_red_pkg_first != null && !array_red_pkg_first.toString().equals("[]")) {
                                for (int j = 0; j < array_red_pkg_first.length(); j++) {
                                    RedPacket red_packet = new RedPacket(array_red_pkg_first.optJSONObject(j));
                                    dispatch(msgType, 0, red_packet);
                                }
                            }
                            break;
                        case 45:
                        case 46:
                            Logger.info("web_sock", "---抢红包结果---" + msg.toString());
                            RedPacket red_packet = new RedPacket(msg);
                            dispatch(msgType, 1, red_packet);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error("pomeloTag", "onMessageListener()-->" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected() {
        // Reported as -2 with no payload.
        connected = true;
        dispatch(-2, 0, null);
    }

    @Override
    public void onDisconnected() {
        // Reported as -1; clearing the flag stops all senders until a new connect or message sets
        // it again.
        connected = false;
        dispatch(-1, 0, null);
    }

    @Override
    public void onSending(String event) {
        // LiveWebSocket calls this on the thread that sends the request, so going through the
        // handler moves the callback to the handler's thread.
        dispatch(-6, 0, event);
    }

    @Override
    public void onReceived(String event) {
        dispatch(-7, 0, event);
    }

    @Override
    public void onWebSocketDisabled() {
        // Reported as -20 when the enter response has msgType 999; the connected flag is left
        // unchanged.
        dispatch(-20, 0, null);
    }

    /**
     * After release the handler is null and the event is dropped without error.
     */
    private void dispatch(int type, int msgType, Object resultData) {
        if(handler != null){
            Message message = handler.obtainMessage();
            message.what = type;
            message.arg1 = msgType;
            message.obj = resultData;
            handler.sendMessage(message);
        }
    }

    /**
     * The socket is disconnected first, which also clears its listener so no further callbacks
     * arrive. Pending handler messages are then removed so nothing queued reaches the listener.
     * Senders remain callable afterwards, but their queued tasks find a null socket and send
     * nothing.
     */
    public void release(){
        if(socket != null){
            socket.disconnect2();
        }
        socket = null;
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }
}
