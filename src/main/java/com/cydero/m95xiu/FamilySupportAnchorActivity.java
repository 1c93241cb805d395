/*
 * Lists a family's reputation users by adding one NormalRankViewItem per entry to a scroll
 * container. The data is fetched once in onCreate from familyprofile.php, using the user's uid and
 * session and the family_id extra. There is no refresh; the rows are added once, when the reply
 * arrives.
 */
package com.cydero.m95xiu;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.View.NormalRankViewItem;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.bean.HonerUserBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** All reputation users of a family (extra family_id), from /app/family/familyprofile.php. */
public class FamilySupportAnchorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "帮会声望";
        setContentView(R.layout.activity_title_scroll);
        new TitleBar(this).setTitle("返回", "声望榜");
        final LinearLayout content = (LinearLayout) findViewById(R.id.ll_content);
        HttpParams params = new HttpParams();
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("family_id", getIntent().getStringExtra("family_id"));
        HttpUtil.request("/app/family/familyprofile.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean ok, Object o) {
                // A failed request or a missing reputation array shows an error toast and leaves
                // the screen empty. An empty array shows no rows and no toast.
                JSONArray users = ok ? ((JSONObject) o).optJSONArray("reputation") : null;
                if (users == null) {
                    DisplayUtil.showToast(FamilySupportAnchorActivity.this, R.string.unknow_err);
                    return;
                }
                // Rows are added in the order the server returned them.
                for (int i = 0; i < users.length(); i++) {
                    NormalRankViewItem item = new NormalRankViewItem(FamilySupportAnchorActivity.this);
                    item.setAnchorInfo(new HonerUserBean(users.optJSONObject(i)));
                    content.addView(item);
                }
            }
        });
    }
}
