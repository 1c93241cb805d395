/*
 * Parses the result of a kick or mute action: sender, receiver, a kick flag and the text to show.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

public class KickTalkMessage {
	private UserInfo sender;
	private UserInfo receiver;
	private int kickTalk;
	private String showText;
	public UserInfo getSender(){
		return sender;
	}
	public UserInfo getReceiver(){
		return receiver;
	}
	public int getKickTalk(){
		return kickTalk;
	}
	public String getShowText(){
		return showText;
	}
	public KickTalkMessage(JSONObject obj){
		if (obj != null && !obj.equals("{}")){
			kickTalk = obj.optInt("mKickTalk", 0);
			sender = UserInfo.parse(obj.optJSONObject("mSender"));
			receiver = UserInfo.parse(obj.optJSONObject("mReciever"));
			// Without "showtext" a fixed fallback message is used.
			showText = obj.optString("showtext", "操作失败");
		}
	}
}
