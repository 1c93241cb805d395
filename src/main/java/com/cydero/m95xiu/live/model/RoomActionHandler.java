package com.cydero.m95xiu.live.model;

import android.app.Activity;

import com.cydero.m95xiu.util.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room notice from the chat server (type 17): its content is shown to the user.
 */
public class RoomActionHandler {
	public void handle(String json, Activity activity) {
		try {
			String content = new JSONObject(json).optString("content", "");
			if (content.length() > 0) {
				DisplayUtil.showToast(activity, content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
