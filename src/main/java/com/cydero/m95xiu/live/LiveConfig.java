package com.cydero.m95xiu.live;

import android.os.Handler;
import android.widget.TextView;

import com.cydero.m95xiu.RoomBaseFragmentActivity;
import com.cydero.m95xiu.bean.FreeGiftChangeBean;
import com.gzlok.gamemarket.yese.show.R;

/**
 * Free apples earned by watching: asks the chat server every heartbeatTime seconds (type 27
 * answers with the new total).
 */
public class LiveConfig {
	/** Seconds between heartbeats, from the login reply; 0 means none. */
	public static int heartbeatTime;

	private RoomBaseFragmentActivity activity;
	private final Handler handler = new Handler();
	private final Runnable heartbeat = new Runnable() {
		@Override
		public void run() {
			loadFreeGifts(1);
		}
	};

	public LiveConfig(RoomBaseFragmentActivity activity) {
		this.activity = activity;
	}

	/** heart 0 asks for the current count, 1 reports one more heartbeat of watching. */
	public void loadFreeGifts(int heart) {
		if (activity == null || activity.getChatSocket() == null) {
			return;
		}
		activity.getChatSocket().requestFreeGiftTime(heart);
		handler.removeCallbacks(heartbeat);
		if (heartbeatTime > 0) {
			handler.postDelayed(heartbeat, heartbeatTime * 1000L);
		}
	}

	public void onFreeGiftChanged(FreeGiftChangeBean bean) {
		if (bean.getHeartBitTime() > 0) {
			heartbeatTime = bean.getHeartBitTime();
		}
		TextView apples = activity == null ? null : (TextView) activity.findViewById(R.id.tv_apple_count);
		if (bean.getResult() > 0 && apples != null) {
			apples.setText(String.valueOf(bean.getTotalFreeGift()));
		}
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		activity = null;
	}
}
