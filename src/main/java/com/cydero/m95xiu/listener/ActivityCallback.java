package com.cydero.m95xiu.listener;

import android.support.v4.app.Fragment;

/** A screen that shows one fragment. */
public interface ActivityCallback {
    Fragment createFragment();
}
