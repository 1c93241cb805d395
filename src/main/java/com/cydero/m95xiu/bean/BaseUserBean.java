/*
 * Holds the user fields shared by user beans and keeps the JSON it was built from as a string in
 * json_Obj, so the raw data survives serialization. The constructor fills the fields from that
 * JSON. setAnchorState later overwrites live mode and CDN index in both the fields and the stored
 * JSON string, keeping the two in step.
 */
package com.cydero.m95xiu.bean;

import com.cydero.m95xiu.phive.socket.LiveStateHelper;
import com.cydero.m95xiu.phive.socket.LiveStateHelper.LiveState;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUserBean implements Serializable {

    private static final long serialVersionUID      = 5717031153710702933L;

    /**
     * Starts as "{}" so the string is non-null even when the constructor receives null.
     */
    public String             json_Obj              = "{}";

    // 用户类型
    public int                user_type;

    // 等级(星级)
    public int                anr_lev;

    // 财富等级
    public int                wealth_lev;

    // 主播id	
    public int                anchorId;

    // 主播头像
    public String             anr_imageUrl;

    // 主播昵称
    public String             anr_nick_name;

    // 主播是否在播
    public boolean            anr_is_liveing;

    // live_mode 1:电脑，2:手机
    public int                live_mode;

    // cdn
    public int                domain_idx;

    public Object             pcPhoneJumpFlag;

    /**
     * Returns early for a null state or when ProfileNavigator.isEmpty reports json_Obj empty. The
     * fields are set before the stored JSON is reparsed and patched under the same "live_mode" and
     * "cdn" keys the constructor reads. If parsing throws, json_Obj keeps its old text while the
     * two fields already hold the new values.
     */
    public void setAnchorState(LiveState state) {
        if (state == null || ProfileNavigator.isEmpty(json_Obj)) {
            return;
        }
        try {
            this.live_mode = state.liveMode;
            this.domain_idx = state.cdn;
            JSONObject object = new JSONObject(this.json_Obj);
            object.putOpt("live_mode", state.liveMode);
            object.putOpt("cdn", state.cdn);
            this.json_Obj = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BaseUserBean(JSONObject json) {
        if (json != null) {
            anchorId = json.optInt("uid", 0);
            anr_imageUrl = json.optString("head_image", "");
            anr_lev = json.optInt("star_level", 0);
            wealth_lev = json.optInt("wealth_level", 0);
            anr_nick_name = json.optString("nickname", "");
            anr_is_liveing = json.optString("is_play", "").equals("1") ? true : false;
            domain_idx = json.optInt("cdn", 0);
            live_mode = json.optInt("live_mode", 1);

            user_type = json.optInt("user_type");
            // Runs after anchorId is parsed, because refreshState receives that uid for users of
            // type 1.
            if (user_type == 1) {
                LiveStateHelper.refreshState(anchorId);
            }
            json_Obj = json.toString();
        }
    }

}
