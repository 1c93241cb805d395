/*
 * Parses a goods purchase message carrying sender, receiver, goods price and name, and a status.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBuyMessage {
	private UserInfo sender;
	private UserInfo receiver;
	private int goodsId;
	private int goodsPrice;
	private String goodsName;
	private int status;

	public UserInfo getSender(){
		return sender;
	}
	public UserInfo getReceiver(){
		return receiver;
	}
	public int getGoodsPrice(){
		return goodsPrice;
	}
	public String getGoodsName(){
		return goodsName;
	}
	public int getStatus(){
		return status;
	}
	public GoodsBuyMessage(JSONObject obj){
		if (obj != null && !obj.equals("{}")){
			try {
				// getJSONObject throws when a user object is missing, and the catch then skips
				// every field after it, leaving the goods numbers at 0 and the name null.
				sender = UserInfo.parse(obj.getJSONObject("mSender"));
				receiver = UserInfo.parse(obj.getJSONObject("mReciever"));
				goodsId = obj.optInt("mGoodsId", 0);
				goodsPrice = obj.optInt("mGoodsPrice", 0);
				goodsName = obj.optString("mGoodsName", "");
				status = obj.optInt("mStatus", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}
