package com.cydero.m95xiu.bean;

import android.support.v4.app.Fragment;

/**
 * One tab of a tab header: its title, its page and a tag naming it.
 */
public class HeaderBeanV2 {
	public String text;
	public Fragment content;
	public String tag;

	public HeaderBeanV2(String text, Fragment content, String tag) {
		this.text = text;
		this.content = content;
		this.tag = tag;
	}
}
