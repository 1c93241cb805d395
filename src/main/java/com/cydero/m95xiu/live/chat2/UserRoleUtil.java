package com.cydero.m95xiu.live.chat2;

import com.cydero.m95xiu.bean.ManGodBean;
import com.cydero.m95xiu.util.LiveDataManager;

/**
 * Roles of a user that the app knows apart from the user's own data.
 */
public class UserRoleUtil {
	/** The current "man god" (top user) of the app. */
	public static boolean isManGod(int uid) {
		ManGodBean manGod = LiveDataManager.getInstance().getManGod();
		return manGod != null && manGod.getManGodId() == uid;
	}
}
