/*
 * Carries one account record row as public fields, each filled through a setter. The uid is kept
 * as a string, and the saved password and avatar url sit beside the login type and charge status.
 */
package com.cydero.m95xiu.db.bean;

/**
 * An account that signed in on this device (table user_record).
 */
public class UserRecord {

	/**
	 * The fields are public and there are no getters, so readers take values straight from the
	 * fields.
	 */
	public String uid;
	public String userName;
	public int chargeStatus;
	public int loginType;
	public String avatarUrl;
	public String password;

	public void setUid(String uid) { this.uid = uid; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setChargeStatus(int chargeStatus) { this.chargeStatus = chargeStatus; }
	public void setLoginType(int loginType) { this.loginType = loginType; }
	public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
	public void setPassword(String password) { this.password = password; }
}
