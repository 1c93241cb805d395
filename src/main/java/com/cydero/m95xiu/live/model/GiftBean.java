/*
 * Holds one room gift parsed from socket JSON: sender, receiver, gift id, name, count, hits and
 * total gold. history is never read from JSON and is set only through setHistory. The no-argument
 * constructor leaves every field at its default, with giftName null.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

/**
 * A gift sent in the room (chat socket types 3, 26, 28, 31).
 */
public class GiftBean {
	private int status;
	private UserInfo sender;
	private UserInfo reciever;
	private int giftId;
	private int giftCount;
	private String giftName;
	private int hits;
	private int mTotalGold;
	private boolean history;

	public GiftBean() {
	}

	public GiftBean(JSONObject o) {
		if (o != null) {
			status = o.optInt("status");
			// UserInfo.parse gives null for a missing or empty mSender or mReciever, so getSender
			// and getReciever can return null.
			sender = UserInfo.parse(o.optJSONObject("mSender"));
			reciever = UserInfo.parse(o.optJSONObject("mReciever"));
			giftId = o.optInt("gift_id");
			giftCount = o.optInt("gift_count");
			giftName = o.optString("gift_name", "");
			hits = o.optInt("hits");
			mTotalGold = o.optInt("mTotalGold");
		}
	}

	public int getStatus() { return status; }
	public UserInfo getSender() { return sender; }
	public UserInfo getReciever() { return reciever; }
	public int getGiftId() { return giftId; }
	public int getGiftCount() { return giftCount; }
	public String getGiftName() { return giftName; }
	public int getHits() { return hits; }
	public int getmTotalGold() { return mTotalGold; }
	public boolean isHistory() { return history; }
	public void setHistory(boolean history) { this.history = history; }
}
