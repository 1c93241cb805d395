/*
 * Lists the anchors the user recently watched, in a pull-to-refresh list that refreshes only from
 * the top. A refresh reads the stored record string of anchor ids. If that string is empty, no
 * request is made; otherwise the ids are posted to the server and the returned user entries
 * replace the shared items list. A guide view marks the empty case, and tapping a row opens that
 * anchor's profile.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.AnchorAdapter;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.BaseUserBean;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.cydero.m95xiu.util.RecentAccessHistory;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastSeeActivity extends BaseListPullRefreshActivity<AnchorBean> {
    /**
     * Draws the rows from items, while the inherited adapter field holds the guide helper instead,
     * so each is updated by its own calls.
     */
    private AnchorAdapter adapter4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "最近观看";
        init();
    }

    @Override
    protected void refreshData() {
        RecentAccessHistory history = new RecentAccessHistory();
        String anchorIds = history.getRecordsString();
        // Null and empty records are treated alike: the guide is shown and the refresh spinner is
        // stopped here, because no callback will run to do it.
        if (anchorIds == null || anchorIds.equals("")) {
            DisplayUtil.showToast(this, "亲，您没有最近观看过的主播");
            adapter.showGuide(true);
            listView.onRefreshComplete();
            return;
        }
        HttpParams params = new HttpParams();
        params.put("anchorIds", anchorIds);
        HttpUtil.request("/woxiu/visited.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean isSucess, Object result) {
                JSONObject httpResult = (JSONObject) result;

                if (isSucess) {
                    // Items are cleared only on transport success, so a failed request leaves the
                    // old rows on screen. A result code other than 1 leaves the list empty and
                    // shows the server's msg, or a default text when there is none.
                    items.clear();
                    int resultCode = httpResult.optInt("result");
                    if (resultCode == 1) {
                        JSONArray userinfo = httpResult.optJSONArray("user_info");
                        if (userinfo != null) {
                            for (int i = 0; i < userinfo.length(); i++) {
                                JSONObject json = userinfo.optJSONObject(i);
                                AnchorBean bean = new AnchorBean(json);
                                items.add(bean);
                            }
                        }
                    } else {
                        DisplayUtil.showToast(LastSeeActivity.this, httpResult.optString("msg", "数据获取失败"));
                    }

                    if (items != null && items.size() > 0) {
                        adapter.showGuide(false);
                    } else {
                        adapter.showGuide(true);
                    }
                } else {
                    DisplayUtil.showToast(LastSeeActivity.this, R.string.unknow_err);
                }
                // These run on success and failure alike, so the spinner always stops and both the
                // rows and the empty view match items.
                listView.onRefreshComplete();
                adapter4.notifyDataSetChanged();
                updateEmptyView(items);
            }
        });
    }

    @Override
    protected void loadMore() {
    }

    @Override
    protected void initAdapter() {
        setContentView(R.layout.activity_title_listview);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("返回", "最近观看");

        listView = (PullToRefreshListView) findViewById(R.id.prt_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);

        adapter4 = new AnchorAdapter(this, items, false);
        listView.setAdapter(adapter4);
        adapter = new LoadingGuideHelper(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The click position runs one ahead of the items index, hence the minus one;
                    // an index outside items is caught and only logged.
                    BaseUserBean item = items.get(position - 1);
                    ProfileNavigator.openProfile(LastSeeActivity.this, item);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
