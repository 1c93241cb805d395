/*
 * Drives the gift panel of a live room: loadCategories fills the tab strip from GiftManager's gift
 * types plus a final backpack tab, and each tab change rebuilds the grid through refreshGifts. The
 * grid adapter reports the chosen gift back through the static selection fields and the tip
 * callback, so every instance of this class shares one selection. A tap on send reads the count
 * and asks the activity whether the gift may go. It then routes the gift to the plain or backpack
 * send on the chat socket and scrolls the followed chat list to its end. release clears the
 * adapter's static callback, which points at this panel until then.
 */
package com.cydero.m95xiu.live;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.View.LiveGiftCategoryScrollView;
import com.cydero.m95xiu.callback.GiftRefreshListener;
import com.cydero.m95xiu.callback.OnLiveGiftCategorySelectedListener;
import com.cydero.m95xiu.db.bean.GiftBean;
import com.cydero.m95xiu.live.adapter.GiftGridAdapter;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.gift.GiftManager;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.live.widget.listener.GiftSelectListener;
import com.cydero.m95xiu.util.AppPreferences;
import com.gzlok.gamemarket.yese.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel: gift tabs and the backpack, the chosen gift (kept static for the grids), a
 * count and the receiver; send checks the gift with the room, then sends it over the chat socket.
 */
public class LiveGiftState implements GiftSelectListener, GiftRefreshListener, OnLiveGiftCategorySelectedListener, View.OnClickListener {
	/** giftType of the backpack tab */
	private static final int BACKPACK = 10001;

	/**
	 * Static so the grid adapters can set them; the send tap reads selectedBackpackGiftId when
	 * this flag is set, otherwise selectedGiftId, and a zero id means nothing is chosen.
	 */
	public static boolean isBackpackSelected;
	public static int selectedGiftId;
	public static int selectedBackpackGiftId;
	public static int selectedGiftType;

	private LiveRoomActivity activity;
	private final View panel;
	private final LiveGiftCategoryScrollView categoryView;
	private final GridView gridView;
	private final EditText countInput;
	private final TextView targetText;
	private final TextView tipText;
	private final TextView balanceText;
	/**
	 * Type id per tab, in tab order; BACKPACK is always appended last, so position typeIndex here
	 * matches the tab index the strip reports.
	 */
	private final List<Integer> typeIds = new ArrayList<Integer>();
	private int typeIndex;
	private UserInfo user;
	private ChatManager chatView;

	public LiveGiftState(LiveRoomActivity activity) {
		this.activity = activity;
		panel = activity.findViewById(R.id.ll_gift_panel);
		categoryView = (LiveGiftCategoryScrollView) activity.findViewById(R.id.gift_categories);
		gridView = (GridView) activity.findViewById(R.id.gv_gifts);
		countInput = (EditText) activity.findViewById(R.id.et_gift_count);
		targetText = (TextView) activity.findViewById(R.id.tv_gift_target);
		tipText = (TextView) activity.findViewById(R.id.tv_gift_tip);
		balanceText = (TextView) activity.findViewById(R.id.tv_gift_balance);
		activity.findViewById(R.id.tv_send_gift).setOnClickListener(this);
		categoryView.setOnLiveGiftCategorySelectedListener(this);
		// Static registration: the adapter calls back into this instance until release clears it.
		GiftGridAdapter.setCallback(this);
	}

	/** Follows the room's public chat. */
	public void bind(MessageManager messageManager) {
		chatView = messageManager.getChatView();
	}

	/** The chat list to follow after a gift is sent. */
	public void bind(ChatManager chatView) {
		this.chatView = chatView;
	}

	public void setVisibility(LevelIcons.VisibilityState state) {
		if (state == LevelIcons.VisibilityState.AE_VISIABLE) {
			loadCategories();
			panel.setVisibility(View.VISIBLE);
		} else {
			panel.setVisibility(View.GONE);
		}
	}

	/** The receiver; null sends to the anchor. */
	public void setUser(UserInfo user) {
		this.user = user;
		// With no chosen user the label falls back to the anchor's nickname.
		targetText.setText("送给：" + (user == null ? activity.getAnchor().anr_nick_name : user.getNickName()));
	}

	private void loadCategories() {
		List<String> names = new ArrayList<String>();
		// Cleared first so reopening the panel does not append a second set of ids after the old
		// ones.
		typeIds.clear();
		for (GiftManager.GiftType type : GiftManager.getInstance().getGiftTypes()) {
			names.add(type.getName());
			typeIds.add(type.getTypeId());
		}
		names.add("背包");
		typeIds.add(BACKPACK);
		categoryView.setCategories(activity, names);
		// Reapplies the current receiver so the label is refreshed each time the panel is shown.
		setUser(user);
		refreshGifts();
	}

	@Override
	public void onCategorySelected(int index) {
		typeIndex = index;
		refreshGifts();
	}

	public void refreshGifts() {
		balanceText.setText("秀币：" + AppPreferences.getInstance().getUser().getuCoin());
		if (typeIds.isEmpty()) {
			return;
		}
		// Clamped because typeIndex survives reloads; with five ids and a stale index of 7, index
		// 4 (the backpack tab) is used.
		int type = typeIds.get(Math.min(typeIndex, typeIds.size() - 1));
		// The backpack tab shows every gift in GiftManager's data map, copied into a new list;
		// other tabs use the list stored for that type id.
		List<GiftBean> gifts = type == BACKPACK ? new ArrayList<GiftBean>(GiftManager.getInstance().getGiftDataMap().values())
				: GiftManager.getInstance().getGiftsByType().get(type);
		gridView.setAdapter(new GiftGridAdapter(activity, this, type, gifts));
	}

	public void refreshBackpack() {
		// Rebuilds only when the backpack tab is the one showing, so a backpack change does not
		// replace another tab's grid.
		if (!typeIds.isEmpty() && typeIds.get(Math.min(typeIndex, typeIds.size() - 1)) == BACKPACK) {
			refreshGifts();
		}
	}

	@Override
	public void onRefresh() {
		// Redraws the current adapter in place, unlike refreshGifts, which builds a new one.
		if (gridView.getAdapter() instanceof GiftGridAdapter) {
			((GiftGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onGiftTypeSelected(int type) {
		String[] tips = {"", "幸运礼物", "红包礼物", "全站礼物", "", "免费礼物", "限时礼物", "骑士专属礼物", "白马王子专属礼物"};
		// A type outside the table leaves the tip blank.
		tipText.setText(type >= 0 && type < tips.length ? tips[type] : "");
	}

	@Override
	public void onClick(View v) {
		int count;
		try {
			// Empty or non-numeric input counts as one gift; zero or a negative number stops the
			// send below.
			count = Integer.parseInt(countInput.getText().toString().trim());
		} catch (NumberFormatException e) {
			count = 1;
		}
		int giftId = isBackpackSelected ? selectedBackpackGiftId : selectedGiftId;
		if (giftId == 0 || count <= 0) {
			return;
		}
		int targetId = user == null ? activity.getAnchor().anchorId : user.getUid();
		String sessionId = AppPreferences.getInstance().getUser().getuSessionId();
		// checkGiftAvailable picks the route: 1 sends a regular gift, 2 a backpack gift, and any
		// other result sends nothing and skips the scroll.
		switch (activity.checkGiftAvailable(isBackpackSelected, giftId, count, targetId)) {
			case 1:
				if (activity.getChatSocket() != null) {
					activity.getChatSocket().sendGift(giftId, count, sessionId, targetId);
				}
				break;
			case 2:
				if (activity.getChatSocket() != null) {
					activity.getChatSocket().sendBackpackGift(giftId, count, sessionId, targetId);
				}
				break;
			default:
				return;
		}
		// Moves the chat list given to bind to its newest line after a send; nothing happens if
		// bind was never called.
		if (chatView != null && chatView.getAdapter() != null) {
			chatView.getAdapter().scrollToBottom(true);
		}
	}

	public void release() {
		GiftGridAdapter.setCallback(null);
		activity = null;
	}
}
