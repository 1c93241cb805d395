/*
 * Reads the stream push mode, with cdn defaulting to 0 and live_mode to 1. A null or "{}" JSON
 * leaves both at 0.
 */
package com.cydero.m95xiu.live.model;

import org.json.JSONObject;

/**
 * 推流模式
 * */
public class StreamConfig {
	
	private int cdn;
	private int liveMode;
	
	public int getCdn() {
		return cdn;
	}

	public int getLiveMode() {
		return liveMode;
	}

	public StreamConfig(JSONObject json) {
		if (json != null && !"{}".equals(json.toString())) {
			cdn = json.optInt("cdn", 0);
			liveMode = json.optInt("live_mode", 1);
		}
	}
}
