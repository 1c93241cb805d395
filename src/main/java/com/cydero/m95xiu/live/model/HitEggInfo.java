/*
 * Parses a golden egg event into the sender, status, points, tool fields and a list of HitEggBean
 * gifts. The gifts list is created before the null check, so getGifts never returns null, even for
 * a null JSON.
 */
package com.cydero.m95xiu.live.model;

import com.cydero.m95xiu.bean.HitEggBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 砸金蛋信息
 * */
public class HitEggInfo {
	
	private UserInfo sender;
	
	private List<HitEggBean> gifts;
	
	private int status;	
	
	private int integral;
	
	/**
	 * 送出的道具
	 * */
	private int tool;
	
	/**
	 * 道具ID
	 * */
	private int toolId;
	
	/**
	 * 道具个数
	 * */
	private int toolCount;
	
	public int getStatus() {
		return status;
	}
	public List<HitEggBean> getGifts() {
		return gifts;
	}
	public UserInfo getSender() {
		return sender;
	}
	public int getIntegral() {
		return integral;
	}
	public int getTool() {
		return tool;
	}
	
	public int getToolId() {
		return toolId;
	}
	
	public int getToolCount() {
		return toolCount;
	}
	
	public HitEggInfo(JSONObject json){
		gifts = new ArrayList<HitEggBean>();
		if (json != null) {
			sender = UserInfo.parse(json.optJSONObject("mSender"));
			// optInt without a default gives 0 for a missing mStatus or mTool, matching the
			// explicit 0 defaults used for the other keys.
			status=json.optInt("mStatus");
			integral=json.optInt("u_integral",0);
			tool=json.optInt("mTool");
			toolId=json.optInt("tool_id",0);
			toolCount=json.optInt("tool_acount",0);
			JSONArray array=json.optJSONArray("gifts");
			if(array!=null&&array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject gives null for a non-object element, and that null still goes
					// to HitEggBean. The list therefore always has one bean per array slot.
					gifts.add(new HitEggBean(array.optJSONObject(i)));
				}
			}
			
		}
	}
}
