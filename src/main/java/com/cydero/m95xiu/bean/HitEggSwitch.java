/*
 * Reads the egg-hitting switch and a delay in seconds from JSON. The switch is on only when
 * "switch" is 1; with a null source it stays off with a delay of 0.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

/**
 * 砸蛋开关及打开方式
 */
public class HitEggSwitch {
	private boolean isOpen;
	private int delayTime;

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public HitEggSwitch(JSONObject jsonObject) {
		if (jsonObject != null) {
			isOpen = jsonObject.optInt("switch") == 1 ? true : false;
			delayTime = jsonObject.optInt("seconds");
		}
	}

}
