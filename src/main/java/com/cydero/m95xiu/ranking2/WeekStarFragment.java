/*
 * Shows a weekly gift ranking, either for anchors or for rich users. Each row is one gift together
 * with its list of top users. `newInstance` stores the endpoint, the anchor flag and the period;
 * `onCreate` reads them and sets the title, and `initViews` picks the adapter by the flag.
 * `loadData` queries the stored endpoint, rebuilds the base class's `items` list from `week_list`,
 * and hands it to `onDataLoaded`.
 */
package com.cydero.m95xiu.ranking2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.adapter.WeekRichAdapter;
import com.cydero.m95xiu.adapter.WeekStarAdapter;
import com.cydero.m95xiu.discovery.BaseListFragment;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.WeekStarAnchorBean;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WeekStarFragment extends BaseListFragment<WeekStarAnchorBean> {

	private WeekStarAdapter adapter;
	private String timePassage;
	/**
	 * Decides both the title and the adapter. `newInstance` always writes this flag, so the false
	 * fallback of `getBoolean` is not reached through that path.
	 */
	private boolean isAnchor = true;
	/**
	 * The endpoint path supplied by the caller, so the same fragment can query whichever weekly
	 * chart the caller names.
	 */
	private String url;

	public static WeekStarFragment newInstance(String url, boolean isAnchor,
			String timePassage) {
		WeekStarFragment fragment = new WeekStarFragment();
		Bundle bundle = new Bundle();
		bundle.putString("time_passage", timePassage);
		bundle.putBoolean("isAnchor", isAnchor);
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		timePassage = getArguments().getString("time_passage");
		isAnchor = getArguments().getBoolean("isAnchor");
		url = getArguments().getString("url");
		super.onCreate(savedInstanceState);
		if (isAnchor) {
			title = "周星明星榜";
		} else {
			title = "周星富豪榜";
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView = LayoutInflater.from(activity).inflate(
				R.layout.fragment_charts_week, null);
	}

	@Override
	protected void loadData() {
		HttpParams params = new HttpParams();
		params.put("time_passage", timePassage);
		HttpUtil.request(url, params, new HttpCallback() {

			@Override
			public void onHttpListener(boolean httpSuccessed, Object jo) {
				onResult(httpSuccessed, (JSONObject) jo);
			}

			public void onResult(boolean httpSuccessed, JSONObject obj) {
				Log.i("result", "params:" + params.toString()
						+ "\n httpSuccessed:" + httpSuccessed);
				if (httpSuccessed) {
					Log.i("result", "obj:" + obj.toString() + ";chartType:"
							+ timePassage);
					// `items` is the base-class list given to the adapter in `initViews`, so it is
					// cleared and refilled in place.
					items.clear();
					JSONArray ja = obj.optJSONArray("week_list");
					for (int i = 0; ja != null && i < ja.length(); i++) {
						WeekStarAnchorBean sab = new WeekStarAnchorBean();
						JSONObject jo = ja.optJSONObject(i);
						// The gift id is stored as a string: 12 becomes "12", and a missing id
						// becomes "0".
						sab.giftId = jo.optInt("gift_id", 0) + "";
						// The gift base value is kept as text, and is empty when absent.
						sab.giftCardinalNum = jo.optString("gift_base", "");
						JSONArray userInfo = jo.optJSONArray("user_info");
						List<AnchorBean> ableAnchor = new ArrayList<>();
						// A gift with no `user_info` still gets a row, with an empty anchors list.
						if (userInfo != null && userInfo.length() > 0) {
							for (int j = 0; j < userInfo.length(); j++) {
								JSONObject joj = userInfo.optJSONObject(j);
								AnchorBean ab = new AnchorBean(joj);
								ableAnchor.add(ab);
							}
						}
						sab.anchors = ableAnchor;
						items.add(sab);
					}
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
				// Reached on failure too, with `items` unchanged.
				onDataLoaded(items);
			}
		});
	}

	@Override
	protected void loadMore() {

	}

	@Override
	protected void initViews() {
		items = new ArrayList<>();
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.prf_listview);
		listView.setOnRefreshListener(this);
		// `WeekRichAdapter` is assignable to the `WeekStarAdapter` field, so both charts share the
		// same adapter reference and the same refresh calls.
		if (isAnchor) {
			adapter = new WeekStarAdapter(activity, items);
		} else {
			adapter = new WeekRichAdapter(activity, items);
		}
		listView.setAdapter(adapter);
		loadingGuideHelper = new LoadingGuideHelper(rootView);
	}
}
