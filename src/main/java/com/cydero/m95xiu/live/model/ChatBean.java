/*
 * Reads a chat line's JSON into sender, receiver, text, action, scope, type, result and a special
 * flag. A null object leaves every field at its default, with text null. Sender and receiver are
 * null when their objects are missing or empty.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

/**
 * A chat line (type 4): scope 0 public, else private; receiver is the one addressed.
 */
public class ChatBean {
	private UserInfo sender;
	private UserInfo receiver;
	private String text;
	private int action;
	private int scope;
	private int type;
	private int result;
	private boolean special;

	public ChatBean(JSONObject o) {
		if (o != null) {
			sender = UserInfo.parse(o.optJSONObject("mSender"));
			receiver = UserInfo.parse(o.optJSONObject("mReciever"));
			text = o.optString("content", "");
			action = o.optInt("action");
			scope = o.optInt("scope");
			type = o.optInt("type");
			result = o.optInt("result");
			// special is true only when the value is exactly 1; 0, 2 or a missing key give false.
			special = o.optInt("special") == 1;
		}
	}

	public UserInfo getSender() { return sender; }
	public UserInfo getReceiver() { return receiver; }
	public String getText() { return text; }
	public int getAction() { return action; }
	public int getScope() { return scope; }
	public int getType() { return type; }
	public int getResult() { return result; }
	public boolean isSpecial() { return special; }
}
