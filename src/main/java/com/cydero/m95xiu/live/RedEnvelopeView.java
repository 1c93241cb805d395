/*
 * Shows red packet events in one lazily built dialog whose title text and grab button are reused
 * for every packet. setData or showPacket sets which packet the grab button claims. The button
 * sends redId and giftId, as they stand at tap time, over the chat socket, and showResult then
 * hides the button and shows the outcome. After release, show returns early, so no dialog is
 * rebuilt for a closed room.
 */
package com.cydero.m95xiu.live;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.live.model.RedPacket;
import com.cydero.m95xiu.live.model.UserInfo;
import com.gzlok.gamemarket.yese.show.R;

/**
 * The red packet dialog: a packet to grab (rodRed), then the grab's result.
 */
public class RedEnvelopeView {
	private LiveRoomActivity activity;
	private Dialog dialog;
	private TextView titleView;
	private TextView grabView;
	private int redId;
	private int giftId;

	public RedEnvelopeView(LiveRoomActivity activity) {
		this.activity = activity;
	}

	/** The packet the next grab is for. */
	public void setData(RedPacket packet) {
		redId = packet.getRedId();
		giftId = packet.getGiftId();
	}

	public void showPacket(int id, String title, UserInfo user) {
		// Only the packet id changes here; giftId keeps the value from the last setData.
		redId = id;
		show((user == null ? "" : user.getNickName() + " 的红包\n") + title);
		grabView.setText("抢红包");
		grabView.setVisibility(View.VISIBLE);
	}

	/** won: the amount grabbed; else mine tells a lost grab from a packet that is gone. */
	public void showResult(boolean won, String amount, boolean mine) {
		// won is checked first: a win shows the amount, and otherwise mine picks one of the two
		// loss texts.
		show(won ? "恭喜抢到 " + amount + " 秀币" : mine ? "手慢了，没抢到" : "红包已被抢完");
		grabView.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void release() {
		dismiss();
		dialog = null;
		activity = null;
	}

	private void show(String text) {
		if (activity == null) {
			return;
		}
		// Built on the first show and reused; later calls only replace the title and show the
		// dialog if it is hidden.
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.Dialog);
			LinearLayout root = new LinearLayout(activity);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(0xFFE53935);
			root.setPadding(40, 40, 40, 40);
			titleView = new TextView(activity);
			titleView.setTextColor(0xFFFFFFFF);
			grabView = new TextView(activity);
			grabView.setTextColor(0xFFFFEB3B);
			grabView.setPadding(0, 30, 0, 0);
			grabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity != null && activity.getChatSocket() != null) {
						activity.getChatSocket().grabRedPacket("" + redId, "" + giftId);
					}
				}
			});
			root.addView(titleView);
			root.addView(grabView);
			dialog.setContentView(root);
		}
		titleView.setText(text);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
