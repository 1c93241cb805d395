/*
 * Parses a gift transfer reply, unless ProfileNavigator.isEmpty flags the JSON. A positive result
 * counts as success, and count, integral, sender and receiver are then read.
 */
package com.cydero.m95xiu.live.model;

import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONObject;

public class GiftTransferResult {
	
	private boolean success;
	private int count;
	private UserInfo sender;
	private UserInfo receiver;
	private int integral;
	
	public GiftTransferResult(JSONObject json){
		if (!ProfileNavigator.isEmpty(json)) {
			success = (json.optInt("result", 0) > 0);
			count = json.optInt("acount", 0);
			integral = json.optInt("integral", 0);
			// optJSONObject gives null for a missing key, and the field stores whatever
			// UserInfo.parse returns for that.
			sender = UserInfo.parse(json.optJSONObject("mSender"));
			receiver = UserInfo.parse(json.optJSONObject("mReciever"));
		}
	}
	
	public boolean isSuccess() {
		return success;
	}
	public int getCount() {
		return count;
	}
	public UserInfo getSender() {
		return sender;
	}
	public UserInfo getReceiver() {
		return receiver;
	}
	
	
}
