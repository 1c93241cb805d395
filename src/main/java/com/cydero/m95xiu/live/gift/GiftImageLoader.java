package com.cydero.m95xiu.live.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydero.m95xiu.application.LokApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Gift images: the icon and the animation frames under the catalog url, cached in files.
 */
public class GiftImageLoader {
	private static GiftImageLoader instance;

	public static synchronized GiftImageLoader getInstance() {
		if (instance == null) {
			instance = new GiftImageLoader();
		}
		return instance;
	}

	private File dir() {
		File d = new File(LokApp.getInstance().getFilesDir(), "gifts");
		d.mkdirs();
		return d;
	}

	private String baseUrl() {
		return GiftManager.getInstance().getGiftConfigStore().getConfig().getUrl();
	}

	/** A catalog url is known, so images can be fetched. */
	public boolean isLoaded() {
		return baseUrl().length() > 0;
	}

	/** Changes with the catalog version, so cached icons are fetched again after an update. */
	public String getSessionKey() {
		return "gift_" + GiftManager.getInstance().getGiftConfigStore().getConfig().getVersion();
	}

	public String getImagePath(int giftId) {
		return new File(dir(), giftId + ".png").getPath();
	}

	public String[] getImageUrls(int giftId, int count) {
		String[] urls = new String[count];
		for (int i = 0; i < count; i++) {
			urls[i] = baseUrl() + "/" + giftId + "/" + i + ".png";
		}
		return urls;
	}

	/** Reads a frame from the cache, fetching it first when missing. */
	public Bitmap loadBitmap(int giftId, String url) throws Exception {
		File f = new File(dir(), giftId + "_" + url.substring(url.lastIndexOf('/') + 1));
		if (!f.exists()) {
			fetch(url, f);
		}
		return BitmapFactory.decodeFile(f.getPath());
	}

	/** Downloads url into f. f appears only once the whole download is written. */
	public static void fetch(String url, File f) throws Exception {
		File part = new File(f.getPath() + ".part");
		InputStream in = new URL(url).openStream();
		OutputStream out = new FileOutputStream(part);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
		part.renameTo(f);
	}
}
