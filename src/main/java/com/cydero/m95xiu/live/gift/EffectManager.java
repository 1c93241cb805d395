/*
 * Queues effect texts and shows them one at a time in a banner TextView laid over the activity's
 * content view, each for SHOW_MS. add() enqueues a text and calls showNext. When the delay ends,
 * next clears showing and moves to the following text, and the banner is hidden once the queue is
 * empty or the manager is paused. effectEnabled, read from and saved to preferences, decides
 * whether texts are queued at all. release detaches the banner and stops all further display.
 */
package com.cydero.m95xiu.live.gift;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydero.m95xiu.bean.CollectionAnimaBean;
import com.cydero.m95xiu.live.model.EnterEffectBean;
import com.cydero.m95xiu.live.model.GiftEvent;
import com.cydero.m95xiu.live.model.SeatUser;
import com.cydero.m95xiu.util.AppPreferences;

import java.util.LinkedList;

/**
 * Room effects (gifts, cars, seats, family calls, anchor exp) shown one at a time as a banner over
 * the activity's content.
 */
public class EffectManager {
	/**
	 * Each text stays on screen for 2.5 seconds before the next one.
	 */
	private static final long SHOW_MS = 2500;

	public boolean effectEnabled = AppPreferences.getInstance().isEffectOn();
	private final LinkedList<String> queue = new LinkedList<String>();
	private final Handler handler = new Handler();
	private TextView banner;
	private boolean paused;
	/**
	 * True while a text is on screen and next is posted. During that time showNext returns at
	 * once, so texts never overlap.
	 */
	private boolean showing;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			showing = false;
			showNext();
		}
	};

	public EffectManager(Activity activity) {
		banner = new TextView(activity);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(0x99000000);
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(16, 8, 16, 8);
		banner.setVisibility(View.GONE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner, lp);
	}

	public void addEffect(GiftEvent event) {
		add(event.senderName + " 送给 " + event.receiverName + " " + event.giftName + " x" + event.giftCount);
	}

	public void showEnterEffect(EnterEffectBean bean) {
		add(bean.getNickName() + " 开着座驾来了");
	}

	public void showSeatEffect(SeatUser seat) {
		if (seat.getUser() != null) {
			add(seat.getUser().getNickName() + " 抢到了" + seat.getSeatNo() + "号座位");
		}
	}

	public void showFamilyCall(CollectionAnimaBean bean) {
		add(bean.getFamilyName() + " 集结成功");
	}

	public void addExp(Integer exp) {
		add("主播经验 +" + exp);
	}

	public int getQueueSize() {
		return queue.size();
	}

	public void enableEffects() {
		effectEnabled = true;
		AppPreferences.getInstance().setEffectOn(true);
		showNext();
	}

	public void disableEffects() {
		effectEnabled = false;
		AppPreferences.getInstance().setEffectOn(false);
		// Queued texts are dropped, so turning effects on again starts from an empty queue. A text
		// already on screen stays until next fires.
		queue.clear();
	}

	public void resume() {
		paused = false;
		showNext();
	}

	/**
	 * The current text stays until its timer fires. showNext then hides the banner and holds the
	 * queue until resume.
	 */
	public void pause() {
		paused = true;
	}

	public void release() {
		// Removing the callbacks first keeps next from running after the banner is gone. Once
		// banner is null, add and showNext do nothing.
		handler.removeCallbacksAndMessages(null);
		queue.clear();
		if (banner != null && banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
		banner = null;
	}

	private void add(String text) {
		if (!effectEnabled || banner == null) {
			return;
		}
		queue.add(text);
		showNext();
	}

	private void showNext() {
		if (banner == null || showing) {
			return;
		}
		if (paused || queue.isEmpty()) {
			banner.setVisibility(View.GONE);
			return;
		}
		showing = true;
		// poll cannot return null here, because the queue was checked as non-empty just above.
		banner.setText(queue.poll());
		banner.setVisibility(View.VISIBLE);
		handler.postDelayed(next, SHOW_MS);
	}
}
