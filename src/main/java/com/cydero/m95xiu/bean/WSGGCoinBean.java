/*
 * Holds a guess-game coin reply's result code and coin count, each set by its own setter. The raw
 * body object is kept alongside for any other keys. The ints read 0 and body reads null until they
 * are set.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

/**
 * Guess-game coin exchange reply: result and the coins now held.
 */
public class WSGGCoinBean {
	private int result;
	private int coins;
	private JSONObject body;

	public void setResult(int result) {
		this.result = result;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setBodyJSon(JSONObject body) {
		this.body = body;
	}

	public int getResult() {
		return result;
	}

	public int getCoins() {
		return coins;
	}

	public JSONObject getBodyJSon() {
		return body;
	}
}
