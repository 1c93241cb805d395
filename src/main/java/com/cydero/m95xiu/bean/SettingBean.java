/*
 * Holds four on/off switches (audio, car animation, gift animation, anchor living) as plain ints
 * with a getter and setter each; no code here limits them to 0 or 1.
 */
package com.cydero.m95xiu.bean;

/**
 * 设置开关 (1 = on)
 */
public class SettingBean {

	/**
	 * All four start at 0, the int default, so a new SettingBean reads as every switch off until
	 * set.
	 */
	private int set_audio_switch, set_car_anim_switch, set_gift_anim_switch, set_anchor_living_switch;

	public int getSet_audio_switch() { return set_audio_switch; }
	public void setSet_audio_switch(int v) { set_audio_switch = v; }
	public int getSet_car_anim_switch() { return set_car_anim_switch; }
	public void setSet_car_anim_switch(int v) { set_car_anim_switch = v; }
	public int getSet_gift_anim_switch() { return set_gift_anim_switch; }
	public void setSet_gift_anim_switch(int v) { set_gift_anim_switch = v; }
	public int getSet_anchor_living_switch() { return set_anchor_living_switch; }
	public void setSet_anchor_living_switch(int v) { set_anchor_living_switch = v; }
}
