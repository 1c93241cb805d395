/*
 * Holds one process-wide DbHelper, created on the first getGiftDao call. Every GiftDao it hands
 * out works on that helper's writable database until close() drops it.
 */
package com.cydero.m95xiu.db.manager;

import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.db.dao.GiftDao;

/**
 * The app database, opened on first use.
 */
public class DbManager {

	private static DbManager instance;

	private DbHelper helper;

	/**
	 * The method is synchronized so that threads calling it at the same time for the first time
	 * still get one shared instance.
	 */
	public static synchronized DbManager getInstance() {
		if (instance == null) {
			instance = new DbManager();
		}
		return instance;
	}

	public synchronized GiftDao getGiftDao() {
		if (helper == null) {
			helper = new DbHelper(LokApp.getInstance());
		}
		// The helper is created lazily, and each call returns a new GiftDao over the same writable
		// database.
		return new GiftDao(helper.getWritableDatabase());
	}

	public synchronized void close() {
		if (helper != null) {
			helper.close();
			// Clearing the field makes the next getGiftDao open a fresh helper.
			helper = null;
		}
	}
}
