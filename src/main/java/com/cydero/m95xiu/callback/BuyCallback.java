/*
 * Single-method callback carrying a success flag, a message and an untyped data object.
 */
package com.cydero.m95xiu.callback;

public interface BuyCallback {
    void onResult(boolean success, String message, Object data);
}
