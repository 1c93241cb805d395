package com.cydero.m95xiu.bean;

import org.json.JSONObject;

/**
 * A city (area) of the same-city tab; its id is the area_id of the anchor list.
 */
public class CityBean {
    private String cityId;
    private String cityName;

    public CityBean(JSONObject json) {
        if (json != null) {
            cityId = json.optString("area_id");
            cityName = json.optString("area_name");
        }
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
