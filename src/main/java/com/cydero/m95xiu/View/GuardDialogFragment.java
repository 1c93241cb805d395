/*
 * Builds the guard-purchase dialog in code, with no layout file: a title and one clickable row per
 * entry of MONTHS. A tap on a row asks the room's chat socket to buy that many months and then
 * closes the dialog.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydero.m95xiu.LiveRoomActivity;

/**
 * Become the anchor's guard (knight): pick 1, 3 or 12 months; buyGuard answers as type 47.
 */
public class GuardDialogFragment extends DialogFragment {
	/**
	 * The array order is the row order on screen, top to bottom.
	 */
	private static final int[] MONTHS = {1, 3, 12};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		// The padding values are raw pixels, not dp.
		root.setPadding(40, 40, 40, 40);
		TextView title = new TextView(getActivity());
		title.setText("开通骑士");
		root.addView(title);
		// month is final so each row's listener keeps its own value.
		for (final int month : MONTHS) {
			TextView item = new TextView(getActivity());
			item.setText(month + "个月");
			item.setPadding(0, 24, 0, 0);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The purchase is sent only when the host is a LiveRoomActivity with a chat
					// socket; otherwise the tap only dismisses.
					if (getActivity() instanceof LiveRoomActivity && ((LiveRoomActivity) getActivity()).getChatSocket() != null) {
						((LiveRoomActivity) getActivity()).getChatSocket().buyGuard(month);
					}
					// The dialog closes whether or not a purchase was sent.
					dismiss();
				}
			});
			root.addView(item);
		}
		dialog.setContentView(root);
		return dialog;
	}
}
