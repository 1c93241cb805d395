/*
 * Static logging wrappers that pass messages to android.util.Log only when the application reports
 * debug mode and the message is non-empty. The debug flag is read once, when the class is loaded.
 */
package com.cydero.m95xiu.util;

import android.text.TextUtils;
import android.util.Log;

import com.cydero.m95xiu.application.LokApp;

public class Logger {

	/**
	 * Public and mutable, so callers can switch logging after class initialisation.
	 */
	public static boolean debugEnabled;

	static {
		// Runs on first use of Logger, so LokApp.getInstance() must already return an instance at
		// that point.
		debugEnabled = LokApp.getInstance().isDebugMode();
	}

	public static void info(String tag, String content) {
		if (debugEnabled && !TextUtils.isEmpty(content)) {
			Log.i(tag, content);
		}
	}
	
	public static void verbose(String tag, String content) {
		if (debugEnabled && !TextUtils.isEmpty(content)) {
			Log.v(tag, content);
		}
	}

	public static void error(String tag, String content) {
		if (debugEnabled && !TextUtils.isEmpty(content)) {
			Log.e(tag, content);
		}
	}
}
