/*
 * Reads a user's uid, totals, avatar and nickname. Missing strings come back as "" from optString
 * and missing numbers as 0, while a null JSON leaves the fields unset.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

public class UserTotals {
	private int uid;
	
	private long totals;

	private String avatarUrl;
	
	private String nickname;
	
	public int getUid() {
		return uid;
	}

	public long getTotals() {
		return totals;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public UserTotals(JSONObject json){
		if (json != null) {
			uid=json.optInt("uid");
			totals=json.optLong("totals");
			avatarUrl=json.optString("avatar_url");
			nickname=json.optString("nickname");
		}
	}
}
