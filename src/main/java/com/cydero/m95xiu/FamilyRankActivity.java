/*
 * Shows the family ranking in a pull-to-refresh list, where FamilyListAdapter draws the inherited
 * items and a tap opens FamilyDetailActivity with that family's id. refreshData asks
 * familyrank.php with the user's uid and session and replaces items with every family that parses.
 * The refresh animation is stopped and the empty view updated on every reply, including failures.
 * loadMore is empty, so only one page is ever shown.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.FamilyListAdapter;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/** The families by rank, from /app/family/familyrank.php (family_list[]); a row opens the family. */
public class FamilyRankActivity extends BaseListPullRefreshActivity<FamilyBean> {
    private FamilyListAdapter rankAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "帮会排行";
        init();
    }

    @Override
    protected void initAdapter() {
        setContentView(R.layout.activity_title_listview);
        new TitleBar(this).setTitle("返回", "帮会排行");
        listView = (PullToRefreshListView) findViewById(R.id.prt_list);
        listView.setOnRefreshListener(this);
        rankAdapter = new FamilyListAdapter(this, items, false);
        listView.setAdapter(rankAdapter);
        adapter = new LoadingGuideHelper(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Header views are counted in position, so they are subtracted. With one header,
                // position 3 is the third family, at index 2.
                bundle.putString("family_id", items.get(position - listView.getRefreshableView().getHeaderViewsCount()).getId());
                DisplayUtil.startActivity(FamilyRankActivity.this, FamilyDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void refreshData() {
        HttpParams params = new HttpParams();
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        HttpUtil.request("/app/family/familyrank.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean ok, Object o) {
                JSONArray families = ok ? ((JSONObject) o).optJSONArray("family_list") : null;
                // When the request fails or family_list is missing, items are left untouched and
                // an error toast is shown, so the earlier rows stay visible.
                if (families != null) {
                    items.clear();
                    for (int i = 0; i < families.length(); i++) {
                        FamilyBean family = FamilyBean.parseFromJson(families.optJSONObject(i));
                        // Entries that parseFromJson returns as null are dropped, so row positions
                        // follow only the families that parsed.
                        if (family != null) {
                            items.add(family);
                        }
                    }
                } else {
                    DisplayUtil.showToast(FamilyRankActivity.this, R.string.unknow_err);
                }
                listView.onRefreshComplete();
                rankAdapter.notifyDataSetChanged();
                updateEmptyView(items);
            }
        });
    }

    @Override
    protected void loadMore() {
    }
}
