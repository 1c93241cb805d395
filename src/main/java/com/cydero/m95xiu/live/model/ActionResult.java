/*
 * Plain result holder: success flag, numeric code and the affected user.
 */
package com.cydero.m95xiu.live.model;

public class ActionResult {
    public boolean success;
    public int code;
    public UserInfo user;
}
