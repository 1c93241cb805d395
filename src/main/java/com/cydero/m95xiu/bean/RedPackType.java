/*
 * Holds a red pack's id and type as ints with setters. The JSON constructor fills both through
 * optInt; with a null source both stay 0.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class RedPackType {
    private int redPackId;
    private int redPackType;

    public int getRedPackId() {
        return redPackId;
    }

    public void setRedPackId(int redPackId) {
        this.redPackId = redPackId;
    }

    public int getRedPackType() {
        return redPackType;
    }

    public void setRedPackType(int redPackType) {
        this.redPackType = redPackType;
    }

    public RedPackType(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.redPackId = jsonObject.optInt("");
            this.redPackType = jsonObject.optInt("");
        }
    }
}
