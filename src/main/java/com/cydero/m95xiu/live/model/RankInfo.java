package com.cydero.m95xiu.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's top three (uids, first to third): which medal a user gets in chat.
 */
public class RankInfo {
	public enum RankType {
		NONE, GRE_ONE, GRE_TWO, GRE_THREE
	}

	private final List<String> topThree = new ArrayList<String>();

	/** Takes the first three of this show's fans, the first list of a fans ranking (type 23). */
	public void setTopThree(List<AudienceRankInfo> ranks) {
		topThree.clear();
		for (AudienceUser user : AudienceRankInfo.topThree(ranks)) {
			topThree.add("" + user.getUid());
		}
	}

	public RankType getRankType(String uid) {
		switch (topThree.indexOf(uid)) {
			case 0:
				return RankType.GRE_ONE;
			case 1:
				return RankType.GRE_TWO;
			case 2:
				return RankType.GRE_THREE;
			default:
				return RankType.NONE;
		}
	}
}
