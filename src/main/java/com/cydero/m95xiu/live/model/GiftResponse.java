/*
 * Holds the reply to a gift send in public fields. It is built either from the raw server JSON or
 * from a fruit game result, and fields that are not set keep 0, false or null.
 */
package com.cydero.m95xiu.live.model;

import com.cydero.m95xiu.live.fruitgame.FruitGameResult;

import org.json.JSONObject;

public class GiftResponse {

    public boolean flag;
    public int result; // 赠送是否成功
    public String showText; // 提示信息
    public JSONObject raw;
    public int giveGold;
    public int totals;

    public GiftResponse(JSONObject raw) {
        if (raw != null && !raw.equals("{}")) {
            // raw keeps a reference to the whole reply alongside the copied fields.
            this.raw = raw;
            result = raw.optInt("result", 0);
            showText = raw.optString("showtext", "");
            giveGold = raw.optInt("give_gold", 0);
            totals = raw.optInt("totals", 0);
        }
    }
    /**
     * Only result and showText come from the fruit game result; raw, giveGold and totals stay null
     * or 0.
     */
    public GiftResponse(FruitGameResult fruitGameResult) {
    	if (fruitGameResult != null) {
    		result = fruitGameResult.getResult();
			showText = fruitGameResult.getShowText();
		}
	}
}
