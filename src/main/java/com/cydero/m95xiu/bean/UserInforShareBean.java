/*
 * Pairs a user id and an sid, both strings, set once in the constructor and read through getters.
 */
package com.cydero.m95xiu.bean;

public class UserInforShareBean {
    private String uid;
    private String sid;

    public UserInforShareBean(String uid, String sid) {
        this.uid = uid;
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }
}
