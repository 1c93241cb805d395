/*
 * Holds an activity entrance's image, label and url, with no setters, and checks only for a null
 * source. An empty JSON object still runs the reads below, so every field gets its fallback: a
 * placeholder logo, a default label meaning "activity entrance" and an empty url.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class PhonePopActivityBean {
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
    
    public PhonePopActivityBean(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            mEntranceImageUrl = jsonObject.optString("logo", "aaa");
            mEntranceDecription = jsonObject.optString("name", "活动入口");
            mPopActivityUrl = jsonObject.optString("url", "");
        }
    }

}
