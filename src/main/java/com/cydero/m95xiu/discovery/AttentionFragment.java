/*
 * Shows the logged-in user's followed anchors in a pull-to-refresh list, ten per page. Both
 * loadData and loadMore go through requestAttention, whose refresh flag picks either page 0 or the
 * stored pageIndex. The response callback adds AnchorBean entries to the inherited items list. It
 * moves pageIndex forward only when a page has data. An empty first page hides the list and shows
 * the guide text. Every response, failed or not, ends with onDataLoaded and onRefreshComplete.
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
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.cydero.m95xiu.util.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttentionFragment extends BaseListFragment<AnchorBean> {
	private TextView tipsView;
	private AnchorAdapter adapter;
	private int pageIndex = 0;
	private TextView loadingGuide;
	private TextView loadingGuideSub;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        title = "我关注的";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_attend, null);
		return rootView;
	}

	@Override
	protected void loadData() {
		requestAttention(true);
	}

	@Override
	protected void loadMore() {
		requestAttention(false);
	}
	
	@Override
	protected void initViews() {
        loadingView = new LoadingGuideHelper(rootView,true);
        listView = (PullToRefreshListView)rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        tipsView = (TextView)rootView.findViewById(R.id.tv_tips);
        tipsView.setVisibility(View.GONE);
        loadingGuide = (TextView)rootView.findViewById(R.id.tv_loading_guide);
        loadingGuide.setText("小主,您目前没有关注的主播哦~");
        loadingGuideSub = (TextView) rootView.findViewById(R.id.tv_loading_guide2);
        loadingGuideSub.setText("快去寻找喜欢的主播吧!");
        // The list stays hidden until the first non-empty page arrives.
        listView.setVisibility(View.GONE);
        // BOTH allows pulling from either end, and this fragment receives the refresh callbacks.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new AnchorAdapter(context, items,false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The code treats position 0 as a header row, so item n sits at position n +
                    // 1. A position outside items throws and is caught, and then the tap does
                    // nothing.
                    BaseUserBean bean = items.get(position - 1);
                    ProfileNavigator.openProfile(context, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
	
	private void requestAttention(final boolean refresh) {
		// A refresh always asks for page 0. Load-more asks for pageIndex, the next unrequested
		// page; after pages 0 and 1 succeed it is 2.
		final int page = refresh ? 0 : pageIndex;
		HttpParams params = new HttpParams();
		params.put("uid", "" + AppPreferences.getInstance().getUser().getuId());
		params.put("act", "follow");
		params.put("page_index", "" + page);
		params.put("page_size", 10);
		HttpUtil.request("/myprofile/follow_list.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean isOk, Object o) {
            	// When isOk is true, the response is used as a JSONObject without a null check.
            	onResponse(isOk, (JSONObject) o);
            }

            public void onResponse(boolean isOk, JSONObject result) {
                        Log.i("result", "attend----" + (result==null?"":result.toString()));
                        if (isOk) {
                            JSONArray array = result.optJSONArray("user_info");
							if (array != null && array.length() > 0) {
								// Items are cleared only once new data is in hand, so a refresh
								// that returns nothing keeps the old list on screen.
								if (refresh) {
									items.clear();
								}
								listView.setVisibility(View.VISIBLE);
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									AnchorBean mItem = new AnchorBean(obj);
									items.add(mItem);
								}
								// pageIndex is set from the requested page rather than
								// incremented. A refresh that loads page 0 therefore resets it to
								// 1.
								pageIndex = page + 1;
								adapter.notifyDataSetChanged();
							} else {
                                // An empty page 0 means the user follows nobody, so the list is
                                // hidden and the guide is shown. An empty later page means the end
                                // of the list, so only a toast appears.
                                if (page == 0) {
                                    pageIndex = 0;
                                    listView.setVisibility(View.GONE);
                                    loadingView.showGuide(true);
                                } else {
                                    loadingView.showGuide(false);
                                    DisplayUtil.showToast(context, R.string.loading_all);
                                }
                            }
                        } else {
                            DisplayUtil.showToast(context, "通讯失败");
                        }
						// This runs after success, empty pages and failures alike, so the base
						// class and the pull header are always told the load finished.
						onDataLoaded(items);
						if (listView != null)
							listView.onRefreshComplete();
					}
				});
	}
}
