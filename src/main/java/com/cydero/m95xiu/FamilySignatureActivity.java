/*
 * Edits a family's notice, and also holds two static helpers used by the other family screens.
 * familyParams builds uid, session_id and family_id from the stored user, and save posts to
 * familygangeditinfo.php. What the save button does depends on how the screen was opened. If
 * started for a result, it returns the trimmed text under content_public to the caller. Otherwise
 * it posts just the notice and closes once the post succeeds.
 */
package com.cydero.m95xiu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;

/**
 * Edits the family notice (extra content_public). Started for a result it hands the text back;
 * otherwise it saves the notice itself with /app/family/familygangeditinfo.php.
 */
public class FamilySignatureActivity extends BaseActivity implements View.OnClickListener {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "帮会公告";
        setContentView(R.layout.activity_family_signature);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("返回", "帮会公告");
        titleBar.getRightView().setText("保存");
        titleBar.getRightView().setOnClickListener(this);
        input = (EditText) findViewById(R.id.et_content);
        input.setText(getIntent().getStringExtra("content_public"));
    }

    @Override
    public void onClick(View v) {
        final String content = input.getText().toString().trim();
        // getCallingActivity is non-null only when the screen was started for a result. In that
        // case this is a plain editor, and the caller sends the text later along with the rest of
        // its form.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("content_public", content));
            finish();
            return;
        }
        HttpParams params = familyParams();
        params.put("publish", content);
        save(this, params, "修改失败", new Runnable() {
            @Override
            public void run() {
                DisplayUtil.showToast(FamilySignatureActivity.this, "修改成功");
                finish();
            }
        });
    }

    /** Params of the family calls: the user's ids and family. */
    static HttpParams familyParams() {
        User user = AppPreferences.getInstance().getUser();
        HttpParams params = new HttpParams();
        params.put("uid", user.getuId());
        params.put("session_id", user.getuSessionId());
        // Requires the user to have a stored family, because family_id is read from it.
        params.put("family_id", user.getUserFamily().getId());
        return params;
    }

    /** Sends the family edit; on success stores the family sent back and runs done, else toasts why. */
    static void save(final Activity activity, HttpParams params, final String failText, final Runnable done) {
        HttpUtil.request("/app/family/familygangeditinfo.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean success, Object o) {
                JSONObject json = (JSONObject) o;
                // The -1 default makes a reply without a result field count as a failure; only a
                // result of 1 counts as success.
                if (success && json.optInt("result", -1) == 1) {
                    FamilyBean family = FamilyBean.parseFromJson(json.optJSONObject("familyInfo"));
                    // The stored family is replaced and persisted only when familyInfo parses.
                    // done runs either way, so success does not depend on the reply carrying the
                    // family.
                    if (family != null) {
                        AppPreferences.getInstance().getUser().setUserFamily(family);
                        AppPreferences.getInstance().saveUser();
                    }
                    done.run();
                } else {
                    // A server reply shows its msg, or the caller's failText if msg is absent. A
                    // network failure always shows 网络错误, whatever failText says.
                    DisplayUtil.showToast(activity, success ? json.optString("msg", failText) : "网络错误");
                }
            }
        });
    }
}
