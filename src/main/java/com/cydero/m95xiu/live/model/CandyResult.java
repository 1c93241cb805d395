/*
 * Reads a candy request reply, unless ProfileNavigator.isEmpty flags the JSON. In that case every
 * field stays false or 0.
 */
package com.cydero.m95xiu.live.model;

import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONObject;

public class CandyResult {
	
	private boolean success;
	
	private int count;
	
	private int candyTime;
	private int candyNum;
	
	public CandyResult(JSONObject json){
		if (!ProfileNavigator.isEmpty(json)) {
			// A result of 1 or 2 means success; 0, a negative value or a missing key means
			// failure.
			success = (json.optInt("result", 0) > 0);
			count = json.optInt("acount", 0);
			candyNum = json.optInt("candy_num", 0);
			candyTime=json.optInt("candy_time", 0);
		}
	}
	
	public boolean isSuccess() {
		return success;
	}
	public int getCount() {
		return count;
	}
	
	public int getCandyTime(){
		return candyTime;
	}
	
	
}
