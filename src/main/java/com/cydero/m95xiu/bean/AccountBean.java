package com.cydero.m95xiu.bean;

/** A saved account of the account switcher (stored with gson in prefs "accounts"). */
public class AccountBean {
    public int uid;
    public String sessionId;
    public String nickName;
    public String account;
    public String avatarUrl;
    public boolean isSelect;
    public boolean autoLogin;

    public AccountBean(int uid, String sessionId, String nickName, String account, String avatarUrl, boolean isSelect, boolean autoLogin) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.nickName = nickName;
        this.account = account;
        this.avatarUrl = avatarUrl;
        this.isSelect = isSelect;
        this.autoLogin = autoLogin;
    }
}
