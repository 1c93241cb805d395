package com.cydero.m95xiu.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.UserInforShareBean;

/** The session (uid, session id) kept for the next start; empty after a logout. */
public class ShareInfoManager {
    private static final ShareInfoManager instance = new ShareInfoManager();

    public static ShareInfoManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return LokApp.getInstance().getSharedPreferences("share_info", Context.MODE_PRIVATE);
    }

    public void saveSession(String uid, String sid) {
        prefs().edit().putString("uid", uid).putString("sid", sid).apply();
    }

    /** Uid and sid are null when none was saved. */
    public UserInforShareBean getShareInfo() {
        return new UserInforShareBean(prefs().getString("uid", null), prefs().getString("sid", null));
    }
}
