// Stand-in for the outside HTTP library's client: real HTTP on a background thread, JSON reply on the main thread.
package com.cj.lib.app.net.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void post(String url, HttpParams params, HttpCallback callback) {
        send(url, params, callback, true);
    }

    public static void get(String url, HttpParams params, HttpCallback callback) {
        send(url, params, callback, false);
    }

    private static void send(final String url, final HttpParams params, final HttpCallback callback, final boolean post) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                try {
                    reply = new JSONObject(execute(url, params == null ? new HttpParams() : params, post));
                } catch (Exception e) {
                    reply = null;
                }
                final JSONObject result = reply;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onHttpListener(result != null, result);
                    }
                });
            }
        });
    }

    private static String execute(String url, HttpParams params, boolean post) throws Exception {
        String query = params.toString();
        if (!post && query.length() > 0) url += (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (post) {
            conn.setDoOutput(true);
            byte[] body;
            if (params.hasFiles()) {
                String boundary = "----lokform" + System.nanoTime();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(params, boundary);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = query.getBytes("UTF-8");
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        try {
            if (conn.getResponseCode() != 200) throw new java.io.IOException("HTTP " + conn.getResponseCode());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] multipart(HttpParams params, String boundary) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> e : params.values.entrySet()) {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (e.getValue() instanceof HttpFile) {
                HttpFile f = (HttpFile) e.getValue();
                out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + f.name
                        + "\"\r\nContent-Type: " + f.mime + "\r\n\r\n").getBytes("UTF-8"));
                out.write(f.data);
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                        + e.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
