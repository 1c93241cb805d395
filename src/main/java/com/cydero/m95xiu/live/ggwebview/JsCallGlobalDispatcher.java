package com.cydero.m95xiu.live.ggwebview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cydero.m95xiu.LiveGGActivity;

/**
 * What the app's web pages may call (registered as "android"): close the page, send a game
 * request (guess-egg page).
 */
public class JsCallGlobalDispatcher {
	/** Makes the dispatcher for a web page's activity (the pay page's). */
	public static class Allocor {
		public JsCallGlobalDispatcher create(Activity activity) {
			return new JsCallGlobalDispatcher(activity);
		}
	}

	private final Activity activity;

	public JsCallGlobalDispatcher(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void close() {
		activity.finish();
	}

	@JavascriptInterface
	public void gameRequest(String json) {
		if (activity instanceof LiveGGActivity) {
			((LiveGGActivity) activity).sendGameRequest(json);
		}
	}
}
