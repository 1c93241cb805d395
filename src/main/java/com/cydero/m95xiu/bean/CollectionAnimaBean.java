package com.cydero.m95xiu.bean;

import org.json.JSONObject;

/**
 * A family's gathering succeeded (socket type 35): shown as an animation.
 */
public class CollectionAnimaBean {
	private String familyName;

	public CollectionAnimaBean(JSONObject o) {
		familyName = o == null ? "" : o.optString("family_name", "");
	}

	public String getFamilyName() {
		return familyName;
	}
}
