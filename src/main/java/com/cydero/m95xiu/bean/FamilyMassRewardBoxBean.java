/*
 * Reads a reward box's state from JSON once, in the constructor, and has no setters, so the values
 * are fixed after that. The two boolean flags come from comparing an int key with 1.
 */
package com.cydero.m95xiu.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class FamilyMassRewardBoxBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean isFamilyHost = false;
	private int mBoxType = 0;
	private int mBoxId = 0;
	/**
	 * Starts true, so a bean built from a null source reports the box as undistributed. With a
	 * source it is true only when status is 1, e.g. status 0 or a missing key gives false.
	 */
	private boolean isBoxUnDestribusted = true;
	private int mFamilyMassDays = 0;

	public boolean isFamilyHost() {
		return this.isFamilyHost = isFamilyHost;
	}

	public int getBoxType() {
		return this.mBoxType;
	}

	public int getBoxId() {
		return this.mBoxId;
	}

	public boolean isBoxUnDestribusted() {
		return this.isBoxUnDestribusted;
	}

	public int getFamilyMassDays() {
		return this.mFamilyMassDays;
	}

	public FamilyMassRewardBoxBean(JSONObject jsonObject) {
		if (null != jsonObject) {
			// iscreator 1 marks the host; any other value or a missing key gives false.
			this.isFamilyHost = jsonObject.optInt("iscreator") == 1 ? true
					: false;
			this.mBoxType = jsonObject.optInt("own");
			this.mBoxId = jsonObject.optInt("boxId");
			this.isBoxUnDestribusted = jsonObject.optInt("status") == 1 ? true
					: false;
			this.mFamilyMassDays = jsonObject.optInt("lastdays");
		}
	}
}
