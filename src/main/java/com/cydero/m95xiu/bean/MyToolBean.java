/*
 * A tool entry filled from JSON through its own setters. isSeen is never set by parsing; it starts
 * false and changes only through setSeen.
 */
package com.cydero.m95xiu.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *  道具的bean
 *
 */
public class MyToolBean implements Serializable {

    public int tool_id;
    public String datavalue;
    public int red_flag;
    public boolean isSeen;
    
    
    /**
     * Leaves datavalue null, not empty, and red_flag 0, not -1.
     */
    public MyToolBean() {
        super();
    }
    public MyToolBean(JSONObject jsonObject) {
    	if (jsonObject != null) {
    		setDatavalue(jsonObject.optString("datavalue",""));
   			setTool_id(jsonObject.optInt("tool_id",0));
   			// A missing red_flag gives -1, while a missing tool_id gives 0. So an absent flag
   			// reads differently from an explicit 0.
   			setRed_flag(jsonObject.optInt("red_flag",-1));
   		}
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
    public int getRed_flag() {
        return red_flag;
    }
    public void setRed_flag(int red_flag) {
        this.red_flag = red_flag;
    }
    public boolean isSeen() {
        return isSeen;
    }
    public void setSeen(boolean isSeen) {
        this.isSeen = isSeen;
    }
}
