/*
 * Parses the data shown on a user card: uid, avatar, wealth level, nickname, guard level, intimacy
 * value and a knight value. Absent keys give 0 or an empty string, while a null object leaves Java
 * defaults, null for the strings.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

public class UserCardInfo {
	private int uid;
	private String avatarUrl;
	private String avatarThumbUrl;
	private int wealthLevel;
	private String nickname;
	private int guardLevel;
	private long intimateValue;
	private int knight;
	public int getKnight(){
		return knight;
	}
	public int getUid(){
		return uid;
	}
	public int getWealthLevel(){
		return wealthLevel;
	}
	public long getIntimateValue(){
		return intimateValue;
	}
	public String getNickname(){
		return nickname;
	}
	public String getAvatarUrl(){
		return avatarUrl;
	}
	public UserCardInfo(JSONObject obj){
		if (obj != null){
			uid = obj.optInt("uid");
			avatarUrl = obj.optString("avatar_url");
			wealthLevel = obj.optInt("wealth_lev");
			nickname = obj.optString("nickname");
			guardLevel = obj.optInt("guard_level");
			// Read as a long, unlike the int fields around it.
			intimateValue = obj.optLong("intimate_value");
			knight = obj.optInt("knight");
			// The thumbnail comes from the same "avatar_url" key as the full avatar.
			avatarThumbUrl = obj.optString("avatar_url");
		}
	}
}
