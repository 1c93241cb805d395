/*
 * Holds one purchasable car entry for the gift panel. `fromJson` builds it from a server JSON
 * object, and plain getters and setters read it back. `fromJson` maps each JSON key onto a field
 * with a fallback value. `getIconUrl` exposes the thumbnail URL, so cars can sit beside gifts in
 * the panel through the shared `GiftItem` interface.
 */
package com.cydero.m95xiu.db.bean;

import com.cydero.m95xiu.live.gift.panel.GiftPanel.GiftItem;

import org.json.JSONObject;

public class CarBean implements GiftItem {

    private String title;
    private String tab;
    private int carId;
    private int categoryId;
    private String price;
    private String type;
    private String image;
    private String sound;
    private String thumbUrl;
    private String shake;
    private boolean canBuy;
    private int status;
    private int levelLimit;

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * Returns null for a null object. Otherwise it fills every field except `image`, so `image`
     * stays null until `setImage` is called.
     */
    public static CarBean fromJson(JSONObject car) {
        if (car == null || car.equals("") || car.equals("{}")) {
            return null;
        }
        CarBean item = new CarBean();
        item.setCarId(car.optInt("car_id"));
        item.setTitle(car.optString("car_title"));
        item.setPrice(car.optString("car_price"));
        item.setType(car.optString("car_type"));
        item.setSound(car.optString("car_sound"));
        // This thumbnail key is camel case, unlike the other snake-case keys, so it has to match
        // the server payload exactly.
        item.setThumbUrl(car.optString("carThumbUrl"));
        item.setShake(car.optString("shake", "0"));
        // Only the value 1 makes the car buyable, and 1 is also the value used when `can_buy` is
        // absent. A value of 0 or 2 gives false.
        item.setCanBuy((car.optInt("can_buy", 1) == 1) ? true : false);
        item.setStatus(car.optInt("car_status", 1));
        // A missing category becomes -1, so it can be told apart from a real id of 0. A missing
        // level limit becomes 0 instead.
        item.setCategoryId(car.optInt("category_id", -1));
        item.setTab(car.optString("tab"));
        item.setLevelLimit(car.optInt("level_limit", 0));
        return item;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getShake() {
        return shake;
    }

    public void setShake(String shake) {
        this.shake = shake;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getLevelLimit() {
        return levelLimit;
    }

    public void setLevelLimit(int levelLimit) {
        this.levelLimit = levelLimit;
    }

    /**
     * The panel icon comes from `thumbUrl`, not from `image`.
     */
    @Override
    public String getIconUrl() {
        return thumbUrl;
    }
}
