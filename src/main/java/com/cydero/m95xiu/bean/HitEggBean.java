/*
 * Holds one egg-smashing prize read from JSON: gift_id and acount become id and count, and both
 * stay zero when the object is null.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

/**
 * A gift won by smashing an egg.
 */
public class HitEggBean {
	private int giftId;
	private int giftCount;

	public HitEggBean(JSONObject o) {
		if (o != null) {
			giftId = o.optInt("gift_id");
			giftCount = o.optInt("acount");
		}
	}

	public int getGiftId() {
		return giftId;
	}

	public int getGiftCount() {
		return giftCount;
	}
}
