/*
 * Shows the wealth ranking for a given time period as a pull-to-refresh list, and opens the
 * profile of an entry that is tapped. `onCreate` takes the period from the arguments written by
 * `newInstance`, and `initViews` binds the shared anchor list to its adapter. `loadData` posts the
 * period to a single fixed endpoint, refills the list in place and passes it to `onDataLoaded`.
 */
package com.cydero.m95xiu.ranking2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.adapter.AnchorListAdapter3;
import com.cydero.m95xiu.discovery.BaseListFragment;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.BaseUserBean;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 财富榜单
 * 
 */
public class RichRankingFragment extends BaseListFragment<AnchorBean> {

	/**
	 * Shared with the adapter created in `initViews`, so `loadData` changes it in place and then
	 * notifies the adapter.
	 */
	private List<AnchorBean> anchors;
	private AnchorListAdapter3 adapter;
	private String timePassage;


	public static RichRankingFragment newInstance(String string) {
		RichRankingFragment fragment = new RichRankingFragment();
		Bundle bundle = new Bundle();
		bundle.putString("time_passage", string);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before `super.onCreate`, so `timePassage` is already set while the base class
		// initialises.
		timePassage = getArguments().getString("time_passage");
		super.onCreate(savedInstanceState);
		title = "财富榜单";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView = LayoutInflater.from(activity).inflate(
				R.layout.f_lyt_base_hall_fame, null);
	}

	@Override
	protected void initViews() {
		anchors = new ArrayList<AnchorBean>();
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_f_lyt_base_hall_fame);
		adapter = new AnchorListAdapter3(activity, anchors);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (anchors != null) {
					// Click positions start one past the data, so position 1 maps to `anchors[0]`.
					AnchorBean ab = anchors.get(position - 1);
					ProfileNavigator.openProfile(activity, (BaseUserBean) ab);
				}

			}
		});
		loadingGuideHelper = new LoadingGuideHelper(rootView);
	}

	@Override
	protected void loadMore() {

	}

	@Override
	protected void loadData() {
		HttpParams params = new HttpParams();
		params.put("time_passage", timePassage);
		HttpUtil.request("/hall_fame/rich.php", params, new HttpCallback() {

			@Override
			public void onHttpListener(boolean httpSuccessed, Object jo) {
				onResult(httpSuccessed, (JSONObject) jo);
			}

			public void onResult(boolean httpSuccessed, JSONObject obj) {
				// No result code is checked here, so any successful response clears the list. A
				// missing `user_info` array leaves the list empty, because the loop condition
				// tests `ja` for null.
				if (httpSuccessed) {
					Log.i("result", "财富榜：" + "obj:" + obj);
					anchors.clear();
					JSONArray ja = obj.optJSONArray("user_info");
					for (int i = 0; ja != null && i < ja.length(); i++) {
						JSONObject jo = ja.optJSONObject(i);
						AnchorBean ab = new AnchorBean(jo);
						anchors.add(ab);
					}
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
				// Runs on failure too, passing the previous contents unchanged.
				onDataLoaded(anchors);
			}
		});
	}

}
