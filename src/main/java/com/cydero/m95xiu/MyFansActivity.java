/*
 * Lists the signed-in user's fans in a pull-to-refresh list, ten per page. Refreshing and loading
 * more both go through loadFans. It asks the follow-list endpoint for one page and merges the
 * reply into the inherited items list that backs the adapter. A refresh asks for page 0 and
 * replaces the rows, while loading more appends the page held in pageIndex. An empty-state guide
 * is shown whenever a successful load leaves the list empty.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.AnchorListAdapter2;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的粉丝
 */
public class MyFansActivity extends BaseListPullRefreshActivity<AnchorBean> {

	/**
	 * Row adapter reading the inherited items list directly, so it has to be notified after every
	 * change to items.
	 */
	private AnchorListAdapter2 fansAdapter;
	/**
	 * Zero-based page to request next. It is reset to 0 by a successful refresh and advanced only after a
	 * non-empty page arrives.
	 */
	private int pageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "我的粉丝";
		init();
	}

	@Override
	protected void refreshData() {
		loadFans(true);
	}

	@Override
	protected void loadMore() {
		loadFans(false);
	}

	@Override
	protected void initAdapter() {
		setContentView(R.layout.activity_title_listview);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("我的", "我的粉丝");
		listView = (PullToRefreshListView) findViewById(R.id.prt_list);
		// BOTH allows pulling the list down and up, with this activity registered as the refresh
		// listener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		fansAdapter = new AnchorListAdapter2(this, items);
		listView.setAdapter(fansAdapter);
		// The inherited adapter field holds the empty-state helper, whose guide is toggled after
		// each successful load.
		adapter = new LoadingGuideHelper(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// the list has a header row, so item positions start at 1
					ProfileNavigator.openProfile(MyFansActivity.this, items.get(position - 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadFans(final boolean isClear) {
		// A refresh asks for page 0 whatever pageIndex holds; the chosen page is captured so the
		// callback knows which page it received.
		final int requestPage = isClear ? 0 : pageIndex;
		HttpParams params = new HttpParams();
		params.put("uid", AppPreferences.getInstance().getUser().getuId());
		params.put("act", "fans");
		params.put("page_index", requestPage + "");
		Log.i("page_index",requestPage+"");
		params.put("page_size", 10);
		HttpUtil.request("/myprofile/follow_list.php", params, new HttpCallback() {
			@Override
			public void onHttpListener(boolean httpSuccessed, Object val) {
				onResult(httpSuccessed, (JSONObject) val);
			}

			public void onResult(boolean httpSuccessed, JSONObject result) {
				Log.i("result", "httpSuccessed:"+httpSuccessed);
				if (httpSuccessed) {
					JSONArray userInfo = result.optJSONArray("user_info");
					if (userInfo != null && userInfo.length() > 0) {
						// Rows are cleared only once a non-empty first page has arrived, so a
						// failed refresh leaves the old rows on screen.
						if (isClear) {
							items.clear();
						}
						for (int i = 0; i < userInfo.length(); i++) {
							JSONObject curItem = userInfo.optJSONObject(i);
							AnchorBean bean = new AnchorBean(curItem);
							items.add(bean);
						}
						// The next page follows the one just received: a refresh receives page 0
						// and sets pageIndex to 1, so the next pull-up asks for page 1.
						pageIndex = requestPage + 1;
						fansAdapter.notifyDataSetChanged();
					} else if (requestPage == 0) {
						pageIndex = 0;
						items.clear();
                        fansAdapter.notifyDataSetChanged();
						if (pageName.equals("Ta的粉丝"))
                            DisplayUtil.showToast(MyFansActivity.this, "亲，Ta还没有粉丝哦！");
						else
                            DisplayUtil.showToast(MyFansActivity.this, "亲，你还没有粉丝哦！");
					} else {
                        // An empty later page leaves pageIndex unchanged, so the next pull-up asks
                        // for the same page again.
                        DisplayUtil.showToast(MyFansActivity.this, R.string.loading_all);
					}
					if (items != null && items.size() > 0) {
						adapter.showGuide(false);
					} else {
						adapter.showGuide(true);
					}
				} else {
					Logger.error("Exception", "attenFrg loadData error");
				}
				// Reached after both success and failure, so the pull indicator is stopped either
				// way.
				listView.onRefreshComplete();
			}
		});
	}
}
