/*
 * Wraps the chat sender's message callback. Every call, even with null, marks the socket
 * connected. A non-null message is then logged and forwarded to the parent.
 */
package com.cydero.m95xiu.phive.studio;

import com.cydero.m95xiu.phive.chat.PhiveChatSender;
import com.cydero.m95xiu.util.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PhiveStudioMessageSocket extends PhiveChatSender {

	public PhiveStudioMessageSocket(String host, int port, String roomId, String userId,
			String token) {
		super(host, port, roomId, userId, token);
	}

    @Override
    public void onMessage(JSONObject json) {
        connected = true;
        if (json == null) {
            return;
        }
        try {
            Logger.info("bqt", "消息++++++" + json.toString());
            // Throws when the message has no body object; the catch then prints the trace, and the
            // message never reaches the parent.
            JSONObject mainBody = json.getJSONObject("body");
            int sender = mainBody.optInt("msgType", 1);
            if (mainBody != null &&
                    sender != 24 &&
                    sender != 44) {
                mainBody.optJSONObject("msg");
            }
            super.onMessage(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
