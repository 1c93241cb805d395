/*
 * Keeps the VIP goods list parsed from the session reply in a lazily created singleton, and maps
 * VIP type numbers to drawable resources.
 */
package com.cydero.m95xiu.util;

import com.cydero.m95xiu.bean.VipBena;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods on sale from the session reply (goodsInfo) and the VIP icons.
 */
public class AccountManager {

	private static AccountManager instance;

	private List<VipBena> vipList = new ArrayList<VipBena>();

	/**
	 * synchronized so that simultaneous first calls still create only one instance.
	 */
	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/** goodsInfo: {"vip": [{discount, months, final_price}, ...]} */
	public void setGoodsInfo(JSONObject goodsInfo) {
		List<VipBena> list = new ArrayList<VipBena>();
		// A null goodsInfo, or one without a vip array, leaves an empty list. The list is built
		// separately and then swapped in, so a list returned earlier by getVipList is not changed.
		JSONArray vips = goodsInfo == null ? null : goodsInfo.optJSONArray("vip");
		if (vips != null) {
			for (int i = 0; i < vips.length(); i++) {
				// optJSONObject gives null for an entry that is not an object, and that null is
				// passed to VipBena as it is.
				list.add(new VipBena(vips.optJSONObject(i)));
			}
		}
		vipList = list;
	}

	public List<VipBena> getVipList() {
		return vipList;
	}

	/** VIP type 1 vip, 2 svip, 3 dvip; 0 (no icon) otherwise */
	public int getVipIcon(int vipType) {
		switch (vipType) {
			case 1: return R.drawable.ic_vip_smaller;
			case 2: return R.drawable.ic_svip_smaller;
			case 3: return R.drawable.ic_dvip_smaller;
			default: return 0;
		}
	}

	public int getVipBadgeRes(int vipType) {
		switch (vipType) {
			case 1: return R.drawable.phive_audience_vip;
			case 2: return R.drawable.phive_audience_svip;
			case 3: return R.drawable.phive_audience_dvip;
			// Unlike getVipIcon, an unknown type gets a default badge rather than 0.
			default: return R.drawable.phive_audience_default_vip;
		}
	}
}
