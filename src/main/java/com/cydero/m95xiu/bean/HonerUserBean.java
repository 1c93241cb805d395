/*
 * Adds contribution text and a gift count and gift id to BaseUserBean. The same JSON goes to the
 * parent constructor before these keys are read.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class HonerUserBean extends BaseUserBean {

	private static final long serialVersionUID = 3853221052068632695L;
	public String extraValues;
	public int giftCount;
	public int giftId;
	
	public HonerUserBean(JSONObject json){
		super(json);
		if (json != null) {
			// contribution is read with optString, so a numeric value is kept as text.
			extraValues = json.optString("contribution");
			giftCount = json.optInt("gift_count");
			giftId = json.optInt("gift_id");
		}
	}

}
