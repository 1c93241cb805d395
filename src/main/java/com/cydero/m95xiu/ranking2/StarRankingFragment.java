/*
 * Shows the star ranking for a period as a pull-to-refresh list of anchors, and opens the profile
 * of an anchor that is tapped. `newInstance` stores the period and a flag under the keys that
 * `onCreate` reads back, and `onActivityCreated` builds the views. `loadData` picks one of two
 * endpoints by the flag, rebuilds the shared anchor list inside a try block and hands it to
 * `onDataLoaded`.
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
import com.cydero.m95xiu.adapter.StarRankingAdapter;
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
 * 明星榜单
 * 
 */
public class StarRankingFragment extends BaseListFragment<AnchorBean> {

	private List<AnchorBean> anchors;
	private StarRankingAdapter adapter;
	private String timePassage;
	/**
	 * When true, the weekly endpoint is used instead of the general star endpoint.
	 */
	private boolean fromRanking;

	public static StarRankingFragment newInstance(String passage,
			boolean fromRanking) {
		StarRankingFragment fragment = new StarRankingFragment();
		Bundle bundle = new Bundle();
		bundle.putString("time_passage", passage);
		// The key spelling `isfromRanking` must match the one read in `onCreate`. If it does not,
		// the flag silently falls back to false.
		bundle.putBoolean("isfromRanking", fromRanking);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Here `super.onCreate` runs before the arguments are read, so `timePassage` and
		// `fromRanking` are still unset during the base class's `onCreate`.
		super.onCreate(savedInstanceState);
		title = "明星榜单";
		timePassage = getArguments().getString("time_passage");
		fromRanking = getArguments().getBoolean("isfromRanking", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView = LayoutInflater.from(activity).inflate(
				R.layout.f_lyt_base_hall_fame, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	protected void initViews() {
		anchors = new ArrayList<>();
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_f_lyt_base_hall_fame);
		adapter = new StarRankingAdapter(activity, anchors);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (anchors != null) {
					// Clicked positions run one ahead of the list, so position 1 maps to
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
		if (fromRanking) {
			url = "/hall_fame/phone_week.php";
		} else {
			url = "/hall_fame/star.php";
		}
		HttpUtil.request(url, params, new HttpCallback() {

			@Override
			public void onHttpListener(boolean httpSuccessed, Object jo) {
				onResult(httpSuccessed, (JSONObject) jo);
			}

			public void onResult(boolean httpSuccessed, JSONObject obj) {
				if (httpSuccessed) {
					// `ja.get` can throw `JSONException`. Catching it keeps the anchors parsed so
					// far and still lets the refresh finish below. For example, a failure on the
					// third element leaves two entries.
					try {
						Log.i("result", "明星榜：" + "obj:" + obj + ">" + "chartType"
								+ timePassage);
						anchors.clear();
						JSONArray ja = obj.optJSONArray("user_info");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							AnchorBean ab = new AnchorBean(jo);
							anchors.add(ab);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				// Called after every response, passing whatever the list holds.
				onDataLoaded(anchors);
			}
		});
	}
}
