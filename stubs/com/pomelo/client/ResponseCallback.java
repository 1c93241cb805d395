// Stand-in for the chat socket client: receives the reply to one request.
package com.pomelo.client;

import org.json.JSONObject;

public interface ResponseCallback {
    void onResponse(JSONObject reply);
}
