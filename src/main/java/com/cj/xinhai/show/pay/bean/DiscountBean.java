/*
 * Immutable recharge discount for one wealth level, built through DiscountBuilder. PayCoreActivity
 * shows degree and desc only when desc is not empty.
 */
package com.cj.xinhai.show.pay.bean;

import org.json.JSONObject;

/**
 * 某财富等级的充值优惠
 */
public class DiscountBean {
    private final int level;
    private final String degree;
    private final String desc;

    private DiscountBean(int level, String degree, String desc) {
        this.level = level;
        this.degree = degree;
        this.desc = desc;
    }

    public int getLevel() {
        return level;
    }

    public String getDegree() {
        return degree;
    }

    public String getDesc() {
        return desc;
    }

    public static class DiscountBuilder {
        private int level;
        private String degree;
        private String desc = "";

        public DiscountBuilder(int level, String degree) {
            this.level = level;
            this.degree = degree;
        }

        /** 读取一条优惠：level、desc */
        public DiscountBuilder fromJson(JSONObject json) {
            level = json.optInt("level", level);
            desc = json.optString("desc", "");
            return this;
        }

        public DiscountBean build() {
            return new DiscountBean(level, degree, desc);
        }
    }
}
