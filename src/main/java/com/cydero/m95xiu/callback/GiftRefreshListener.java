/*
 * Single-method callback with no arguments, called to ask the implementer to refresh.
 */
package com.cydero.m95xiu.callback;

public interface GiftRefreshListener {
    void onRefresh();
}
