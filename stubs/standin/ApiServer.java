// Stand-in for the API server: answers each path from DATA/<path>.json on 127.0.0.1 and records what it was sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A reply is the file DATA/&lt;path&gt;.json (e.g. DATA/app/hashserver/hashchat.php.json) or one set with
 * reply(); a path with neither gets 404. Form fields come from the query, a urlencoded body or a
 * multipart body (a file part is recorded as its file name).
 */
public class ApiServer {
    /** One request: the path and its fields. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields;

        Request(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + fields;
        }
    }

    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private File dataDir;
    private HttpServer server;

    /** Starts on a free port; returns the port. */
    public int start(File dataDir) throws IOException {
        return start(dataDir, 0);
    }

    public int start(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces the reply of a path (over its file). */
    public void reply(String path, String json) {
        replies.put(path, json);
    }

    /** Everything received so far, in order. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        synchronized (this) {
            requests.add(new Request(path, fields));
        }
        String reply = replies.get(path);
        File file = new File(dataDir, path + ".json");
        byte[] out = reply != null ? reply.getBytes(StandardCharsets.UTF_8) : file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static void parseForm(String s, Map<String, String> fields) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields) {
        // ISO-8859-1 keeps one char a byte, so binary parts pass through unharmed
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String value = part.substring(end + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (name != null) {
                fields.put(name, file != null ? file
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** java standin.ApiServer DATA [PORT] */
    public static void main(String[] args) throws IOException {
        int port = new ApiServer().start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("API stand-in on http://127.0.0.1:" + port);
    }
}
