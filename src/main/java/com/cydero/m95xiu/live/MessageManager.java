package com.cydero.m95xiu.live;

import android.view.View;

import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.bean.HeaderBeanV2;
import com.cydero.m95xiu.live.adapter.ChatMessageAdapter;
import com.cydero.m95xiu.live.audience.AudienceFragment;
import com.cydero.m95xiu.live.audience.HeaderTabsFragment;
import com.cydero.m95xiu.live.model.UserInfo;
import com.gzlok.gamemarket.yese.show.R;

/**
 * The room's lower half: tabs for the public chat, the private chat and the audience (with the
 * seats); a tap on a user in chat opens the user card.
 */
public class MessageManager {
	/** Something to do once the input bar has taken a chat mode (0 public, 1 whisper). */
	public static abstract class PendingAction implements Runnable {
		public final int type;

		public PendingAction(int type) {
			this.type = type;
		}
	}

	private final ChatManager chatView = new ChatManager();
	private final ChatManager privateChatView = new ChatManager();
	private final AudienceFragment seatPanel = new AudienceFragment();
	private final HeaderTabsFragment tabs;

	public MessageManager(final LiveRoomActivity activity) {
		View.OnClickListener userClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() instanceof UserInfo) {
					activity.showUserCard((UserInfo) v.getTag());
				}
			}
		};
		chatView.bind(activity, userClick);
		privateChatView.bind(activity, userClick);
		tabs = HeaderTabsFragment.newInstance(new HeaderBeanV2("公聊", chatView, "chat"),
				new HeaderBeanV2("私聊", privateChatView, "private"), new HeaderBeanV2("观众", seatPanel, "audience"));
		// After a recreation this drops the restored header-less tabs before they build any view.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_message_tabs, tabs).commitNowAllowingStateLoss();
	}

	public ChatManager getChatView() {
		return chatView;
	}

	public ChatManager getPrivateChatView() {
		return privateChatView;
	}

	public AudienceFragment getSeatPanel() {
		return seatPanel;
	}

	public HeaderTabsFragment getSongPanel() {
		return tabs;
	}

	/** The public chat list, redrawn after the user's state changed (null before it is shown). */
	public ChatMessageAdapter getRefresher() {
		return chatView.getAdapter();
	}

	public void removeAudience(int uid) {
		seatPanel.removeAudience(uid);
	}

	public void setAudienceCount(int count) {
		tabs.setCountText("(" + count + ")");
	}

	public void release() {
		chatView.release();
		privateChatView.release();
	}
}
