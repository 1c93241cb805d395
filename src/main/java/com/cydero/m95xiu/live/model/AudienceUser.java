/*
 * Holds one fan on a ranking as plain fields with getters and setters, filled by
 * AudienceRankInfo's parser. The only derived value is isRanked, which tests the contribution
 * string. Fields stay 0 or null until set.
 */
package com.cydero.m95xiu.live.model;

/**
 * 观众实体类
 */
public class AudienceUser {
    private int uid;//用户ID
    private String nickname;//昵称
    /**
     * Kept as the string parsed from contribution_val, so an absent value becomes "" rather than
     * 0, and isRanked then reads it as not ranked.
     */
    private String contributionVal;//贡献值
    private String avatarUrl;//头像
    private int wealthLev;//财富等级
    private int vip;//vip等级
    private int liang;//是否靓号
    private int sid;//坐驾Id

    public int getLiang() {
        return liang;
    }

    public void setLiang(int liang) {
        this.liang = liang;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContributionVal() {
        return contributionVal;
    }

    public void setContributionVal(String contributionVal) {
        this.contributionVal = contributionVal;
    }

    /** A fan with a contribution stands on the fans ranking. */
    public boolean isRanked() {
        // Example: "120" gives true, while null (never set) and "" give false. Only the length is
        // checked, so "0" also gives true.
        return contributionVal != null && contributionVal.length() > 0;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getWealthLev() {
        return wealthLev;
    }

    public void setWealthLev(int wealthLev) {
        this.wealthLev = wealthLev;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
