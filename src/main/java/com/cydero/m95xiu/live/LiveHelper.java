/*
 * Listens for phone state broadcasts between start and stop and drives the room's stream. Any
 * non-idle state stops the video. The return to idle asks the session to play again, which it does
 * only if it is not already playing and has a path.
 */
package com.cydero.m95xiu.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.cydero.m95xiu.LiveRoomActivity;

/**
 * Pauses the room's stream during a phone call and plays it again afterwards.
 */
public class LiveHelper extends BroadcastReceiver {
	private final LiveRoomActivity activity;
	/**
	 * Guards stop so unregistering happens once, and only after start.
	 */
	private boolean registered;

	public LiveHelper(LiveRoomActivity activity) {
		this.activity = activity;
	}

	public void start() {
		activity.registerReceiver(this, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		registered = true;
	}

	public void stop() {
		if (registered) {
			activity.unregisterReceiver(this);
			registered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LiveRoomSession video = activity.getLiveVideo();
		if (video == null) {
			return;
		}
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
			video.onAnchorEntered();
		} else {
			video.pause();
		}
	}
}
