/*
 * Parses a PK object into both sides' totals, status, max fire, remaining minutes and winner id,
 * and swapSides exchanges the left and right sides. Unlike the other beans, the constructor needs
 * a non-null object and throws NullPointerException otherwise.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

/**
 * An anchor PK (type 43): status 1 running, 2 ended, 3 closed.
 */
public class PkInfo {
	private UserTotals left;
	private UserTotals right;
	private int status;
	private long maxFire;
	private int remainMinutes;
	private int winnerId;

	public PkInfo(JSONObject o) {
		left = new UserTotals(o.optJSONObject("left"));
		right = new UserTotals(o.optJSONObject("right"));
		status = o.optInt("status");
		// A missing max_fire gives 1, not 0.
		maxFire = o.optLong("max_fire", 1);
		remainMinutes = o.optInt("remain_time");
		winnerId = o.optInt("winner");
	}

	public UserTotals getLeftUser() { return left; }
	public UserTotals getRightUser() { return right; }
	public int getStatus() { return status; }
	public long getMaxFire() { return maxFire; }
	public int getRemainMinutes() { return remainMinutes; }
	public int getWinnerId() { return winnerId; }

	public void swapSides() {
		UserTotals s = left;
		left = right;
		right = s;
	}
}
