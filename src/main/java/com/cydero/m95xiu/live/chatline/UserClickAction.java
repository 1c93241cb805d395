package com.cydero.m95xiu.live.chatline;

import android.view.View;

import com.cydero.m95xiu.live.model.UserInfo;

/**
 * A tap on a chat row's part: hands the user (as the view's tag) to the room's listener.
 */
public class UserClickAction implements View.OnClickListener {
	private final View.OnClickListener listener;
	private final UserInfo user;

	public UserClickAction(View.OnClickListener listener, UserInfo user) {
		this.listener = listener;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		v.setTag(user);
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
