package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cydero.m95xiu.discovery.NewbieGuideFragment;

/**
 * A help page (extra "new_frg_url") in NewbieGuideFragment.
 */
public class WebHelpActivity extends BaseFragmentActivityWithTitle {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = "新手宝典";
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment createFragment() {
        return NewbieGuideFragment.newInstance(getIntent().getStringExtra("new_frg_url"));
    }
}
