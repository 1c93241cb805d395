/*
 * Reads, inserts and updates rows of the user_record table that DbHelper creates. findByUid and
 * insert run on the calling thread. updatePassword and saveAvatar both go through update, which
 * returns an unstarted AsyncTask that writes one column and then closes the shared helper. Every
 * method works through the one DbHelper that each dao instance holds.
 */
package com.cydero.m95xiu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.db.bean.UserRecord;
import com.cydero.m95xiu.db.manager.DbHelper;

/**
 * The user_record table.
 */
public class UserAvatarDao {

	/**
	 * Each dao opens its own helper over the application context. close() and each finished update
	 * task close this same helper.
	 */
	private final DbHelper helper = new DbHelper(LokApp.getInstance());

	/** null when this device has no record of uid */
	public UserRecord findByUid(String uid) {
		// A null column list returns every column in the table's declared order, so indices 0 to 5
		// below follow DbHelper's CREATE TABLE order: uid, user_name, charge_status, login_type,
		// avatar_url, password.
		Cursor c = helper.getReadableDatabase().query("user_record", null, "uid=?", new String[]{uid}, null, null, null);
		try {
			// When no row matches, the method returns null, and the finally block still closes the
			// cursor.
			if (!c.moveToFirst()) return null;
			UserRecord r = new UserRecord();
			r.setUid(c.getString(0));
			r.setUserName(c.getString(1));
			r.setChargeStatus(c.getInt(2));
			r.setLoginType(c.getInt(3));
			r.setAvatarUrl(c.getString(4));
			r.setPassword(c.getString(5));
			return r;
		} finally {
			c.close();
		}
	}

	public void insert(UserRecord r) {
		ContentValues v = new ContentValues();
		v.put("uid", r.uid);
		v.put("user_name", r.userName);
		v.put("charge_status", r.chargeStatus);
		v.put("login_type", r.loginType);
		v.put("avatar_url", r.avatarUrl);
		v.put("password", r.password);
		// uid is the primary key, so a second insert of a stored uid leaves the existing row as it
		// is; SQLiteDatabase.insert reports that case by returning -1 instead of throwing, and the
		// result is not checked here.
		helper.getWritableDatabase().insert("user_record", null, v);
	}

	public void close() {
		helper.close();
	}

	/** A task that stores the new password of uid, then closes this dao. */
	public AsyncTask<Void, Void, Void> updatePassword(int uid, String password) {
		return update(uid, "password", password);
	}

	public AsyncTask<Void, Void, Void> saveAvatar(int uid, String url) {
		return update(uid, "avatar_url", url);
	}

	/**
	 * The task does nothing until the caller executes it, and doInBackground then runs off the
	 * main thread.
	 */
	private AsyncTask<Void, Void, Void> update(final int uid, final String column, final String value) {
		return new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ContentValues v = new ContentValues();
				v.put(column, value);
				// The int uid is matched as its decimal text against the TEXT key, so 1234 updates
				// the row stored as "1234"; when no row matches, nothing changes.
				helper.getWritableDatabase().update("user_record", v, "uid=?", new String[]{String.valueOf(uid)});
				// The helper is closed after every single update, so each task ends with this
				// dao's database closed.
				close();
				return null;
			}
		};
	}
}
