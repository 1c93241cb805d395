/*
 * Keeps a most-recent-first list of at most ten integer ids, stored as a JSON array string under
 * the "lastAccess" key of the AppPreferences preferences. recordAccess loads the list, moves or
 * inserts the id at the front, trims the list and writes it back. getRecordsString renders the
 * stored list as text. Every call re-reads preferences, so the object itself holds no state.
 */
package com.cydero.m95xiu.util;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class RecentAccessHistory {

	public void recordAccess(int id) {
		List<Integer> recordArray = loadRecords();
		if (recordArray.contains(id)) {
			// remove(i) takes an int, so it removes by index. recordAccess stores each id only
			// once, so at most one entry matches.
			for (int i = 0; i < recordArray.size(); i++) {
				if (recordArray.get(i) == id) {
					recordArray.remove(i);
				}
			}
		}
		// Keeps the 10 newest: with 10 stored, the oldest (index 9) is dropped before the new id is
		// added.
		if (recordArray.size() >= 10) {
			recordArray.remove(9);
		}
		recordArray.add(0, id);
		saveRecords(new JSONArray(recordArray));
	}

	public String getRecordsString() {
		List<Integer> records = loadRecords();
		StringBuilder builder = new StringBuilder();
		for (Integer rd : records) {
			// Each id is followed by a comma, so [5, 3] becomes "5,3," and an empty list becomes
			// "".
			builder.append(rd);
			builder.append(",");
		}
		return builder.toString();
	}

	private List<Integer> loadRecords() {
		List<Integer> recordArray = new ArrayList<Integer>();
		// A missing or empty stored string yields an empty list. A malformed one is logged and
		// also yields an empty list.
		if (loadRawRecords() != null && !loadRawRecords().equals("")) {
			try {
				JSONArray arr = new JSONArray(loadRawRecords());
				for (int i = 0; i < arr.length(); i++) {
					recordArray.add((Integer) arr.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return recordArray;
	}

	private void saveRecords(JSONArray arr) {
		SharedPreferences.Editor editor = AppPreferences.getInstance().getPrefs().edit();
		editor.putString("lastAccess", arr == null ? "" : arr.toString());
		// commit writes synchronously, before recordAccess returns.
		editor.commit();
	}

	private String loadRawRecords() {
		return AppPreferences.getInstance().getPrefs().getString("lastAccess", "");
	}

}
