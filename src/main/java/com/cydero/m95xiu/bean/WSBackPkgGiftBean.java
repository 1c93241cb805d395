/*
 * Extends GiftBean with a count read from the "acount" key, which defaults to 0. The parent
 * constructor receives the same object first, including null.
 */
package com.cydero.m95xiu.bean;

import com.cydero.m95xiu.live.model.GiftBean;

import org.json.JSONObject;

public class WSBackPkgGiftBean extends GiftBean {

	private int acount;

	public int getAccount() {
		return acount;
	}

	public void setAccount(int acount) {
		this.acount = acount;
	}
	
	public WSBackPkgGiftBean(){}

	public WSBackPkgGiftBean(JSONObject ob) {
		super(ob);
		if (ob!=null && !ob.equals("{}")) {
			acount = ob.optInt("acount", 0);
		}
	}
}
