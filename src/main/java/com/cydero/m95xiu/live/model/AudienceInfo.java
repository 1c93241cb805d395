/*
 * Builds an audience list, or the guard and noble ride list, from a JSON object. Type and audience
 * count default to 0 and the list starts empty; each mBeanList entry that UserInfo.parse turns
 * into a user is then appended.
 */
package com.cydero.m95xiu.live.model;

import com.cydero.m95xiu.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众列表和 守护和贵族座驾数据
 * */
public class AudienceInfo {
	
	private int type;
	
	public int getType() {
		return type;
	}

	public List<UserInfo> getBeanList() {
		return beanList;
	}

	private List<UserInfo> beanList;
	
	private int audienceCount;
	
	public int getAudienceCount() {
		return audienceCount;
	}

	public AudienceInfo(){
		this.type = 0;
		this.audienceCount = 0;
		beanList = new ArrayList<UserInfo>();
	}
	
	public AudienceInfo(JSONObject json){
		Logger.info("guard_or", "--------"+json);
		Logger.info("bqt", "--------"+json);
		this.type = 0;
		this.audienceCount = 0;
		beanList = new ArrayList<UserInfo>();
		
		if(json==null||json.equals("{}")){
			return;
		}
		
		type=json.optInt("mType",0);
		audienceCount = json.optInt("mAudienceCount",0);
		try {
			// A missing or non-array mBeanList throws JSONException, caught below, so the object
			// keeps its parsed type and count with an empty list.
			JSONArray array=json.getJSONArray("mBeanList");
			
			for (int i = 0; i < array.length(); i++) {
        		JSONObject object = (JSONObject) array.get(i);
				 UserInfo userInfo = UserInfo.parse(object);
        		// Entries that UserInfo.parse returns as null are dropped, so the list can be
        		// shorter than the JSON array.
        		if (userInfo != null)
        		{
        			beanList.add(userInfo);
        		}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
