package com.cydero.m95xiu.bean;

/**
 * One expression of the picker: its icon and the text it stands for ("[em:N]", or "delete").
 */
public class ExpressionBean {

	private int resId;
	private String content;

	public int getResId() { return resId; }
	public void setResId(int resId) { this.resId = resId; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
