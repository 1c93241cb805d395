// Stand-in for the chat socket client: one JSON object a line over TCP to the chat stand-in (stubs/standin/ChatServer).
package com.pomelo.client;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends {"id", "route", "msg"}; reads {"id", "reply"} (a reply) or {"route", "body"} (a push, handed
 * whole to the listeners of that route). Callbacks run on the reading thread; "disconnect" fires when
 * the link drops or cannot be made.
 */
public class SocketClient {
    private final String host;
    private final int port;
    private final Map<String, List<SocketEventListener>> listeners = new ConcurrentHashMap<>();
    private final Map<Integer, ResponseCallback> callbacks = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    // connects, then writes in call order
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chat-socket-writer");
        t.setDaemon(true);
        return t;
    });
    private volatile Socket socket;
    private volatile boolean closed;

    public SocketClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void init() {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = new Socket(host, port);
                    if (closed) {
                        socket.close();
                        return;
                    }
                    Thread reader = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            read();
                        }
                    }, "chat-socket");
                    reader.setDaemon(true);
                    reader.start();
                } catch (Exception e) {
                    dropped();
                }
            }
        });
    }

    public void on(String event, SocketEventListener listener) {
        List<SocketEventListener> list = listeners.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
    }

    public void request(String route, JSONObject msg, ResponseCallback callback) {
        final int id = ids.incrementAndGet();
        if (callback != null) {
            callbacks.put(id, callback);
        }
        final String line;
        try {
            // Each request goes out as one JSON text line with no handshake or heartbeat, unlike
            // Pomelo's own wire protocol, so only a peer that speaks this line format can answer.
            line = new JSONObject().put("id", id).put("route", route).put("msg", msg == null ? new JSONObject() : msg) + "\n";
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket == null || closed) {
                        return;
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    dropped();
                }
            }
        });
    }

    public void disconnect() {
        closed = true;
        writer.shutdown();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
    }

    private void read() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    JSONObject json = new JSONObject(line);
                    if (json.has("id")) {
                        ResponseCallback callback = callbacks.remove(json.getInt("id"));
                        if (callback != null) {
                            callback.onResponse(json.getJSONObject("reply"));
                        }
                    } else {
                        fire(json.optString("route"), json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }
        dropped();
    }

    private synchronized void dropped() {
        if (closed) {
            return;
        }
        closed = true;
        fire("disconnect", new JSONObject());
    }

    private void fire(String event, JSONObject message) {
        List<SocketEventListener> list = listeners.get(event);
        if (list != null) {
            for (SocketEventListener l : list) {
                l.onEvent(new SocketEvent(message));
            }
        }
    }
}
