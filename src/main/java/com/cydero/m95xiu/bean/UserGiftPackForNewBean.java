/*
 * Wraps a gift id and status and is created only through parseGiftPack, because the constructor is
 * private.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class UserGiftPackForNewBean {
	
	private int giftId;
	private int giftStatus;
	
	private UserGiftPackForNewBean() {
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getGiftStatus() {
		return giftStatus;
	}

	public void setGiftStatus(int giftStatus) {
		this.giftStatus = giftStatus;
	}
	
	public static UserGiftPackForNewBean parseGiftPack(JSONObject g){
		// Both a null object and an empty {} yield null, so callers must null-check the result. A
		// missing id or status otherwise becomes 0.
		if (g==null || g.length()==0) return null;
		UserGiftPackForNewBean result = new UserGiftPackForNewBean();
		result.setGiftId(g.optInt("id"));
		result.setGiftStatus(g.optInt("status"));
		return result;
	}

}
