/*
 * Holds one tool use record, either empty from the no-arg constructor or filled from JSON. The
 * fields are public and also written through setters.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 工具信息
 * */
public class ToolUsage implements Serializable {
	public int uid;
	
	public int toolId;
	
	public int toolType;
	
	public int dataValue;
	
	public ToolUsage(){
		
	}
	
	/**
	 * Each missing key gives 0, and a null JSON leaves all four fields at 0, the same as the
	 * no-arg constructor.
	 */
	public ToolUsage(JSONObject json){
		if (json != null)
		{
			setUid(json.optInt("uid", 0));
			setToolId(json.optInt("tool_id", 0));
			setToolType(json.optInt("tool_type", 0));
			setDataValue(json.optInt("datavalue", 0));
		}
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setToolId(int toolId) {
		this.toolId = toolId;
	}

	public void setToolType(int toolType) {
		this.toolType = toolType;
	}

	public int getDataValue() {
		return dataValue;
	}

	public void setDataValue(int dataValue) {
		this.dataValue = dataValue;
	}
}
