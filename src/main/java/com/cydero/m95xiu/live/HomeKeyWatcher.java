/*
 * Listens for the system close-dialogs broadcast and passes its "reason" extra to the listener:
 * "homekey" calls onHomeClick and "recentapps" calls onHomeKeyUp. start registers the receiver on
 * the given context, and stop removes it.
 */
package com.cydero.m95xiu.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the room when the home key (or the recent-apps key) is pressed.
 */
public class HomeKeyWatcher {
	public interface OnHomeClickListener {
		void onHomeClick();

		void onHomeKeyUp();
	}

	private final Context context;
	private OnHomeClickListener listener;
	private BroadcastReceiver receiver;

	public HomeKeyWatcher(Context context) {
		this.context = context;
	}

	public void setListener(OnHomeClickListener listener) {
		this.listener = listener;
	}

	public void start() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				String reason = intent.getStringExtra("reason");
				// The listener is read when each broadcast arrives, so it may be set after start;
				// a broadcast without a reason is ignored.
				if (listener == null || reason == null) {
					return;
				}
				if (reason.equals("homekey")) {
					listener.onHomeClick();
				} else if (reason.equals("recentapps")) {
					// Reasons other than these two are ignored.
					listener.onHomeKeyUp();
				}
			}
		};
		// The receiver is registered on the constructor's context, so stop must run before that
		// context goes away.
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stop() {
		// stop without a prior start does nothing, and after stop, start can register a new
		// receiver.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
