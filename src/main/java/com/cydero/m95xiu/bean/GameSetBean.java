/*
 * Parses game settings from JSON and keeps the source object so getJsonObject can return its text
 * later. The two switches are true only when their int key is 1. Construction logs the show flag,
 * the switch and the level limit.
 */
package com.cydero.m95xiu.bean;

import com.cydero.m95xiu.util.Logger;

import org.json.JSONObject;

public class GameSetBean {
    private int     userLevl;
    private boolean mIsOnGGame;
    private boolean isShowMain;
    private String  mLevelLimitName;

    /**
     * Stays null when the constructor gets null; getJsonObject then returns null instead of text.
     */
    private JSONObject jsonObject;
    public GameSetBean(JSONObject gameset){
        if (gameset == null)
            return;
        this.jsonObject = gameset;
        this.userLevl = gameset.optInt("level_limit");
        this.mIsOnGGame = gameset.optInt("switch") == 1; 
        this.isShowMain = gameset.optInt("index_show") == 1;
        this.mLevelLimitName = gameset.optString("level_limit_name", "");
        Logger.info("bqt", this.isShowMain + "-" + this.mIsOnGGame + "-" + this.userLevl);
    }

    public int getUserLevl() {
        // A negative level is clamped to 0, and the clamp is stored. For example, level_limit -2
        // is returned and kept as 0. setUserLevl can store a negative again, which the next get
        // clamps.
        if (userLevl < 0)
            userLevl = 0;
        return userLevl;
    }
    public String getJsonObject() {
        return jsonObject != null ? jsonObject.toString() : null;
    }

    public void setUserLevl(int userLevl) {
        this.userLevl = userLevl;
    }

    public boolean isOnGGame() {
        return mIsOnGGame;
    }

    public void setIsOnGGame(boolean mIsOnGGame) {
        this.mIsOnGGame = mIsOnGGame;
    }

    public boolean isShowMain() {
        return isShowMain;
    }

    public void setShowMain(boolean isShowMain) {
        this.isShowMain = isShowMain;
    }

    public String getLevelLimitName() {
        return mLevelLimitName;
    }
}
