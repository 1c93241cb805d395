/*
 * Screen for changing the stored user's password: two fields, each with a clear button shown only
 * while it has text, and a save action in the title bar. submitPassword validates locally, shows a
 * blocking loading dialog, and posts the session, uid and both field values to the editpassword
 * endpoint. The outcome goes through the handler, which dismisses the dialog and then either
 * toasts success and finishes, or toasts the error text. On success the local password record is
 * also updated through UserAvatarDao before the message is sent.
 */
package com.cydero.m95xiu.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.BaseActivity;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.db.dao.UserAvatarDao;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.InputValidator;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AccountModifyPassActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private EditText newPassEdit, confirmPassEdit;
    private TextView saveButton;
    private ImageView cleanPassButton,cleanConfirmButton;

    /**
     * Receives results from the HTTP callback. what 1 means success; any other what must carry a
     * non-null message in obj, since it is turned into the toast text. Each branch of the callback
     * sends one message, which is what dismisses the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            if (msg.what == 1) {
                DisplayUtil.showToast(AccountModifyPassActivity.this, R.string.t_modify_success, Toast.LENGTH_SHORT);
                finish();
            } else {
                DisplayUtil.showToast(AccountModifyPassActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass);
        pageName = "修改密码";
        titleBar = new TitleBar(this);
        titleBar.setTitle("设置", pageName);
        titleBar.getRightView().setText("保存");
        saveButton = titleBar.getRightView();
        saveButton.setOnClickListener(this);
        newPassEdit = (EditText) findViewById(R.id.edt_pw);
        confirmPassEdit = (EditText) findViewById(R.id.edt_pw_confirm);
        cleanPassButton = (ImageView) findViewById(R.id.iv_clean_pw);
        cleanConfirmButton = (ImageView) findViewById(R.id.iv_clean_pw_confirm);
        cleanConfirmButton.setOnClickListener(this);
        cleanPassButton.setOnClickListener(this);

        // Shows the clear button only while the field has text, resetting its image each time it
        // becomes visible.
        newPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    cleanPassButton.setVisibility(View.VISIBLE);
                    cleanPassButton.setImageResource(R.drawable.clean_selector);
                } else {
                    cleanPassButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same visibility rule for the confirm field's clear button.
        confirmPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    cleanConfirmButton.setVisibility(View.VISIBLE);
                    cleanConfirmButton.setImageResource(R.drawable.clean_selector);
                } else {
                    cleanConfirmButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focuses the first field, then after 300 ms toggles the soft keyboard from a Timer
        // thread; the timer cancels itself after that single run.
        newPassEdit.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 300);
    }

    @Override
    public void onClick(View view) {
        // The clear buttons empty their fields, which also hides them through the text watchers;
        // the tv_send_dynamic id starts submitPassword.
        switch (view.getId()) {
            case R.id.iv_clean_pw:
                newPassEdit.setText("");
                break;
            case R.id.iv_clean_pw_confirm:
                confirmPassEdit.setText("");
                break;
            case R.id.tv_send_dynamic:
                submitPassword();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: first field empty, second field empty,
     * then second field length outside 6..20 or rejected by InputValidator. Only the second
     * field's value gets the length and format checks. For example, a 5-character second value
     * toasts t_pass and sends nothing.
     */
    private void submitPassword() {

        final String oldPass = this.newPassEdit.getText().toString().trim();
        final String newPass = confirmPassEdit.getText().toString().trim();

        if (oldPass.trim().equals("")) {
            DisplayUtil.showToast(this, R.string.t_pass_empty, Toast.LENGTH_SHORT);
        } else if (newPass.trim().equals("")) {
            DisplayUtil.showToast(this, "请输入新密码", Toast.LENGTH_SHORT);
        } else if (newPass.length() < 6 || newPass.length() > 20 || newPass.equals("") || !InputValidator.isValidPassword(newPass)) {
            DisplayUtil.showToast(this, R.string.t_pass, Toast.LENGTH_SHORT);
        } else {

            LoadingDialog.show(this, null, getString(R.string.requesting), false, null);

            // session_id and uid come from the user stored in AppPreferences, read at the moment
            // of the tap.
            User user = AppPreferences.getInstance().getUser();
            HttpParams params = new HttpParams();
            params.put("session_id", user.getuSessionId());
            params.put("uid", Integer.toString(user.getuId()));
            params.put("password_old", oldPass);
            params.put("password_new", newPass);

            HttpUtil.request("/myprofile/editpassword.php", params, new HttpCallback() {
                @Override
                public void onHttpListener(boolean z, Object data) {
                    handleResult(z, (JSONObject) data);
                }

                public void handleResult(boolean z, JSONObject resultJson) {
                    Log.i("yxh","password resc " + resultJson);
                    if (z) {
                        try {
                            int result = resultJson.getInt("result");
                            if (result == 1) {
                                // Stores the new password locally for this uid before signalling
                                // success to the handler.
                                new UserAvatarDao().updatePassword(AppPreferences.getInstance().getUser().getuId(),newPass).execute();
                                handler.sendMessage(handler.obtainMessage(1));
                            } else {
                                handler.sendMessage(handler.obtainMessage(0, resultJson.getString("msg")));
                            }
                        } catch (Exception e) {
                            // Any exception while parsing the response, reading a missing field or
                            // updating locally ends in the generic unknown-error toast.
                            handler.sendMessage(handler.obtainMessage(0, getString(R.string.unknow_err)));
                            Logger.error("Exception", "ModifyPassException: " + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        // A failed request logs only the flag and shows the generic error.
                        Logger.error("Exception", "ModifyPassException: " + z);
                        handler.sendMessage(handler.obtainMessage(0, getString(R.string.unknow_err)));
                    }
                }
            });
        }
    }
}
