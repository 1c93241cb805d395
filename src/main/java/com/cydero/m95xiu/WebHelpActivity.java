package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cydero.m95xiu.discovery.CustomerServiceFragment;
import com.cydero.m95xiu.discovery.NewbieGuideFragment;

/**
 * A help page: the page of extra "new_frg_url" in NewbieGuideFragment, else the customer service
 * page.
 */
public class WebHelpActivity extends BaseFragmentActivityWithTitle {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = getIntent().hasExtra("new_frg_url") ? "新手宝典" : "联系客服";
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment createFragment() {
        String url = getIntent().getStringExtra("new_frg_url");
        return url != null ? NewbieGuideFragment.newInstance(url) : new CustomerServiceFragment();
    }
}
