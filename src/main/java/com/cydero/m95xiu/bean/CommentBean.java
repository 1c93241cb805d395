/*
 * Parses one comment from JSON into fields that are read through getters; only the wealth level
 * can be changed afterwards. Required keys are read with getString, so a missing key throws and
 * ends parsing at that point.
 */
package com.cydero.m95xiu.bean;

import com.cydero.m95xiu.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentBean {

    private String       mCommentId; // 留言id

    private String       mUserId; // 留言者id

    private List<String> mFloors; // 楼层

    private String       mContent; // 留言内容

    private int          mWealthLev;

    public int getWealthLev() {
        return mWealthLev;
    }

    public void setWealthLev(int mWealthLev) {
        this.mWealthLev = mWealthLev;
    }

    private String mTime; // 留言时间

    private String mNickName; // 昵称

    private String mAvatarUrl; // 头像url

    private String mWeiboId;

    public String getCommentId() {
        return mCommentId;
    }

    public String getUserId() {
        return mUserId;
    }

    public List<String> getFloors() {
        return mFloors;
    }

    public String getContent() {
        return mContent;
    }

    public String getTime() {
        return mTime;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getWeiboId() {
        return mWeiboId;
    }

    /**
     * The first missing required key throws JSONException, which is logged and swallowed. Fields
     * assigned before it keep their values and later ones stay null. For example, without weibo_id
     * both mWeiboId and mFloors stay null and mWealthLev stays 0. A null json leaves every field
     * unset.
     */
    public CommentBean(JSONObject json) {
        if (json != null) {
            try {
                this.mCommentId = json.getString("id");
                this.mUserId = json.getString("uid");
                this.mContent = json.getString("content");
                this.mTime = json.getString("ctime");
                this.mNickName = json.getString("nickname");
                this.mAvatarUrl = json.getString("head_image");
                this.mWeiboId = json.getString("weibo_id");
                this.mFloors = new ArrayList<String>();
                // Splits the floor string on commas, so "3,5" gives ["3", "5"]. Arrays.asList
                // returns a fixed-size list that rejects add and remove.
                this.mFloors = Arrays.asList(json.getString("floor").split(","));
                // wealth_level is optional and defaults to 0, unlike the keys above.
                this.mWealthLev = json.optInt("wealth_level", 0);
            } catch (JSONException e) {
                Logger.error("Exception", "CommentBean parse error " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

}
