/*
 * Defines the schema of show.db at version 1, which holds a gift table and a user_record table
 * keyed by uid text. Opening the database runs onCreate only when the file does not exist yet.
 */
package com.cydero.m95xiu.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database: gift catalog (gift) and accounts used on this device (user_record).
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		// onCreate runs only for a new file, and onUpgrade runs only when this version number is
		// raised above the stored one.
		super(context, "show.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE gift (position INTEGER, gift_type INTEGER, gift_id INTEGER, gift_name TEXT, price INTEGER,"
				+ " gift_image TEXT, anim_intervals TEXT, anims_count INTEGER, anim_type INTEGER, anim_value INTEGER,"
				+ " anim_audio TEXT, combo INTEGER, live_type INTEGER)");
		// uid as PRIMARY KEY keeps it unique, which findByUid's single-row read and the uid=?
		// updates depend on.
		db.execSQL("CREATE TABLE user_record (uid TEXT PRIMARY KEY, user_name TEXT, charge_status INTEGER,"
				+ " login_type INTEGER, avatar_url TEXT, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
