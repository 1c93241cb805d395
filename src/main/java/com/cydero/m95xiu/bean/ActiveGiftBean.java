package com.cydero.m95xiu.bean;

/**
 * A gift in this week's event and the tag image shown on it.
 */
public class ActiveGiftBean {
	private int giftId;
	private String activeTagUrl;

	public ActiveGiftBean(int activeType, int giftId, String activeTagUrl) {
		this.giftId = giftId;
		this.activeTagUrl = activeTagUrl;
	}

	public int getGiftId() {
		return giftId;
	}

	public String getActiveTagUrl() {
		return activeTagUrl;
	}
}
