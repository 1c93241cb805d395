/*
 * Dialog for binding a phone number to the logged-in user: requestSmsCode validates the number and
 * asks the server for a verification code, then bindPhone submits number and code and, on success,
 * updates the cached user. After a code is sent, the get-code button is disabled and
 * startCountdown updates its label once a second through the Handler until the button is
 * re-enabled. The static countdown, with onStart and onStop, lets the ticking halt and resume when
 * the dialog is hidden and shown again. Outcomes go to onBindResult, an empty hook meant to be
 * overridden.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.InputValidator;
import com.cydero.m95xiu.util.LoadingDialog;

import org.json.JSONObject;

public class BindPhoneDialog extends Dialog implements View.OnClickListener {

    private ImageView cancelIcon;
    private EditText phoneEdit, codeEdit;
    private Button getCodeButton, cancelButton, sureButton;
    private Context context;
    private Handler handler;
    /**
     * Static, so the remaining seconds are shared by every instance of this dialog and keep their
     * value while a dialog is stopped.
     */
    private static int countdown = 120;
    private String phone;

    public BindPhoneDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.bind_phone_dialog_layout);
        cancelIcon = (ImageView) findViewById(R.id.iv_cancel);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_verify_code);
        getCodeButton = (Button) findViewById(R.id.bt_get_code);
        cancelButton = (Button) findViewById(R.id.tv_broadcast_cancle);
        sureButton = (Button) findViewById(R.id.tv_broadcast_sure);
        handler = new Handler();

        cancelIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.y = DisplayUtil.dpToPx(-20.0F);
        window.setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.bt_get_code:
                onGetCodeClick(v);
                break;
            case R.id.tv_broadcast_cancle:
                onCancelClick(v);
                break;
            case R.id.tv_broadcast_sure:
                onSureClick(v);
                break;
            default:
                break;
        }
    }

    public void onSureClick(View v) {
        bindPhone();
    }

    public void onCancelClick(View v) {
        dismiss();
    }

    public void onGetCodeClick(View v) {
        requestSmsCode();
    }

    /**
     * Pre-fills the number field; requestSmsCode and bindPhone reread and normalize it, so the
     * caller's spacing is not kept.
     */
    public void setPhone(String phone) {
        phoneEdit.setText(phone);
    }

    private void requestSmsCode() {
        // Trims and strips every space, so "123 456" becomes "123456" before validation.
        phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
        if (!InputValidator.isValidPhone(phone)) {
            DisplayUtil.showToast(context, "输入的手机号码格式不正确");
            // An invalid number is cleared, and no request or loading dialog is started.
            phoneEdit.setText("");
            return;
        }

        String loadStr = "请求中...";
        LoadingDialog.showLoading(context, null, loadStr, false, null);
        HttpParams params = new HttpParams();
        params.put("type", 3);
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("phone", phone);
        HttpUtil.request("/myprofile/sendsmsv2.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean isSuccess, Object _result) {
                JSONObject result = (JSONObject) _result;
                Log.i("result", "注册码请求：" + result);
                // Loading is dismissed before any branch, so it closes on success, server
                // rejection and network failure alike.
                LoadingDialog.dismissLoading();
                if (isSuccess) {
                    if (result.optInt("result") == 1) {
                        DisplayUtil.showToast(context, "验证码已经发送，请注意查收");
                        // A disabled button both blocks repeat requests and marks a running
                        // countdown, which onStart checks; startCountdown(true) restarts it from
                        // 120.
                        getCodeButton.setEnabled(false);
                        startCountdown(true);
                    } else {
                        DisplayUtil.showToast(context, result.optString("msg", "获取验证码失败"));
                    }
                } else {
                    DisplayUtil.showToast(context, R.string.unknow_err);
                }

            }
        });
    }

    public void bindPhone() {
        String code = codeEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
        // Checks run in order: empty code, then a trimmed length of exactly 6 (only the length is
        // tested), then phone format; the first failure shows a toast and stops.
        if (code == null || code.trim().equals("") ) {
            DisplayUtil.showToast(context, "请输入验证码", Toast.LENGTH_SHORT);
            return;
        } else if (code.trim().length() != 6) {
            DisplayUtil.showToast(context, "验证码为6位的数字", Toast.LENGTH_SHORT);
            return;
        } else if (!InputValidator.isValidPhone(phone)) {
            DisplayUtil.showToast(context, "输入的手机号码格式不正确");
            phoneEdit.setText("");
            return;
        }

        HttpParams params = new HttpParams();
        params.put("code", code);
        params.put("phone", phone);
        params.put("uid", String.valueOf(AppPreferences.getInstance().getUser().getuId()));
        LoadingDialog.showLoading(context, null, "绑定中...", false, null);
        HttpUtil.request("/user/binding.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean isSuccess, Object _result) {
                JSONObject result = (JSONObject) _result;
                LoadingDialog.dismissLoading();
                if (isSuccess) {
                    if (result.optInt("result") == 1) {
                        // Writes the bound number and flag into the cached user from
                        // AppPreferences before notifying the hook and closing.
                        AppPreferences.getInstance().getUser().setuPhone(phone);
                        AppPreferences.getInstance().getUser().setuIsBindPhone(true);
                        DisplayUtil.showToast(context, "手机绑定成功");
                        onBindResult(true);
                        dismiss();
                    } else {
                        String msg = result.optString("msg");
                        // These two exact messages (wrong or expired code) keep the dialog open so
                        // the user can retry; any other message closes it, including a missing
                        // msg, which optString returns as an empty string.
                        if (!(msg.equals("验证码错误") || msg.equals("验证码已过期"))) {
                            dismiss();
                        }
                        DisplayUtil.showToast(context, result.optString("msg", "手机绑定失败"));
                        onBindResult(false);
                    }
                } else {
                    DisplayUtil.showToast(context, R.string.unknow_err);
                    onBindResult(false);
                    dismiss();
                }
            }
        });
    }

    /**
     * Empty hook called with true after a successful bind and with false after any rejection or
     * network failure; overriding classes act on it.
     */
    public void onBindResult(boolean isSucess) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A disabled button means a countdown was running when the dialog stopped, so ticking
        // resumes from the stored value without a reset; seconds spent stopped are not subtracted.
        if (!getCodeButton.isEnabled()) startCountdown(false);
    }

    @Override
    protected void onStop() {
        // Removes every pending tick so the runnable stops updating the button while the dialog is
        // stopped.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private void startCountdown(boolean isRedo) {
        // true resets to 120 for a freshly sent code; false resumes from the current static value.
        if (isRedo) countdown = 120;
        if (countdown > 0) {
            // Trace from 120: the first tick shows 120, leaves 119 and reposts after 1000 ms; the
            // tick that shows 1 leaves 0, so that same tick swaps in the retry label and
            // re-enables the button, about 119 seconds after the start.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    getCodeButton.setText(countdown + "秒后重试");
                    countdown--;
                    if (handler != null && countdown > 0) {
                        handler.postDelayed(this, 1000);
                    } else {
                        getCodeButton.setText("重新获取");
                        getCodeButton.setEnabled(true);
                    }
                }
            });
        } else {
            getCodeButton.setText("重新获取");
            getCodeButton.setEnabled(true);
        }
    }
}
