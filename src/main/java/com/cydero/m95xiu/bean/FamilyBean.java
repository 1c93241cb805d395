/*
 * Maps one family record from a JSON object onto fields and keeps the object's text in jsonString.
 * parseFromJson is the guarded entry point: it returns null for a null or empty object instead of
 * an all-default bean, while the JSON constructor accepts any object. FamilyMemberBean runs this
 * constructor first for its own parsing. After construction, the getters and setters read and
 * overwrite single fields with no checks between them.
 */
package com.cydero.m95xiu.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Family record read from a JSONObject source. With a null source every field keeps its Java default, and
 * the no-arg constructor also leaves every field at its default for the setters to fill.
 */
public class FamilyBean implements Serializable {
    private static final long serialVersionUID = 2195859168958082009L;
    private String id;
    private int    createStatus;
    private String familyName;
    private String familyCreateTime;
    private int familyLevel;
    private int familyMemberCount;
    private int    familyStatus;
    private String familyManager;
    private String familyUrl;
    private String description;
    private String badgeName;
    private int   contributeValues;
    private int    reputation;
    private int memberType;
    private int memberActor;

    /**
     * Text of the source object as it was at construction; later setters don't refresh it, and
     * only setJsonString replaces it.
     */
    private String jsonString;

    public FamilyBean(JSONObject familyBean) {


        if (familyBean != null) {
            this.jsonString = familyBean.toString();
            // Several JSON keys differ from the field names: creator_nickname fills familyManager,
            // publish fills description, logo_image fills familyUrl, apply_status fills
            // familyStatus, gold_count fills contributeValues, level_integral fills reputation,
            // ufType fills memberType and honour fills memberActor.
            this.id = familyBean.optString("id");
            this.familyName = familyBean.optString("family_name");
            this.familyManager = familyBean.optString("creator_nickname");
            this.familyCreateTime = familyBean.optString("create_time");
            this.familyLevel = familyBean.optInt("level");
            // With no member_count key the count is 0, the same as optInt's own default.
            this.familyMemberCount = familyBean.optInt("member_count",0);
            this.familyStatus = familyBean.optInt("apply_status");
            this.familyUrl = familyBean.optString("logo_image");
            this.description = familyBean.optString("publish");
            // create_status defaults to 1, not 0, so a record without that key reads as status 1.
            this.createStatus = familyBean.optInt("create_status",1);
            // A missing badge_name gives an empty name, not null.
            this.badgeName = familyBean.optString("badge_name","");
            this.contributeValues = familyBean.optInt("gold_count");
            this.reputation =familyBean.optInt("level_integral");
            memberType = familyBean.optInt("ufType",0);
            memberActor = familyBean.optInt("honour");
        }
    }

    public static FamilyBean parseFromJson(JSONObject familyBean) {
        // Rejects a null object and one whose text is "{}", e.g. new JSONObject() yields null.
        // {"id":"7"} passes and yields a bean with id "7" and the other fields at their defaults.
        if (familyBean == null || TextUtils.isEmpty(familyBean.toString()) || familyBean.toString().equals("{}")) {
            return null;
        }
        return new FamilyBean(familyBean);
    }

    public FamilyBean() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCreateStatus() {
        return createStatus;
    }

    public void setCreateStatus(int createStatus) {
        this.createStatus = createStatus;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyUrl() {
        return familyUrl;
    }

    public void setFamilyUrl(String familyUrl) {
        this.familyUrl = familyUrl;
    }

    public int getFamilyStatus() {
        return familyStatus;
    }

    public void setFamilyStatus(int familyStatus) {
        this.familyStatus = familyStatus;
    }

    public String getFamilyManager() {
        return familyManager;
    }

    public void setFamilyManager(String familyManager) {
        this.familyManager = familyManager;
    }

    public int getFamilyLevel() {
        return familyLevel;
    }

    public void setFamilyLevel(int familyLevel) {
        this.familyLevel = familyLevel;
    }

    public int getFamilyMemberCount() {
        return familyMemberCount;
    }

    public void setFamilyMemberCount(int familyMemberCount) {
        this.familyMemberCount = familyMemberCount;
    }

    public String getFamilyCreateTime() {
        return familyCreateTime;
    }

    public void setFamilyCreateTime(String familyCreateTime) {
        this.familyCreateTime = familyCreateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public int getContributeValues() {
        return contributeValues;
    }

    public void setContributeValues(int contributeValues) {
        this.contributeValues = contributeValues;
    }

    public int getReputation() {
        return reputation;
    }

    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

	public int getMemberType() {
		return memberType;
	}

	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}

	public int getMemberActor() {
		return memberActor;
	}

	public void setMemberActor(int memberActor) {
		this.memberActor = memberActor;
	}
}
