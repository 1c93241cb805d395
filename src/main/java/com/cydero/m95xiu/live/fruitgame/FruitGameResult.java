package com.cydero.m95xiu.live.fruitgame;

import org.json.JSONObject;

/**
 * Reply to a fruit game bet: result and the text to show.
 */
public class FruitGameResult {
	private int result;
	private String showText;

	public FruitGameResult(JSONObject o) {
		if (o != null) {
			result = o.optInt("result");
			showText = o.optString("showtext", "");
		}
	}

	public int getResult() {
		return result;
	}

	public String getShowText() {
		return showText;
	}
}
