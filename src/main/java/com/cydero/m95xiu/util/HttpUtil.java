package com.cydero.m95xiu.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpClient;
import com.cj.lib.app.net.http.HttpParams;

/**
 * All API calls: a path like "/user/getuser.php" on the API host (AppConfig.apiHost). request
 * posts; get sends a GET. Host and ports are set by LokApp at start.
 */
public class HttpUtil {
    /** Chat socket host and port. */
    public static String host;
    public static int port;
    /** Chat socket of the phone rooms: the same server. */
    public static String serverUrl;
    public static int serverPath;
    public static String DEGREE_URL;
    public static String levelPrivilegeUrl;

    public static void setHosts(String apiHost, String chatHost, int chatPort) {
        AppConfig.apiHost = apiHost;
        host = serverUrl = chatHost;
        port = serverPath = chatPort;
        DEGREE_URL = buildUrl("/app/privilege/degree.php");
        levelPrivilegeUrl = buildUrl("/app/privilege/level_privilege.php");
    }

    public static String buildUrl(String path) {
        return AppConfig.apiHost + path;
    }

    /**
     * Loads a link of a page that has the app's JavaScript bridge: pages of the API host stay in
     * the view, any other site opens in the browser, away from the bridge.
     */
    public static boolean loadInView(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(AppConfig.apiHost).getHost())) {
            view.loadUrl(url);
        } else {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No app opens such a link: it stays on the page.
                e.printStackTrace();
            }
        }
        return true;
    }

    public static void request(String path, HttpParams params, HttpCallback callback) {
        HttpClient.post(buildUrl(path), params, callback);
    }

    public static void get(String path, HttpParams params, HttpCallback callback) {
        HttpClient.get(buildUrl(path), params, callback);
    }
}
