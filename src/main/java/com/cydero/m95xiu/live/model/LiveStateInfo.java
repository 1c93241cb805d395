/*
 * Carries a live state change as a code plus a StateType. Gson can fill it through the no-arg
 * constructor, mapping the mType key onto the type field by enum constant name.
 */
package com.cydero.m95xiu.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * 直播状态信息
 * */
public class LiveStateInfo {
	private int code;
	
	public static enum StateType {
		RESUME,
		GO_HOME,
		CALLING,
		WEAK_NETWORK,
	}
	
	@SerializedName("mType")
	private StateType type;
	
	public int getCode() {
		return code;
	}
	
	public StateType getType() {
		return type;
	}
	
	public LiveStateInfo() {
		
	}

	public LiveStateInfo(int code, StateType type) {
		this.code = code;
		this.type = type;
	}
}
