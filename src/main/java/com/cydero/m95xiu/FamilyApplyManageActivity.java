/*
 * Shows pending applications to join the user's family in a pull-to-refresh list, and lets the
 * user agree to or refuse each one. refreshData fills two parallel lists: items holds the beans,
 * and names holds the nicknames that the plain ArrayAdapter displays. Row positions index both
 * lists, so they must stay in step. A tap opens a confirm dialog whose two buttons each send a
 * check request, and a successful check removes that applicant from both lists. loadMore does
 * nothing, so the list only ever holds a single page.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.View.ConfirmDialog2;
import com.cydero.m95xiu.View.LoadingGuideHelper;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.bean.FamilyMemberBean;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.gzlok.gamemarket.yese.show.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Applications to join the user's family (/app/family/familyapplylist.php, apply_list[]). Tapping
 * one asks to agree or refuse (/app/family/familyapplycheck.php, action agree|refuse).
 */
public class FamilyApplyManageActivity extends BaseListPullRefreshActivity<FamilyMemberBean> {
    /**
     * Nicknames displayed by applyAdapter, each kept at the same index as its bean in items.
     */
    private List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> applyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "申请审核";
        init();
    }

    @Override
    protected void initAdapter() {
        setContentView(R.layout.activity_title_listview);
        new TitleBar(this).setTitle("返回", "申请审核");
        listView = (PullToRefreshListView) findViewById(R.id.prt_list);
        listView.setOnRefreshListener(this);
        applyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(applyAdapter);
        adapter = new LoadingGuideHelper(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header views in position, so they are
                // subtracted. With one header, tapping the first applicant gives position 1 and
                // index 0.
                final FamilyMemberBean member = items.get(position - listView.getRefreshableView().getHeaderViewsCount());
                ConfirmDialog2 dialog = new ConfirmDialog2(FamilyApplyManageActivity.this) {
                    {
                        // The cancel button is relabelled 拒绝, so pressing it refuses the
                        // application rather than just closing the dialog.
                        cancelButton.setText("拒绝");
                    }

                    @Override
                    public void onConfirm(View v) {
                        check(member, "agree");
                    }

                    @Override
                    public void onCancel(View v) {
                        check(member, "refuse");
                    }
                };
                dialog.getTitleView().setText("申请审核");
                dialog.getContentView().setText(member.memberNickName + " 申请加入帮会");
                dialog.getConfirmButton().setText("同意");
                dialog.show();
            }
        });
    }

    @Override
    protected void refreshData() {
        HttpUtil.request("/app/family/familyapplylist.php", FamilySignatureActivity.familyParams(), new HttpCallback() {
            @Override
            public void onHttpListener(boolean ok, Object o) {
                // A failed request or a missing apply_list leaves applies null. The loop is then
                // skipped, and the screen ends up empty instead of keeping stale rows.
                JSONArray applies = ok ? ((JSONObject) o).optJSONArray("apply_list") : null;
                items.clear();
                names.clear();
                for (int i = 0; applies != null && i < applies.length(); i++) {
                    FamilyMemberBean member = new FamilyMemberBean(applies.optJSONObject(i));
                    items.add(member);
                    names.add(member.memberNickName);
                }
                // The refresh animation is stopped and the empty view updated on every reply,
                // whether the request succeeded or not.
                listView.onRefreshComplete();
                applyAdapter.notifyDataSetChanged();
                updateEmptyView(items);
            }
        });
    }

    private void check(final FamilyMemberBean member, String action) {
        HttpParams params = FamilySignatureActivity.familyParams();
        // apply_uid names the applicant, and action is agree or refuse depending on which dialog
        // button was pressed.
        params.put("apply_uid", member.memberId);
        params.put("action", action);
        HttpUtil.request("/app/family/familyapplycheck.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean ok, Object o) {
                JSONObject json = (JSONObject) o;
                // A reply without a result field reads as 0 and counts as a failure, so nothing is
                // removed.
                if (ok && json.optInt("result") == 1) {
                    // If a refresh has rebuilt items since the dialog opened and the bean is no
                    // longer found, indexOf returns -1 and no rows are removed.
                    int index = items.indexOf(member);
                    if (index >= 0) {
                        names.remove(index);
                        items.remove(index);
                    }
                    applyAdapter.notifyDataSetChanged();
                    updateEmptyView(items);
                }
                // Any server reply shows the server's msg, or 操作完成 if msg is absent, whether the
                // check succeeded or not. 网络错误 is shown only when the request itself failed.
                DisplayUtil.showToast(FamilyApplyManageActivity.this, ok ? json.optString("msg", "操作完成") : "网络错误");
            }
        });
    }

    @Override
    protected void loadMore() {
    }
}
