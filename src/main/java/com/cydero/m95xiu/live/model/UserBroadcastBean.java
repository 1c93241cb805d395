/*
 * Builds a broadcast bean through two factories. fromJson reads the msg fields into a new bean.
 * fromBody does the same with body.msg and then sets type from the body's mSysBSType. On the
 * fromJson path, type stays 0 until setBroadcastType is called. Apart from type, only anchor can
 * be changed after parsing.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

/**
 * A broadcast (types 11/12): type from the body's mSysBSType (11) or set by the caller (12: 4,
 * a user's broadcast); the rest from msg.
 */
public class UserBroadcastBean {
	private int type;
	private int subType;
	private int position;
	private int status;
	private int flag;
	private int result;
	private UserInfo sender;
	private UserInfo receiver;
	private UserInfo anchor;
	private String text;
	private String giftName;
	private int giftCount;
	private String opponentName;
	private String reward;

	/**
	 * body must not be null. A missing msg still gives a bean with default fields and the body's
	 * type.
	 */
	public static UserBroadcastBean fromBody(JSONObject body) {
		UserBroadcastBean b = fromJson(body.optJSONObject("msg"));
		b.type = body.optInt("mSysBSType");
		return b;
	}

	public static UserBroadcastBean fromJson(JSONObject o) {
		UserBroadcastBean b = new UserBroadcastBean();
		// A null object returns a bean with every field at its default: ints are 0, and users and
		// strings are null.
		if (o != null) {
			b.subType = o.optInt("sub_type");
			b.position = o.optInt("position");
			b.status = o.optInt("status");
			b.flag = o.optInt("flag");
			b.result = o.optInt("result");
			b.sender = UserInfo.parse(o.optJSONObject("mSender"));
			b.receiver = UserInfo.parse(o.optJSONObject("mReciever"));
			b.anchor = UserInfo.parse(o.optJSONObject("mAnchor"));
			// text is null when mMsgContent is missing, while the other strings fall back to "".
			b.text = o.optString("mMsgContent", null);
			b.giftName = o.optString("gift_name", "");
			b.giftCount = o.optInt("gift_count");
			b.opponentName = o.optString("opponent", "");
			b.reward = o.optString("reward", "");
		}
		return b;
	}

	public void setBroadcastType(int type) { this.type = type; }
	public int getType() { return type; }
	public int getSubType() { return subType; }
	public int getPosition() { return position; }
	public int getStatus() { return status; }
	public int getFlag() { return flag; }
	public int getResult() { return result; }
	public UserInfo getSender() { return sender; }
	public UserInfo getReceiver() { return receiver; }
	public UserInfo getAnchor() { return anchor; }
	public void setAnchor(UserInfo anchor) { this.anchor = anchor; }
	public String getText() { return text; }
	public String getGiftName() { return giftName; }
	public int getGiftCount() { return giftCount; }
	public String getOpponentName() { return opponentName; }
	public String getReward() { return reward; }
}
