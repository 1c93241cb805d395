/*
 * Single-method callback reporting the selected gift category as a plain int index.
 */
package com.cydero.m95xiu.callback;

public interface OnLiveGiftCategorySelectedListener {
    void onCategorySelected(int index);
}
