/*
 * Shows the anchors the logged-in user manages in a pull-to-refresh list, paged from
 * myanchorguard_list.php with action 2. Becoming visible to the user sets loaded and requests the
 * first page, and leaving clears it; loadData and loadMore send nothing while loaded is false.
 * requestManagedList fills the shared items list, advances pageIndex and switches between the list
 * and a guide shown when there is nothing to list.
 */
package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.adapter.AnchorAdapter;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.BaseUserBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyManagedAnchorsFragment extends BaseListFragment<AnchorBean> {

	/**
	 * pageIndex is 1-based: a replied refresh resets it to 1, and it grows only after a non-empty page.
	 */
	private int pageIndex = 1;
	/**
	 * Starts true, so a load asked for before the first visibility change is still sent.
	 */
	private  boolean loaded=true;
	private AnchorAdapter anchorAdapter;
	private TextView tipsView,loadingGuideView,loadingGuideSubView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = "我管理的";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_my_attend, null);
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()){
			loaded=true;
			requestManagedList(true);
		}
		else loaded=false;
	}
	private void requestManagedList(final boolean refresh){
		// A refresh always asks for page 1, and load more asks for pageIndex: with pages 1 to 3
		// loaded it sends 4.
		final int page = refresh ? 1 : pageIndex;
		HttpParams params = new HttpParams();
		params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
		params.put("uid", ""+AppPreferences.getInstance().getUser().getuId());
		params.put("action", "2");
		params.put("page_index", ""+page);
		HttpUtil.request("/app/anchorguard/myanchorguard_list.php", params, new HttpCallback() {
			@Override
			public void onHttpListener(boolean isSuccess, Object info) {
				handleResponse(isSuccess, (JSONObject)info);
			}

			public void handleResponse(boolean isSuccess, JSONObject json) {
				Log.i("result", "manager----" + (json == null ? "" : json.toString()));
				if (isSuccess) {
					JSONArray jsonArray = json.optJSONArray("anchorlist");
					if (jsonArray != null && jsonArray.length()>0) {
						// Existing rows are replaced only when a refresh brings back at least one
						// anchor, so they stay visible while the request is pending.
						if(refresh) items.clear();
						listView.setVisibility(View.VISIBLE);
						for (int index = 0; index < jsonArray.length(); index++) {
							JSONObject jsonInfo = jsonArray.optJSONObject(index);
							AnchorBean bean = new AnchorBean(jsonInfo);
							items.add(bean);
						}
						pageIndex = page + 1;
						anchorAdapter.notifyDataSetChanged();
					} else if(page == 1){
						pageIndex = 1;
						listView.setVisibility(View.GONE);
						loadingGuideHelper.showGuide(true);
					}
					else {
						loadingGuideHelper.showGuide(false);
						DisplayUtil.showToast(context, R.string.loading_all);
					}
				}else {

					// A failed call keeps pageIndex and items, so pulling up again retries the
					// same page.
					DisplayUtil.showToast(context, "通讯失败");
				}
				// Reached after success and failure alike, so onDataLoaded gets items and the
				// indicator stops every time.
				onDataLoaded(items);
				if (listView!=null) {
					listView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	protected void loadData() {
		if (loaded) requestManagedList(true);
	}

	@Override
	protected void loadMore() {
		if (loaded) requestManagedList(false);
	}


	@Override
	protected void initViews() {
		loadingGuideHelper=new LoadingGuideHelper(rootView,true);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
		tipsView=(TextView)rootView.findViewById(R.id.tv_tips);
		tipsView.setVisibility(View.GONE);
		loadingGuideView=(TextView)rootView.findViewById(R.id.tv_loading_guide);
		loadingGuideView.setText("小主,您目前没有管理的主播哦~");
		loadingGuideSubView=(TextView)rootView.findViewById(R.id.tv_loading_guide2);
		loadingGuideSubView.setText("快和喜欢的主播打好关系吧！");
		// Stays hidden until a non-empty page arrives.
		listView.setVisibility(View.GONE);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Built with false here, where the guarded-anchors list passes true.
		anchorAdapter = new AnchorAdapter(context,items,false);
		listView.setAdapter(anchorAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				try {
					// the pull-to-refresh header takes position 0
					BaseUserBean mBaseUserBean = items.get(position - 1);
					ProfileNavigator.openProfile(context,mBaseUserBean);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
}
