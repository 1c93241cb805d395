package com.cydero.m95xiu.live.gift.panel;

public class GiftPanel {
	/** What the gift panel shows: a gift or a car with an icon. */
	public interface GiftItem {
		String getIconUrl();
	}
}
