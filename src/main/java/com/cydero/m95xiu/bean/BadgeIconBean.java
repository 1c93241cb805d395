/*
 * Holds one badge's name, description, dark and lit icon URLs and flags, filled from a JSON object
 * and then read or changed through getters and setters. The constructor maps server keys to fields
 * and turns the integer flags is_expires and needhide into booleans.
 */
package com.cydero.m95xiu.bean;

import org.json.JSONObject;

public class BadgeIconBean {

    private String  darkIconUrl;

    private String  lightIconUrl;

    private String  badgeName;

    private int     id;

    private String  badgeDesc;

    private int     badgeTyp;

    private boolean isTimeOut;

    private String  limitTimes;

    private boolean isShowInDetail;                     // 服务器控制徽章在个人详细资料页面是否展示,1为不显示,0为显示

    public boolean isShowInDetail() {
        return isShowInDetail;
    }

    public void setShowInDetail(boolean isShowInDetail) {
        this.isShowInDetail = isShowInDetail;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public void setTimeOut(boolean isTimeOut) {
        this.isTimeOut = isTimeOut;
    }

    public String getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(String limitTimes) {
        this.limitTimes = limitTimes;
    }

    public String getDarkIconUrl() {
        return darkIconUrl;
    }

    public void setDarkIconUrl(String darkIconUrl) {
        this.darkIconUrl = darkIconUrl;
    }

    public String getLightIconUrl() {
        return lightIconUrl;
    }

    public void setLightIconUrl(String lightIconUrl) {
        this.lightIconUrl = lightIconUrl;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBadgeDesc() {
        return badgeDesc;
    }

    public void setBadgeDesc(String badgeDesc) {
        this.badgeDesc = badgeDesc;
    }

    public int getBadgeTyp() {
        return badgeTyp;
    }

    public void setBadgeTyp(int badgeTyp) {
        this.badgeTyp = badgeTyp;
    }

    /**
     * A null json leaves every field at its Java default, so badgeTyp is 0. A present object
     * without a_type gives badgeTyp -1 instead. limitTimes is never read from JSON and only
     * changes through its setter.
     */
    public BadgeIconBean(JSONObject json) {
        if (json != null) {
            this.id = json.optInt("id");
            this.badgeName = json.optString("name");
            this.darkIconUrl = json.optString("image");
            this.lightIconUrl = json.optString("illume_image");
            this.badgeDesc = json.optString("desc");
            this.badgeTyp = json.optInt("a_type", -1);
            // Only is_expires equal to 1 marks the badge as timed out; a missing key or any other
            // number gives false.
            this.isTimeOut = json.optInt("is_expires") == 1 ? true : false;
            // needhide 0, or a missing key (optInt yields 0), makes isShowInDetail true. Any
            // non-zero value gives false, so needhide 1 hides the badge.
            this.isShowInDetail = json.optInt("needhide") == 0 ? true : false;
        }
    }
}
