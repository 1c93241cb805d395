/*
 * Parses a badge message into sender, receiver, a status, the badge name and a family id. Missing
 * keys give 0 or an empty string through optInt and optString, and a null object leaves every
 * field at its Java default.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

public class BadgeMessage {
	private UserInfo sender;
	private UserInfo receiver;
	private int status;
	private String badgeName;
	private int familyId;

	public int getStatus(){
		return status;
	}
	public UserInfo getSender(){
		return sender;
	}
	public UserInfo getReceiver() {
		return receiver;
	}

	public int getFamilyId(){
		return familyId;
	}

	public String getBadgeName(){
		return badgeName;
	}
	public BadgeMessage(JSONObject obj){
		if(obj != null){
			sender = UserInfo.parse(obj.optJSONObject("mSender"));
			// Read under the key "mReciever", spelled as in the message data.
			receiver = UserInfo.parse(obj.optJSONObject("mReciever"));
			status = obj.optInt("status");
			badgeName = obj.optString("badge_name");
			familyId = obj.optInt("family_id");
		}
	}
}
