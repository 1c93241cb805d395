/*
 * Holds one VIP purchase option read from JSON: discount text, number of months and final price.
 * vipType is never read from JSON and stays null until setVipType is called.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class VipBena {
    public String discount;
    public int vipMonth;
    public int vipPrice;
	public String vipType;

    public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getVipMonth() {
		return vipMonth;
	}

	public void setVipMonth(int vipMonth) {
		this.vipMonth = vipMonth;
	}

	public int getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(int vipPrice) {
		this.vipPrice = vipPrice;
	}

	public VipBena(){

	}

	/**
	 * A null object leaves the defaults in place. A missing months or final_price becomes 0 and a
	 * missing discount becomes "".
	 */
	public VipBena(JSONObject ob){
		if(ob!=null){
			discount = ob.optString("discount"); //折扣
			vipMonth = ob.optInt("months");
			vipPrice = ob.optInt("final_price"); //最终价格
		}
	}

	public String getVipType() {
		return vipType;
	}

	public void setVipType(String vipType) {
		this.vipType = vipType;
	}
    
}
