package com.cydero.m95xiu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cydero.m95xiu.discovery.MyDynamicFragment;

/**
 * Find tab "动态": the user's dynamics (or followed anchors) in MyDynamicFragment.
 */
public class DynamicActivity extends BaseFragmentActivityWithTitle {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = "动态";
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment createFragment() {
        return new MyDynamicFragment();
    }
}
