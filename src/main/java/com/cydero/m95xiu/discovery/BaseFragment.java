/*
 * Base of the app's fragments. It keeps the host activity in two fields once attached and reports
 * page start and end to the analytics agent on resume and pause, under pageName or, failing that,
 * title.
 */
package com.cydero.m95xiu.discovery;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/** Base of the app's fragments: keeps the activity at hand and reports page views. */
public class BaseFragment extends Fragment {
    protected View rootView;
    protected String title;
    protected String pageName;
    protected Activity activity;
    protected Activity context;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Both fields hold the same host activity. They are set on attach, so subclasses can use
        // them from onCreateView onward.
        activity = getActivity();
        context = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclasses must set pageName or title before this runs; FamilyFragment and the market
        // tabs do it in onCreateView. onPageEnd makes the same choice, so start and end pair up
        // only if neither field changes in between.
        MobclickAgent.onPageStart(pageName != null ? pageName : title);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName != null ? pageName : title);
    }
}
