package com.cydero.m95xiu.util;

import com.cydero.m95xiu.bean.ToolsBean;
import com.cydero.m95xiu.live.model.ToolUsage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The props (tools): their definitions and the current user's counts, keyed by tool id.
 */
public class LiveItemManager {

	private static LiveItemManager instance;

	/** the user's count of each tool (ToolUsage.dataValue) */
	public Map<Integer, ToolUsage> liveItems = new HashMap<Integer, ToolUsage>();
	/** tool definitions */
	public Map<Integer, ToolsBean> toolsMap = new HashMap<Integer, ToolsBean>();

	public static synchronized LiveItemManager getInstance() {
		if (instance == null) {
			instance = new LiveItemManager();
		}
		return instance;
	}

	/** Forgets the user's counts (logout, account switch, start-up). */
	public void clear() {
		liveItems.clear();
	}

	/**
	 * Chat push 53: {"tools": [{tool_id, tool_name, price, can_sell, tool_image, ..., uid, tool_type,
	 * datavalue}, ...]}, the definitions with the user's counts.
	 */
	public void update(JSONObject msg) {
		JSONArray tools = msg == null ? null : msg.optJSONArray("tools");
		if (tools == null) return;
		for (int i = 0; i < tools.length(); i++) {
			JSONObject obj = tools.optJSONObject(i);
			ToolUsage usage = new ToolUsage(obj);
			ToolsBean bean = new ToolsBean(obj);
			bean.setDatavalue(String.valueOf(usage.getDataValue()));
			liveItems.put(usage.toolId, usage);
			toolsMap.put(bean.getTool_id(), bean);
		}
	}

	/** Adds count props of toolId (won from the egg game). */
	public void updateHitEgg(int toolId, int count) {
		ToolUsage item = getOrAdd(toolId);
		item.setDataValue(item.getDataValue() + count);
	}

	public void updateCount(int toolId, int count) {
		getOrAdd(toolId).setDataValue(count);
	}

	/** The user's record of toolId; a tool never pushed is a record of none (count 0). */
	public ToolUsage getItem(int toolId) {
		return getOrAdd(toolId);
	}

	private ToolUsage getOrAdd(int toolId) {
		ToolUsage item = liveItems.get(toolId);
		if (item == null) {
			item = new ToolUsage();
			item.setToolId(toolId);
			liveItems.put(toolId, item);
		}
		return item;
	}
}
