package com.cydero.m95xiu.listener;

/** Told after each edit of a CustomEditText. */
public interface TextChangeListener {
    void onTextChanged();
}
