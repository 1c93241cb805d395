/*
 * Parses a headline rank object into type, rank, hot value, gap to first, remaining seconds and a
 * web url. A null object leaves the numbers at 0 and webUrl null.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

/**
 * Headline gift rank of the room's anchor (type 42).
 */
public class HeadlineGiftBean {
	private int type;
	private int rank;
	private long hot;
	private long gapToFirst;
	private int remainSeconds;
	private String webUrl;

	public HeadlineGiftBean(JSONObject o) {
		if (o != null) {
			type = o.optInt("type");
			rank = o.optInt("rank");
			hot = o.optLong("hot");
			// The key "gap" fills gapToFirst, and "remain_time" fills remainSeconds.
			gapToFirst = o.optLong("gap");
			remainSeconds = o.optInt("remain_time");
			webUrl = o.optString("web_url", "");
		}
	}

	public int getType() { return type; }
	public int getRank() { return rank; }
	public long getHot() { return hot; }
	public long getGapToFirst() { return gapToFirst; }
	public int getRemainSeconds() { return remainSeconds; }
	public String getWebUrl() { return webUrl; }
}
