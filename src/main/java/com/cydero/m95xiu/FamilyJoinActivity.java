/*
 * Shows a pull-to-refresh, paged list of families the user can join, fetched from
 * /app/family/familyjoinlist.php, and lets the user open a family's detail page or start creating
 * one. Pull-down calls refreshData and pull-up calls loadMore; both go through loadList, which
 * shares pageIndex and the inherited items list with its response handler. initAdapter builds the
 * layout, adapter and click handlers, and an item click maps a list row back to items by
 * subtracting header views. The tip line above the list sends logged-in users to family creation
 * and others to the login screen.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.adapter.FamilyListAdapter;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.FamilyManager;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加入帮会列表
 */
public class FamilyJoinActivity extends BaseListPullRefreshActivity<FamilyBean> implements View.OnClickListener {

    /**
     * Adapter built over the inherited items list; the response handler edits items in place and
     * then calls notifyDataSetChanged on this adapter.
     */
    private FamilyListAdapter joinAdapter;

    /**
     * Next page to request, starting at 1; a refresh resets it and each successful HTTP response
     * advances it.
     */
    private int pageIndex = 1;

    private TextView typeTextView;

    private View typeShadowView;

    /**
     * Built once by buildTipsText and cached, so a repeated initAdapter reuses the same spans.
     */
    private SpannableStringBuilder tipsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "加入帮会";
        init();
    }

    @Override
    protected void refreshData() {
        loadList(true);
    }

    @Override
    protected void loadMore() {
        loadList(false);
    }

    /**
     * Only a refresh resets the page; a load-more sends whatever pageIndex the last response left.
     * For example, after a refresh (page 1) and its response, pageIndex is 2, so the next pull-up
     * asks for page 2.
     */
    private void loadList(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
        }
        User user = AppPreferences.getInstance().getUser();
        HttpParams params = new HttpParams();
        params.put("session_id", user.getuSessionId());
        params.put("uid", user.getuId());
        params.put("page_index", pageIndex);
        Log.i("yxh", "asyncLoadData   page_index=" + pageIndex);
        HttpUtil.request("/app/family/familyjoinlist.php", params, new HttpCallback() {

            @Override
            public void onHttpListener(boolean b, Object o) {
                onResponse(b, (JSONObject) o);
            }

            public void onResponse(boolean result, JSONObject json) {
                Log.i("yxh", "RC_JoinGroupList>>> " + json);
                if (result) {
                    int errNo = json.optInt("result", 0);
                    if (errNo == 1) {
                        // Clearing depends on the page that was requested, so page 1 replaces the
                        // list while later pages append to it.
                        if (pageIndex == 1) {
                            items.clear();
                        }
                        JSONArray jsonArray = json.optJSONArray("all_family");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int count = jsonArray.length();
                            for (int i = 0; i < count; i++) {
                                FamilyBean item = FamilyBean.parseFromJson(jsonArray.optJSONObject(i));
                                // Entries that fail to parse are skipped, so no null rows reach
                                // the adapter.
                                if (item != null) {
                                    items.add(item);
                                }
                            }
                        }
                    } else {
                        DisplayUtil.showToast(FamilyJoinActivity.this, json.optString("msg", "数据获取失败"));
                    }
                    // Advances whenever the request itself succeeded, including when the server's
                    // result field is not 1.
                    pageIndex++;
                } else {
                    DisplayUtil.showToast(FamilyJoinActivity.this, R.string.unknow_err);
                }
                // 停止刷新
                listView.onRefreshComplete();
                // 刷新列表
                joinAdapter.notifyDataSetChanged();
                // 刷新完成后，判断列表是否有数据
                updateEmptyView(items);
            }
        });
    }

    @Override
    protected void initAdapter() {
        setContentView(R.layout.activity_title_listview);
        new TitleBar(this).setTitle("返回", "加入帮会");
        listView = (PullToRefreshListView) findViewById(R.id.prt_list);
        listView.setOnRefreshListener(this);
        // The adapter shares the same items instance that loadList fills, so new rows appear once
        // notifyDataSetChanged runs.
        joinAdapter = new FamilyListAdapter(this, items, true);
        listView.setAdapter(joinAdapter);
        // BOTH enables pull-down (refreshData) and pull-up (loadMore) on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new LoadingGuideHelper(this);
        typeTextView = (TextView) findViewById(R.id.tv_type);
        typeShadowView = findViewById(R.id.v_showdow_below_type);
        typeTextView.setVisibility(View.VISIBLE);
        typeShadowView.setVisibility(View.VISIBLE);
        if (tipsText == null) {
            tipsText = buildTipsText();
        }
        typeTextView.setText(tipsText, TextView.BufferType.SPANNABLE);
        typeTextView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (items != null && !items.isEmpty()) {
                        // Row positions count the inner ListView's header views, so those are
                        // subtracted. For example, with one header, position 1 maps to items index
                        // 0. An out-of-range index is caught below and the click is ignored.
                        FamilyBean familyBean = items.get(position
                                - listView.getRefreshableView().getHeaderViewsCount());
                        if (familyBean != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("family_id", familyBean.getId());
                            DisplayUtil.startActivity(FamilyJoinActivity.this, FamilyDetailActivity.class, bundle);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                // Creating a family needs a logged-in user; otherwise the login screen opens.
                if (AppPreferences.getInstance().isLogin()) {
                    FamilyManager menu = new FamilyManager(this);
                    menu.startCreateFamily();
                } else {
                    DisplayUtil.startActivity(this, LoginActivity.class, null);
                }
                break;
        }
    }

    private SpannableStringBuilder buildTipsText() {
        SpannableStringBuilder builder = new SpannableStringBuilder("没有合适的？您还可以");
        SpannableString span = new SpannableString(" 创建帮会");
        // The underline starts at index 1, so the leading space is not underlined, while the
        // colour span below covers the whole " 创建帮会" text, space included.
        span.setSpan(new UnderlineSpan(), 1, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(
                new ForegroundColorSpan(getResources().getColor(com.cj.xinhai.show.pay.R.color.main_color)), 0,
                span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span);
        return builder;
    }
}
