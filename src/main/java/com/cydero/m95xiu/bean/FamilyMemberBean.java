/*
 * Adds per-member fields to FamilyBean, read from the same JSON object. super runs first, so the
 * family fields and jsonString are set before the member keys are read.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class FamilyMemberBean extends FamilyBean {
	private static final long serialVersionUID = -3952797275274542293L;

	public int memberId;
	public String memberNickName;
	public String memberImageUrl;
	public int memberContributes;
	public int memberWealthLevl;
	public int memberStartLevl;
	public int memberVipType;

	public FamilyMemberBean(JSONObject jsonObject) {
		super(jsonObject);
		if (null != jsonObject) {
			memberId = jsonObject.optInt("uid", 0);
			// A missing head_image falls back to a fixed non-empty string rather than null or
			// empty. Every other member key falls back to 0 or an empty name.
			memberImageUrl = jsonObject.optString("head_image", "aaa");
			memberStartLevl = jsonObject.optInt("star_level", 0);
			memberWealthLevl = jsonObject.optInt("wealth_level", 0);
			memberNickName = jsonObject.optString("nickname", "");
			memberVipType = jsonObject.optInt("vip", 0);
			memberContributes = jsonObject.optInt("elite_gold", 0);
		}
	}

}
