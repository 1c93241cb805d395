/*
 * Parses a system message whose type sits at the top level and whose users and content sit in a
 * nested "msg" object.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessage{
	private int sysType;
	private UserInfo sender;
	private UserInfo receiver;
    private String msgContent;
    private int newType;
    private String newContent;
	public UserInfo getSender(){
		return sender;
	}
	public UserInfo getReceiver(){
		return receiver;
	}
	public int getNewType(){
		return newType;
	}
	public SystemMessage(){

	}
	public SystemMessage(JSONObject o){
		if (o != null && !o.equals("{}")){
			try {
				// Read before the nested lookups, so sysType survives when "msg" or a user object
				// is missing and the catch skips the rest.
				sysType = o.optInt("mSysBSType", 0);
				JSONObject obj = o.getJSONObject("msg");
				sender = UserInfo.parse(obj.getJSONObject("mSender"));
				receiver = UserInfo.parse(obj.getJSONObject("mReciever"));
				msgContent = obj.optString("mMsgContent");
				newType = obj.optInt("newType", 0);
				newContent = obj.optString("newContent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
