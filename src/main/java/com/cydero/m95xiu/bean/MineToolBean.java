/*
 * Holds a VIP type and a count of remaining days, read from the "type" and "day" keys. Both stay 0
 * when the source is null or lacks them; the setters can overwrite them.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class MineToolBean {

	private int vipType;
	private int remainDay;
	public int getRemainDay() {
		return remainDay;
	}
	public void setRemainDay(int remainDay) {
		this.remainDay = remainDay;
	}
	
	public int getVipType() {
		return vipType;
	}
	public void setVipType(int vipType) {
		this.vipType = vipType;
	}
	
	public MineToolBean(JSONObject jsonObject){
		if (jsonObject != null) {
			vipType = jsonObject.optInt("type");
			remainDay = jsonObject.optInt("day");
		}
	}
}
