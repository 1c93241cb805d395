/*
 * Pairs an Effect with the payload its update produced, for passing to its draw.
 */
package com.cydero.m95xiu.phive.effect;

public class EffectResult {
	Effect target;
	Object payload;
	public EffectResult(Effect target, Object payload) {
		this.target = target;
		this.payload = payload;
	}
	public Effect getTarget() {
		return target;
	}
	public Object getPayload() {
		return payload;
	}
}
