/*
 * Holds the logged-in user's profile, balances, levels and switches as private fields, plus a gift
 * backpack and a tool list. The constructor calls init, and init puts every field back to its
 * logged-out default, so one object can be reset in place at logout. The backpack is a map keyed
 * by gift id. updateBackPkgGiftsHashMap replaces it wholesale, updateBackPkgGifCount sets one
 * count and drops gifts that reach zero, and addBackPkgGifCount adds on top of the current count.
 * Followed users are one comma-separated string that isAttenId splits on each call.
 * updateMyDynamicNickName copies the current nickname into the stored dynamic JSON text, so it
 * must run after setuNickName.
 */
package com.cydero.m95xiu.bean;

import com.cydero.m95xiu.live.gift.GiftManager.GiftCount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前登录用户 (kept and stored by AppPreferences)
 */
public class User {

	/**
	 * The int fields mix switches, levels, counts and balances; their starting values come from
	 * init, not from these declarations.
	 */
	private int daily_task_switch, task_switch, sid, uId, uIsLiving, uType, uFreeGift, uSex, uStarLev, uWealthLev, vipType, vipExpires, uRegisterType, uCoin, uAttnedCount, uAttnOthersCount, uCarId, chargeStatus, diamond, hideStatus, uUnreadNewsCount, knightType;
	private long uCurStarExps, uStarLevNextExps, uCurWealthExps, uWealthLevNextExps, third_expires;
	private boolean uIsBindPhone, uIsBuyTC;
	/**
	 * Several strings hold serialized data rather than plain text: uDynamicJSON and uAlbumJSON are
	 * JSON text, and giftPack starts as the empty JSON array "[]". The others start empty, except
	 * uTempName, which starts null.
	 */
	private String is_liang, openup_liang, openup_price, uName, uNickName, uPhone, uQQ, uPassword, uAvatarUrl, uSignature, uAttnTags, uCarTime, uAllCars, uSessionId, uAttnOthersIds, uLivingIds, third_uid, third_token, uDynamicJSON, uAlbumJSON, giftPack, badgeIds, badgeTimes, uTempName;
	private FamilyBean userFamily;
	private boolean guider;
	private int nickname_ticket, has_uncheck_tools, hastools;
	/**
	 * init clears these two collections instead of assigning new ones, so they must already exist
	 * when the constructor calls it. They do, because field initializers run before the
	 * constructor body.
	 */
	private List<MineToolBean> mToolBeans = new ArrayList<MineToolBean>();
	/**
	 * LinkedHashMap keeps gifts in the order they were first put, so getBackPkgGifBeanList lists
	 * them in that order. A gift removed at zero and added again moves to the end.
	 */
	private Map<Integer, GiftCount> backPkgGifts = new LinkedHashMap<Integer, GiftCount>();
	/**
	 * Runs init so a fresh User already holds the logged-out defaults, for example uSex 1 and
	 * uRegisterType 4, rather than Java's zeros.
	 */
	public User() {
		init();
	}

	/** Resets every field to the logged-out defaults (as AppPreferences.clearUserPrefs stores them). */
	public void init() {
		// Beside the empty strings and zero numbers, note uSex 1, uRegisterType 4, giftPack "[]",
		// and null for userFamily and uTempName.
		daily_task_switch = 0; task_switch = 0; sid = 0; is_liang = ""; openup_liang = ""; openup_price = "";
		uId = 0; uIsLiving = 0; uType = 0; uName = ""; uNickName = ""; uPhone = ""; uQQ = ""; uFreeGift = 0;
		uPassword = ""; uSex = 1; uAvatarUrl = ""; uStarLev = 0; uWealthLev = 0; vipType = 0; vipExpires = 0;
		uRegisterType = 4; uSignature = ""; uCoin = 0; uAttnTags = ""; uAttnedCount = 0; uAttnOthersCount = 0;
		uCarTime = ""; uCarId = 0; uAllCars = ""; uCurStarExps = 0; uStarLevNextExps = 0; uCurWealthExps = 0;
		uWealthLevNextExps = 0; uSessionId = ""; uAttnOthersIds = ""; uLivingIds = ""; uIsBindPhone = false;
		uIsBuyTC = false; third_uid = ""; third_token = ""; third_expires = 0; chargeStatus = 0; uDynamicJSON = "";
		uAlbumJSON = ""; giftPack = "[]"; diamond = 0; badgeIds = ""; badgeTimes = ""; hideStatus = 0;
		userFamily = null; uUnreadNewsCount = 0; knightType = 0; uTempName = null;
		guider = false; nickname_ticket = 0; has_uncheck_tools = 0; hastools = 0;
		// clear empties whatever list mToolBeans currently points to, including a list handed in
		// through setmToolBeans.
		mToolBeans.clear();
		backPkgGifts.clear();
	}

	public int getDaily_task_switch() { return daily_task_switch; }
	public void setDaily_task_switch(int daily_task_switch) { this.daily_task_switch = daily_task_switch; }
	public int getTask_switch() { return task_switch; }
	public void setTask_switch(int task_switch) { this.task_switch = task_switch; }
	public int getSid() { return sid; }
	public void setSid(int sid) { this.sid = sid; }
	public String getIs_liang() { return is_liang; }
	public void setIs_liang(String is_liang) { this.is_liang = is_liang; }
	public String getOpenup_liang() { return openup_liang; }
	public void setOpenup_liang(String openup_liang) { this.openup_liang = openup_liang; }
	public String getOpenup_price() { return openup_price; }
	public void setOpenup_price(String openup_price) { this.openup_price = openup_price; }
	public int getuId() { return uId; }
	public void setuId(int uId) { this.uId = uId; }
	public int getuIsLiving() { return uIsLiving; }
	public void setuIsLiving(int uIsLiving) { this.uIsLiving = uIsLiving; }
	public int getuType() { return uType; }
	public void setuType(int uType) { this.uType = uType; }
	public String getuName() { return uName; }
	public void setuName(String uName) { this.uName = uName; }
	public String getuNickName() { return uNickName; }
	public void setuNickName(String uNickName) { this.uNickName = uNickName; }
	public String getuPhone() { return uPhone; }
	public void setuPhone(String uPhone) { this.uPhone = uPhone; }
	public String getuQQ() { return uQQ; }
	public void setuQQ(String uQQ) { this.uQQ = uQQ; }
	public int getuFreeGift() { return uFreeGift; }
	public void setuFreeGift(int uFreeGift) { this.uFreeGift = uFreeGift; }
	public String getuPassword() { return uPassword; }
	public void setuPassword(String uPassword) { this.uPassword = uPassword; }
	public int getuSex() { return uSex; }
	public void setuSex(int uSex) { this.uSex = uSex; }
	public String getuAvatarUrl() { return uAvatarUrl; }
	public void setuAvatarUrl(String uAvatarUrl) { this.uAvatarUrl = uAvatarUrl; }
	public int getuStarLev() { return uStarLev; }
	public void setuStarLev(int uStarLev) { this.uStarLev = uStarLev; }
	public int getuWealthLev() { return uWealthLev; }
	public void setuWealthLev(int uWealthLev) { this.uWealthLev = uWealthLev; }
	public int getVipType() { return vipType; }
	public void setVipType(int vipType) { this.vipType = vipType; }
	public int getVipExpires() { return vipExpires; }
	public void setVipExpires(int vipExpires) { this.vipExpires = vipExpires; }
	public int getuRegisterType() { return uRegisterType; }
	public void setuRegisterType(int uRegisterType) { this.uRegisterType = uRegisterType; }
	public String getuSignature() { return uSignature; }
	public void setuSignature(String uSignature) { this.uSignature = uSignature; }
	public int getuCoin() { return uCoin; }
	public void setuCoin(int uCoin) { this.uCoin = uCoin; }
	public String getuAttnTags() { return uAttnTags; }
	public void setuAttnTags(String uAttnTags) { this.uAttnTags = uAttnTags; }
	public int getuAttnedCount() { return uAttnedCount; }
	public void setuAttnedCount(int uAttnedCount) { this.uAttnedCount = uAttnedCount; }
	public int getuAttnOthersCount() { return uAttnOthersCount; }
	public void setuAttnOthersCount(int uAttnOthersCount) { this.uAttnOthersCount = uAttnOthersCount; }
	public String getuCarTime() { return uCarTime; }
	public void setuCarTime(String uCarTime) { this.uCarTime = uCarTime; }
	public int getuCarId() { return uCarId; }
	public void setuCarId(int uCarId) { this.uCarId = uCarId; }
	public String getuAllCars() { return uAllCars; }
	public void setuAllCars(String uAllCars) { this.uAllCars = uAllCars; }
	public long getuCurStarExps() { return uCurStarExps; }
	public void setuCurStarExps(long uCurStarExps) { this.uCurStarExps = uCurStarExps; }
	public long getuStarLevNextExps() { return uStarLevNextExps; }
	public void setuStarLevNextExps(long uStarLevNextExps) { this.uStarLevNextExps = uStarLevNextExps; }
	public long getuCurWealthExps() { return uCurWealthExps; }
	public void setuCurWealthExps(long uCurWealthExps) { this.uCurWealthExps = uCurWealthExps; }
	public long getuWealthLevNextExps() { return uWealthLevNextExps; }
	public void setuWealthLevNextExps(long uWealthLevNextExps) { this.uWealthLevNextExps = uWealthLevNextExps; }
	public String getuSessionId() { return uSessionId; }
	public void setuSessionId(String uSessionId) { this.uSessionId = uSessionId; }
	public String getuAttnOthersIds() { return uAttnOthersIds; }
	public void setuAttnOthersIds(String uAttnOthersIds) { this.uAttnOthersIds = uAttnOthersIds; }
	public String getuLivingIds() { return uLivingIds; }
	public void setuLivingIds(String uLivingIds) { this.uLivingIds = uLivingIds; }
	public boolean getuIsBindPhone() { return uIsBindPhone; }
	public void setuIsBindPhone(boolean uIsBindPhone) { this.uIsBindPhone = uIsBindPhone; }
	public boolean getuIsBuyTC() { return uIsBuyTC; }
	public void setuIsBuyTC(boolean uIsBuyTC) { this.uIsBuyTC = uIsBuyTC; }
	public String getThird_uid() { return third_uid; }
	public void setThird_uid(String third_uid) { this.third_uid = third_uid; }
	public String getThird_token() { return third_token; }
	public void setThird_token(String third_token) { this.third_token = third_token; }
	public long getThird_expires() { return third_expires; }
	public void setThird_expires(long third_expires) { this.third_expires = third_expires; }
	public int getChargeStatus() { return chargeStatus; }
	public void setChargeStatus(int chargeStatus) { this.chargeStatus = chargeStatus; }
	public String getuDynamicJSON() { return uDynamicJSON; }
	public void setuDynamicJSON(String uDynamicJSON) { this.uDynamicJSON = uDynamicJSON; }
	public String getuAlbumJSON() { return uAlbumJSON; }
	public void setuAlbumJSON(String uAlbumJSON) { this.uAlbumJSON = uAlbumJSON; }
	public String getGiftPack() { return giftPack; }
	public void setGiftPack(String giftPack) { this.giftPack = giftPack; }
	public int getDiamond() { return diamond; }
	public void setDiamond(int diamond) { this.diamond = diamond; }
	public String getBadgeIds() { return badgeIds; }
	public void setBadgeIds(String badgeIds) { this.badgeIds = badgeIds; }
	public String getBadgeTimes() { return badgeTimes; }
	public void setBadgeTimes(String badgeTimes) { this.badgeTimes = badgeTimes; }
	public int getHideStatus() { return hideStatus; }
	public void setHideStatus(int hideStatus) { this.hideStatus = hideStatus; }
	public FamilyBean getUserFamily() { return userFamily; }
	public void setUserFamily(FamilyBean userFamily) { this.userFamily = userFamily; }
	public int getuUnreadNewsCount() { return uUnreadNewsCount; }
	public void setuUnreadNewsCount(int uUnreadNewsCount) { this.uUnreadNewsCount = uUnreadNewsCount; }
	public int getKnightType() { return knightType; }
	public void setKnightType(int knightType) { this.knightType = knightType; }
	public String getuTempName() { return uTempName; }
	public void setuTempName(String uTempName) { this.uTempName = uTempName; }
	public void setGuider(boolean guider) { this.guider = guider; }
	public int getNickname_ticket() { return nickname_ticket; }
	public void setNickname_ticket(int nickname_ticket) { this.nickname_ticket = nickname_ticket; }
	public int getHas_uncheck_tools() { return has_uncheck_tools; }
	public void setHas_uncheck_tools(int has_uncheck_tools) { this.has_uncheck_tools = has_uncheck_tools; }
	public int getHastools() { return hastools; }
	public void setHastools(int hastools) { this.hastools = hastools; }
	/**
	 * Returns the stored list itself, not a copy, so a caller's edits show up here.
	 */
	public List<MineToolBean> getmToolBeans() { return mToolBeans; }
	public void setmToolBeans(List<MineToolBean> mToolBeans) { this.mToolBeans = mToolBeans; }

	/** 背包礼物: replaces the backpack with [{gift_id, acount}, ...] (null: empty) */
	public void updateBackPkgGiftsHashMap(JSONArray gifts) {
		// Clearing first means a null or empty array leaves the backpack empty instead of keeping
		// old gifts.
		backPkgGifts.clear();
		// The null check sits in the loop condition, so a null array runs zero rounds.
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			GiftCount gift = GiftCount.parseGiftCount(gifts.optJSONObject(i));
			// Skips a null parse result and gift id 0. A repeated id overwrites the earlier entry
			// but keeps its first place: with ids 5, 0, 5, one entry for 5 remains, holding the
			// later count.
			if (gift != null && gift.getGiftId2() != 0) {
				backPkgGifts.put(gift.getGiftId2(), gift);
			}
		}
	}

	/** null when the backpack has none of giftId */
	public GiftCount getBackPkgGiftBean(int giftId) {
		// Returns the stored object, so changing the returned GiftCount changes the backpack.
		return backPkgGifts.get(giftId);
	}

	public List<GiftCount> getBackPkgGifBeanList() {
		// Builds a new list on each call, so callers may sort or trim it without touching the map;
		// the GiftCount objects inside are still shared.
		return new ArrayList<GiftCount>(backPkgGifts.values());
	}

	/** Sets how many of giftId are left (0 or less takes it out); returns its entry, null if unknown. */
	public GiftCount updateBackPkgGifCount(int giftId, int count) {
		GiftCount gift = backPkgGifts.get(giftId);
		// Only a positive count creates a missing entry. If gift 7 is absent, count 3 stores
		// GiftCount(7, 0) and then sets it to 3, while count 0 stores nothing and returns null.
		if (gift == null && count > 0) {
			gift = new GiftCount(giftId, 0);
			backPkgGifts.put(giftId, gift);
		}
		if (gift != null) {
			// The count is set before the removal, so the returned entry shows the final value. If
			// gift 7 is present and count is 0, it is set to 0, removed, and that zeroed entry is
			// returned.
			gift.setCount(count);
			if (count <= 0) backPkgGifts.remove(giftId);
		}
		return gift;
	}

	/** Adds count of giftId (won or received). */
	public void addBackPkgGifCount(int giftId, int count) {
		GiftCount gift = backPkgGifts.get(giftId);
		// Goes through updateBackPkgGifCount, so a negative count can remove the gift. Holding 2
		// and adding -2 sets 0 and drops it; holding none and adding 3 creates it with 3.
		updateBackPkgGifCount(giftId, (gift == null ? 0 : gift.getCount()) + count);
	}

	/** 关注的用户id, comma separated */
	public String getAttentionIDS() {
		// A null field reads as empty, so callers can split the result without a null check.
		return uAttnOthersIds == null ? "" : uAttnOthersIds;
	}

	public boolean isAttenId(String id) {
		// Each comma piece is compared exactly. With "12,34", "34" matches but " 34" and "3" do
		// not. When the list is empty, "" matches, because splitting "" yields one empty string.
		for (String s : getAttentionIDS().split(",")) {
			if (s.equals(id)) return true;
		}
		return false;
	}

	/** 我的特权: a null list keeps the current one */
	public void updateMineToolBeans(JSONArray tools) {
		// A null argument returns early and keeps the old list; an empty array replaces it with an
		// empty list.
		if (tools == null) return;
		// Fills a fresh list and swaps it in at the end, so anyone still holding the old list
		// never sees it half built.
		List<MineToolBean> list = new ArrayList<MineToolBean>();
		for (int i = 0; i < tools.length(); i++) {
			list.add(new MineToolBean(tools.optJSONObject(i)));
		}
		mToolBeans = list;
	}

	/** Writes the current nickname into the stored latest dynamic's user_info. */
	public void updateMyDynamicNickName() {
		// With no stored dynamic there is nothing to edit, so the field stays empty or null.
		if (uDynamicJSON == null || uDynamicJSON.equals("")) return;
		// A parse failure is caught and printed, and uDynamicJSON keeps its old text.
		try {
			JSONObject dynamic = new JSONObject(uDynamicJSON);
			JSONObject info = dynamic.optJSONObject("user_info");
			// Only an existing user_info object is edited; a dynamic without one is written back
			// unchanged.
			if (info != null) {
				info.put("nickname", uNickName);
				uDynamicJSON = dynamic.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
