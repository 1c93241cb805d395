/*
 * Wraps one SQLiteDatabase to clear, fill, count and read the gift table. insert writes the
 * thirteen values a GiftBean holds as one row. queryByType reads back the rows of one gift_type,
 * sorted by position, and rebuilds each bean by column index. The database is passed in and never
 * opened or closed here, so its owner decides how long it lives.
 */
package com.cydero.m95xiu.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cydero.m95xiu.db.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift catalog table (gift).
 */
public class GiftDao {

	private final SQLiteDatabase db;

	public GiftDao(SQLiteDatabase db) {
		this.db = db;
	}

	public void clear() {
		// A null where clause deletes every row of the table.
		db.delete("gift", null, null);
	}

	public void insert(GiftBean g) {
		ContentValues v = new ContentValues();
		v.put("position", g.getPosition());
		v.put("gift_type", g.getGiftType());
		v.put("gift_id", g.getGiftId());
		v.put("gift_name", g.getGiftName());
		v.put("price", g.getPrice());
		v.put("gift_image", g.getGiftImage());
		v.put("anim_intervals", g.getAnimIntervals());
		v.put("anims_count", g.getAnimsCount());
		v.put("anim_type", g.getAnimType());
		v.put("anim_value", g.getAnimValue());
		v.put("anim_audio", g.getAnimAudio());
		v.put("combo", g.getCombo());
		v.put("live_type", g.getLiveType());
		db.insert("gift", null, v);
	}

	public long count() {
		// Counts rows with a COUNT query, without loading them.
		return DatabaseUtils.queryNumEntries(db, "gift");
	}

	/** The gifts of one type in catalog order. */
	public List<GiftBean> queryByType(int type) {
		List<GiftBean> list = new ArrayList<GiftBean>();
		// The type is a bound argument, and rows come back sorted by position, ascending. Passing
		// null for columns selects all of them, so the index reads below (0 to 12) assume the
		// table's columns are in the same order insert lists them, position first and live_type
		// last.
		Cursor c = db.query("gift", null, "gift_type=?", new String[]{String.valueOf(type)}, null, null, "position");
		try {
			while (c.moveToNext()) {
				GiftBean g = new GiftBean();
				g.setPosition(c.getInt(0));
				g.setGiftType(c.getInt(1));
				g.setGiftId(c.getInt(2));
				g.setGiftName(c.getString(3));
				g.setPrice(c.getInt(4));
				g.setGiftImage(c.getString(5));
				g.setAnimIntervals(c.getString(6));
				g.setAnimsCount(c.getInt(7));
				g.setAnimType(c.getInt(8));
				g.setAnimValue(c.getInt(9));
				g.setAnimAudio(c.getString(10));
				g.setCombo(c.getInt(11));
				g.setLiveType(c.getInt(12));
				list.add(g);
			}
		} finally {
			// Closing in finally releases the cursor even if a read throws partway through the
			// loop.
			c.close();
		}
		return list;
	}
}
