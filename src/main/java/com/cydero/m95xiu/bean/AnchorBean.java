/*
 * Builds an anchor's profile from a server JSON object, adding anchor-only fields to the common
 * user fields that the BaseUserBean constructor fills first. Each value is read with an opt call,
 * so a missing key falls back to a default instead of throwing. A static helper asks the user
 * stored in AppPreferences whether a given uid is followed.
 */
package com.cydero.m95xiu.bean;

import com.cydero.m95xiu.util.AppPreferences;

import org.json.JSONObject;

// 主播用户类
public class AnchorBean extends BaseUserBean {

    private static final long   serialVersionUID  = 7379747845050551945L;

    public String               roomId;

    // 主播被关注
    public boolean              anr_is_attent;

    // 主播关注数
    public int                  anr_attned_count;

    // 观众数		
    public int                  anr_audience_count;

    // vip等级
    public int                  vipType;

    public String[]             anr_tags;

    // 个性签名
    public String               anr_signature;

    public String               anr_extra_msg     = null;

    public String               anr_showType;

    public String               anr_otherNum;

    public long                 mCurStarExps;               // 用户当前等级所有经验

    public long                 mStarNextExps;              // 用户下一级经验

    public String               anr_show_img_url;

    // 主播排名等级
    public int                  rankingLev;

    // 挂件
    public String               deck_url;

    // 守护剩余天数
    public String               guardDaysDes;

    // 守护天数
    public int                  guardDays;

    // 礼物图片地址
    public String               gift_image;

    // 排行榜类型
    public String               rankingTyep;

    public int                  is_play;

    public int                  sid               = 0;

    public String               is_liang;

    /**
     * Returns right after the superclass call when obj is null or prints as "{}". An empty object
     * therefore leaves every field here at its initial Java value rather than the opt defaults
     * below. For example, roomId stays null instead of "0".
     */
    public AnchorBean(JSONObject obj) {
        super(obj);
        if (obj == null || obj.toString().equals("{}")) {
            return;
        }
        roomId = obj.optString("room_id", "0");
        // Only the string "1" counts as followed; a missing key or any other value gives false.
        anr_is_attent = (obj.optString("is_follow", "").equals("1") ? true : false);
        anr_attned_count = obj.optInt("at_follow_num");
        anr_audience_count = obj.optInt("live_num");
        vipType = obj.optInt("vip");
        String tags = obj.optString("anchor_tags", "");
        // A non-empty tag string is split on commas, so "a,b" gives two tags. An empty or missing
        // value falls back to three fixed default tags, so anr_tags is set on this path.
        if (!tags.equals("")) {
            anr_tags = obj.optString("anchor_tags", "").split(",");
        } else {
            anr_tags = new String[] {
                    "可爱", "善良", "美丽"
            };
        }
        anr_signature = obj.optString("signature", "");
        anr_showType = obj.optString("anr_show_type", "");
        anr_otherNum = obj.optString("sp_value", "0");
        mCurStarExps = obj.optLong("star_integral", 0L);
        mStarNextExps = obj.optLong("star_next_integral", 0L);
        anr_show_img_url = obj.optString("anchor_image", "");
        rankingLev = obj.optInt("hot_rank");
        deck_url = obj.optString("hanging_url");
        // The null fallback keeps guardDaysDes null when left_days is absent, unlike the
        // empty-string defaults used elsewhere.
        guardDaysDes = obj.optString("left_days", null);
        gift_image = obj.optString("gift_image", "");
        // is_play defaults to 2 when missing. The superclass reads the same key separately into
        // anr_is_liveing, comparing it with the string "1".
        is_play = obj.optInt("is_play", 2);
        sid = obj.optInt("sid", 0);
        is_liang = obj.optString("is_liang", "");
    }

    /** 是否被当前用户关注 */
    public static boolean isAttention(int uid) {
        return AppPreferences.getInstance().getUser().isAttenId(String.valueOf(uid));
    }

}
