package com.cydero.m95xiu.bean;

/**
 * The "man god" user of the session reply (god_uid).
 */
public class ManGodBean {

	private int manGodId;

	public ManGodBean(int manGodId) {
		this.manGodId = manGodId;
	}

	public int getManGodId() {
		return manGodId;
	}
}
