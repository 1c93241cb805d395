package com.cydero.m95xiu.live.danmu;

import com.cydero.m95xiu.live.model.ChatBean;

/**
 * A chat line waiting to fly as danmu; anchors and managers (user type 1, 2) go first, else in
 * arrival order.
 */
public class DanmuItem implements Comparable<DanmuItem> {
	private static long counter;

	private final String content;
	private final int uid;
	private final int userType;
	private final long order = counter++;

	public DanmuItem(ChatBean chat) {
		content = chat.getText();
		uid = chat.getSender() == null ? 0 : chat.getSender().getUid();
		userType = chat.getSender() == null ? 0 : chat.getSender().getUserType();
	}

	public String getContent() {
		return content;
	}

	public int getUid() {
		return uid;
	}

	public int getUserType() {
		return userType;
	}

	private boolean special() {
		return userType == 1 || userType == 2;
	}

	@Override
	public int compareTo(DanmuItem other) {
		if (special() != other.special()) {
			return special() ? -1 : 1;
		}
		return order < other.order ? -1 : order == other.order ? 0 : 1;
	}
}
