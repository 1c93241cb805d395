package com.cydero.m95xiu.bean;

import org.json.JSONObject;

/**
 * A family as its detail page shows it: the family plus rank, today's sign-ins, pending applies
 * and reward boxes (set from the reply's "others").
 */
public class FamilyDetailBean extends FamilyBean {
    private int familyRank;
    private int signCount;
    private boolean hasSign;
    private int applyCount;
    private int boxCount;

    public FamilyDetailBean(JSONObject json) {
        super(json);
    }

    public int getFamilyRank() {
        return familyRank;
    }

    public void setFamilyRank(int familyRank) {
        this.familyRank = familyRank;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public boolean isHasSign() {
        return hasSign;
    }

    public void setHasSign(boolean hasSign) {
        this.hasSign = hasSign;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getBoxCount() {
        return boxCount;
    }

    public void setBoxCount(int boxCount) {
        this.boxCount = boxCount;
    }
}
