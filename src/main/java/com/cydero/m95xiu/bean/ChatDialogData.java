package com.cydero.m95xiu.bean;

/**
 * One item of the user card menu: icon and text.
 */
public class ChatDialogData {
	public int resid;
	private String text;

	public ChatDialogData(int resid, String text) {
		this.resid = resid;
		this.text = text;
	}

	public int getResid() {
		return resid;
	}

	public String getText() {
		return text;
	}
}
