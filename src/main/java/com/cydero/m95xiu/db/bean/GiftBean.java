/*
 * Describes one gift in the live-room gift panel: its slot position, id, name, price, image and
 * animation settings. `fromJson` parses these from a server JSON object. Field initialisers give
 * defaults to beans built with `new`, while `fromJson` applies its own fallback for each key.
 * `getIconUrl` passes the gift image to the panel through `GiftItem`.
 */
package com.cydero.m95xiu.db.bean;

import com.cydero.m95xiu.live.gift.panel.GiftPanel.GiftItem;

import org.json.JSONObject;

public class GiftBean implements GiftItem, Cloneable {
	private int position = 0;
	private int giftType = 0;
	private int giftId = 0;
	private String giftName = "";
	private int price = 0;
	private String giftImage = "";
	private String animIntervals = "";
	private int animsCount = 0;
	private int animType = 0;
	/**
	 * The 3000 default applies only to beans made with `new`. `fromJson` sets 0 when `anim_value`
	 * is missing.
	 */
	private int animValue = 3000;
	private String animAudio = "";
	private int combo = 0;
    /**
     * Defaults to 3, both here and in `fromJson` when `live_type` is absent.
     */
    private int liveType = 3;
    /**
     * Not read from JSON, so it starts false and changes only through `setEnabled`.
     */
    private boolean enabled;
    
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getGiftType() {
		return giftType;
	}
	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}
	public int getGiftId() {
		return giftId;
	}
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getGiftImage() {
		return giftImage;
	}
	public void setGiftImage(String giftImage) {
		this.giftImage = giftImage;
	}
	public String getAnimIntervals() {
		return animIntervals;
	}
	public void setAnimIntervals(String animIntervals) {
		this.animIntervals = animIntervals;
	}
	public int getAnimsCount() {
		return animsCount;
	}
	public void setAnimsCount(int animsCount) {
		this.animsCount = animsCount;
	}
	public int getAnimType() {
		return animType;
	}
	public void setAnimType(int animType) {
		this.animType = animType;
	}

	public int getAnimValue() {
		return animValue;
	}

	public void setAnimValue(int animValue) {
		this.animValue = animValue;
	}

	public String getAnimAudio() {
		return animAudio;
	}

	public void setAnimAudio(String animAudio) {
		this.animAudio = animAudio;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 由JSON创建GiftBean，空对象返回null
	 */
	public static GiftBean fromJson(int position, JSONObject obj) {
		// Treats null, and an object whose text form is {}, as absent. `position` is the slot the
		// caller assigns; it is stored as given and is not read from JSON.
		if (obj == null || obj.toString().equals("{}")) {
			return null;
		}
		GiftBean gb = new GiftBean();
		gb.setPosition(position);
		gb.setGiftType(obj.optInt("gift_type", 0));
		gb.setGiftId(obj.optInt("gift_id", 0));
		gb.setGiftName(obj.optString("gift_name", ""));
		gb.setPrice(obj.optInt("price", 0));
		gb.setGiftImage(obj.optString("gift_image", ""));
		gb.setAnimIntervals(obj.optString("animintervals", ""));
		gb.setAnimsCount(obj.optInt("animscount", 0));
		gb.setAnimAudio(obj.optString("anim_audio", ""));
		gb.setAnimType(obj.optInt("anim_type", 0));
		gb.setAnimValue(obj.optInt("anim_value", 0));
		gb.setLiveType(obj.optInt("live_type", 3));
		// The `is_combo` flag is stored as an int in `combo`, and is 0 when missing.
		gb.setCombo(obj.optInt("is_combo", 0));
		return gb;
	}
	
	public int getCombo() {
		return combo;
	}

	public void setCombo(int combo) {
		this.combo = combo;
	}

	public int getLiveType() {
		return liveType;
	}

	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}

	/**
	 * Lowers the price by one but never below zero. For example, price 1 becomes 0, and a price of
	 * 0 stays 0.
	 */
	public void decrementPrice() {
		if (price > 0) {
			price --;
		}
	}

	/**
	 * The panel icon is the gift image URL, which is an empty string unless set.
	 */
	@Override
	public String getIconUrl() {
		return giftImage;
	}
	
}
