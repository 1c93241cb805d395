/*
 * Dialog that unbinds the user's phone number by SMS code. The get-code button posts the stored
 * phone, uid and session id to the SMS endpoint; on success it disables the button and runs a
 * once-a-second countdown on a Handler. The confirm button checks the typed code and posts it to
 * the unbind endpoint, which clears the cached phone on success and reports through
 * onVerifyResult. The countdown value is static, so it survives the dialog being stopped and
 * started again.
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
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;

import org.json.JSONObject;

/**
 * 解绑手机Dialog
 */

public class RelievePhoneDialog extends Dialog implements View.OnClickListener {

    private ImageView closeView;
    private EditText codeInput;
    private Button getCodeButton;
    private TextView contentText;
    private Button cancelButton;
    private Button confirmButton;
    private Context context;
    private Handler handler;
    /**
     * Seconds left before another code may be requested, shared by all instances. onStart resumes
     * from this value while the button is still disabled; a dialog stopped at 90 continues from
     * 90.
     */
    private static int countdown = 120;

    public RelievePhoneDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.relieve_phone_dialog_layout);
        closeView = (ImageView) findViewById(R.id.iv_cancel);
        codeInput = (EditText) findViewById(R.id.et_verify_code);
        getCodeButton = (Button) findViewById(R.id.bt_get_code);
        contentText = (TextView) findViewById(R.id.tv_content);
        cancelButton = (Button) findViewById(R.id.tv_broadcast_cancle);
        confirmButton = (Button) findViewById(R.id.tv_broadcast_sure);
        handler = new Handler();
        closeView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        Window w = getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        // Moves the dialog up from its default position by a negative y offset of 20 dp.
        params.y = DisplayUtil.dpToPx(-20.0F);
        w.setAttributes(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A disabled button means a countdown was pending when the dialog stopped. Passing false
        // continues from the current value instead of resetting to 120.
        if (!getCodeButton.isEnabled()) {
            startCountdown(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending countdown ticks so none touch the button while the dialog is stopped.
        // onStart picks the countdown back up.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.tv_broadcast_cancle:
                onCancelClick(view);
                break;
            case R.id.tv_broadcast_sure:
                onConfirmClick(view);
                break;
            case R.id.bt_get_code:
                onGetCodeClick(view);
                break;
            default:
                break;
        }
    }

    public void onConfirmClick(View view) {
        verifyCode();
    }

    public void onCancelClick(View view) {
        dismiss();
    }

    public void onGetCodeClick(View view) {
        //请求短信验证码
        requestSmsCode();
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    private void requestSmsCode() {
        // The loading dialog stays up until the callback dismisses it, on success and on failure
        // alike.
        LoadingDialog.showLoading(context, null, "请求中...", false, null);
        HttpParams params = new HttpParams();
        params.put("phone", AppPreferences.getInstance().getUser().getuPhone());
        params.put("type", "4");
        params.put("uid", AppPreferences.getInstance().getUser().getuId() + "");
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        HttpUtil.request("/myprofile/sendsmsv2.php", params, new HttpCallback() {

            @Override
            public void onHttpListener(boolean isSuccess, Object result) {
                JSONObject obj = (JSONObject) result;
                LoadingDialog.dismissLoading();
                if (isSuccess) {
                    Log.v("ql","原手机验证，获取验证码返回信息:"+obj.toString());
                    int code = obj.optInt("result");
                    // Only result 1 counts as sent. The button is disabled before the countdown
                    // starts so onStart can detect a pending countdown, and restart=true resets it
                    // to 120.
                    if (code == 1) {
                        DisplayUtil.showToast(context, "验证码已发送，请注意查收");
                        getCodeButton.setEnabled(false);
                        startCountdown(true);
                    } else {
                        DisplayUtil.showToast(context, obj.optString("msg", "验证码获取失败"));
                    }
                } else {
                    DisplayUtil.showToast(context, R.string.unknow_err);
                }
            }
        });
    }


    private void verifyCode() {
        String checkCode = codeInput.getText().toString().trim();
        if (checkCode == null || checkCode.trim().equals("")) {
            DisplayUtil.showToast(context, "请输入验证码", 0);
            return;
        }
        checkCode = checkCode.trim();
        // Only the length is checked, so any six characters reach the server.
        if (checkCode.length() != 6) {
            DisplayUtil.showToast(context, "验证码为6位的数字", 0);
            return;
        }
        LoadingDialog.showLoading(context, null, "提交中...", false, null);
        HttpParams params = new HttpParams();
        params.put("code", checkCode);
        params.put("phone",
                AppPreferences.getInstance().getUser().getuPhone());
        params.put("uid", AppPreferences.getInstance().getUser().getuId() + "");
        Logger.info("flyer",params.toString());
        HttpUtil.request("/myprofile/unbin.php", params, new HttpCallback() {

            @Override
            public void onHttpListener(boolean isSuccess, Object result) {
                JSONObject obj = (JSONObject) result;
                LoadingDialog.dismissLoading();
                if (isSuccess) {
                    Log.i("flyer","解除绑定返回---"+obj.toString());
                    int code = obj.optInt("result");
                    // The cached user loses its phone and bind flag before the hook runs, so
                    // onVerifyResult(true) already sees the unbound state.
                    if (code == 1) {
                        AppPreferences.getInstance().getUser().setuPhone("");
                        AppPreferences.getInstance().getUser().setuIsBindPhone(false);
                        DisplayUtil.showToast(context, "验证成功");
                        onVerifyResult(true);
                        dismiss();
                    } else {
                        String msg = obj.optString("msg");
                        // The dialog stays open only for the wrong-code and expired-code messages,
                        // so the user can retype; any other message closes it. The toast falls
                        // back to a default text when msg is absent.
                        if (!msg.equals("验证码错误")&&!msg.equals("验证码已过期")) {
                            dismiss();
                        }
                        DisplayUtil.showToast(context, obj.optString("msg", "验证失败"));
                        onVerifyResult(false);
                    }
                } else {
                    // On request failure the dialog shows the generic error, reports false and
                    // closes.
                    DisplayUtil.showToast(context, R.string.unknow_err);
                    onVerifyResult(false);
                    dismiss();
                }

            }
        });

    }

    /**
     * Empty hook called after each unbind attempt with its outcome; a subclass overrides it to
     * react.
     */
    public void onVerifyResult(boolean success) {

    }
    /**
     * Each tick shows the current value and then decrements it. At zero the button is re-enabled
     * with a retry label. Example starting from 2: the first run shows 2 and leaves 1; one second
     * later it shows 1, leaves 0, and at once switches to the retry label.
     */
    private void startCountdown(boolean restart) {
        if (restart) {
            countdown = 120;
        }
        // When the value is already zero, the button is re-enabled directly instead of posting a
        // tick that would show 0.
        if (countdown > 0) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    getCodeButton.setText(countdown + "秒后重试");
                    countdown--;
                    if (handler == null || countdown <= 0) {
                        getCodeButton.setText("重新获取");
                        getCodeButton.setEnabled(true);
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            });
        } else {
            getCodeButton.setText("重新获取");
            getCodeButton.setEnabled(true);
        }
    }
}
