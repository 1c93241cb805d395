/*
 * Reports every screen's resume and pause to TalkingData and Umeng under pageName. A subclass must
 * set pageName before onResume runs, or the page is reported as "default". Both hooks send a
 * "pageName" event, and its single parameter key tells a resume from a pause.
 */
package com.cydero.m95xiu;

import android.support.v4.app.FragmentActivity;

import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** Base of the app's screens: reports page views under pageName. */
public class BaseActivity extends FragmentActivity {
    protected String pageName = "default";

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataGA.onResume(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("activity_onResume", pageName);
        TalkingDataGA.onEvent("pageName", params);
        // onPageStart here pairs with onPageEnd in onPause under the same name, so pageName should
        // not change while the screen is visible.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataGA.onPause(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("activity_onPause", pageName);
        TalkingDataGA.onEvent("pageName", params);
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
