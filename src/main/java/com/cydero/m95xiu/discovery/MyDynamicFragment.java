/*
 * Lists dynamics for the logged-in user in a pull-to-refresh list, and the user's uType picks both
 * the request and the adapter. When it is 1, the user's own dynamics go into a DynamicListAdapter;
 * any other value loads followed anchors' dynamics into a DynamicAdapter. loadData and loadMore
 * both go through requestFollow, which pages with pageIndex and, on a refresh, also copies
 * balances and levels from the reply into the stored user. onResume picks the adapter, and every
 * resume after the first clears items and reloads. An AttenDynamicView stands in for an empty
 * list, and a follow made there reloads it.
 */
package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.DynamicEditActivity;
import com.cydero.m95xiu.View.AttenDynamicView;
import com.cydero.m95xiu.adapter.DynamicAdapter;
import com.cydero.m95xiu.adapter.DynamicListAdapter;
import com.cydero.m95xiu.bean.DynamicBean;
import com.cydero.m95xiu.callback.AttentionCallback;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the logged-in user's dynamics when uType is 1, otherwise the dynamics of the anchors they
 * follow.
 */
public class MyDynamicFragment extends BaseListFragment<Object> implements
		View.OnClickListener {
	/**
	 * pageIndex is 0-based: a refresh sends page_index=0 and each non-empty page adds one, so
	 * after two pages the next load more asks for page 2.
	 */
	private int pageIndex, flag = 0;
	/**
	 * False until the first onResume has run; later resumes check it to reload the list.
	 */
	private boolean resumed;
	/**
	 * Only one of the two adapters is attached at a time, and both sit on the shared items list,
	 * so requestFollow notifies whichever one is not null.
	 */
	private DynamicAdapter followAdapter;
	private DynamicListAdapter dynamicAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = "我的动态";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_dynamic, null);
		return rootView;
	}

	/**
	 * refresh clears items before the request is sent. anchor selects isAnchor=1 and reads the
	 * "weibo" array as DynamicBean; otherwise it sends isAnchor=0 and reads "follow", the
	 * followed anchors' dynamics, as DynamicBean too.
	 */
	private void requestFollow(final boolean refresh, final boolean anchor) {
		if (refresh) {
			pageIndex = 0;
			// The list is emptied and redrawn before the request goes out, so a refresh shows an
			// empty list, and with it the empty view, until the reply arrives.
			items.clear();
			if (dynamicAdapter != null)
			dynamicAdapter.notifyDataSetChanged();
			if (followAdapter != null)
			followAdapter.notifyDataSetChanged();
		}
		HttpParams params = new HttpParams();
		params.put("uid", AppPreferences.getInstance().getUser().getuId());
		params.put("act", "follow");
		params.put("page_index", pageIndex);
		if (anchor) {
			params.put("isAnchor", 1);
		} else {
			params.put("isAnchor", 0);
		}
		Log.i("result", "mine参数----" + params.toString());
		HttpUtil.request("/myprofile/person_followdynamics.php", params, new HttpCallback() {

			@Override
			public void onHttpListener(boolean isSuccess, Object info) {
				handleResponse(isSuccess, (JSONObject) info);
			}

			public void handleResponse(boolean isSuccess, JSONObject json) {
				Log.i("result", "mine----" + json);
				if (isSuccess) {
					// A reply whose result is not 1 adds nothing and shows no toast, but the
					// refresh indicator is still stopped below.
					if (json.optInt("result") == 1) {
						// Only a refresh copies user_info into the stored user, and only while
						// logged in; the opt calls turn missing numbers into 0 and missing strings
						// into "".
						if (refresh) {
							JSONObject userInfo = json.optJSONObject("user_info");
							if (AppPreferences.getInstance().isLogin()
									&& userInfo != null) {
								AppPreferences.getInstance()
										.getUser()
										.setDiamond(userInfo.optInt("diamond"));
								AppPreferences
										.getInstance()
										.getUser()
										.setuCoin(userInfo.optInt("gold"));
								AppPreferences
										.getInstance()
										.getUser()
										.setuStarLev(
												userInfo.optInt("star_level"));
								AppPreferences
										.getInstance()
										.getUser()
										.setuWealthLev(
												userInfo.optInt("wealth_level"));
								AppPreferences
										.getInstance()
										.getUser()
										.setuUnreadNewsCount(
												userInfo.optInt("news_count"));

								AppPreferences
										.getInstance()
										.getUser()
										.setuAllCars(
												userInfo.optString("allcar", ""));
								AppPreferences
										.getInstance()
										.getUser()
										.setVipExpires(
												userInfo.optInt("viptime", 0));
								AppPreferences
										.getInstance()
										.getUser()
										.setuCarTime(
												userInfo.optString("allcar_time", ""));

								JSONObject userOwn = userInfo.optJSONObject("userown");
								if (userOwn != null){
									AppPreferences.getInstance().getUser()
											.setVipType(userOwn.optInt("vip", 0));
									AppPreferences.getInstance().getUser()
											.setuCarId(userOwn.optInt("car", 0));

								}


								JSONObject badgeInfo = userInfo
										.optJSONObject("user_badge");
								if (badgeInfo != null) {
									AppPreferences.getInstance().getUser()
											.setBadgeIds(badgeInfo.optString("badge"));
									AppPreferences.getInstance().getUser()
											.setBadgeTimes(badgeInfo.optString("badge_time"));
								}
								// Writes the user out once, after every field from this reply has
								// been set.
								AppPreferences.getInstance().saveUser();
							}
						}
						if (anchor) {
							JSONArray jsonArray = json.optJSONArray("weibo");
							if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject jsonInfo;
								for (int index = 0; index < jsonArray
										.length(); index++) {
									jsonInfo = jsonArray.optJSONObject(index);
									// Null entries in "weibo" are skipped here; the "follow"
									// branch below hands every entry to DynamicBean.
									if (jsonInfo != null) {
										DynamicBean mDynamicBean = new DynamicBean(
												jsonInfo);
										items.add(mDynamicBean);
									}
								}
								// Advanced only after a non-empty page, so an empty reply leaves
								// the next load more asking for the same page.
								pageIndex++;
								if (dynamicAdapter != null)
								dynamicAdapter.notifyDataSetChanged();
							} else if (!refresh) {
								DisplayUtil.showToast(context,
										R.string.loading_no_more);
							}
						} else {
							JSONArray jsonArray = json.optJSONArray("follow");
							if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject jsonInfo;
								for (int index = 0; index < jsonArray
										.length(); index++) {
									jsonInfo = jsonArray.optJSONObject(index);
									DynamicBean mDynamicBean = new DynamicBean(
											jsonInfo);

									items.add(mDynamicBean);
								}
								pageIndex++;
								if (followAdapter != null)
								followAdapter.notifyDataSetChanged();
							} else if (!refresh) {
								DisplayUtil.showToast(context,
										R.string.loading_no_more);
							}
						}

					}
				} else {
					
					// A failed request shows the offline toast and leaves items as they were,
					// which after a refresh means empty.
					DisplayUtil.showToast(context, R.string.title_outline);
				}
				// Runs on every reply path, so the pull-to-refresh indicator always stops.
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void loadData() {
		// When logged out no request is made, and the indicator is only stopped.
		if (AppPreferences.getInstance().isLogin()) {
			if (AppPreferences.getInstance().getUser().getuType() == 1) {
				requestFollow(true, true);
			} else {
				requestFollow(true, false);
			}
		} else {
			listView.onRefreshComplete();
		}
	}

	@Override
	protected void loadMore() {
		if (AppPreferences.getInstance().isLogin()) {
			if (AppPreferences.getInstance().getUser().getuType() == 1) {
				requestFollow(false, true);
			} else {
				requestFollow(false, false);
			}
		} else {
			listView.onRefreshComplete();
		}
	}

	@Override
	protected void initViews() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.prs_mine);
		// BOTH enables pulling from the top and from the bottom; this fragment's base class, set
		// as the listener, gets both.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		rootView.findViewById(R.id.iv_send_dynamic).setOnClickListener(this);
		// with no dynamics, anchors to follow are recommended
		AttenDynamicView attenView = (AttenDynamicView) rootView.findViewById(R.id.atten_dynamic);
		listView.setEmptyView(attenView);
		// a follow from the recommendations reloads the list with the followed anchors' dynamics
		attenView.setOnAttenListener(new AttentionCallback() {
			@Override
			public void onResult(boolean success, boolean attended) {
				if (success && attended) {
					loadData();
				}
			}
		});
		// The recommendations are requested when the views are set up, not when the list turns out
		// empty.
		attenView.loadRecommendList();
	}

	@Override
	public void onResume() {
		if (AppPreferences.getInstance().isLogin()
				&& AppPreferences.getInstance().getUser().getuType() == 1) {
			// The DynamicListAdapter is kept across resumes but attached again each time, with
			// item clicks cleared; for other users the DynamicAdapter is made and attached only on
			// the first resume that needs it.
			if (dynamicAdapter == null) {
				dynamicAdapter = new DynamicListAdapter(context,items);
			}

			listView.setAdapter(dynamicAdapter);
			listView.setOnItemClickListener(null);
		} else if (followAdapter == null) {
			// mode 1: the followed anchors' dynamics, shown with their writer and not deletable
			followAdapter = new DynamicAdapter(context, items, 1);
			listView.setAdapter(followAdapter);
		}

		// The first load comes from onActivityCreated. A later resume (back from
		// DynamicEditActivity) empties items, and loadData below reloads from page 0.
		if (resumed) {
			items.clear();
			loadData();
		}
		// Set after the check, so only the first resume skips the reload.
		resumed = true;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_send_dynamic:
			// Opens the editor with no extras; coming back resumes this fragment, which then
			// reloads the list.
			DisplayUtil.startActivity(context,DynamicEditActivity.class, null);
			break;
		default:
			break;
		}
	}
}
