/*
 * Holds a gift's weekly rank data read from JSON. The gift id is stored as an int, while rank, gap
 * to the next place and received count stay strings.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class WeekGiftRankBean{
	private int giftId;
	private String currentRank;
	private String distanceNum;
	private String receiveCount;
	
	public WeekGiftRankBean(){}
	public WeekGiftRankBean(JSONObject ob){
		if(ob != null && !ob.equals("")){
			// gift_id is read as text and then parsed. A missing key gives "0", which becomes 0,
			// and a JSON number 12 is read as "12". Text that is not a number, such as "abc",
			// makes Integer.valueOf throw NumberFormatException out of the constructor.
			setGiftId(Integer.valueOf(ob.optString("gift_id", "0")));//礼物id
			setCurrentRank(ob.optString("ranking", ""));//当前排名
			setDistanceNum(ob.optString("gift_gap",""));//距离上一个的差距
			setReceiveCount(ob.optString("gift_count", ""));//收到礼物数量
		}
	}
	
	public int getGiftId() {
		return giftId;
	}
	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}
	public String getCurrentRank() {
		return currentRank;
	}
	public void setCurrentRank(String currentRank) {
		this.currentRank = currentRank;
	}
	public String getDistanceNum() {
		return distanceNum;
	}
	public void setDistanceNum(String distanceNum) {
		this.distanceNum = distanceNum;
	}
	public String getReceiveCount() {
		return receiveCount;
	}
	public void setReceiveCount(String receiveCount) {
		this.receiveCount = receiveCount;
	}
	
	
}
