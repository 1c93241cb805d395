/*
 * Holds an activity entrance's image, label and target url, with no setters. The fields are filled
 * only when ProfileNavigator.isEmpty reports the source as not empty; otherwise all three stay
 * null.
 */
package com.cydero.m95xiu.bean;

import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONObject;

public class LivePopActivityBean {
    private String mEntranceImageUrl;
    private String mEntranceDecription;
    private String mPopActivityUrl;
    
    public String getEntranceImageUrl() {
        return mEntranceImageUrl;
    }
    public String getEntranceDecription() {
        return mEntranceDecription;
    }
    public String getPopActivityUrl() {
        return mPopActivityUrl;
    }
    
    public LivePopActivityBean(JSONObject jsonObject)
    {
        if (!ProfileNavigator.isEmpty(jsonObject))
        {
            // Each key has its own fallback: logo gets a fixed placeholder string, name a default
            // label meaning "activity entrance", and url an empty string.
            mEntranceImageUrl = jsonObject.optString("logo", "aaa");
            mEntranceDecription = jsonObject.optString("name", "活动入口");
            mPopActivityUrl = jsonObject.optString("url", "");
        }
    }

}
