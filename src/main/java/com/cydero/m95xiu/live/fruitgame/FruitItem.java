package com.cydero.m95xiu.live.fruitgame;

/**
 * A fruit of the fruit game; its icon.
 */
public class FruitItem {
	private int iconRes;

	public FruitItem(int key, int iconRes, String name) {
		this.iconRes = iconRes;
	}

	public int getIconRes() {
		return iconRes;
	}
}
