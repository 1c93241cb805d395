/*
 * Holds one user's fields from chat socket JSON. parse maps keys such as wealth_lev, liang and gag
 * onto fields and turns 0/1 flags into booleans. updateCurrentUser copies some of these values
 * into the stored logged-in user when the uids match. A few setters let callers change name,
 * avatar, wealth level, vip, car, id type, action and hidden after parsing.
 */
package com.cydero.m95xiu.live.model;

import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;

import org.json.JSONObject;

/**
 * A user as the chat socket sends it (mSender, mReciever, list entries).
 */
public class UserInfo {
	private int uid;
	private String nickName;
	private String avatarUrl;
	private int wealthLevel;
	private int starLevel;
	private long wealthExp;
	private long nextWealthExp;
	private long exp;
	private long maxExp;
	private int vipType;
	private int knightType;
	private int carId;
	private int role;
	private int userType;
	private int idType;
	private int displayId;
	private int nobleType;
	private int coin;
	private int appleCount;
	private int familyLevel;
	private String familyName;
	private String familyBadge;
	private int familyRole;
	private String badgeName;
	private String badgeIds;
	private String action;
	private String webUrl;
	private boolean hidden;
	private boolean mystery;
	private boolean guider;
	private boolean guard;
	private boolean seat;
	private boolean muted;
	private boolean highlighted;

	/**
	 * The no-argument constructor leaves the strings null, unlike parse, which fills them with "".
	 */
	public UserInfo() {
	}

	/** null for a null or empty object. */
	public static UserInfo parse(JSONObject o) {
		// An empty object counts as absent, so "{}" for a user gives null, the same as a missing
		// key. Callers must check for null.
		if (o == null || o.length() == 0) {
			return null;
		}
		UserInfo u = new UserInfo();
		// Missing numeric keys read as 0 and missing string keys as "", so a user from parse never
		// has null strings.
		u.uid = o.optInt("uid");
		u.nickName = o.optString("nickname", "");
		u.avatarUrl = o.optString("avatar_url", "");
		u.wealthLevel = o.optInt("wealth_lev");
		u.starLevel = o.optInt("star_lev");
		u.wealthExp = o.optLong("wealth_integral");
		u.nextWealthExp = o.optLong("wealth_next_integral");
		u.exp = o.optLong("star_integral");
		u.maxExp = o.optLong("star_next_integral");
		u.vipType = o.optInt("vip");
		u.knightType = o.optInt("knight");
		// The car id comes from the key "sid".
		u.carId = o.optInt("sid");
		u.role = o.optInt("role");
		u.userType = o.optInt("user_type");
		// "liang" fills idType and "liang_id" fills displayId.
		u.idType = o.optInt("liang");
		u.displayId = o.optInt("liang_id");
		u.nobleType = o.optInt("noble");
		u.coin = o.optInt("coin");
		u.appleCount = o.optInt("apple");
		u.familyLevel = o.optInt("family_level");
		u.familyName = o.optString("family_name", "");
		u.familyBadge = o.optString("family_badge", "");
		u.familyRole = o.optInt("family_role");
		u.badgeName = o.optString("badge_name", "");
		u.badgeIds = o.optString("badge_ids", "");
		u.action = o.optString("action", "");
		u.webUrl = o.optString("web_url", "");
		// Each flag is true only when its value is exactly 1, so 0, 2 or a missing key give false.
		// The key "gag" sets muted.
		u.hidden = o.optInt("hidden") == 1;
		u.mystery = o.optInt("mystery") == 1;
		u.guider = o.optInt("guider") == 1;
		u.guard = o.optInt("guard") == 1;
		u.seat = o.optInt("seat") == 1;
		u.muted = o.optInt("gag") == 1;
		u.highlighted = o.optInt("highlight") == 1;
		return u;
	}

	/** Copies what the socket says about the logged-in user into the stored user. */
	public static void updateCurrentUser(UserInfo info) {
		// Nothing changes when info is null or no user is logged in.
		if (info == null || !AppPreferences.getInstance().isLogin()) {
			return;
		}
		User user = AppPreferences.getInstance().getUser();
		// Only info whose uid equals the stored user's uid is copied, so pushes about other users
		// leave the stored user unchanged.
		if (user == null || user.getuId() != info.uid) {
			return;
		}
		// Only knight type, guider, coin, vip and wealth level are copied. Nickname, avatar and
		// all other stored values stay as they are.
		user.setKnightType(info.knightType);
		user.setGuider(info.guider);
		user.setuCoin(info.coin);
		user.setVipType(info.vipType);
		user.setuWealthLev(info.wealthLevel);
	}

	public int getUid() { return uid; }
	public void setUid(int uid) { this.uid = uid; }
	public String getNickName() { return nickName; }
	public void setNickname(String nickName) { this.nickName = nickName; }
	public String getAvatarUrl() { return avatarUrl; }
	public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
	public int getWealthLevel() { return wealthLevel; }
	public void setWealthLev(int wealthLevel) { this.wealthLevel = wealthLevel; }
	public int getStarLevel() { return starLevel; }
	public long getWealthExp() { return wealthExp; }
	public long getNextWealthExp() { return nextWealthExp; }
	public long getExp() { return exp; }
	public long getMaxExp() { return maxExp; }
	public int getVipType() { return vipType; }
	public void setVip(int vipType) { this.vipType = vipType; }
	public int getKnightType() { return knightType; }
	public int getCarId() { return carId; }
	public void setCarId(int carId) { this.carId = carId; }
	public int getRole() { return role; }
	public int getUserType() { return userType; }
	public int getIdType() { return idType; }
	public void setIdType(int idType) { this.idType = idType; }
	public int getDisplayId() { return displayId; }
	public int getNobleType() { return nobleType; }
	public int getCoin() { return coin; }
	public int getAppleCount() { return appleCount; }
	public int getFamilyLevel() { return familyLevel; }
	public String getFamilyName() { return familyName; }
	public String getFamilyBadge() { return familyBadge; }
	public int getFamilyRole() { return familyRole; }
	public String getBadgeName() { return badgeName; }
	public String getBadgeIds() { return badgeIds; }
	/**
	 * Returns the string read from the "action" key.
	 */
	public String getActionUrl() { return action; }
	public void setAction(String action) { this.action = action; }
	public String getWebUrl() { return webUrl; }
	public boolean isHidden() { return hidden; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public boolean isMystery() { return mystery; }
	public boolean isGuider() { return guider; }
	public boolean isGuard() { return guard; }
	public boolean hasSeat() { return seat; }
	public boolean isMuted() { return muted; }
	public boolean isHighlighted() { return highlighted; }
}
