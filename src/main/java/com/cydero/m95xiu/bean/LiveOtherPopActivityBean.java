/*
 * Reads the room activity entry from one JSON object: is_view must equal exactly 1 for view to be
 * true, and a missing url or name becomes an empty string.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

/**
 * The room's activity entry from room_other_activity.php: shown when is_view is 1.
 */
public class LiveOtherPopActivityBean {
	private boolean view;
	private String url;
	private String name;

	/**
	 * json must not be null: unlike the null-checked beans, this constructor calls optInt on it
	 * directly.
	 */
	public LiveOtherPopActivityBean(JSONObject json) {
		view = json.optInt("is_view") == 1;
		url = json.optString("url", "");
		name = json.optString("name", "");
	}

	public boolean isView() {
		return view;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}
}
