/*
 * Reads a type code and sender; when ProfileNavigator.isEmpty reports the object empty, type stays
 * 0 and sender null.
 */
package com.cydero.m95xiu.live.model;

import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONObject;

public class TypeMessage {
	private UserInfo sender;
	private int type;
	public TypeMessage(JSONObject obj){
		if (!ProfileNavigator.isEmpty(obj)){
			type = obj.optInt("type", 0);
			sender = UserInfo.parse(obj.optJSONObject("mSender"));
		}
	}
	public int getType(){
		return type;
	}
	public UserInfo getSender(){
		return sender;
	}
	
}
