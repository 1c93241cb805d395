/*
 * Mutable pair of visible and enabled flags, both false until set.
 */
package com.cydero.m95xiu.live.model;

public class ToggleState {
	private boolean visible = false;
	private boolean enabled = false;
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	
}
