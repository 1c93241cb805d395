/*
 * Parses the fans ranking payload into three titled lists. parseRankList reads the mAudienceBean
 * object and passes mBeanList1, mBeanList2 and mBeanList3 to parseAudienceList, which maps each
 * object element to an AudienceUser. The three results are tagged as this show's fans, the monthly
 * ranking and the all-time ranking, in that order. topThree then reads the first of them.
 */
package com.cydero.m95xiu.live.model;

import com.cydero.m95xiu.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众列表
 */
public class AudienceRankInfo {
    private String title;
    private List<AudienceUser> audienceList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AudienceUser> getAudienceList() {
        return audienceList;
    }

    public void setAudienceList(List<AudienceUser> audienceList) {
        this.audienceList = audienceList;
    }

    /** The first three of this show's fans (the first list), fewer when it is shorter or missing. */
    public static List<AudienceUser> topThree(List<AudienceRankInfo> ranks) {
        // A first entry whose list was never set is the case parseAudienceList leaves when it got
        // no array.
        if (ranks == null || ranks.isEmpty() || ranks.get(0).getAudienceList() == null) {
            return new ArrayList<AudienceUser>();
        }
        List<AudienceUser> users = ranks.get(0).getAudienceList();
        // subList returns a view backed by the parsed list, not a copy. With 5 users it spans
        // indexes 0 to 2; with 2 users Math.min gives 2, so both are returned.
        return users.subList(0, Math.min(3, users.size()));
    }

    /**
     * Returns null, not an empty list, when json or its mAudienceBean object is null, so callers
     * must check before iterating. Otherwise the result always holds exactly three entries.
     */
    public static List<AudienceRankInfo> parseRankList(JSONObject json) {
        List<AudienceRankInfo> rankList = new ArrayList<AudienceRankInfo>();
        if (json == null || json.equals("{}")) {
            return null;
        }
        JSONObject object = json.optJSONObject("mAudienceBean");
        if (object == null || object.equals("{}")) {
            return null;
        }

        Logger.info("aaaa", "json != null");

        // parseAudienceList always returns an instance, so setTitle needs no null check even when
        // the key is absent. The order of the three adds fixes which index holds which ranking,
        // and topThree depends on index 0.
        AudienceRankInfo bean1 = parseAudienceList(object.optJSONArray("mBeanList1"));
        bean1.setTitle("本场粉丝");
        rankList.add(bean1);

        AudienceRankInfo bean2 = parseAudienceList(object.optJSONArray("mBeanList2"));
        bean2.setTitle("粉丝月榜");
        rankList.add(bean2);

        AudienceRankInfo bean3 = parseAudienceList(object.optJSONArray("mBeanList3"));
        bean3.setTitle("粉丝总榜");
        rankList.add(bean3);


        return rankList;
    }

    /**
     * When the array is null, the returned instance keeps a null audience list. Otherwise the list
     * holds one user per object element and is set only after the loop finishes, so a
     * JSONException midway leaves it null.
     */
    private static AudienceRankInfo parseAudienceList(JSONArray array) {
        AudienceRankInfo bean = new AudienceRankInfo();
        try {
            if (array == null || array.equals("[]")) {
                return bean;
            }
            AudienceUser user;
            List<AudienceUser> beanList = new ArrayList<AudienceUser>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                if (object == null || object.equals("{}")) {
                    continue;
                }
                // Missing fields fall back to 0 or the empty string; optInt without a default also
                // gives 0 for uid.
                user = new AudienceUser();
                user.setUid(object.optInt("uid"));
                user.setNickname(object.optString("nickname", ""));
                user.setContributionVal(object.optString("contribution_val", ""));
                user.setAvatarUrl(object.optString("avatar_url", ""));
                user.setWealthLev(object.optInt("wealth_lev", 0));
                user.setVip(object.optInt("vip", 0));
                user.setLiang(object.optInt("liang", 0));
                user.setSid(object.optInt("sid", 0));

                beanList.add(user);
            }
            bean.setAudienceList(beanList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
