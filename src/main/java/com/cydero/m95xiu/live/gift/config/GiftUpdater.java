package com.cydero.m95xiu.live.gift.config;

import com.cydero.m95xiu.live.gift.GiftImageLoader;
import com.cydero.m95xiu.live.gift.panel.GiftPanel.GiftItem;
import com.cydero.m95xiu.db.bean.GiftBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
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
				InputStream in = new URL(item.getIconUrl()).openStream();
				OutputStream out = new FileOutputStream(f);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
