/*
 * A recommended app read from JSON in the constructor. The download status is the only value that
 * changes afterwards, through setDownloadStatus.
 */
package com.cydero.m95xiu.bean;

import com.cydero.m95xiu.util.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class RecommdAppBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mRecAppImageUrl; // 推荐应用Logo图片地址
	private String mRecAppName; // 推荐应用名
	private String mRecAppDecri; // 推荐应用简介
	private String mRecAppDownloadUrl; // 推荐App下载地址
	private String mRecAppSize; // App size (字符串)
	private int mRecAppID; // App ID
	private String mRecAppPackage; // App Package name
	/**
	 * Not read from JSON; it starts at 0 and only setDownloadStatus changes it.
	 */
	private int mDownloadStatus = 0; // 下载状态

	public RecommdAppBean(JSONObject jsonObject) {
		if (jsonObject != null) {
			// Every key has a fallback of an empty string or 0, so a missing key gives an empty
			// value rather than null. If an exception is thrown, it is logged, the fields read
			// before it keep their values and the later ones stay null or 0.
			try {
				mRecAppImageUrl = jsonObject.optString("icon", "");
				mRecAppName = jsonObject.optString("name", "");
				mRecAppDecri = jsonObject.optString("recommend_reason", "");
				mRecAppDownloadUrl = jsonObject.optString("apk", "");
				mRecAppSize = jsonObject.optString("size", "");
				// A missing or non-numeric id gives 0.
				mRecAppID = jsonObject.optInt("id", 0);
				mRecAppPackage = jsonObject.optString("package", "");
			} catch (Exception ex) {
				Logger.error("Exception",
						"RecommdApplicationBean parse error !!!!");
				ex.printStackTrace();
			}
		}
	}

	public String getRecAppImageUrl() {
		return mRecAppImageUrl;
	}

	public String getRecAppName() {
		return mRecAppName;
	}

	public String getRecAppDecri() {
		return mRecAppDecri;
	}

	public String getRecAppDownloadUrl() {
		return mRecAppDownloadUrl;
	}

	public String getRecAppSize() {
		return mRecAppSize;
	}

	public int getRecAppID() {
		return mRecAppID;
	}

	public String getRecAppPackage() {
		return mRecAppPackage;
	}

	public int getDownloadStatus() {
		return mDownloadStatus;
	}

	public void setDownloadStatus(int setDownStatus) {
		this.mDownloadStatus = setDownStatus;
	}
}
