/*
 * Shows a paged, pull-to-refresh list of the dynamics posted by the user whose id arrives in the
 * "uid" extra. initAdapter binds DynamicAdapter to the shared items list. refreshData and loadMore
 * both go through loadDynamics, which sends page_index and uid, appends the parsed beans, and then
 * redraws the list. A refresh first empties items and resets pageIndex, and pageIndex only
 * advances when a non-empty page comes back.
 */
package com.cydero.m95xiu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.DynamicAdapter;
import com.cydero.m95xiu.bean.DynamicBean;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicOfTa extends BaseListPullRefreshActivity<Object> {

	private DynamicAdapter adapter3;
	/**
	 * Next page to request, starting at 0. Because it only advances on a non-empty page, an empty
	 * page asks for the same index again next time.
	 */
	private int pageIndex;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.pageName = "个人档案";

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.userId = extras.getString("uid");

			// A missing or empty uid closes the page without loading, since every request sends
			// this id.
			if ((this.userId != null) && (!(this.userId.equals(""))))
				init();

			else
				finish();
		} else {
			finish();
		}
	}

	@Override
	protected void initAdapter() {
		setContentView(R.layout.activity_dynamic_ta);

		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("返回", "Ta的动态");

		// this.adapter gets a LoadingGuideHelper, while the list itself is bound to adapter3
		// below.
		this.adapter = new LoadingGuideHelper(this);
		this.listView = ((PullToRefreshListView) findViewById(R.id.prs_user));
		this.listView.setMode(PullToRefreshBase.Mode.BOTH);
		this.listView.setOnRefreshListener(this);

		// adapter3 reads the same items list that loadDynamics fills, so the notifyDataSetChanged
		// after each response is what shows new rows.
		this.adapter3 = new DynamicAdapter(this, this.items, 2);
		this.listView.setAdapter(this.adapter3);
	}

	@Override
	protected void refreshData() {
		loadDynamics(true);
	}

	@Override
	protected void loadMore() {
		loadDynamics(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// -1 is Activity.RESULT_OK; only request code 61 triggers a full reload.
		if (resultCode == -1)
			switch (requestCode) {
			case 61:
				loadDynamics(true);
			}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// adapter3 is still null when onCreate finished the page before init, hence the check.
		if (this.adapter3 != null)
			this.adapter3.notifyDataSetChanged();
		super.onResume();
	}

	private void loadDynamics(final boolean refresh) {
		// Clearing here makes a refresh replace the list rather than append to it; load-more keeps
		// items and requests the current pageIndex.
		if (refresh) {
			this.items.clear();
			this.pageIndex = 0;
		}
		HttpParams params = new HttpParams();
		params.put("page_index", this.pageIndex);
		params.put("uid", this.userId);
		HttpUtil.request("/circle/person_dynamics.php", params,
				new HttpCallback() {
					@Override
					public void onHttpListener(boolean success,
							Object result) {
						handleResponse(success, (JSONObject) result);
					}
					
					public void handleResponse(boolean success,
							JSONObject json) {
						Log.v("feedlog",
								"个人动态------》"
										+ (json == null ? "null"
												: json.toString()));
						
						// A failed request or null body shows the offline toast. A result other
						// than 1 shows "no more" only when loading more. A result of 1 with an
						// empty "weibo" array shows nothing.
						if ((success) && (json != null)) {
							if (json.optInt("result") == 1) {
								JSONArray weibos = json.optJSONArray("weibo");
								if ((weibos != null)
										&& (weibos.length() > 0)) {
									// Entries that are not JSON objects are skipped.
									for (int i = 0;; i++) {
										if (i >= weibos.length())
											break;
										JSONObject item = weibos.optJSONObject(i);
										if (item == null)
											continue;
										DynamicBean bean = new DynamicBean(item);

										if (bean != null) {
											items.add(bean);
										}
									}
									// Example: a refresh fetches page 0 with entries, so pageIndex
									// becomes 1 and the next pull-up asks for page 1.
									pageIndex = (1 + pageIndex);
									if (!(refresh))
										DisplayUtil
												.showToast(getBaseContext(),
														R.string.loading_success);
								}
							} else {
								if (!(refresh))
									DisplayUtil.showToast(getBaseContext(),
											R.string.loading_no_more);
							}
						} else
							DisplayUtil.showToast(DynamicOfTa.this, R.string.title_outline);
						// Runs on every outcome, so the empty view, the rows and the pull
						// indicator are reset even after errors.
						updateEmptyView(items);

						if (adapter3 != null)
							adapter3.notifyDataSetChanged();
						if (listView != null)
							listView.onRefreshComplete();
					}
				});
	}
}
