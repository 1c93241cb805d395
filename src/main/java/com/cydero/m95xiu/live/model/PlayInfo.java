/*
 * Reads whether the anchor is live; is_play defaults to 2 and live_mode to 1. If
 * ProfileNavigator.isEmpty flags the JSON, the fields keep 0 and null.
 */
package com.cydero.m95xiu.live.model;

import android.text.TextUtils;

import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONObject;

/**
 * 主播是否在直播
 * */
public class PlayInfo {
	
	private int playState;
	private long liveTime;
	private String rid;//开播的房间号
	private int liveMode;
	
	public PlayInfo(JSONObject json){
		if (!ProfileNavigator.isEmpty(json)) {
			playState = json.optInt("is_play", 2);
			liveTime= json.optLong("live_time", 0);
			rid= json.optString("rid", "");
			if (!TextUtils.isEmpty(rid))
			{
				// Each lowercase "p" is removed anywhere in the room id, for example "p1234"
				// becomes "1234".
				rid = rid.replaceAll("p", "");
			}
			liveMode = json.optInt("live_mode", 1);
		}
	}

	public int getPlayState() {
		return playState;
	}

	public int getLiveMode() {
		return liveMode;
	}
}
