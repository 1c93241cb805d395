// Stand-in for the TalkingData account record: holds the values set on it, sends nothing.
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType { TYPE1, TYPE2, TYPE3, QQ, QQ_WEIBO, SINA_WEIBO }

    public enum Gender { MALE, FEMALE }

    private static TDGAAccount current;
    String id;
    String name;
    int level;
    Gender gender;
    AccountType type;

    public static TDGAAccount setAccount(String id) {
        current = new TDGAAccount();
        current.id = id;
        return current;
    }

    public void setAccountName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setAccountType(AccountType type) {
        this.type = type;
    }
}
