/*
 * Builds a user's profile from a response object. Its nested "msg" object carries identity,
 * levels, signature and live state, while vip, family_info, dynamic, car and user_badge are read
 * from the top level. Each nested object is optional, and when one is absent the fields it would
 * fill keep their Java defaults (0, false or null). After construction the values change only
 * through the setters.
 */
package com.cydero.m95xiu.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 个人资料
 *
 */
public class UserDocumentBean implements Serializable
{

	/**
	 * A fixed identifier keeps serialized instances readable as long as the value stays unchanged.
	 */
	private static final long serialVersionUID = -3982766803937559623L;
	private int uId;		// 用户id
	private String uNickName;	// 昵称
	private String uAvatarUrl;	// 头像
	private int uType;
	private String userAccount; // 用户名
	private int uStarLev;		// 星级
	private int uWealthLev;		// 富豪级
	private int vipType;
	private String uSignature;	// 个人签名
	private String uCarTime;
	private String uAllCars;
	private int dynamicAcount;// 动态数
	private String allBadgeIds;
	private int live_mode;
	private FamilyBean userFamilyBean;
	
	/**
	 * True only when is_play equals 1, as set in the constructor.
	 */
	private boolean isPlay;//是否直播
	private int sid;
	private String is_liang;
	private String openup_liang;
	
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getIs_liang() {
		return is_liang;
	}
	public void setIs_liang(String is_liang) {
		this.is_liang = is_liang;
	}
	public String getOpenup_liang() {
		return openup_liang;
	}
	public void setOpenup_liang(String openup_liang) {
		this.openup_liang = openup_liang;
	}
	public boolean isPlay() {
		return isPlay;
	}
	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
	public FamilyBean getUserFamilyBean() {
		return userFamilyBean;
	}
	public void setUserFamilyBean(FamilyBean userFamilyBean) {
		this.userFamilyBean = userFamilyBean;
	}
	public int getuId() {
		return uId;
	}
	public void setuId(int uId) {
		this.uId = uId;
	}
	public String getuNickName() {
		return uNickName;
	}
	public void setuNickName(String uNickName) {
		this.uNickName = uNickName;
	}
	public String getuAvatarUrl() {
		return uAvatarUrl;
	}
	public void setuAvatarUrl(String uAvatarUrl) {
		this.uAvatarUrl = uAvatarUrl;
	}
	public int getuType() {
		return uType;
	}
	public void setuType(int uType) {
		this.uType = uType;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	
	public int getuStarLev() {
		return uStarLev;
	}
	public void setuStarLev(int uStarLev) {
		this.uStarLev = uStarLev;
	}
	public int getuWealthLev() {
		return uWealthLev;
	}
	public void setuWealthLev(int uWealthLev) {
		this.uWealthLev = uWealthLev;
	}
	public int getVipType() {
		return vipType;
	}
	public void setVipType(int vipType) {
		this.vipType = vipType;
	}
	public String getuSignature() {
		return uSignature;
	}
	public void setuSignature(String uSignature) {
		this.uSignature = uSignature;
	}
	public String getuCarTime() {
		return uCarTime;
	}
	public void setuCarTime(String uCarTime) {
		this.uCarTime = uCarTime;
	}
	public String getuAllCars() {
		return uAllCars;
	}
	public void setuAllCars(String uAllCars) {
		this.uAllCars = uAllCars;
	}
	public int getDynamicAcount() {
		return dynamicAcount;
	}
	public void setDynamicAcount(int dynamicAcount) {
		this.dynamicAcount = dynamicAcount;
	}
	public String getAllBadgeIds() {
		return allBadgeIds;
	}
	public void setAllBadgeIds(String allBadgeIds) {
		this.allBadgeIds = allBadgeIds;
	}
	public int getLive_mode() {
		return live_mode;
	}
	public void setLive_mode(int live_mode) {
		this.live_mode = live_mode;
	}
	/**
	 * A null object leaves every field at its Java default. A missing "msg" object leaves the
	 * identity fields at 0, null or false, but the top-level fields are still read.
	 */
	public UserDocumentBean(JSONObject ob){
		if (ob != null) {
			JSONObject msg = ob.optJSONObject("msg");
			if (msg!=null) {
				// optInt without a fallback yields 0 for a missing or non-numeric id, user_type or
				// level. The string fields fall back to "".
				uId = msg.optInt("id");
				userAccount = msg.optString("username", "");
				uType = msg.optInt("user_type");
				uNickName = msg.optString("nickname", "");
				uAvatarUrl = msg.optString("head_image", "");
				uWealthLev = msg.optInt("wealth_level");
				uStarLev = msg.optInt("star_level");
				uSignature = msg.optString("signature", "");
				// For example, is_play of 2, or a missing is_play, gives false.
				isPlay = (msg.optInt("is_play")==1);
				live_mode = msg.optInt("live_mode", 0);
				sid = msg.optInt("sid", 0);
				is_liang = msg.optString("is_liang", "");
				openup_liang = msg.optString("openup_liang", "");
			}
			// vip is read from the outer object, not from msg; a missing key gives 0.
			vipType = ob.optInt("vip");
			// Receives null when family_info is missing or is not an object; what it returns then
			// is decided by FamilyBean.parseFromJson.
			userFamilyBean = FamilyBean.parseFromJson(ob.optJSONObject("family_info"));
			JSONObject dynamic = ob.optJSONObject("dynamic");
			if (dynamic!=null) {
				// The count stays 0 when the dynamic object is absent.
				dynamicAcount = dynamic.optInt("count");
			}
			JSONObject car = ob.optJSONObject("car");
			if (car!=null) {
				// optString without a fallback gives "" for a missing key, but when the car object
				// itself is absent both fields stay null.
				uAllCars = car.optString("allcar");
				uCarTime = car.optString("allcar_time");
			}
			// Gives "" when user_badge is missing; the field is null only when the whole object
			// was null.
			allBadgeIds = ob.optString("user_badge");
		}
	}

}
