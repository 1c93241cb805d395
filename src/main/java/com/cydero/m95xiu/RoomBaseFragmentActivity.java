package com.cydero.m95xiu;

import android.support.v4.app.FragmentActivity;

import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.live.chat.ChatClient;
import com.cydero.m95xiu.live.model.RankInfo;
import com.cydero.m95xiu.live.model.RoomActionHandler;

/**
 * Base of a room screen: its anchor, the room's top three and the actions of chat links.
 */
public abstract class RoomBaseFragmentActivity extends FragmentActivity {
	protected RoomActionHandler actionHandler;
	private final RankInfo rankInfo = new RankInfo();

	public abstract AnchorBean getRoomAnchor();

	public AnchorBean getAnchorBean() {
		return getRoomAnchor();
	}

	public RankInfo getRankInfo() {
		return rankInfo;
	}

	/** The room's chat socket; a room without one (a game) has none. */
	public ChatClient getChatSocket() {
		return null;
	}

	public void exitRoom() {
		finish();
	}

	/** The top bar's back button. */
	public void handleBack() {
		exitRoom();
	}

	public void onNetworkRestored() {
	}
}
