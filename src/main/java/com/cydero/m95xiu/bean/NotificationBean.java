/*
 * Builds a notification from JSON: title, time, image, content, link, type, unread count and id,
 * plus an optional nested user parsed into an AnchorBean. Every field also has a setter, so
 * callers can overwrite values after parsing. With a null source all strings and anchorBean stay
 * null and the ints stay 0.
 */
package com.cydero.m95xiu.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class NotificationBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String notificationTitle;
    private String notificationTime;
    private String notificationPictureUrl;
    private String notificationDescription;
    private String notificationLineUrl;
    private int notificationNewTye;
    /**
     * Null unless user_info is a non-empty JSON object, so callers must check it before use.
     */
    private AnchorBean anchorBean;
    private int unReadCount;
    private String notificationId;

    public NotificationBean(JSONObject notificationJSBean) {
        super();
        if (notificationJSBean != null) {
            this.notificationTitle = notificationJSBean.optString("title");
            // ctime is kept as the raw string and is not parsed into a date.
            this.notificationTime = notificationJSBean.optString("ctime");
            this.notificationPictureUrl = notificationJSBean.optString("img");
            this.notificationDescription = notificationJSBean
                    .optString("content");
            this.notificationLineUrl = notificationJSBean.optString("url");
            // news_type and news_count default to 0 when missing.
            this.notificationNewTye = notificationJSBean.optInt("news_type");
            this.unReadCount = notificationJSBean.optInt("news_count");
            // news_id is read as a string, so a numeric id such as 42 is kept as "42".
            this.notificationId = notificationJSBean.optString("news_id");
            // optJSONObject returns null when the key is missing or its value is not an object,
            // e.g. "user_info": "" gives null.
            JSONObject userInfo = notificationJSBean
                    .optJSONObject("user_info");
            // The "{}" check means an empty user_info produces no AnchorBean instead of one built
            // from no data.
            if (userInfo != null
                    && !userInfo.toString().equals("{}")) {
                anchorBean = new AnchorBean(userInfo);
            }
        }
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getNotificationPictureUrl() {
        return notificationPictureUrl;
    }

    public void setNotificationPictureUrl(String notificationPictureUrl) {
        this.notificationPictureUrl = notificationPictureUrl;
    }

    public String getNotificationDescription() {
        return notificationDescription;
    }

    public void setNotificationDescription(String notificationDescription) {
        this.notificationDescription = notificationDescription;
    }

    public String getNotificationLineUrl() {
        return notificationLineUrl;
    }

    public void setNotificationLineUrl(String notificationLineUrl) {
        this.notificationLineUrl = notificationLineUrl;
    }

    public int getNotificationNewTye() {
        return notificationNewTye;
    }

    public void setNotificationNewTye(int notificationNewTye) {
        this.notificationNewTye = notificationNewTye;
    }

    public AnchorBean getAnchorBean() {
        return anchorBean;
    }

    public void setAnchorBean(AnchorBean anchorBean) {
        this.anchorBean = anchorBean;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

}
