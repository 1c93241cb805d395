/*
 * Runs the golden egg button in the live room. A tap sends one smashEggs request through the
 * room's chat socket, with no new request until onHitEggResult arrives. A result shows the won
 * gifts in a reused dialog. release dismisses that dialog and detaches from the activity.
 */
package com.cydero.m95xiu.live;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.live.adapter.HitEggResultAdapter;
import com.cydero.m95xiu.live.model.HitEggInfo;
import com.gzlok.gamemarket.yese.show.R;

/**
 * The golden egg: its button (smashingEggs, one egg at a time), the first-time tip, and the list
 * of gifts won (type 37).
 */
public class HitEggManager implements View.OnClickListener {
	private LiveRoomActivity activity;
	private View eggButton;
	private View eggTip;
	private boolean smashing;
	private Dialog resultDialog;

	public HitEggManager(LiveRoomActivity activity) {
		this.activity = activity;
		eggButton = activity.findViewById(R.id.iv_hit_egg);
		eggTip = activity.findViewById(R.id.tv_egg_tip);
		// The activity must already have its content view, since both views are looked up here.
		eggButton.setOnClickListener(this);
	}

	public void start() {
		// start only makes the button visible.
		eggButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The tip is hidden on every tap, even one that sends nothing.
		showEggTip(false);
		// The smashing flag blocks a second request until a result arrives; login and a chat
		// socket are also required.
		if (!smashing && activity.checkLoggedIn() && activity.getChatSocket() != null) {
			smashing = true;
			activity.getChatSocket().smashEggs(1);
		}
	}

	/** null: the smash failed (the toast is the room's). */
	public void onHitEggResult(HitEggInfo info) {
		// The flag is cleared first, even for a null result, so a failed smash lets the user tap
		// again.
		smashing = false;
		if (info == null || activity == null) {
			return;
		}
		// The dialog is created once and reused, and its content is replaced by a new list for
		// each result.
		if (resultDialog == null) {
			resultDialog = new Dialog(activity, R.style.Dialog);
		}
		ListView list = new ListView(activity);
		list.setBackgroundColor(0xFFFFFFFF);
		list.setAdapter(new HitEggResultAdapter(activity, info.getGifts()));
		resultDialog.setContentView(list);
		resultDialog.show();
	}

	public void showEggTip(boolean show) {
		eggTip.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void release() {
		if (resultDialog != null) {
			resultDialog.dismiss();
			resultDialog = null;
		}
		// With activity null, later results return early.
		activity = null;
	}
}
