/*
 * Builds last week's and this week's family lists from one JSON object through parse, the only way
 * to create it. parse returns null for a null or key-less object, and leaves a list null when its
 * array is missing or empty, so readers must check both. Entries that FamilyBean.parseFromJson
 * turns into null are skipped, so list positions may differ from array positions.
 */
package com.cydero.m95xiu.live.model;

import com.cydero.m95xiu.bean.FamilyBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FamilyWeekList {
	private List<FamilyBean> lastWeekList;
	private List<FamilyBean> thisWeekList;
	private FamilyWeekList(){}

	public static FamilyWeekList parse(JSONObject obj){
		FamilyWeekList l = null;
		// Comparing the serialized text with "{}" is how an object with no keys is detected.
		if (obj != null && !obj.toString().equals("{}")){
			l = new FamilyWeekList();
			JSONArray lastWeekArray = obj.optJSONArray("lastWeekList");
			if (lastWeekArray != null && !lastWeekArray.toString().equals("[]")){
				l.lastWeekList = new ArrayList<FamilyBean>();
				for (int i = 0; i < lastWeekArray.length(); i++){
					JSONObject o = lastWeekArray.optJSONObject(i);
					FamilyBean f = FamilyBean.parseFromJson(o);
					if (f != null){
						l.lastWeekList.add(f);
					}
				}
			}
			JSONArray thisWeekArray = obj.optJSONArray("thisWeekList");
			if (thisWeekArray != null && !thisWeekArray.toString().equals("[]")){
				l.thisWeekList = new ArrayList<FamilyBean>();
				for (int i = 0; i < thisWeekArray.length(); i++){
					JSONObject o = thisWeekArray.optJSONObject(i);
					FamilyBean f = FamilyBean.parseFromJson(o);
					if (f != null){
						l.thisWeekList.add(f);
					}
				}
			}
		}
		return l;
	}
}
