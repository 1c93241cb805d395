/*
 * Shows a pull-to-refresh grid of recommended anchors, lets the user pick some or all of them, and
 * submits the picks as one attention request. A pull-down calls loadRecommendList, and the HTTP
 * callback parses the reply into recommendAnchors and clears attenUserIds. The grid adapter holds
 * these same two list instances, so tapping a cell toggles its id and notifyDataSetChanged redraws
 * the selection. The confirm button joins the selected ids with commas and passes them, with the
 * logged-in user id and the registered AttentionCallback, to ProfileNavigator.setAttention. A user
 * who is not logged in is sent to LoginActivity instead.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cydero.m95xiu.adapter.RecommendAnchorAdapter;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.callback.AttentionCallback;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AttenDynamicView extends FrameLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private GridView recommendGrid;
	private TextView attenClickButton, attenAllButton;

	// 网络请求分页
	private int pageIndex = 0;

	// 数据集
	private List<AnchorBean> recommendAnchors;
	/**
	 * The adapter is given this same list, so it sees every add, remove and clear made here. The
	 * ids are boxed Integers, which matters for remove in onItemClick.
	 */
	private List<Integer> attenUserIds; // 本地存储被选中的id

	private RecommendAnchorAdapter recommendAdapter;
	private Context context;
	private AttentionCallback attenListener = null;
	
	private PullToRefreshScrollView refreshScrollView;

	public AttenDynamicView(Context context) {
		super(context);
		init(context);
	}

	public AttenDynamicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AttenDynamicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All three constructors call this. inflate attaches the layout to this view, so the
	 * findViewById calls below depend on it running first. The adapter keeps references to both
	 * lists, so later code must clear and refill them rather than assign new lists.
	 */
	private void init(Context context) {
		this.context = context;
		inflate(context, R.layout.dynamic_atten_recomment, this);

		attenUserIds = new ArrayList<Integer>();
		recommendAnchors = new ArrayList<AnchorBean>();
		attenClickButton = (TextView) findViewById(R.id.tv_atten_click);
		attenAllButton = (TextView) findViewById(R.id.tv_atten_all);
		recommendGrid = (GridView) findViewById(R.id.gv_recomment);
		recommendAdapter = new RecommendAnchorAdapter(this.context, recommendAnchors,
				attenUserIds);

		recommendGrid.setAdapter(recommendAdapter);
		recommendGrid.setOnItemClickListener(this);

		attenClickButton.setOnClickListener(this);
		attenAllButton.setOnClickListener(this);

		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_attens);
		refreshScrollView.setOnRefreshListener(this);
		// Only pulling from the start is enabled, so onPullUpToRefresh is left empty.
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// The selection is still empty here, so the confirm button starts in its unselected style.
		updateAttenButtonState();
	}

	public AttentionCallback getmOnAttenListener() {
		return attenListener;
	}

	public void setOnAttenListener(AttentionCallback attenListener) {
		this.attenListener = attenListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_atten_click:
			submitAttention(getAttenString());
			break;

		// Replaces the selection with every anchor id and marks each anchor, then submits a string
		// built from recommendAnchors; at this point it holds the same ids as attenUserIds.
		case R.id.tv_atten_all:
			attenUserIds.clear();
			for (int i = 0; i < recommendAnchors.size(); i++) {
				attenUserIds.add(recommendAnchors.get(i).anchorId);
				// 用于显示标识确定后变灰
				recommendAnchors.get(i).anr_extra_msg = "atten";
			}
			updateAttenButtonState();
			recommendAdapter.notifyDataSetChanged();
			submitAttention(getAllAttenString());

			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		loadRecommendList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

	/**
	 * Only changes the look, based on whether any id is selected. The button stays clickable
	 * either way, and an empty selection is caught in submitAttention with a toast.
	 */
	public void updateAttenButtonState() {
		if (attenUserIds != null && attenUserIds.size() > 0) {
			attenClickButton
					.setBackgroundResource(R.drawable.main_color_btn_selector);
			ColorStateList csl = context.getResources().getColorStateList(
					R.drawable.tv_white_toalph50_selector);
			attenClickButton.setTextColor(csl);
		} else {
			attenClickButton
					.setBackgroundResource(R.drawable.dynamic_atten_btn_not_select_selector);
			attenClickButton.setTextColor(context.getResources().getColor(
					R.color.tips_custom));
		}
	}

	/**
	 * 选中的主播id，以逗号分隔
	 * 
	 * @return
	 */
	private String getAttenString() {
		// Each id is appended with a trailing comma and the last character is then cut off. For
		// example, [12, 34] becomes "12,34," and then "12,34". An empty list returns "".
		String ret = "";
		for (int i = 0; i < attenUserIds.size(); i++) {
			ret = ret + String.valueOf(attenUserIds.get(i)) + ",";
		}
		if (!ret.equals("")) {
			ret = ret.substring(0, ret.length() - 1);
		}
		Log.v("ffff", "getAttenString-->" + ret);
		return ret;
	}

	/**
	 * Same joining as getAttenString, but over every loaded anchor rather than the selection.
	 */
	private String getAllAttenString() {
		String ret = "";
		for (int i = 0; i < recommendAnchors.size(); i++) {
			ret = ret + recommendAnchors.get(i).anchorId + ",";
		}
		if (!ret.equals("")) {
			ret = ret.substring(0, ret.length() - 1);
		}

		Log.v("ffff", "getAttenString all-->" + ret);
		return ret;
	}

	private void submitAttention(String attenIds) {
		// Login is checked before the selection, so a logged-out user is sent to login even with
		// nothing selected.
		if (!AppPreferences.getInstance().isLogin()) {
			DisplayUtil.startActivity(context,
					LoginActivity.class, null);
			return;
		}
		if (attenIds == null || attenIds.equals("")) {
			DisplayUtil.showToast(this.context, "您还未选中任何主播");
			return;
		}

		ProfileNavigator.setAttention(true, AppPreferences.getInstance().getUser().getuId()
				+ "", attenIds, attenListener);
	}

	/**
	 * Asks for the page at pageIndex. The reply arrives later in the callback, which passes it to
	 * asyncLoadRecommentAttens.
	 */
	public void loadRecommendList() {
		HttpParams hp = new HttpParams();
		String sPageindex;
		sPageindex = pageIndex + "";
		hp.put("page_index", sPageindex);

		HttpUtil.request("/circle/recommend_list.php", hp,
				new HttpCallback() {
					@Override
					public void onHttpListener(boolean successed, Object object) {
						asyncLoadRecommentAttens(successed, (JSONObject) object);
					}
				});
	}

	private void asyncLoadRecommentAttens(boolean successed, JSONObject retJson) {
		Log.v("RecommentAttens", "asyncLoadRecommentAttens-->"
				+ String.valueOf(retJson));

		if (successed) {
			parseRecommendList(retJson);
		} else {
			DisplayUtil.showToast(context, "加载失败");
			Logger.error("Exception", "asyncLoadRecommentAttens error");
		}
		// Stops the refresh indicator on both success and failure.
		if (refreshScrollView != null) {
			refreshScrollView.onRefreshComplete();
		}
		Log.v("ffff", "mRecomAttensData -- " + recommendAnchors.size());
	}

	/**
	 * Result 1 with a non-empty user_info array replaces the list. Result 1 with an empty array,
	 * or result 2, resets paging and shows loading_all. Any other value, including a missing
	 * result (which defaults to 0), shows a failure toast. In every case except the first, the
	 * current grid is left unchanged.
	 */
	private void parseRecommendList(JSONObject retJson) {
		int result = retJson.optInt("result", 0);
		if (result == 1) {
			JSONArray aryAttensInfo = retJson.optJSONArray("user_info");
			if (aryAttensInfo != null && aryAttensInfo.length() > 0) {
				pageIndex++;

				// The selection is cleared along with the list, and the button is reset before the
				// new items are added.
				attenUserIds.clear();
				recommendAnchors.clear();

				// 刷新获得的列表大于0
				updateAttenButtonState();
				for (int i = 0; i < aryAttensInfo.length(); i++) {
					// A bad entry only skips that item and shows a toast. The rest of the array
					// still loads.
					try {
						JSONObject jsonItem = (JSONObject) aryAttensInfo
								.get(i);
						if (jsonItem != null) {
							AnchorBean item = new AnchorBean(jsonItem);
							recommendAnchors.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DisplayUtil.showToast(context, "加载失败");
					}
				}
				recommendAdapter.notifyDataSetChanged();
			} else {
				// 刷新获得的列表为0
				pageIndex = 0;
				DisplayUtil.showToast(context,
						R.string.loading_all);
			}

		} else if (result == 2) {
			pageIndex = 0;
			DisplayUtil.showToast(context,
					R.string.loading_all);
		} else {
			// 加载失败
			DisplayUtil.showToast(context, "加载失败");
		}
		if (refreshScrollView != null) {
			refreshScrollView.onRefreshComplete();
		}
		Log.v("ffff", "mRecomAttensData -- " + recommendAnchors.size());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes recommendAnchors directly because the adapter is backed by that list.
		AnchorBean item = recommendAnchors.get(position);
		Logger.info("fly", "-------item被点击");
		if (item != null) {

			if (!attenUserIds.contains(item.anchorId)) {
				attenUserIds.add(item.anchorId);
			} else {
				// The cast selects remove(Object), so the id is removed by value and not treated
				// as a list index.
				attenUserIds.remove((Integer) item.anchorId);
			}

			// 更新底部确定按钮
			updateAttenButtonState();

			// 更新用户当前列表点击的背景显示
			recommendAdapter.notifyDataSetChanged();
		}
	}
}
