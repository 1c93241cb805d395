package com.cydero.m95xiu.live.widget.listener;

/**
 * Told the kind of the chosen gift: 0 plain, 1 luck, 2 red packet, 3 all-site, 5 free, 6 timed,
 * 7 knight, 8 white-horse.
 */
public interface GiftSelectListener {
	void onGiftTypeSelected(int type);
}
