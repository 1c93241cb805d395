/*
 * Signs in with account and password. login checks the fields, shows a loading dialog and posts to
 * the server. The reply callback always dismisses the dialog, then either stores the session in
 * onLogin or shows the server's message. onLogin saves the user together with the typed password,
 * returns RESULT_OK and may open the anchor room passed in the anchor_msg extra before the
 * activity finishes. The forget-password link needs a valid phone typed in the account field
 * before it moves on.
 */
package com.cydero.m95xiu.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.BaseActivity;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.InputValidator;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.gzlok.gamemarket.yese.show.R;

import org.json.JSONObject;

/**
 * 账号登录: account and password to /user/login.php; the reply is the session's "login" object
 * and is stored the same way. Extras: selectAccount (prefills the account), anchor_msg (the room
 * to reopen after login), qqLogin (QQ sign-in, not available in this build).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountEdit;
    private EditText passwordEdit;
    private String anchorMsg;
    /**
     * Kept from the last login attempt so that onLogin can store it with the user once the reply
     * arrives.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set for whatever the base class
        // does there.
        pageName = "登录";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        new TitleBar(this).setTitle("返回", "登录");
        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_qq_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_pass).setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            anchorMsg = extras.getString("anchor_msg");
            accountEdit.setText(extras.getString("selectAccount"));
            // Asking for QQ login in the extras only shows the unavailable toast; the form stays
            // open.
            if (extras.getBoolean("qqLogin")) {
                qqLogin();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_qq_login:
                qqLogin();
                break;
            case R.id.tv_forget_pass:
                // Reset by the bound phone, typed as the account.
                String phone = accountEdit.getText().toString().trim();
                // An invalid or empty phone shows a toast and opens nothing.
                if (InputValidator.isValidPhone(phone)) {
                    Bundle b = new Bundle();
                    b.putString("phone", phone);
                    DisplayUtil.startActivity(this, AccountSetPassActivity.class, b);
                } else {
                    DisplayUtil.showToast(this, "请先输入绑定的手机号");
                }
                break;
        }
    }

    // The QQ sign-in service is not part of this build.
    private void qqLogin() {
        DisplayUtil.showToast(this, "QQ登录暂不可用，请使用账号登录");
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            DisplayUtil.showToast(this, "请输入账号和密码");
            return;
        }
        LoadingDialog.show(this, null, "登录中...", false, null);
        HttpParams params = new HttpParams();
        params.put("username", account);
        params.put("password", password);
        HttpUtil.request("/user/login.php", params, new HttpCallback<JSONObject>() {
            @Override
            public void onHttpListener(boolean ok, JSONObject login) {
                // The dialog is dismissed before the result is checked, so it closes on failure as
                // well as on success.
                LoadingDialog.dismiss();
                // Success needs all three: the transport reports ok, a body exists, and its result
                // field is 1; anything else takes the failure branch.
                if (ok && login != null && login.optInt("result") == 1) {
                    onLogin(login);
                } else {
                    // optString with a null fallback gives null when msg is missing, which then
                    // falls back to the generic failure text.
                    String msg = login == null ? null : login.optString("msg", null);
                    DisplayUtil.showToast(LoginActivity.this, TextUtils.isEmpty(msg) ? "登录失败" : msg);
                }
            }
        });
    }

    // Stores the login as the session does; the account switcher adds it to its list on resume.
    private void onLogin(JSONObject login) {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.updateUserOnLogin(AppPreferences.LoginType.pt_normalLogin, login);
        // The password is set after updateUserOnLogin and before saveUser, so the saved user
        // carries it.
        prefs.getUser().setuPassword(password);
        prefs.saveUser();
        prefs.reportAccount();
        prefs.setLogin(true);
        AppPreferences.loadCounts(login);
        AppPreferences.saveUserRecord(this, false);
        DisplayUtil.showToast(this, "登录成功");
        // The result is set before any room is opened, so the caller sees RESULT_OK even if that
        // step fails.
        setResult(RESULT_OK);
        if (!ProfileNavigator.isEmpty(anchorMsg)) {
            try {
                // anchor_msg must be the anchor's JSON text; if it cannot be parsed, the stack
                // trace is printed and the activity still finishes.
                ProfileNavigator.openAnchorRoom(this, new AnchorBean(new JSONObject(anchorMsg)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
