/*
 * Shows the badge name of an audience member as the view's text.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydero.m95xiu.live.model.UserInfo;

/**
 * A user's badge in the audience list.
 */
public class NewBadgeView extends TextView {
	public NewBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * user must not be null, because its badge name is read directly.
	 */
	public void setUser(UserInfo user) {
		setText(user.getBadgeName());
	}
}
