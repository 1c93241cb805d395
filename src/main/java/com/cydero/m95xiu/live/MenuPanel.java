/*
 * Wires the bottom menu buttons and the chat input bar of the live room. The chat button clears
 * any target and switches the activity into text input. The gift button resets the gift receiver
 * to the anchor before opening the gift layout. send either posts a chat line with the current
 * target and scope or, with the broadcast box ticked, asks for confirmation in a dialog and sends
 * a paid broadcast. setLayoutState swaps between the menu bar and the input bar and hides the
 * keyboard when leaving input.
 */
package com.cydero.m95xiu.live;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.View.BroadcastToAnchorDialog;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.ToolUsage;
import com.cydero.m95xiu.live.model.UserBroadcastBean;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.util.LiveItemManager;
import com.gzlok.gamemarket.yese.show.R;

/**
 * The room's bottom bar (chat, gift, share, recharge) and its text input: a public line, a
 * whisper to the chosen user, or a paid broadcast.
 */
public class MenuPanel implements View.OnClickListener {
	private final LiveRoomActivity activity;
	private final View menuBar;
	private final View inputBar;
	private final EditText input;
	private final TextView targetText;
	private final CheckBox broadcastBox;
	private final TextView appleCount;
	private final TextView toolCount;
	private UserInfo targetUser;
	/** 0 public, 1 whisper to targetUser */
	private int scope;

	public MenuPanel(LiveRoomActivity activity) {
		this.activity = activity;
		menuBar = activity.findViewById(R.id.ll_menu_bar);
		inputBar = activity.findViewById(R.id.ll_input_bar);
		input = (EditText) activity.findViewById(R.id.et_chat_input);
		targetText = (TextView) activity.findViewById(R.id.tv_chat_target);
		broadcastBox = (CheckBox) activity.findViewById(R.id.cb_broadcast);
		appleCount = (TextView) activity.findViewById(R.id.tv_apple_count);
		toolCount = (TextView) activity.findViewById(R.id.tv_tool_count);
		activity.findViewById(R.id.iv_menu_chat).setOnClickListener(this);
		activity.findViewById(R.id.iv_menu_gift).setOnClickListener(this);
		activity.findViewById(R.id.iv_menu_share).setOnClickListener(this);
		activity.findViewById(R.id.iv_menu_recharge).setOnClickListener(this);
		activity.findViewById(R.id.tv_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_menu_chat) {
			// the menu speaks to the room; a user card sets its own target
			setTargetUser(null);
			// Scope 0 is the public chat; setPendingAction is where a whisper scope gets set.
			scope = 0;
			activity.switchLayout(LevelIcons.LayoutState.LAE_INPUT_TEXT);
		} else if (id == R.id.iv_menu_gift) {
			// Null sends gifts to the anchor, so a receiver picked from an earlier user card does
			// not carry over.
			activity.getBackpackView().setUser(null);
			activity.switchLayout(LevelIcons.LayoutState.LAE_GIFT);
		} else if (id == R.id.iv_menu_share) {
			activity.shareLiveRoom();
		} else if (id == R.id.iv_menu_recharge) {
			// Recharge opens only for a logged-in user.
			if (activity.checkLoggedIn()) {
				activity.openRecharge();
			}
		} else if (id == R.id.tv_send) {
			send();
		}
	}

	private void send() {
		final String text = input.getText().toString().trim();
		// Whitespace-only text, a logged-out user or no chat socket ends the send with the input
		// left as it is.
		if (text.length() == 0 || !activity.checkLoggedIn() || activity.getChatSocket() == null) {
			return;
		}
		if (broadcastBox.isChecked()) {
			// The broadcast goes out only from the dialog's confirm button, where the socket is
			// looked up again; the input is cleared later by onBroadcastSent.
			BroadcastToAnchorDialog dialog = new BroadcastToAnchorDialog(activity) {
				@Override
				public void onSureClick(View v) {
					if (activity.getChatSocket() != null) {
						activity.getChatSocket().broadcastGold(text);
					}
				}
			};
			dialog.getContentView().setText("发送广播将花费秀币，确定发送吗？");
			dialog.show();
			return;
		}
		// With no target user the uid sent is 0; target and scope both travel as strings, so a
		// whisper to uid 42 sends "42" and "1".
		int target = targetUser == null ? 0 : targetUser.getUid();
		activity.getChatSocket().sendChat(text, "" + target, "" + scope);
		input.setText("");
	}

	public void setLayoutState(LevelIcons.LayoutState state) {
		// Text input, talking to another user and the expression picker all count as typing; every
		// other state shows the menu bar instead.
		boolean typing = state == LevelIcons.LayoutState.LAE_INPUT_TEXT || state == LevelIcons.LayoutState.LAE_TALK_OTHERS
				|| state == LevelIcons.LayoutState.LAE_EXPRESSION;
		inputBar.setVisibility(typing ? View.VISIBLE : View.GONE);
		menuBar.setVisibility(typing ? View.GONE : View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (typing) {
			// Focus goes to the input; the keyboard is hidden only on the way out of typing.
			input.requestFocus();
		} else if (imm != null) {
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}

	public void setTargetUser(UserInfo user) {
		targetUser = user;
		targetText.setText(user == null ? "" : "对 " + user.getNickName() + " 说：");
	}

	/** Takes the action's chat mode, then runs it. */
	public void setPendingAction(MessageManager.PendingAction action) {
		// The scope is stored before the action runs, so anything the action sends already uses
		// the new mode.
		scope = action.type;
		action.run();
	}

	public void setLoading(boolean loading) {
		activity.findViewById(R.id.pgs_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public void setAppleCount(int count) {
		appleCount.setText(String.valueOf(count));
	}

	public void setToolCount(int count) {
		toolCount.setText(String.valueOf(count));
	}

	/** My broadcast went out: clear the input and leave broadcast mode. */
	public void onBroadcastSent(UserBroadcastBean bean) {
		input.setText("");
		broadcastBox.setChecked(false);
	}

	/** The props changed (type 53): shows how many the user holds. */
	public void refreshItems() {
		// Sums each prop's data value, so two props holding 3 and 5 show 8.
		int count = 0;
		for (ToolUsage usage : LiveItemManager.getInstance().liveItems.values()) {
			count += usage.getDataValue();
		}
		setToolCount(count);
	}
}
