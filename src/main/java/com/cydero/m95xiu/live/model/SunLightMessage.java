/*
 * Parses a sunlight count message along with its sender and receiver.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SunLightMessage {
	private UserInfo sender;
	private UserInfo receiver;
	private int sunLightCount;
	public SunLightMessage(){

	}
	public SunLightMessage(JSONObject obj){
		if (obj != null && !obj.equals("{}")){
			try {
				// A missing user object throws before the count is read, so the count stays 0.
				sender = UserInfo.parse(obj.getJSONObject("mSender"));
				receiver = UserInfo.parse(obj.getJSONObject("mReciever"));
				sunLightCount = obj.optInt("mAnchorSunLightCount", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}
