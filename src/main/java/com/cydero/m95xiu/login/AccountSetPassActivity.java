/*
 * Reset-password screen opened with a phone number in the launching intent's extras. The user
 * types the new password twice; submitNewPassword checks both entries, shows a loading dialog and
 * posts the phone and password to the resetpass endpoint. The handler then dismisses the dialog
 * and either toasts success and finishes, or toasts the server's message or the generic error.
 */
package com.cydero.m95xiu.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.BaseActivity;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.InputValidator;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;

import org.json.JSONObject;

public class AccountSetPassActivity extends BaseActivity implements View.OnClickListener {
    private String phone;
    private TitleBar titleBar;
    private Button okButton;
    private EditText newPassEdit, confirmPassEdit;

    /**
     * what 1 is success; any other what expects a message object in obj to show as the toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            if (msg.what == 1) {
                DisplayUtil.showToast(AccountSetPassActivity.this, "保存成功", Toast.LENGTH_SHORT);
                finish();
            } else {
                DisplayUtil.showToast(AccountSetPassActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpass);
        pageName = "找回密码-重置密码";
        // Requires the launching intent to carry extras; the phone string is sent unchanged as the
        // phone request parameter.
        phone = getIntent().getExtras().getString("phone");

        titleBar = new TitleBar(this);
        titleBar.setTitle("返回", "重置密码");
        okButton = (Button) findViewById(R.id.btn_ok);
        newPassEdit = (EditText) findViewById(R.id.edt_pw);
        confirmPassEdit = (EditText) findViewById(R.id.edt_pw_confirm);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                submitNewPassword();
                break;
        }
    }

    /**
     * Validation order: empty first field, empty second field, mismatch, then length 6..20 and
     * InputValidator on the confirmed value; the first failure toasts and stops. Both values are
     * already equal by then, so checking confirmPass covers both. For example, "abc123" typed
     * twice passes the length check (6) and goes on to the format check.
     */
    private void submitNewPassword() {

        final String newPass = newPassEdit.getText().toString().trim();
        final String confirmPass = confirmPassEdit.getText().toString().trim();

        if (newPass.trim().equals("")) {
            DisplayUtil.showToast(this, R.string.t_pass_empty, Toast.LENGTH_SHORT);
        } else if (confirmPass.trim().equals("")) {
            DisplayUtil.showToast(this, "请重复密码", Toast.LENGTH_SHORT);
        } else if (!newPass.equals(confirmPass)) {
            DisplayUtil.showToast(this, "两次密码不一致", Toast.LENGTH_SHORT);
        } else if (confirmPass.length() < 6 || confirmPass.length() > 20 || confirmPass.equals("") || !InputValidator.isValidPassword(confirmPass)) {
            DisplayUtil.showToast(this, R.string.t_pass, Toast.LENGTH_SHORT);
        } else {

            LoadingDialog.show(this, null, getString(R.string.requesting), false, null);

            HttpParams params = new HttpParams();
            params.put("phone", phone);
            params.put("pass", newPass);

            // result 1 counts as success; any other result shows the JSON msg. Parse errors or a
            // failed request give the generic unknown-error text.
            HttpUtil.request("/user/resetpass.php", params, new HttpCallback() {
                @Override
                public void onHttpListener(boolean z, Object data) {
                    handleResult(z, (JSONObject) data);
                }

                public void handleResult(boolean z, JSONObject resultJson) {
                    if (z) {
                        try {
                            int result = resultJson.getInt("result");
                            if (result == 1) {
                                handler.sendMessage(handler.obtainMessage(1));
                            } else {
                                handler.sendMessage(handler.obtainMessage(0, resultJson.getString("msg")));
                            }
                        } catch (Exception e) {
                            handler.sendMessage(handler.obtainMessage(0, getString(R.string.unknow_err)));
                            Logger.error("Exception", "SZMMException: " + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        Logger.error("Exception", "SZMMException: " + z);
                        handler.sendMessage(handler.obtainMessage(0, getString(R.string.unknow_err)));
                    }
                }
            });
        }
    }
}
