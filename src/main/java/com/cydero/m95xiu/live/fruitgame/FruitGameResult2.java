/*
 * Parses a -12 push's body.msg into period, winner count, winners, points, status and content,
 * each read back through its getter.
 */
package com.cydero.m95xiu.live.fruitgame;

import org.json.JSONObject;

/**
 * The fruit game's draw result push (-12): period, winners and the points they got.
 */
public class FruitGameResult2 {
	private int period;
	private int winnerCount;
	private String winners;
	private int points;
	private int status;
	private String content;

	public FruitGameResult2(JSONObject push) {
		JSONObject body = push.optJSONObject("body");
		JSONObject msg = body == null ? null : body.optJSONObject("msg");
		// A missing body or msg leaves every field at its default: the ints are 0, and winners and
		// content are null rather than the empty string used when msg exists.
		if (msg != null) {
			period = msg.optInt("period");
			winnerCount = msg.optInt("winner_count");
			winners = msg.optString("winners", "");
			points = msg.optInt("points");
			status = msg.optInt("status");
			content = msg.optString("content", "");
		}
	}

	public int getPeriod() { return period; }
	public int getWinnerCount() { return winnerCount; }
	public String getWinners() { return winners; }
	public int getPoints() { return points; }
	public int getStatus() { return status; }
	public String getContent() { return content; }
}
