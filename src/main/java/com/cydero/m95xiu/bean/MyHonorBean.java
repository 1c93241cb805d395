/*
 * Copies four honor fields from JSON as strings, so remainDay is kept as text rather than a
 * number. With a null source every field stays null.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class MyHonorBean {

	private static final long serialVersionUID = 123456789L;
	
	//"url","name","contribution","remainDay"

	public String url;
	public String name;
	public String contribution;
	public String remainDay;
	
	public MyHonorBean(JSONObject json){
		if (json != null) {
			url =  json.optString("url");
			name =  json.optString("name");
			contribution =  json.optString("contribution");
			remainDay =  json.optString("remainDay");
		}
	}
	
}
