/*
 * Turns one feed post from JSON into a serializable object holding its id, time, source device,
 * type, praise and comment counts, text, two image URL lists and the posting user as an
 * AnchorBean. The constructor only delegates to parseJson; after that, fields are read or replaced
 * through getters and setters. The nested content object is optional, and each image list stays
 * null when its array is absent.
 */
package com.cydero.m95xiu.bean;

import com.cydero.m95xiu.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 类说明：动态信息描述类型
public class DynamicBean implements Serializable {

    /**
     * Fixed id for Java serialization; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6200514L;

    // 动态相关属性
    // 动态id
    private String            mId;

    // 动态主播
    private AnchorBean        mUser;

    // 发动态时间戳
    private String            mTime;

    // 动态内容
    private String            mContent;

    // 点赞数
    private int               mPraiseCount;

    // 评论数
    private int               mCommentCount;

    // 动态类型
    private int               mUrlType;

    // 动态包含图片列表
    private List<String>      mContentUrls;

    // 大图坐标列表
    private List<String>      mBigContentUrls;

    // 设备枚举
    private int               mDeviceEnum;

    public List<String> getmBigContentUrls() {
        return mBigContentUrls;
    }

    public void setmBigContentUrls(List<String> mBigContentUrls) {
        this.mBigContentUrls = mBigContentUrls;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public int getDeviceEnum() {
        return mDeviceEnum;
    }

    public void setDeviceEnum(int deviceEnum) {
        this.mDeviceEnum = deviceEnum;
    }

    public AnchorBean getUser() {
        return mUser;
    }

    public void setUser(AnchorBean user) {
        this.mUser = user;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getUrlType() {
        return mUrlType;
    }

    public void setUrlType(int urlType) {
        this.mUrlType = urlType;
    }

    public List<String> getContentUrls() {
        return mContentUrls;
    }

    public void setContentUrls(List<String> urlLists) {
        this.mContentUrls = urlLists;
    }

    public int getPraiseCount() {
        return mPraiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.mPraiseCount = praiseCount;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        this.mCommentCount = commentCount;
    }

    public DynamicBean(JSONObject obj) {
        parseJson(obj);
    }

    /**
     * A null json leaves every field unset, including mUser. Scalar fields use opt reads, so a
     * missing id becomes "0" and missing counts, device and type become 0.
     */
    private void parseJson(JSONObject json) {
        if (json != null) {
            try {
                mId = json.optString("id", "0");
                mTime = json.optString("time");
                mDeviceEnum = json.optInt("from");
                mUrlType = json.optInt("type");
                mPraiseCount = json.optInt("praise_count");
                mCommentCount = json.optInt("comment_count");
                // 动态详情
                JSONObject contentJson = json.optJSONObject("content");
                // A missing or non-object content is replaced by an empty object. mContent then
                // becomes "" and both URL lists stay null, and the code does not fail on a null.
                if (contentJson == null) contentJson = new JSONObject();
                mContent = contentJson.optString("txt_msg");

                JSONArray contentUrls = contentJson.optJSONArray("img_urls");
                // The list is created only when img_urls is an array, so an empty array gives an
                // empty list rather than null. Each element is expected to be a string.
                if (null != contentUrls) {
                    mContentUrls = new ArrayList<String>();
                    for (int i = 0; i < contentUrls.length(); i++) {
                        mContentUrls.add((String) contentUrls.get(i));
                    }
                }
                // Filled the same way from bigimg_urls; nothing ties its length or order to
                // mContentUrls.
                JSONArray bigContentUrls = contentJson.optJSONArray("bigimg_urls");
                if (null != bigContentUrls) {
                    mBigContentUrls = new ArrayList<String>();
                    for (int i = 0; i < bigContentUrls.length(); i++) {
                        mBigContentUrls.add((String) bigContentUrls.get(i));
                    }
                }
                // 发布动态的用户
                mUser = new AnchorBean(json.optJSONObject("user_info"));

            } catch (JSONException e) {
                Logger.error("Exception", "dynamicBean parse error");
                e.printStackTrace();
            }
        }
    }

}
