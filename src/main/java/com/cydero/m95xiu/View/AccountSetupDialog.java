/*
 * Dialog that lets a signed-in user set a new nickname, account name and password. Construction
 * inflates the layout and pre-fills the nickname from the stored user. It also requests a
 * temporary account id to fill the account field, and posts a task that opens the soft keyboard
 * after 200 ms. Tapping OK runs submit, which checks the fields locally, posts them, and on a
 * server result of 1 updates and saves the stored user. onClick then passes the refreshed user
 * data to the optional callback and dismisses. dismiss cancels the pending keyboard task and hides
 * the keyboard.
 */
package com.cydero.m95xiu.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.callback.PcPayInterface;
import com.cj.xinhai.show.pay.params.PayParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.callback.ResultCallback;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.AppPreferences.LoginType;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.InputValidator;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSetupDialog extends Dialog implements View.OnClickListener {
	/**
	 * Optional listener, notified only after a successful submit; when null the dialog just shows
	 * the success toast and closes.
	 */
	private PcPayInterface callback;
	private TextView okButton;
	private InputMethodManager inputMethodManager;
	private Handler handler;
	private Context context;
	private EditText nickEdit;
	private EditText accountEdit;
	private EditText passwordEdit;
	private ImageView closeIcon;
	private TextView tipsText;

	public void setCallback(PcPayInterface callback) {
		this.callback = callback;
	}

	public AccountSetupDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_persional);

		okButton = (TextView) findViewById(R.id.replace_ok);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		nickEdit = (EditText) findViewById(R.id.et_new_nick);
		accountEdit = (EditText) findViewById(R.id.et_new_accout);
		passwordEdit = (EditText) findViewById(R.id.et_new_password);
		// Shared by showKeyboard and hideKeyboard; it is taken from the nickname field's context.
		inputMethodManager = (InputMethodManager) nickEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		closeIcon = (ImageView) findViewById(R.id.iv_cancel);

		nickEdit.setText(AppPreferences.getInstance().getUser().getuNickName());
		// Puts the cursor after the pre-filled nickname so typing appends to it.
		nickEdit.setSelection(nickEdit.getText().length());

		okButton.setOnClickListener(this);
		closeIcon.setOnClickListener(this);

		tipsText.setText("（设置新帐号登录，开始与主播交友）");

		loadAccount();

		// Kept in a field so dismiss can remove the pending 200 ms keyboard task and stop it from
		// running after the dialog is gone.
		handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showKeyboard();
			}
		}, 200);
	}

	/**
	 * Sends no parameters. On success it stores temp_user_id as the user's temporary name and
	 * copies it into the account field. On failure nothing changes and the field keeps whatever it
	 * held.
	 */
	protected void loadAccount() {
		HttpUtil.request("/user/getuser.php", null, new HttpCallback() {

			@Override
			public void onHttpListener(boolean result, Object object) {
				handleResponse(result, (JSONObject) object);
			}

			public void handleResponse(boolean result, JSONObject data) {
				if (result) {
					AppPreferences.getInstance().getUser().setuTempName(data.optString("temp_user_id"));
					if (AppPreferences.getInstance().getUser().getuTempName() != null)
						accountEdit.setText("" + AppPreferences.getInstance().getUser().getuTempName());
				}
			}
		});

	}

	@Override
	public void dismiss() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;

		hideKeyboard();
		super.dismiss();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_cancel:
			dismiss();
			break;
		case R.id.replace_ok:
			// The callback fires only if every local check in submit passes and the request
			// returns; a failed check shows its own toast and never reaches here.
			submit(new ResultCallback() {

				@Override
				public void onResult(boolean success, String msg) {
					if (success) {
						DisplayUtil.showToast(context, "个性化账号设置成功");
						if (callback != null) {
							// Built after submit has already saved the user, so account, nickname
							// and session come from the server's reply.
							PayParams pay_params = new PayParams();
							pay_params.setAccount(AppPreferences.getInstance().getUser().getuName());
							pay_params.setNickName(AppPreferences.getInstance().getUser().getuNickName());
							pay_params.setSession_id(AppPreferences.getInstance().getUser().getuSessionId());
							callback.onUpdateListener(success, "", pay_params);
						}
						// Only success closes the dialog; on failure the server or network message
						// is toasted and the user can edit and retry.
						dismiss();
					} else
						DisplayUtil.showToast(context, msg);
				}
			});

			break;

		}
	}

	public void showKeyboard() {
		if (nickEdit != null) {
			nickEdit.setFocusable(true);
			// toggleSoftInput flips the current state, so a call while the keyboard is already
			// open would close it.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void hideKeyboard() {
		if (nickEdit != null)
			inputMethodManager.hideSoftInputFromWindow(nickEdit.getWindowToken(), 0);
	}

	/**
	 * Trimmed values from the latest submit attempt, captured before validation.
	 */
	private String nick;
	private String account;
	private String password;

	/**
	 * Rules are checked in order and the first failure toasts and returns: nickname 1 to 10
	 * characters after trimming, account accepted by InputValidator and 6 to 12 characters,
	 * password 6 to 20 characters and accepted by InputValidator. For example, the account "
	 * abc12  " trims to five characters and is rejected.
	 */
	private void submit(final ResultCallback resultCallback) {
		nick = nickEdit.getText().toString().trim();
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();

		if (nick.length() == 0 || nick.equals("")) {
			DisplayUtil.showToast(context, R.string.t_user_nick, Toast.LENGTH_SHORT);
			return;
		}

		if (nick.length() > 10) {
			DisplayUtil.showToast(context, "昵称不能超过10个字");
			return;
		}

		if (!InputValidator.isValidAccount(account) || account.length() < 6 || account.length() > 12) {
			DisplayUtil.showToast(context, R.string.t_user, Toast.LENGTH_SHORT);
			return;
		}

		if (password.length() < 6 || password.length() > 20 || !InputValidator.isValidPassword(password)) {
			DisplayUtil.showToast(context, R.string.t_pass, Toast.LENGTH_SHORT);
			return;
		}

		HttpParams params = new HttpParams();
		params.put("uid", "" + AppPreferences.getInstance().getUser().getuId());
		params.put("nickname", nick);
		params.put("username", account);
		params.put("password", password);

		// Shown before the request; handleResponse dismisses it first thing on every response,
		// success or failure.
		LoadingDialog.show(context, "请求中...", null, false, null);

		HttpUtil.request("/user/alter_info.php", params, new HttpCallback() {
			@Override
			public void onHttpListener(boolean result, Object object) {
				handleResponse(result, (JSONObject) object);
			}

			public void handleResponse(boolean result, JSONObject data) {
				Logger.info("persional", "mofify_result---->" + data);

				LoadingDialog.dismiss();

				if (result) {
					// A result of 1 means the change took; msg then holds the user object that
					// replaces the stored login. Otherwise msg carries the error text. An
					// exception while updating or saving is only printed, and success is still
					// reported.
					if (data.optInt("result", 0) == 1) {
						try {
							AppPreferences.getInstance().updateUserOnLogin(LoginType.pt_oneKeyReg, data.optJSONObject("msg"));
							AppPreferences.getInstance().saveUser();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultCallback != null)
							resultCallback.onResult(true, "");
					} else {
						if (resultCallback != null)
							resultCallback.onResult(false, data.optString("msg", ""));
					}
				} else {
					// Network or transport failure reports the fixed text 请求失败 ("request failed").
					if (resultCallback != null)
						resultCallback.onResult(false, "请求失败");
				}
			}
		});
	}

}
