/*
 * Shows one tab of the gift audience ranking as a pull-to-refresh list; the tab number comes from
 * the fragment arguments. Pulling in either direction asks the activity's GiftRankingPanel to
 * schedule a refresh, and the loaded ranking comes back through onRankingLoaded, which swaps in
 * the new list or shows an empty tip. Tapping a row copies that entry into a UserInfo and asks the
 * host activity to show audience info. Views and the list are set up in onActivityCreated, after
 * onCreateView has inflated rootView and read the type.
 */
package com.cydero.m95xiu.phive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.callback.GameModule;
import com.cydero.m95xiu.discovery.BaseFragment;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.AudienceUser;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.phive.GiftRankingPanel;
import com.cydero.m95xiu.phive.adapter.GiftRankingAdapter;
import com.cydero.m95xiu.phive.socket.PhiveEvents;

import java.util.ArrayList;
import java.util.List;

public class GiftRankingFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, GameModule {

	private View rootView;
	private RelativeLayout emptyTip;
	private PullToRefreshListView listView;
	private GiftRankingAdapter adapter;
	private List<AudienceUser> items;
	
	/**
	 * Tab index taken from the arguments, default 0, and copied to GiftRankingPanel.tabIndex in
	 * initList.
	 */
	private int type = 0;
	private long lastRequestTime = 0;
	private long lastUpdateTime = 0;
	
	private PhiveBaseActivity activity;

	/**
	 * The type goes into the arguments bundle rather than a field, so it is still there when the
	 * fragment is recreated.
	 */
	public static GiftRankingFragment newInstance(int type) {
		GiftRankingFragment fragment = new GiftRankingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.phive_gift_ranking_list_layout, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type", 0);
		}
		return rootView;
	}

	protected void initViews() {
		emptyTip = (RelativeLayout) rootView.findViewById(R.id.rl_tip);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.list_view);
		// The list stays hidden until onRankingLoaded receives a non-empty ranking; Mode.BOTH
		// routes both pull directions to this fragment.
		listView.setVisibility(View.GONE);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// The host must be a PhiveBaseActivity, or this cast throws.
		activity = (PhiveBaseActivity) getActivity();
	}

	private void initList() {
		// The adapter keeps this same list, so onRankingLoaded refills it in place and then
		// notifies the adapter.
		items = new ArrayList<AudienceUser>();
		adapter = new GiftRankingAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		// A static shared by all instances; the last fragment to run initList sets it.
		GiftRankingPanel.tabIndex = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes position 0
				AudienceUser audUser =  items.get(position - 1);
	    		// The ranking entry's fields are copied onto a UserInfo exactly as the setter
	    		// calls pair them, then passed to the activity's view controller.
	    		UserInfo ui = new UserInfo();
	            ui.setVip(audUser.getVip());
	            ui.setAvatarUrl(audUser.getAvatarUrl());
	            ui.setUid(audUser.getUid());
	    		ui.setWealthLev(audUser.getWealthLev());
	            ui.setNickname(audUser.getNickname());
	            ui.setCarId(audUser.getSid());
	            ui.setIdType(audUser.getLiang());
	            activity.getViewController().setUser(ui);
	    		activity.pendingState=1;
	    		activity.handleAction(PhiveEvents.EventType.LAE_AUD_INFO);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initList();
	}

	/**
	 * Pull-down and pull-up both call scheduleRefresh, so there is no paging; with no panel
	 * nothing is requested and the pull indicator stays until completeRefresh is called.
	 */
	protected void refreshData() {
		GiftRankingPanel panel = activity.getUserManager();
		if (panel != null)
			panel.scheduleRefresh();
	}

	protected void loadMoreData() {
		GiftRankingPanel panel = activity.getUserManager();
		if (panel != null)
			panel.scheduleRefresh();
	}

	public void onRankingLoaded(AudienceRankInfo audIf) {
		List<AudienceUser> audList = audIf.getAudienceList();
		if (audList == null || audList.size() <= 0) {
			emptyTip.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			if (listView != null) {
				listView.setVisibility(View.VISIBLE);
				listView.requestLayout();
			}
			if (emptyTip != null) {
				emptyTip.setVisibility(View.GONE);
			}
			
			// The list is replaced, not appended to: after 20 entries, a load of 25 shows exactly
			// those 25.
			if (items != null) {
				if (items.size() > 0) {
					items.clear();
				}
				items.addAll(audList);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			
			if (listView != null)
				listView.onRefreshComplete();

		}
	}

	@Override
	public void onModuleEvent() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMoreData();
	}

	/**
	 * Stops the pull indicator without touching the data; onRankingLoaded does this itself only in
	 * its non-empty branch.
	 */
	public void completeRefresh() {
		if (listView != null)
			listView.onRefreshComplete();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the click listener and adapter so the list view no longer holds the fragment's
		// anonymous listener or its items.
		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
		}
	}
}
