/*
 * Holds the Find tab's data in memory. It keeps a loaded flag, two wall-clock timestamps set by
 * markUpdated and markRefreshed, and values for the dynamic count, city, avatar lists, gift
 * anchors and the game_down switch, all stored as the callers pass them. Nothing here fetches or
 * persists the data.
 */
package com.cydero.m95xiu.util;

import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.CityBean;

import java.util.List;

/**
 * What the Find tab loaded from /discovery/index.php, kept while the app runs.
 */
public class DiscoveryData {
    /**
     * Only changes through setLoaded; nothing in this class sets it on its own.
     */
    private boolean loaded;
    /**
     * Zero until markUpdated is first called.
     */
    private long updateTime;
    private long refreshTime;
    private int dynamicCount;
    private CityBean city;
    private List<String> starAvatars;
    private List<String> richAvatars;
    private List<AnchorBean> giftAnchors;
    private boolean gameDown;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void markUpdated() {
        // Stores wall-clock milliseconds, so changing the device clock shifts the value.
        updateTime = System.currentTimeMillis();
    }

    public void markRefreshed() {
        refreshTime = System.currentTimeMillis();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public void setCity(CityBean city) {
        this.city = city;
    }

    public CityBean getCity() {
        return city;
    }

    public void setStarAvatars(List<String> starAvatars) {
        this.starAvatars = starAvatars;
    }

    public void setRichAvatars(List<String> richAvatars) {
        this.richAvatars = richAvatars;
    }

    public void setGiftAnchors(List<AnchorBean> giftAnchors) {
        this.giftAnchors = giftAnchors;
    }

    public void setGameDown(boolean gameDown) {
        this.gameDown = gameDown;
    }

    // game_down switches on the downloads, which the recommended apps are.
    public boolean isRecommendAppEnabled() {
        return gameDown;
    }
}
