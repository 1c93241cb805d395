package com.cydero.m95xiu.bean;

/**
 * A gift of the phone room's week: its id and tag image.
 */
public class PhoneWeekGiftBean {
	public int gift_id;
	public String image_url;
}
