// Stand-in for the outside HTTP library's callback: the reply (a JSONObject, or null on failure) on the main thread.
package com.cj.lib.app.net.http;

public interface HttpCallback<T> {
    void onHttpListener(boolean success, T data);
}
