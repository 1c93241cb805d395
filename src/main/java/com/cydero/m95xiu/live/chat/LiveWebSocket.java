/*
 * Opens and drives one room connection through a pomelo SocketClient. It first asks the HTTP
 * endpoint for the chat server's ip and port for the room, then connects, subscribes to the fixed
 * push events and the disconnect event, and sends an enter request carrying the session, room,
 * user and device fields. Every push, and every request response that passes
 * ProfileNavigator.isEmpty, is forwarded as raw JSON to a single LiveWebSocketListener.
 * disconnect2 sets a flag that also stops a lookup still in flight from connecting later.
 */
package com.cydero.m95xiu.live.chat;

import android.text.TextUtils;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.util.AppConfig;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.pomelo.client.ResponseCallback;
import com.pomelo.client.SocketClient;
import com.pomelo.client.SocketEvent;
import com.pomelo.client.SocketEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveWebSocket {
    /**
     * Every name gets the same forwarding listener and only the message JSON is passed on, not the
     * event name, so the receiver has to tell messages apart by their contents.
     */
    public static final String[] EVENT_NAMES = {
            "onNoTalking",
            "onKicking",
            "onBroadcast",
            "onSunlight",
            "onSend",
            "onAudienceList",
            "onFansMonthList",
            "onFansAllList",
            "onCheckUserStatus",
            "onSetGuard",
            "onUnsetGuard",
            "onSendSunlight",
            "onSendGift",
            "onGrabSeat",
            "onLeave",
            "onChat",
            "onWelcome",
            "OnShopMsg",
            "onTopThree",
            "onBroadcastUpgrade",
            "onFreeTalking",
            "onBroadcastTop",
            "onCloseAnchor",
            "onOnlineList",
            "onThreeList",
            "onLiveMessage",
            "onSetRoomLevel",
            "onSystemBroadcast",
            "onSendFreeGift",
            "onGuessGameResponse",
            "onFreeGiftTime",
            "onSystemRodRed",
            "onRodRed",
            "onSendSystemGift",
            "onGangmass",
            "onFamilyMass",
            "onSmashingEggs",
            "onUpdateStatus",
            "onHeadlinesTop",
            "onKnightList",
            "onBuyGuard",
            "onAnchorPk",
            "onGameStatus",
            "onResultInChat",
            "onWinScore",
            "onAnchorCdn",
            "onGameSendGold",
            "onSendCandy",
            "onAnchorOnline",
            "onPushAnchorMsg",
            "onthumbup",
            "onBubblingSpeed"
    };

    /**
     * Null until the lookup succeeds and connect runs, and set back to null by disconnect2.
     */
    private SocketClient pomelo;
    private LiveWebSocketListener listener = null;

    private String sessionId;
    private String roomId;
    private String userId;
    /**
     * Volatile because the HTTP callback thread reads it to abandon a connect requested after
     * disconnect2.
     */
    private volatile boolean disconnected = false;

    public interface LiveWebSocketListener {
        void onMessage(JSONObject object);
        void onSending(String event);
        void onReceived(String event);
        void onConnected();
        void onDisconnected();
        void onWebSocketDisabled();
    }

    /**
     * The url and port arguments are not used here; the server address comes only from the lookup
     * response.
     */
    public LiveWebSocket(String url, int port, String sid, String uid, String rid, final boolean isGame) {
        this.sessionId = sid;
        this.roomId = rid;
        this.userId = uid;

        HttpParams params = new HttpParams();
        params.put("rid", rid);

        HttpUtil.request("/app/hashserver/hashchat.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean state, Object object) {
                handleResult(state, (JSONObject) object);
            }

            public void handleResult(boolean state, JSONObject jsonObject) {
                Logger.info("socket server result", "socket server result ---->" + jsonObject);
                if (state) {
                    // The lookup must report a positive result and a non-empty url, a non-empty ip
                    // and a non-zero port. Only the ip and port are used to connect.
                    int re = jsonObject.optInt("result", 0);
                    if (re > 0) {
                        String hashurl = jsonObject.optString("url");
                        String haship = jsonObject.optString("ip");
                        int hashport = jsonObject.optInt("port", 0);
                        if (TextUtils.isEmpty(hashurl) || TextUtils.isEmpty(haship) || hashport == 0) {
                            DisplayUtil.showToast("连接即时信息服务器失败");
                            return;
                        }

                        if (disconnected) {
                            return;
                        }
                        connect(haship, hashport, isGame);
                    } else {
                        DisplayUtil.showToast("连接即时信息服务器失败");
                    }
                } else {
                    DisplayUtil.showToast("连接即时信息服务器失败");
                }
            }
        });
    }

    public void setListener(LiveWebSocketListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the enter payload; if a put throws, the error is only printed and enter is still sent
     * with the fields added so far.
     */
    private void connect(String url, int port, boolean isGame) {
        JSONObject m = new JSONObject();

        try {
            m.put("sid", sessionId);
            m.put("rid", roomId);
            m.put("userid", userId);
            m.put("imei", AppConfig.deviceId);
            m.put("brand", AppConfig.emptyText);
            m.put("cores", AppConfig.deviceTier);
            m.put("memory", AppConfig.memoryMb);
            m.put("screen", AppConfig.retryCount);
            if(isGame) {
                m.put("game", "game");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            pomelo = new SocketClient(url, port);
            pomelo.init();

            // Subscriptions are registered before the enter request so pushes sent right after
            // entry are not missed.
            subscribe(EVENT_NAMES);

            pomelo.on("disconnect", new SocketEventListener() {
                @Override
                public void onEvent(SocketEvent message) {
                    Logger.info("pomeloTag", "disconnect-----> ");
                    if (listener != null)
                        listener.onDisconnected();
                }
            });

            Logger.info("pomeloTag", "LiveWebSocket request -->" + m.toString());
            pomelo.request("sioconnector.entryHandler.enter", m, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject result) {
                    Logger.info("pomeloTag", "LiveWebSocket enter-->" + result.toString());

                    // A response containing error triggers no callback, so the manager hears
                    // neither connected nor disabled.
                    if (!result.has("error")) {
                        if (result.optInt("msgType", 0) == 999) {
                            Logger.info("pomeloTag", "LiveWebSocket enter--> msgType = 999, websocket is disable...");
                            if (listener != null)
                                listener.onWebSocketDisabled();
                        } else {
                            if (listener != null)
                                listener.onConnected();
                        }
                    }
                }
            });
        } catch(Exception e) {
            Logger.info("pomeloTag", "enter Exception-->");
        }
    }

    public void subscribe(String[] names) {
        // Returns quietly when called before connect has created the client.
        if (names == null || pomelo == null) {
            return;
        }

        for (final String eventName : names) {
            pomelo.on(eventName, new SocketEventListener() {
                @Override
                public void onEvent(SocketEvent message) {
                    Logger.info("pomeloTag", "on-----> " + eventName + "--" + message.getMessage());
                    if (listener != null)
                        listener.onMessage(message.getMessage());
                }
            });
        }
    }

    /**
     * Disconnect the pomelo.
     */
    public void disconnect2() {
        // The flag is set before closing so a lookup finishing concurrently will not reconnect;
        // the client is nulled in finally even when disconnect throws, and the listener is cleared
        // last so later callbacks reach nobody.
        disconnected = true;
        try {
            if (pomelo != null)
                pomelo.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("pomeloTag", "-----------------close exception-----------");
        } finally {
            pomelo = null;
            Logger.info("pomeloTag", "-----------------LivePomelo disconnect()-----------");
        }

        this.listener = null;
    }

    /**
     * request handler
     */
    public void request(final String event, JSONObject eventData) {
        // Returns silently before the connection exists or after disconnect2. pomelo and the
        // sending listener are read once, as disconnect2 may clear them from another thread.
        SocketClient client = pomelo;
        if (client == null || TextUtils.isEmpty(event))
            return;

        LiveWebSocketListener sendingListener = listener;
        if (sendingListener != null) {
            sendingListener.onSending(event);
        }

        JSONObject realData = null;
        if (eventData == null) {
            realData = new JSONObject();
        } else {
            realData = eventData;
        }

        // onReceived fires for every response, but onMessage only when ProfileNavigator.isEmpty
        // returns false. Accepted responses then follow the same onMessage path as pushes.
        client.request(event, realData, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject result) {

                // The listener field is read at response time, so responses arriving after
                // disconnect2 are ignored.
                if (listener != null) {
                    listener.onReceived(event);
                }

                if (!ProfileNavigator.isEmpty(result)) {

                    Logger.info("pomeloTag", "recvMsg-->" + result.toString());
                    if (listener != null)
                        listener.onMessage(result);
                }
            }
        });
    }
}
