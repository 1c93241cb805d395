/*
 * Parses the outcome of a user operation: who acted, on whom, a status code and the text to show.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

public class OperationResult {
	private UserInfo sender;
	private UserInfo receiver;
	private int status;
	private String showText;
	public UserInfo getSender(){
		return sender;
	}
	public UserInfo getReceiver() {
		return receiver;
	}
	public int getStatus(){
		return status;
	}
	public String getShowText(){
		return showText;
	}
	public OperationResult(JSONObject obj){
		if (obj != null && !obj.equals("{}")){
			// Status defaults to 0 when the key is absent.
			status = obj.optInt("status", 0);
			sender = UserInfo.parse(obj.optJSONObject("mSender"));
			receiver = UserInfo.parse(obj.optJSONObject("mReciever"));
			// A fixed fallback message replaces a missing "showtext".
			showText = obj.optString("showtext", "操作失败");
		}
	}
}
