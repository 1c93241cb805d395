package com.cydero.m95xiu.live.chat2;

/**
 * Whether the account-setup guide for a new (register type 6) user is on.
 */
public class NewbieGuide {
	private boolean visible;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
