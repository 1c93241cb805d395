/*
 * Keeps recharge discounts per wealth level. The raw JSON array is saved in preferences, and each
 * read rebuilds a level-to-discount map from it, seeded with an entry for the current user's
 * level. getCurrentDiscount then picks the entry for that level.
 */
package com.cydero.m95xiu.util;

import android.text.TextUtils;

import com.cj.xinhai.show.pay.bean.DiscountBean;
import com.cydero.m95xiu.bean.WealthAndStarBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 充值折扣信息管理类
 */
public class PayDiscountManager {
    // 折扣缓存
    private Map<Integer, DiscountBean> discountMap;

    private static PayDiscountManager instance = null;

    private PayDiscountManager() {
    }

    /**
     * Lazily creates the single instance, checking again under the class lock.
     */
    public static PayDiscountManager getInstance() {
        if (null == instance) {
            synchronized (PayDiscountManager.class) {
                if (null == instance) {
                    instance = new PayDiscountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置折扣数据
     * @param payDiscount json格式字符串
     */
    public void setDiscountInfo(String payDiscount) {
        // Only saves the string; the map is rebuilt from it on the next getDiscountMap call.
        if (null == payDiscount) {
            throw new NullPointerException("pay disount object is null");
        }
        AppPreferences.getInstance().setPayDiscount(payDiscount);
    }

    /**
     * 获取所有用户等级的折扣信息
     */
    public Map<Integer, DiscountBean> getDiscountMap() {
        // Each call replaces discountMap with a new map, so maps returned earlier are not updated.
        loadDiscounts();
        return discountMap;
    }

    /**
     * 加载折扣数据，会读取preference中的缓存并尝试解析
     */
    private void loadDiscounts() {
        // The seeded entry holds only the level and degree, and a parsed entry for the same level
        // replaces it. Malformed JSON leaves only the seeded entry.
        discountMap = new ConcurrentHashMap<>();
        // 初始化当前用户等级数据
        DiscountBean.DiscountBuilder builder = buildCurrentLevelInfo();
        DiscountBean bean = builder.build();
        discountMap.put(bean.getLevel(), bean);

        // 读取缓存的折扣数据
        String cachedData = AppPreferences.getInstance().getPayDiscount();
        if (!TextUtils.isEmpty(cachedData)) {
            try {
                parseDiscountArray(new org.json.JSONArray(cachedData), builder);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 构建当前用户等级折扣数据
     */
    private DiscountBean.DiscountBuilder buildCurrentLevelInfo() {
        int level = AppPreferences.getInstance().getUser().getuWealthLev();
        WealthAndStarBean wbean = LevelIcons.getWealthLevelIcon(level);
        // 财富等级数据匹配
        String degree = wbean != null ? wbean.degreeString : "";
        return new DiscountBean.DiscountBuilder(level, degree);
    }

    /**
     * 获取当前用户折扣信息
     */
    public DiscountBean getCurrentDiscount() {
        Map<Integer, DiscountBean> map = PayDiscountManager
                .getInstance().getDiscountMap();
        // The user's wealth level is read again here, after the map has been rebuilt.
        return (null != map && !map.isEmpty()) ?
                map.get(AppPreferences.getInstance().getUser().getuWealthLev()) : null;
    }

    /**
     * 解析折扣数据
     */
    private void parseDiscountArray(org.json.JSONArray dataArray, DiscountBean.DiscountBuilder builder) {
        // One builder is reused for every element. A JSONException on any element stops the loop
        // and keeps the entries already added.
        try {
            if (null != dataArray && dataArray.length() > 0) {
                for (int index = 0; index < dataArray.length(); index ++) {
                    // 依次解析每个折扣信息，并依层级添加到缓存中
                    DiscountBean bean = builder.fromJson(dataArray.getJSONObject(index)).build();
                    discountMap.put(bean.getLevel(), bean);
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
