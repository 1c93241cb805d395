package com.cydero.m95xiu.live.gift.config;

import com.cydero.m95xiu.live.gift.GiftImageLoader;
import com.cydero.m95xiu.live.gift.panel.GiftPanel.GiftItem;
import com.cydero.m95xiu.db.bean.GiftBean;

import java.io.File;
import java.util.LinkedList;

/**
 * Fetches the icons of newly parsed gifts into the image cache (run on a worker thread).
 */
public class GiftUpdater {
	public static void updateGifts(LinkedList<GiftItem> items) {
		for (GiftItem item : items) {
			if (!(item instanceof GiftBean) || item.getIconUrl() == null || item.getIconUrl().length() == 0) {
				continue;
			}
			File f = new File(GiftImageLoader.getInstance().getImagePath(((GiftBean) item).getGiftId()));
			try {
				GiftImageLoader.fetch(item.getIconUrl(), f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
