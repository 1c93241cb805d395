/*
 * Shows a list of recommended apps fetched from "/api/game.php" with the current user's session id
 * and uid. onCreate sets the page name and calls the base init. initAdapter builds the layout, a
 * list with pull disabled, and an adapter over the shared items list. refreshData's callback then
 * refills items and refreshes that adapter.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.util.Log;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.RecommendAppAdapter;
import com.cydero.m95xiu.bean.RecommdAppBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONObject;

/**
 * 其他应用推荐。
 */
public class RecommendApplicationActivity extends
		BaseListPullRefreshActivity<RecommdAppBean> {

	private RecommendAppAdapter appAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageName = "应用推荐";
		init();
	}

	@Override
	protected void refreshData() {
		HttpParams params = new HttpParams();
		params.put("session_id", AppPreferences.getInstance().getUser()
				.getuSessionId());
		params.put("uid", AppPreferences.getInstance().getUser()
				.getuId());
		HttpUtil.request("/api/game.php", params,
				new HttpCallback() {
					@Override
					public void onHttpListener(boolean success, Object result) {
						handleResult(success, (JSONObject) result);
					}

					public void handleResult(boolean success, JSONObject object) {
						// object may be null on failure, so the log prints an empty string in that
						// case.
						Log.i("ffff", ">>>RecommdApp:  "+(object==null?"":object.toString()));
						if (success) {
							// Any successful response clears the list first. A server reply whose
							// result is not 1 therefore leaves it empty and shows the server's
							// msg, or the default text if msg is missing. A failed request keeps
							// the old items.
							items.clear();
							// optInt gives 0 when "result" is missing, which takes the error
							// branch.
							if (object.optInt("result") == 1) {
								org.json.JSONArray array = object
										.optJSONArray("msg");
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										items.add(new RecommdAppBean(array
												.optJSONObject(i)));
									}
								}
							} else {
								DisplayUtil.showToast(
										RecommendApplicationActivity.this,
										object.optString("msg", "数据获取失败"));
							}
						} else {
							DisplayUtil.showToast(RecommendApplicationActivity.this,
									R.string.unknow_err);
						}
						// Runs on every path, so the refresh indicator stops and the empty view
						// matches items even after an error.
						listView.onRefreshComplete();
						appAdapter.notifyDataSetChanged();
						updateEmptyView(items);
					}
				});
	}

	@Override
	protected void loadMore() {

	}

	@Override
	protected void initAdapter() {
		setContentView(R.layout.activity_notification);
		new TitleBar(this).setTitle("返回", "应用推荐");
		listView = (PullToRefreshListView) findViewById(R.id.prt_notification);
		// Pulling is disabled, so the list only reloads through refreshData calls.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		appAdapter = new RecommendAppAdapter(this, items);
		listView.setOnRefreshListener(this);
		listView.setAdapter(appAdapter);
		// The list uses appAdapter. The inherited adapter field holds a separate
		// LoadingGuideHelper.
		adapter = new LoadingGuideHelper(this);
	}
}
