/*
 * Shows the popularity ranking as a pull-to-refresh list of anchors, and opens the profile of an
 * anchor that is tapped. `newInstance` packs the time period and a from-ranking flag into the
 * arguments, and `onCreate` reads them back. `initViews` binds one shared anchor list to the
 * adapter. `loadData` fetches the ranking from one of two endpoints chosen by the flag, refills
 * that list in place, and reports it to the base class through `onDataLoaded`.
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
import com.cydero.m95xiu.adapter.PopularityAdapter;
import com.cydero.m95xiu.discovery.BaseListFragment;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.BaseUserBean;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PopularityFragment extends BaseListFragment<AnchorBean> {

	/**
	 * Created in `initViews` and handed to the adapter. `loadData` must clear and refill this same
	 * instance rather than replace it, because the adapter holds this reference.
	 */
	private List<AnchorBean> anchors;
	private PopularityAdapter adapter;
	private String timePassage;
	private boolean fromRanking;

	public static PopularityFragment newInstance(String timePassage,
			boolean isFromRanking) {
		PopularityFragment fragment = new PopularityFragment();
		Bundle bundle = new Bundle();
		bundle.putString("time_passage", timePassage);
		bundle.putBoolean("isFromRanking", isFromRanking);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before `super.onCreate`, so both fields are already set while the
		// base class's `onCreate` runs. The keys must match those written in `newInstance`.
		timePassage = getArguments().getString("time_passage");
		fromRanking = getArguments().getBoolean("isFromRanking", false);
		super.onCreate(savedInstanceState);
		title = "人气榜单";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView = LayoutInflater.from(activity).inflate(
				R.layout.f_lyt_base_hall_fame, null);
	}

	@Override
	protected void initViews() {
		anchors = new ArrayList<>();
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_f_lyt_base_hall_fame);
		adapter = new PopularityAdapter(activity, anchors);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (anchors != null) {
					// Clicked positions run one ahead of list indexes, so position 1 opens
					// `anchors[0]`.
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
		String url = "";
		// `fromRanking` selects the phone-room popularity endpoint; otherwise the hall-of-fame one
		// is used. Both endpoints receive the same `time_passage` parameter.
		if (fromRanking)
			url = "/app/phoneroom/phonepopularlist.php";
		else
			url = "/hall_fame/popularity.php";
		HttpUtil.request(url, params, new HttpCallback() {

			@Override
			public void onHttpListener(boolean httpSuccessed, Object jo) {
				onResult(httpSuccessed, (JSONObject) jo);
			}

			public void onResult(boolean httpSuccessed, JSONObject obj) {
				// A failed request or a null body leaves the list and the refresh indicator
				// untouched.
				if (httpSuccessed && obj != null) {
					Log.i("result", "人气榜：" + "obj:" + obj);
					// Only result 1 replaces the list. Any other value keeps the previous anchors
					// but still ends the refresh animation.
					if (obj.optInt("result") == 1) {
						anchors.clear();
						JSONArray ja = obj.optJSONArray("user_info");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.optJSONObject(i);
							AnchorBean ab = new AnchorBean(jo);
							anchors.add(ab);
						}
					}
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				// Called after every response, success or not, with whatever the list currently
				// holds.
				onDataLoaded(anchors);
			}
		});
	}
}
