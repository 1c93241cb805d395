// Stand-in for the TalkingData account record: takes the values, sends nothing.
package com.tendcloud.tenddata;

public class TDGAAccount {
    public enum AccountType { TYPE1, TYPE2, TYPE3, QQ, QQ_WEIBO, SINA_WEIBO }

    public enum Gender { MALE, FEMALE }

    public static TDGAAccount setAccount(String id) {
        return new TDGAAccount();
    }

    public void setAccountName(String name) {
    }

    public void setLevel(int level) {
    }

    public void setGender(Gender gender) {
    }

    public void setAccountType(AccountType type) {
    }
}
