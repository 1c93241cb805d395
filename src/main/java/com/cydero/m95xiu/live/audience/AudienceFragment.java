/*
 * Shows a live room's audience panel with three tabs: current viewers with four seats in a header,
 * a fan ranking in an expandable list, and a guard list. The fan and guard tabs are inflated from
 * ViewStubs on first click. Callers outside push data in through the public update methods, and
 * each of them stamps lastRefreshTime. The refresh methods ask the activity's chat socket for a
 * list only when the local list is empty or sixty seconds have passed since the last update.
 * Scroll state drives setAnimState, which slides the chart bar in or out.
 */
package com.cydero.m95xiu.live.audience;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.View.GuardDialogFragment;
import com.cydero.m95xiu.discovery.BaseFragment;
import com.cydero.m95xiu.live.adapter.AudienceListAdapter;
import com.cydero.m95xiu.live.adapter.FansRankAdapter;
import com.cydero.m95xiu.live.adapter.WatchAdapter;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.AudienceUser;
import com.cydero.m95xiu.live.model.SeatUser;
import com.cydero.m95xiu.live.model.UserCardInfo;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.util.ArrayList;
import java.util.List;

public class AudienceFragment extends BaseFragment implements
		OnClickListener, OnScrollListener {

	/**
	 * Used only when SeatHolder.bindSeat logs a caught exception.
	 */
	private final String logTag = AudienceFragment.class.getName();
	private LinearLayout chartsLayout;
	private ImageView currentAudienceIcon, allFansIcon, guardIcon;
	private PullToRefreshListView audienceRefresh;
	/**
	 * These list instances are created once in initViews and handed to the adapters; the update
	 * methods clear and refill the same instances rather than replacing them, then notify the
	 * adapters.
	 */
	private List<UserInfo> audiences;
	private List<AudienceRankInfo> fans;
	private List<UserCardInfo> guards;
	private AudienceListAdapter audienceAdapter;
	private FansRankAdapter fansAdapter;
	private PullToRefreshExpandableListView fansRefresh;
	private ExpandableListView fansList;
	private WatchAdapter guardAdapter;
	/**
	 * Four holders in array slots 0 to 3, carrying seat numbers 1 to 4.
	 */
	private SeatHolder[] seatHolders;
	private Handler handler;
	/**
	 * Last applied chart bar state; setAnimState compares against it so repeated scroll events do
	 * not restart the same animation.
	 */
	private VisibilityState animState;
	private TextView numberText;
	private PullToRefreshListView guardRefresh;
	private TextView watchText;
	private View watchTitleView;
	private View noWatchView;
	/**
	 * One timestamp shared by all three tabs, so an update to any list also holds back the others;
	 * for example, after updateAudienceData, a refreshFans thirty seconds later with a non-empty
	 * fan list sends no request.
	 */
	private long lastRefreshTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		title = "观众";
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout_ attributes on the layout's root are not applied
		// against a container.
		rootView = inflater.inflate(R.layout.f_live_audience, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initViews runs before super.onViewCreated and needs rootView and activity already set.
		initViews();
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Returning to this tab refreshes, but the request is skipped when the list is non-empty
		// and the last update was under a minute ago.
		case R.id.iv_current_dudience:
			selectTab(view);
			refreshAudience();

			if (fansList != null) {
				fansList.setVisibility(View.GONE);
			}

			if (guardRefresh != null) {
				guardRefresh.setVisibility(View.GONE);
			}

			audienceRefresh.setVisibility(View.VISIBLE);

			break;
		case R.id.iv_all_fans:
			// Returns null only if the stub cannot be found and the list was never inflated; in
			// that case the tab does not switch.
			fansList = ensureFansList();

			if (fansList != null) {
				selectTab(view);
				refreshFans();
				audienceRefresh.setVisibility(View.GONE);

				if (guardRefresh != null) {
					guardRefresh.setVisibility(View.GONE);
				}

				fansList.setVisibility(View.VISIBLE);

				// Fills the ranking from the activity's cached list; this also ends the pull
				// indicator and stamps lastRefreshTime.
				updateFans(((LiveRoomActivity) activity).getSeatList());

			}
			break;
		case R.id.iv_her_guard:
			guardRefresh = ensureGuardList();
			if (guardRefresh != null) {
				selectTab(view);
				refreshGuards();
				audienceRefresh.setVisibility(View.GONE);

				if (fansList != null) {
					fansList.setVisibility(View.GONE);
				}

				guardRefresh.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_watch:
			// The guard dialog opens only for a logged-in user, with a time argument of 0.
			if (activity instanceof LiveRoomActivity
					&& ((LiveRoomActivity) activity).checkLoggedIn()) {
				GuardDialogFragment guard = new GuardDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("time", 0);
				guard.setArguments(bundle);
				guard.show(getFragmentManager(), "");
			}
			break;
		}
	}

	/**
	 * 守护列表 确保控件已经初始化
	 */
	private PullToRefreshListView ensureGuardList() {
		// The stub leaves the view tree once inflated, so this block runs at most once; later
		// calls return the existing list.
		if (guardRefresh == null) {
			View view = rootView.findViewById(R.id.vs_lv_group);
			if (view != null) {
				ViewStub stub = (ViewStub) view;
				stub.setLayoutResource(R.layout.live_knight_layout);				

				guardRefresh = (PullToRefreshListView) stub
						.inflate();
				
				// 添加头部
				watchTitleView = LayoutInflater.from(activity).inflate(
						R.layout.live_audit_watch_title, null);
				TextView name = (TextView) watchTitleView
						.findViewById(R.id.tv_name);
				numberText = (TextView) watchTitleView
						.findViewById(R.id.tv_number);
				watchText = (TextView) watchTitleView
						.findViewById(R.id.tv_watch);

				if (activity instanceof LiveRoomActivity
						&& ((LiveRoomActivity) activity).getAnchor() != null) {
					name.setText(((LiveRoomActivity) activity).getAnchor()
							.anr_nick_name);
				}
				watchText.setOnClickListener(this);

				// The list is fetched by its id inside the inflated layout, and all later setup
				// uses this reference.
				guardRefresh = (PullToRefreshListView) rootView
						.findViewById(R.id.lv_group);
				guardRefresh.getRefreshableView().setFooterDividersEnabled(
						false);
				guardRefresh.getRefreshableView().setHeaderDividersEnabled(true);
				// The title header is added before setAdapter, which older ListView versions
				// require for header views.
				guardRefresh.getRefreshableView().addHeaderView(watchTitleView);

				guardAdapter = new WatchAdapter(activity, guards);
				guardRefresh.setMode(Mode.BOTH);

				// Adds a 60dp blank footer in bg_main colour below the last guard row.
				View footerView = new View(activity);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(60.0F));
				footerView.setBackgroundColor(activity.getResources().getColor(
						R.color.bg_main));
				footerView.setLayoutParams(layoutParams);
				guardRefresh.getRefreshableView().addFooterView(footerView);

				guardRefresh.getRefreshableView().setOnItemClickListener(
						new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								try {
									// Positions count header views, which are the title plus
									// noWatchView while it is attached, so the header count is
									// subtracted. With two headers, position 3 maps to
									// guards.get(1). Tapping a header gives a negative index, and
									// the caught exception is only printed.
									ProfileNavigator.openProfile(activity,
											guards.get(position
													- ((ListView) (guardRefresh
															.getRefreshableView()))
															.getHeaderViewsCount())
													.getUid());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				noWatchView = LayoutInflater.from(activity).inflate(
						R.layout.live_watch_nothing, null);
				guardRefresh.setOnScrollListener(this);

				// The placeholder header stays while there are no guards; updateGuards removes it
				// once a non-empty list arrives.
				if (guards == null || guards.size() == 0) {
					guardRefresh.getRefreshableView().addHeaderView(
							noWatchView);
				}
				guardRefresh.setAdapter(guardAdapter);

				guardRefresh
						.setOnRefreshListener(new OnRefreshListener2<ListView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								refreshGuards();
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								refreshGuards();
							}
						});
			}
		}
		return guardRefresh;
	}

	/**
	 * 排行榜列表 确保已经初始化 ExpandableListView
	 */
	private ExpandableListView ensureFansList() {
		// Same one-time stub inflation as the guard list; fansList is assigned here together with
		// fansRefresh.
		if (fansRefresh == null) {
			View view = rootView.findViewById(R.id.vs_fans_chart);
			if (view != null) {
				ViewStub stub = (ViewStub) view;
				stub.setLayoutResource(R.layout.live_fans_layout);
				fansRefresh = (PullToRefreshExpandableListView) stub
						.inflate();

				fansRefresh = (PullToRefreshExpandableListView) rootView
						.findViewById(R.id.explv_fans_chart);
				fansList = fansRefresh.getRefreshableView();

				fansRefresh.setMode(Mode.BOTH);
				fansRefresh
						.setOnRefreshListener(new OnRefreshListener2<ExpandableListView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ExpandableListView> refreshView) {
								refreshFans();
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ExpandableListView> refreshView) {
								refreshFans();
							}
						});

				fansAdapter = new FansRankAdapter(activity, fans);
				fansList.setAdapter(fansAdapter);
				fansList.setOnScrollListener(this);
				// Consuming every group click stops groups from collapsing, while updateFans
				// expands all of them.
				fansList.setOnGroupClickListener(new OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
			}
		}

		return fansList;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			Logger.error("ppp", "onScrollStateChanged+OnScrollListener.SCROLL_STATE_IDLE"
					+ scrollState);
			// An idle list shows the chart bar; touch scrolling and flinging hide it.
			setAnimState(VisibilityState.AE_VISIABLE);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		case OnScrollListener.SCROLL_STATE_FLING:
			Logger.error("ppp", "onScrollStateChanged+" + scrollState);
			setAnimState(VisibilityState.AE_IN_VISIABLE);
			break;
		}
	}

	private void initViews() {
		this.audiences = new ArrayList<UserInfo>();
		this.fans = new ArrayList<AudienceRankInfo>();
		this.guards = new ArrayList<UserCardInfo>();
		this.audienceRefresh = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_locale_audience);
		this.audienceRefresh.setMode(Mode.BOTH);
		this.audienceRefresh.setOnScrollListener(this);
		this.audienceRefresh
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshAudience();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshAudience();
					}
				});

		// The seat row becomes the audience list's first header, so it scrolls with the viewers.
		View seats = activity.getLayoutInflater().inflate(
				R.layout.living_audience_seat, null);
		audienceRefresh.getRefreshableView().addHeaderView(seats);
		seatHolders = new SeatHolder[4];
		// Seat numbers are 1-based and are later sent as the seat argument of grabSeat(2,
		// seatIndex).
		seatHolders[0] = new SeatHolder(1, seats.findViewById(R.id.seat1));
		seatHolders[1] = new SeatHolder(2, seats.findViewById(R.id.seat2));
		seatHolders[2] = new SeatHolder(3, seats.findViewById(R.id.seat3));
		seatHolders[3] = new SeatHolder(4, seats.findViewById(R.id.seat4));

		audienceAdapter = new AudienceListAdapter(activity, audiences);
		audienceRefresh.setAdapter(audienceAdapter);

		chartsLayout = (LinearLayout) rootView.findViewById(R.id.ll_two_charts);
		currentAudienceIcon = (ImageView) rootView
				.findViewById(R.id.iv_current_dudience);
		allFansIcon = (ImageView) rootView.findViewById(R.id.iv_all_fans);
		guardIcon = (ImageView) rootView.findViewById(R.id.iv_her_guard);
		currentAudienceIcon.setOnClickListener(this);
		allFansIcon.setOnClickListener(this);
		guardIcon.setOnClickListener(this);

		currentAudienceIcon.setSelected(true);
		audienceRefresh.setVisibility(View.VISIBLE);
		animState = VisibilityState.AE_VISIABLE;
		handler = new Handler();

		// audiences was just created empty, so this always requests the online list when a socket
		// exists.
		refreshAudience();
		selectTab(currentAudienceIcon);

		if (((LiveRoomActivity) activity).getChatSocket() != null) {
			((LiveRoomActivity) activity).getChatSocket().grabSeat(1, 0);
		}

	}

	/**
	 * 移除用户
	 */
	public void removeAudience(int uid) {
		// Only positive uids are handled, and only the first matching entry is removed. The
		// adapter's total drops by one, for example from 120 to 119, independently of the list
		// size.
		if (uid > 0 && audienceAdapter != null && audiences != null) {
			boolean isRemoved = false;
			int index = -1;
			for (int i = 0; i < audiences.size(); i++) {
				UserInfo curr = audiences.get(i);
				if (curr != null && curr.getUid() == uid) {
					isRemoved = true;
					index = i;
					break;
				}
			}

			if (isRemoved) {
				audiences.remove(index);
				audienceAdapter.setTotalCount(audienceAdapter.getTotalCount() - 1);
				audienceAdapter.notifyDataSetChanged();
			}
		}
	}

	private void selectTab(View view) {
		allFansIcon.setSelected(false);
		currentAudienceIcon.setSelected(false);
		guardIcon.setSelected(false);
		view.setSelected(true);
	}

	/**
	 * True when more than 60000 ms, one minute, have passed since any list was last updated.
	 */
	private boolean isRefreshDue() {
		return System.currentTimeMillis()
				- lastRefreshTime > 60000L;
	}

	private void refreshAudience() {
		if (handler != null) {
			// Completion is posted one second later whether or not a request goes out, so a pull
			// gesture always ends its indicator.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					audienceRefresh.onRefreshComplete();
				}
			}, 1000);
		}

		// An empty list always requests; a non-empty one requests only when isRefreshDue allows.
		if (audiences.size() < 1) {
			if (activity instanceof LiveRoomActivity
					&& ((LiveRoomActivity) activity).getChatSocket() != null) {
				((LiveRoomActivity) activity).getChatSocket()
						.requestOnlineList();
			}
		} else {
			if (isRefreshDue()) {
				if (activity instanceof LiveRoomActivity
						&& ((LiveRoomActivity) activity).getChatSocket() != null) {
					((LiveRoomActivity) activity).getChatSocket()
							.requestOnlineList();
				}
			}
		}
	}

	private void refreshGuards() {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					guardRefresh.onRefreshComplete();
				}
			}, 1000);
		}

		// Same rule as refreshAudience, applied to the guard list.
		if (guards.size() < 1) {
			if (activity instanceof LiveRoomActivity
					&& ((LiveRoomActivity) activity).getChatSocket() != null) {
				((LiveRoomActivity) activity).getChatSocket()
						.requestKnightList();
			}
		} else {
			if (isRefreshDue()) {
				if (activity instanceof LiveRoomActivity
						&& ((LiveRoomActivity) activity).getChatSocket() != null) {
					((LiveRoomActivity) activity).getChatSocket()
							.requestKnightList();
				}
			}
		}
	}

	private void refreshFans() {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fansRefresh.onRefreshComplete();
				}
			}, 1000);
		}

		// Same rule again for the fan ranking, which is requested with requestThreeList.
		if (fans.size() < 1) {
			if (activity instanceof LiveRoomActivity
					&& ((LiveRoomActivity) activity).getChatSocket() != null) {
				((LiveRoomActivity) activity).getChatSocket()
						.requestThreeList();
			}
		} else {
			if (isRefreshDue()) {
				if (activity instanceof LiveRoomActivity
						&& ((LiveRoomActivity) activity).getChatSocket() != null) {
					((LiveRoomActivity) activity).getChatSocket()
							.requestThreeList();
				}
			}
		}
	}

	/**
	 * Drops pending completion posts; afterwards the refresh methods skip posting, because they
	 * check handler for null.
	 */
	public void releaseHandler() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public void setAnimState(VisibilityState animEnum) {
		// Does nothing when the state is unchanged, so only transitions animate chartsLayout.
		if (animState == animEnum) {
			Logger.error("ppp", "mAnimEnum == animEnum+true");
		} else {
			Logger.error("ppp", "mAnimEnum == animEnum+false");
			animState = animEnum;
			switch (animState) {
			case AE_VISIABLE:
				Logger.error("ppp", "mAnimEnum == AE_VISIABLE");
				ProfileNavigator.animateIn(chartsLayout, null);
				break;
			case AE_IN_VISIABLE:
				Logger.error("ppp", "mAnimEnum == AE_IN_VISIABLE");
				ProfileNavigator.animateOut(chartsLayout, null);
				break;
			}
		}
	}

	/**
	 * 更新观众列表
	 */
	public void updateAudienceData(AudienceInfo audience) {
		// The time is stamped even when audience is null, which still delays the next refresh.
		lastRefreshTime = System.currentTimeMillis();

		if (audience != null && audiences != null) {
			audiences.clear();
			audiences.addAll(audience.getBeanList());
			// Two empty UserInfo entries follow the real viewers, so the list size is the real
			// count plus two. The adapter's total comes from getAudienceCount, not from the list
			// size.
			audiences.add(new UserInfo());
			audiences.add(new UserInfo());
			audienceAdapter.setTotalCount(audience.getAudienceCount());
			audienceAdapter.notifyDataSetChanged();
		}
	}

	public void updateFans(List<AudienceRankInfo> infos) {
		lastRefreshTime = System.currentTimeMillis();
		
		// Ends the pull indicator before validation, so empty input still stops it.
		if (fansRefresh != null) {
			fansRefresh.onRefreshComplete();
		}
		
		// Null or empty input keeps the existing ranking.
		if (infos == null || infos.size() < 1) {
			return;
		}

		if (fans != null) {
			fans.clear();
		}

		// The third group is adjusted only when exactly three groups arrive. Six entries drop
		// their last one; otherwise a trailing uid-0 entry is removed. Then one blank AudienceUser
		// is appended, so six stays six and four real entries plus a blank stays five. Repeated
		// calls with the same lists do not grow them. This changes the caller's lists in place,
		// and case 3 falls through into the empty default.
		switch (infos.size()) {
		case 3: {
			List<AudienceUser> thirdBatch = infos.get(2).getAudienceList();
			if (thirdBatch != null) {
				if (thirdBatch.size() == 6) {
					thirdBatch.remove(thirdBatch.size() - 1);
				}

				else {
					int lastIndex = thirdBatch.size() - 1;
					if (lastIndex >= 0 && thirdBatch.get(lastIndex).getUid() == 0) {
						thirdBatch.remove(lastIndex);
					}
				}

				AudienceUser assistant = new AudienceUser();
				thirdBatch.add(assistant);
			}
		}
		default: {
			// do nothing
		}
		}

		if (fans != null) {
			fans.addAll(infos);
		}

		if (fansAdapter != null) {
			fansAdapter.notifyDataSetChanged();
			// After notifying, every group is expanded and the group arrow is removed; fansList is
			// set whenever fansAdapter exists, since both are created in ensureFansList.
			for (int i = 0; i < fansAdapter.getGroupCount(); i++) {
				fansList.expandGroup(i);
				fansList.setGroupIndicator(null);
			}
		}
	}

	public void updateGuards(List<UserCardInfo> list) {
		// Ignored until the guard tab has been inflated, and the refresh time is not stamped in
		// that case.
		if (guardRefresh == null) {
			return;
		}

		lastRefreshTime = System.currentTimeMillis();
		// A null or empty list keeps the old guards and the placeholder header.
		if (guards != null && list != null && list.size() > 0) {
			// 数据更新，移除NoWatch占位
			guards.clear();
			guards.addAll(list);
			
			try {
				guardRefresh.getRefreshableView().removeHeaderView(noWatchView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (numberText != null) {
			// The count shows the guards currently held, including older ones kept when the new
			// list was empty.
			numberText.setText("的骑士（" + guards.size() + "）");
		}

		if (guardRefresh != null) {
			guardRefresh.onRefreshComplete();
		}

		if (guardAdapter != null) {
			guardAdapter.notifyDataSetChanged();
		}
	}

	public void updateSeats(List<SeatUser> seats) {
		// Entry i binds seatHolders[i], so the list is expected to hold at most four seats in seat
		// order. Null clears all four seats.
		if (seats != null) {
			for (int i = 0; i < seats.size(); i++) {
				if (seatHolders != null) {
					seatHolders[i].bindSeat(seats.get(i));
				}
			}

		} else {
			for (int i = 0; i < 4; i++) {
				if (seatHolders != null) {
					seatHolders[i].bindSeat(null);
				}
			}
		}

	}

	/**
	 * Binds one header seat view to a SeatUser and turns taps on its avatar into grab requests for
	 * its seat number.
	 */
	private class SeatHolder implements OnClickListener {

		private int seatIndex;
		/**
		 * The seat shown last; the next bindSeat compares against it to detect a takeover or an
		 * unchanged occupant.
		 */
		private SeatUser seatInfo;
		private View seatView;

		private TextView nameText, priceText;
		private ImageView avatarImage;
		private CheckBox seatCheck;

		public SeatHolder(int seatIndex, View seatView) {
			this.seatIndex = seatIndex;
			this.seatView = seatView;

			nameText = (TextView) this.seatView.findViewById(R.id.tv_user_name);
			avatarImage = (ImageView) this.seatView
					.findViewById(R.id.iv_user_img);
			priceText = (TextView) this.seatView
					.findViewById(R.id.tv_seat_price);
			seatCheck = (CheckBox) this.seatView.findViewById(R.id.cb_seat_bg);

			// Shows the default avatar until a seat is bound.
			com.cj.xinhai.show.pay.util.ImageLoader.displayImage(AudienceFragment.this, "",
					avatarImage, R.drawable.img_user_icon);
			avatarImage.setOnClickListener(this);
		}

		public void bindSeat(SeatUser seat) {
			try {
				if (seat != null) {
					// 座位被抢，提示消息
					if (seatInfo != null
							&& seatInfo.getUser() != null
							&& AppPreferences.isCurrentUser(seatInfo.getUser().getUid())) {
						if (seat.getUser() != null
								&& !AppPreferences.isCurrentUser(seat.getUser().getUid())) {
							DisplayUtil.showToast(activity, "您的座位被 " + seat.getUser().getNickName()
									+ " 抢下");
						}
					}
					// 同一用户仍在座位上时不刷新显示
					if (seatInfo != null && seatInfo.getUser() != null
							&& seatInfo.getUser().getUid() != 0
							&& seat.getUser() != null
							&& seatInfo.getUser().getUid() == seat.getUser().getUid()) {

					} else {
						seatInfo = seat;

						if (seatInfo.getUser() != null) {
							nameText.setText(seatInfo.getUser().getNickName());
							com.cj.xinhai.show.pay.util.ImageLoader.displayImage(
									AudienceFragment.this, seatInfo.getUser()
											.getAvatarUrl(), avatarImage,
									R.drawable.img_user_icon);

							// set price text
							priceText.setVisibility(View.VISIBLE);
							priceText.setText(String.format("%d",
									seatInfo.getCount()));

							// The price is shown as the count in main_color followed by the unit
							// text, replacing the plain number set just above.
							SpannableStringBuilder builder = new SpannableStringBuilder();
							SpannableString priceSpan = new SpannableString(""
									+ seatInfo.getCount());
							priceSpan.setSpan(new ForegroundColorSpan(activity
									.getResources()
									.getColor(com.cj.xinhai.show.pay.R.color.main_color)), 0,
									priceSpan.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append(priceSpan);
							builder.append("秀币");

							priceText.setVisibility(View.VISIBLE);
							priceText.setText(builder);

							// A checked box marks the seat background as occupied; empty seats
							// uncheck it.
							seatCheck.setChecked(true);
						} else {
							nameText.setText("虚位以待");
							com.cj.xinhai.show.pay.util.ImageLoader.displayImage(
									AudienceFragment.this, "", avatarImage,
									R.drawable.img_user_icon);
							priceText.setVisibility(View.GONE);
							seatCheck.setChecked(false);
						}
					}
				} else {
					// A null seat clears the stored info, so the next occupant is always redrawn
					// and no takeover toast fires.
					seatInfo = null;
					nameText.setText("虚位以待");
					com.cj.xinhai.show.pay.util.ImageLoader.displayImage(
							AudienceFragment.this, "", avatarImage,
							R.drawable.img_user_icon);
					priceText.setVisibility(View.GONE);
					seatCheck.setChecked(false);
				}
			} catch (Exception e) {
				Logger.error(logTag, e.getMessage());
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_user_img:
				// checkSeatGrab decides from the current seat info whether a grab is allowed. A
				// loading dialog is shown before the request is sent with this holder's seat
				// number, 1 to 4.
				if (activity != null
						&& ((LiveRoomActivity) activity).checkSeatGrab(seatInfo)) {
					if (((LiveRoomActivity) activity).getChatSocket() != null) {
						LoadingDialog.show(activity, "", "", true, null);
						((LiveRoomActivity) activity).getChatSocket()
								.grabSeat(2, seatIndex);
					}
				}
				break;
			}
		}

	}

}
