/*
 * Holds one tool entry. The JSON constructor fills the server-supplied fields through the setters,
 * while isSeen, red_flag and datavalue are never read from JSON and change only through their
 * setters. The public fields and the getters and setters expose the same state.
 */
package com.cydero.m95xiu.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ToolsBean implements Serializable {

	public int id;
	public int type;
	public String tool_name;
	public String description;
	public String price;
	public String sort;
	public int status;
	public int can_sell;
	public int show_type;
	public String tool_image;
	/**
	 * isSeen, red_flag and datavalue start as false, 0 and null and keep those values until their
	 * setters are called.
	 */
	public boolean isSeen;
	public int red_flag;
	public int tool_id;
	public String datavalue;
	/**
	 * Leaves every int at 0 and every String at null, unlike the JSON constructor, which
	 * substitutes -1 or "" for absent keys.
	 */
	public ToolsBean(){}
	/**
	 * A null object leaves all fields at their Java defaults. Otherwise a missing int key becomes
	 * -1 and a missing string becomes "", so an id of -1 marks an id absent from the JSON rather
	 * than one sent as 0.
	 */
	public ToolsBean(JSONObject ob){
		if(ob!=null){
			setId(ob.optInt("id", -1));
			setType(ob.optInt("type", -1));
			// Unlike the other int keys, a missing tool_id falls back to 0, not -1.
			setTool_id(ob.optInt("tool_id", 0));
			setTool_name(ob.optString("tool_name", ""));
			setPrice(ob.optString("price", ""));
			setDescription(ob.optString("description", ""));
			setSort(ob.optString("sort", ""));
			setStatus(ob.optInt("status", -1));
			setCan_sell(ob.optInt("can_sell", -1));
			setShow_type(ob.optInt("show_type", -1));
			setTool_image(ob.optString("tool_image", ""));
		}
	}




	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTool_name() {
		return tool_name;
	}
	public void setTool_name(String tool_name) {
		this.tool_name = tool_name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public int getCan_sell() {
		return can_sell;
	}
	public void setCan_sell(int can_sell) {
		this.can_sell = can_sell;
	}
	public int getShow_type() {
		return show_type;
	}
	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}
	public String getTool_image() {
		return tool_image;
	}
	public void setTool_image(String tool_image) {
		this.tool_image = tool_image;
	}
	public boolean isSeen() {
		return isSeen;
	}
	public void setSeen(boolean isSeen) {
		this.isSeen = isSeen;
	}
	public int getRed_flag() {
		return red_flag;
	}
	public void setRed_flag(int red_flag) {
		this.red_flag = red_flag;
	}
	public int getTool_id() {
		return tool_id;
	}
	public void setTool_id(int tool_id) {
		this.tool_id = tool_id;
	}
	public String getDatavalue() {
		return datavalue;
	}
	public void setDatavalue(String datavalue) {
		this.datavalue = datavalue;
	}


}
