package com.cydero.m95xiu.bean;

import org.json.JSONObject;

/**
 * A task of the task lists: its id, name, image, reward coins and reward status (1 claimable,
 * 2 and 3 done).
 */
public class MyTaskBean {
    private int task_id;
    private String task_name;
    private String task_image;
    private int gold;
    private int reward_status;

    public MyTaskBean(JSONObject json) {
        task_id = json.optInt("task_id");
        task_name = json.optString("task_name");
        task_image = json.optString("task_image");
        gold = json.optInt("gold");
        reward_status = json.optInt("reward_status");
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTask_image() {
        return task_image;
    }

    public int getGold() {
        return gold;
    }

    public int getReward_status() {
        return reward_status;
    }
}
