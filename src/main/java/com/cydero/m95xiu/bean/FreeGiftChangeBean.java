/*
 * Holds the outcome of a free-gift change read from JSON: a result code, the running total, the
 * amount added and a heartbeat time. With a null source all four stay 0, and the setters allow
 * later updates.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class FreeGiftChangeBean {
	private int result;
	private int totalFreeGift;
	private int addFreeGift;
	private int heartBitTime;
	

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getTotalFreeGift() {
		return totalFreeGift;
	}

	public void setTotalFreeGift(int totalFreeGift) {
		this.totalFreeGift = totalFreeGift;
	}

	public int getAddFreeGift() {
		return addFreeGift;
	}

	public void setAddFreeGift(int addFreeGift) {
		this.addFreeGift = addFreeGift;
	}

	public int getHeartBitTime() {
		return heartBitTime;
	}

	public void setHeartBitTime(int heartBitTime) {
		this.heartBitTime = heartBitTime;
	}

	public FreeGiftChangeBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			result = jsonObject.optInt("result");
			// The keys don't match the field names: mUserAddSunLight fills addFreeGift and
			// sunlight fills totalFreeGift.
			addFreeGift = jsonObject.optInt("mUserAddSunLight");
			totalFreeGift = jsonObject.optInt("sunlight");
			heartBitTime = jsonObject.optInt("heartbit_time", 0);
		}
	}

}
