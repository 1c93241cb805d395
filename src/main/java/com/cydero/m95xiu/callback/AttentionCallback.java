package com.cydero.m95xiu.callback;

/** Result of a follow or unfollow request. */
public interface AttentionCallback {
    void onResult(boolean success, boolean attended);
}
