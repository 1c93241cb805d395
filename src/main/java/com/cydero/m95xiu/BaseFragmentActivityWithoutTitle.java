/*
 * Hosts one fragment, supplied by the subclass through createFragment, inside a layout with no
 * title bar, and reports page visibility to two analytics services. onCreate inflates the
 * container layout and puts the fragment into it. onPause and onResume send pageTitle as a
 * "pageName" event and make matching page start and end calls. Subclasses therefore need pageTitle
 * set before the first onResume. The back key finishes the activity.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.listener.ActivityCallback;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragmentActivityWithoutTitle extends FragmentActivity implements ActivityCallback {
    /**
     * This is the label sent with every analytics call; it stays "default" unless a subclass
     * assigns it before onResume runs.
     */
    public String pageTitle = "default";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFragment();
    }

    protected void setupFragment(){
        setContentView(R.layout.activity_contenter_notitle);
        Fragment fragment = createFragment();
        FragmentManager fm = getSupportFragmentManager();
        // replace rather than add, so calling setupFragment again swaps out the fragment already
        // in the container instead of stacking a second one.
        fm.beginTransaction().replace(R.id.contenter,fragment).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataGA.onPause(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("factivity_onPause",pageTitle);
        TalkingDataGA.onEvent("pageName", params);

        // onPageEnd runs before onPause, mirroring onResume, where onPageStart runs after
        // onResume.
        MobclickAgent.onPageEnd(pageTitle);
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataGA.onResume(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("factivity_onResume",pageTitle);

        TalkingDataGA.onEvent("pageName", params);

        MobclickAgent.onPageStart(pageTitle);
        MobclickAgent.onResume(this);
    }
    // The back key closes the activity; every key event is consumed.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }
}
