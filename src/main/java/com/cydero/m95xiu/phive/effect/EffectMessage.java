/*
 * Holds a target Effect, an integer what code and a payload, matching the arguments of
 * Effect.onMessage.
 */
package com.cydero.m95xiu.phive.effect;

public class EffectMessage {
	Effect target;
	int what;
	Object payload;
	public EffectMessage(Effect target, int what, Object payload) {
		this.target = target;
		this.what	= what;
		this.payload = payload;
	}
	public Effect getTarget() {
		return target;
	}
	public int getWhat() {
		return what;
	}
	public Object getPayload() {
		return payload;
	}
}
