/*
 * Shows one ranking list of anchors for a given time span and opens an anchor's profile when a row
 * is tapped. newInstance puts the time span in the fragment arguments, onCreate reads it back, and
 * loadData sends it to the ranking endpoint. loadData then rebuilds the shared anchors list from
 * the response's "data" array. The list setup, refresh handling and the onDataLoaded flow come
 * from BaseListFragment.
 */
package com.cydero.m95xiu.discovery;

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
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.BaseUserBean;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HallFameFragment extends BaseListFragment<AnchorBean>{
	private List<AnchorBean> anchors;
	private com.cydero.m95xiu.adapter.HallFameAdapter anchorAdapter;
	private String timePassage;
	
	/**
	 * Passing the value through arguments means the framework restores it when it recreates the
	 * fragment.
	 */
	public static HallFameFragment newInstance(String timePassage){
		HallFameFragment hallFameFragment = new HallFameFragment();
		Bundle data = new Bundle();
		data.putString("time_passage", timePassage);
		hallFameFragment.setArguments(data);
		return hallFameFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the value is already set when the base class's creation
		// steps run.
		timePassage = getArguments().getString("time_passage");
		super.onCreate(savedInstanceState);
		title = "95男神榜";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = LayoutInflater.from(context).inflate(R.layout.f_lyt_base_hall_fame, null);
		
		return rootView;
	}
	
	@Override
	protected void initViews() {
		anchors = new ArrayList<>();
		listView = (PullToRefreshListView)rootView.findViewById(R.id.lv_f_lyt_base_hall_fame);
		anchorAdapter = new com.cydero.m95xiu.adapter.HallFameAdapter(context, anchors);
		
		listView.setOnRefreshListener(this);
		listView.setAdapter(anchorAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(anchors != null){
					// The row position is reduced by one to get the index in anchors, so position
					// 1 opens the first anchor.
					ProfileNavigator.openProfile(context, (BaseUserBean) anchors.get(position - 1));

				}
			}
		});
		loadingGuideHelper = new LoadingGuideHelper(rootView);
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void loadData() {
		HttpParams httpParams = new HttpParams();
		// Sends the stored time span with a fixed type of "1".
		httpParams.put("time_passage", timePassage);
		httpParams.put("type", "1");
		HttpUtil.request("/app/anchorguard/guard_rank.php", httpParams, new HttpCallback<JSONObject>() {

			@Override
			public void onHttpListener(boolean bol, JSONObject obj) {
				if (bol) {
					Log.i("result", "骑士榜：obj:" + obj);
					// On success the list is cleared and rebuilt in the response order, then the
					// adapter and the pull-to-refresh view are updated.
					anchors.clear();
					JSONArray jsonArray = obj.optJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject anchorJson = jsonArray.optJSONObject(i);
						AnchorBean anchor = new AnchorBean(anchorJson);
						anchors.add(anchor);
					}
					anchorAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
				// Called on failure too, with the list unchanged from its previous contents.
				onDataLoaded(anchors);
			}
		});
	}

}
