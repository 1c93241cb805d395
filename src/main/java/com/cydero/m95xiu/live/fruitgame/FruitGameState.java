package com.cydero.m95xiu.live.fruitgame;

import org.json.JSONObject;

/**
 * The fruit game's state push (-11): the fruit drawn (1 to 10), 0 while betting.
 */
public class FruitGameState {
	private int result;

	public FruitGameState(JSONObject push) {
		JSONObject body = push.optJSONObject("body");
		JSONObject msg = body == null ? null : body.optJSONObject("msg");
		result = msg == null ? 0 : msg.optInt("result");
	}

	public int getResult() {
		return result;
	}
}
