/*
 * Declares a callback that reports a money change's result and message.
 */
package com.cydero.m95xiu.callback;

public interface MoneyChangeListener {
	public void onMoneyChanged(boolean result, String msg);
}
