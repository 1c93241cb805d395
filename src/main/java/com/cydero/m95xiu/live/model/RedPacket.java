/*
 * Holds a red packet message: sender, receiver, id, status, times, gold, gift id and content, plus
 * a timestamp that only the setter fills. The no-argument constructor leaves every field at its
 * default.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

public class RedPacket {
	private UserInfo sender;
	private UserInfo receiver;
	private int status;
	private int times;
	private int gold;
	private String content;
	private int redId;
	private int giftId;
	/**
	 * The timestamp is not part of the JSON; the caller sets it.
	 */
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	private long timestamp;
	public String getContent(){
		return content;
	}
	public int getRedId(){
		return redId;
	}
	public int getStatus(){
		return status;
	}
	public int getTimes(){
		return times;
	}
	public UserInfo getSender(){
		return sender;
	}
	public UserInfo getReceiver() {
		return receiver;
	}
	
	/**
	 * Returns the same value as getStatus.
	 */
	public int getState(){
		return status;
	}
	
	public int getGold(){
		return gold;
	}

	public int getGiftId(){
		return giftId;
	}
	public RedPacket(){

	}
	public RedPacket(JSONObject obj){
		if (obj != null && !obj.equals("{}")){
			sender = UserInfo.parse(obj.optJSONObject("mSender"));
			receiver = UserInfo.parse(obj.optJSONObject("mReciever"));
			redId = obj.optInt("redid");
			status = obj.optInt("mStatus", 0);
			times = obj.optInt("times");
			gold = obj.optInt("gold");
			// Without "gift_id" the gift id is 702 rather than 0.
			giftId = obj.optInt("gift_id", 702);
			content = obj.optString("mContent", "");
		}
	}
}
