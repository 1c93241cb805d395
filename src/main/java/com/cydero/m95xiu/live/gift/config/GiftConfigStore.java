package com.cydero.m95xiu.live.gift.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydero.m95xiu.application.LokApp;

/**
 * The gift catalog's version and image base url, kept in preferences.
 */
public class GiftConfigStore {
	public static class Config {
		private int version;
		private String url;

		public int getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}
	}

	private final SharedPreferences prefs;
	private final Config config = new Config();

	public GiftConfigStore() {
		prefs = LokApp.getInstance().getSharedPreferences("gift_config", Context.MODE_PRIVATE);
		reload();
	}

	public Config getConfig() {
		return config;
	}

	public void update(int version, String url) {
		prefs.edit().putInt("version", version).putString("url", url).commit();
		reload();
	}

	/** Same version: keeps the stored config and reads it again. */
	public void refresh() {
		reload();
	}

	public void reload() {
		config.version = prefs.getInt("version", 0);
		config.url = prefs.getString("url", "");
	}
}
