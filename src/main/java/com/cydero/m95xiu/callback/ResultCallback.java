/*
 * Single-method callback reporting success as a flag plus a message, with no data object.
 */
package com.cydero.m95xiu.callback;

public interface ResultCallback {
    void onResult(boolean success, String message);
}
