/*
 * Lets the user edit their signature, capped at 50 characters, with a live count of the characters
 * left, and posts it to the server from the title bar's submit button. The text is trimmed and its
 * newlines turned into spaces before sending. On a result of 1, the cached user in AppPreferences
 * gets the new signature and is saved, then the screen closes so UserInfoActivity shows the change
 * when it resumes.
 */
package com.cydero.m95xiu.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.BaseActivity;
import com.cydero.m95xiu.View.TextLimitWatcher;
import com.cydero.m95xiu.View.TitleBar;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignatureEditActivity extends BaseActivity {

    private EditText contentEdit;
    private TextView limitText;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signature_edit);
        pageName = "编辑用户签名";
        initViews();
    }

    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle("取消", "编辑个性签名");
        titleBar.getRightView().setText("提交");
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Newlines become spaces after trimming, so "a", newline, "b", space becomes "a
                // b". Text made only of whitespace is rejected.
                String content = contentEdit.getText().toString().trim().replace('\n', ' ');
                if (content != null && !content.equals("")) {
                    commitSignature(content);
                } else {
                    DisplayUtil.showToast(UserSignatureEditActivity.this, "内容不能为空");
                }
            }
        });
        limitText = (TextView) findViewById(R.id.tv_world_limit);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        contentEdit.setFocusable(true);
        // LengthFilter caps input at 50 characters, the same limit passed to TextLimitWatcher and
        // used for the initial count.
        contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });

        if (AppPreferences.getInstance().getUser().getuSignature() != null
                && !AppPreferences.getInstance().getUser().getuSignature().equals("")) {
            contentEdit.setText(AppPreferences.getInstance().getUser()
                    .getuSignature());
            contentEdit.setSelection(contentEdit.length());
            // Selecting all lets the first keystroke replace the old signature.
            contentEdit.selectAll();
            // The remaining count uses the trimmed length, so "  hello " gives 50 − 5 = 45.
            int count = 50 - contentEdit.getText().toString().trim().length();
            updateRemainingCount(count);
        } else {
            updateRemainingCount(50);
        }
        // TextLimitWatcher reports the remaining count after each edit, and the label is updated
        // from it.
        contentEdit.addTextChangedListener(new TextLimitWatcher(contentEdit, 50) {
            @Override
            public void onCountChanged(int remain) {
                updateRemainingCount(remain);
            }
        });
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are consumed, so no newline is entered. A null event, as with
                // an IME action, returns false and is left to default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ? true : false;
            }
        });
    }

    /**
     * 更新剩余可输入字数
     *
     * @param remain 剩余字数
     */
    private void updateRemainingCount(int remain) {
        limitText.setText("您还能输入" + remain + " 个字");
    }

    /**
     * 提交个性签名
     * 
     * @param signature 签名内容
     */
    public void commitSignature(final String signature) {
        LoadingDialog.show(this, "", "提交中", false, null);
        HttpParams params = new HttpParams();
        params.put("uid", "" + AppPreferences.getInstance().getUser().getuId());
        params.put("sig_data", signature);
        Log.i("result", "uid:" + AppPreferences.getInstance().getUser().getuId()
                + ";sig_data:" + signature);
        HttpUtil.request("/user/edit_signature.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean bSuccess, Object object) {
                handleResult(bSuccess, (JSONObject)object);
            }
            public void handleResult(boolean isSuccess, JSONObject obj) {
                Log.i("result", "个性签名：obj:" + obj);
                LoadingDialog.dismiss();
                if (isSuccess) {
                    try {
                        // getInt throws JSONException when "result" is missing or not numeric, and
                        // that case gets the same failure toast.
                        if (obj.getInt("result") == 1) {
                            DisplayUtil.showToast(UserSignatureEditActivity.this, "提交成功");
                            // The cached user is updated and persisted before the screen finishes.
                            AppPreferences.getInstance().getUser().setuSignature(signature);
                            AppPreferences.getInstance().saveUser();
                            UserSignatureEditActivity.this.finish();
                        } else {
                            DisplayUtil.showToast(UserSignatureEditActivity.this, "提交失败，请重试");
                        }
                    } catch (JSONException e) {
                        Logger.error("EXception", "asyncCommitSignature-->"
                                + e.getMessage());
                        DisplayUtil.showToast(UserSignatureEditActivity.this, "提交失败，请重试");
                        e.printStackTrace();
                    }

                } else {
                    // On a network failure the signature stays unsaved and the screen stays open
                    // for a retry.
                    DisplayUtil.showToast(UserSignatureEditActivity.this, "提交失败，请重试");
                }
            }
        });
    }
}
