/*
 * Parses a purchase outcome: sender, receiver, gold, integral, status and a display text that
 * falls back to a fixed message.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

public class PurchaseResult {
	private UserInfo sender;
	private UserInfo receiver;
	private int gold;
	private int integral;
	private int status;
	private String text;
	public UserInfo getSender(){
		return sender;
	}
	public int getStatus(){
		return status;
	}
	public UserInfo getReceiver(){
		return receiver;
	}
	public String getText(){
		return text;
	}
	public int getGold(){
		return gold;
	}
	public int getIntegral(){
		return integral;
	}
	public PurchaseResult(JSONObject obj){
		if (obj != null){
			sender = UserInfo.parse(obj.optJSONObject("mSender"));
			receiver = UserInfo.parse(obj.optJSONObject("mReciever"));
			// optInt without a default gives 0 for any absent number here.
			gold = obj.optInt("mGold");
			integral = obj.optInt("a_integral");
			// Status sits under "mStatus" here, unlike the "status" key of OperationResult.
			status = obj.optInt("mStatus");
			text = obj.optString("showtext", "购买失败");
		}
	}
}
