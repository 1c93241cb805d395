// Stand-in for the chat server: speaks the line protocol of stubs/com/pomelo/client/SocketClient on 127.0.0.1, from DATA/chat.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DATA/chat.json: {"enter": reply to sioconnector.entryHandler.enter, "replies": {route: reply},
 * "pushes": [push sent after enter], "echo": {route: push sent to every client when that route is
 * requested}}. A push is {"route": event name, "body": {msgType, msg}}. In an echo, a string "{key}"
 * becomes the request's (or else the enter's) field key.
 */
public class ChatServer {
    /** One request: its route and fields. */
    public static class Request {
        public final String route;
        public final JSONObject msg;

        Request(String route, JSONObject msg) {
            this.route = route;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return route + " " + msg;
        }
    }

    private final List<Request> requests = new ArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private JSONObject data;
    private ServerSocket server;

    /** Starts on a free port; returns the port. */
    public int start(File dataDir) throws IOException {
        return start(dataDir, 0);
    }

    public int start(File dataDir, int port) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "chat.json").toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "chat-standin");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
            for (Socket s : clients) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** Everything received so far (enter included), in order. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** Sends a push to every client. */
    public void push(String event, JSONObject body) {
        try {
            JSONObject push = new JSONObject().put("route", event).put("body", body);
            for (Socket s : clients) {
                send(s, push);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void accept() {
        try {
            while (true) {
                final Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "chat-standin-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket s) {
        JSONObject enter = new JSONObject();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject req = new JSONObject(line);
                String route = req.getString("route");
                JSONObject msg = req.getJSONObject("msg");
                synchronized (this) {
                    requests.add(new Request(route, msg));
                }
                boolean entering = route.equals("sioconnector.entryHandler.enter");
                if (entering) {
                    enter = msg;
                }
                JSONObject reply = entering ? data.optJSONObject("enter") : data.optJSONObject("replies") == null ? null
                        : data.getJSONObject("replies").optJSONObject(route);
                send(s, new JSONObject().put("id", req.getInt("id")).put("reply", reply == null ? new JSONObject() : reply));
                JSONArray pushes = data.optJSONArray("pushes");
                for (int i = 0; entering && pushes != null && i < pushes.length(); i++) {
                    send(s, pushes.getJSONObject(i));
                }
                JSONObject echo = data.optJSONObject("echo") == null ? null : data.getJSONObject("echo").optJSONObject(route);
                if (echo != null) {
                    JSONObject push = (JSONObject) fill(new JSONObject(echo.toString()), msg, enter);
                    for (Socket c : clients) {
                        send(c, push);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        clients.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static Object fill(Object v, JSONObject msg, JSONObject enter) throws Exception {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                o.put(k, fill(o.get(k), msg, enter));
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) {
                a.put(i, fill(a.get(i), msg, enter));
            }
        } else if (v instanceof String && ((String) v).matches("\\{\\w+\\}")) {
            String k = ((String) v).substring(1, ((String) v).length() - 1);
            return msg.has(k) ? msg.get(k) : enter.opt(k) != null ? enter.get(k) : v;
        }
        return v;
    }

    private static void send(Socket s, JSONObject json) {
        synchronized (s) {
            try {
                OutputStream out = s.getOutputStream();
                out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException ignored) {
            }
        }
    }
}
