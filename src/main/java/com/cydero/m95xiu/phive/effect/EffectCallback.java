/*
 * Callbacks for an effect being shown or hidden.
 */
package com.cydero.m95xiu.phive.effect;

/**
 * 表示一种全局Effect事件接口
 */
public interface EffectCallback {
	void onShow();
	void onHide();
}
