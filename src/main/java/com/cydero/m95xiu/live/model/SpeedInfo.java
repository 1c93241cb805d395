/*
 * Reads the gift speed; it is 0 when the key is absent or ProfileNavigator.isEmpty flags the JSON.
 */
package com.cydero.m95xiu.live.model;

import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONObject;

/**
 * 礼物速度
 * */
public class SpeedInfo {
	private int speed;
	
	public SpeedInfo(JSONObject json){
		if (!ProfileNavigator.isEmpty(json)) {
			this.speed = json.optInt("speed", 0);
		}
	}
	
	public int getSpeed()
	{
		return speed;
	}
}
