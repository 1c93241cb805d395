// Stand-in for the chat socket client: a push as the room reads it.
package com.pomelo.client;

import org.json.JSONObject;

public class SocketEvent {
    private final JSONObject message;

    public SocketEvent(JSONObject message) {
        this.message = message;
    }

    public JSONObject getMessage() {
        return message;
    }
}
