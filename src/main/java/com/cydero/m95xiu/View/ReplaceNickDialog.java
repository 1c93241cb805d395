/*
 * Dialog for changing the user's nickname, either by a free edit or by a paid purchase that may
 * use up a rename card. Setup fills in the current nickname, shows the cost line and schedules the
 * keyboard to appear. The confirm click validates the input and hands it to submitNick, which
 * takes the free or paid path according to the flag given at construction. On success either path
 * notifies the caller's BuyCallback and closes the dialog. dismiss cancels pending Handler work
 * and hides the keyboard.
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

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LiveItemManager;
import com.cydero.m95xiu.util.LoadingDialog;

import org.json.JSONObject;

/**
 * 替换昵称对话框
 */

public class ReplaceNickDialog extends Dialog implements View.OnClickListener {

    private TextView formerNickText;
    private TextView confirmButton;
    private EditText nickInput;
    private ImageView closeView;
    private boolean useToolCard;
    private BuyCallback callback;
    private InputMethodManager inputMethodManager;
    private Handler handler;
    private TextView modifyStateText;
    private String newNick;

    public ReplaceNickDialog(Context context, boolean useToolCard, BuyCallback callback) {
        super(context, R.style.DialogThemeV2);
        setupViews(useToolCard, callback);
    }

    @Override
    public void dismiss() {
        // Cancels the delayed focus task if it has not run yet. hideKeyboard runs before
        // super.dismiss, while the input is still attached to its window.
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
                newNick = nickInput.getText().toString().trim();
                // Rules apply in order: not empty, at most 10 characters after trimming, and
                // different from the stored nickname. The first rule that fails shows its toast
                // and nothing is sent. For example, "  Tom  " trims to "Tom" and is submitted if
                // the current name differs.
                if (newNick.length() == 0 || newNick.equals("")) {
                    DisplayUtil.showToast(getContext(), "新昵称不能为空");
                } else if (newNick.length() > 10) {
                    DisplayUtil.showToast(getContext(), "新昵称不能超过10个字");
                } else {
                    if (newNick.equals(AppPreferences.getInstance().getUser().getuNickName())) {
                        DisplayUtil.showToast(getContext(), "新昵称不能与原昵称相同");
                    } else {
                        submitNick(newNick);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setupViews(boolean useTool, BuyCallback callback) {
        setContentView(R.layout.dialog_repalce_nick);
        this.useToolCard = useTool;
        this.callback = callback;
        formerNickText = (TextView) findViewById(R.id.tv_former_nick);
        confirmButton = (TextView) findViewById(R.id.replace_ok);
        nickInput = (EditText) findViewById(R.id.et_new_nick);
        inputMethodManager = (InputMethodManager) nickInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        closeView = (ImageView) findViewById(R.id.iv_cancel);
        modifyStateText = (TextView) findViewById(R.id.tv_modify_state);
        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        formerNickText.setText("原昵称：" + AppPreferences.getInstance().getUser().getuNickName());
        nickInput.setText(AppPreferences.getInstance().getUser().getuNickName());
        nickInput.setSelection(nickInput.getText().length());
        // In paid mode the text shows the current card count; with no cards left, the fixed coin
        // price is shown instead.
        if (useToolCard) {
            // 102: 改名卡
            int count = LiveItemManager.getInstance().getItem(102).getDataValue();
            if (count > 0) {
                modifyStateText.setText("修改花费1张改名卡，现有"+Integer.toString(count)+"张");
            } else {
                modifyStateText.setText("1000秀币/次");
            }
        } else {
            modifyStateText.setText("(还可免费修改一次)");
        }
        handler = new Handler();
        // Focus and the keyboard are requested 200 ms after setup; dismiss cancels this if the
        // dialog closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput();
            }
        }, 200);
    }

    private void submitNick(String newNick) {
        // On the free path, AppPreferences.editNickname performs the edit. In its callback, a
        // failure whose object equals 2 marks a duplicate name.
        if (!useToolCard) {
            LoadingDialog.showLoading(getContext(), "", "正在提交", false, null);
            AppPreferences.editNickname(getContext(), newNick, new BuyCallback() {
                @Override
                public void onResult(boolean success, String message, Object object) {
                    LoadingDialog.dismissLoading();
                    if (success) {
                        DisplayUtil.showToast(getContext(), "昵称修改成功");
                        if (callback != null) {
                            callback.onResult(true, message, null);
                        }
                        dismiss();
                    } else {
                        if (object != null && (int) object == 2) {
                            DisplayUtil.showToast(getContext(), "昵称重复，请重新修改");
                        } else {
                            DisplayUtil.showToast(getContext(), "昵称修改失败");
                        }
                    }
                }
            });
        } else {
            // The paid path shows no loading dialog. On success the response JSON says whether a
            // tool card was used; if so, the local count for tool_id is updated with the returned
            // toolcount.
            PayHelper.buyWithParams(getContext(), newNick, new BuyCallback() {
                @Override
                public void onResult(boolean success, String message, Object object) {
                    if (success) {
                        DisplayUtil.showToast(getContext(), "昵称修改成功");
                        JSONObject obj = (JSONObject) object;
                        if (obj.optInt("is_use_tool") == 1) {
                            int toolid = obj.optInt("tool_id");
                            int num = obj.optInt("toolcount");
                            LiveItemManager.getInstance().updateCount(toolid, num);
                        }
                        if (callback != null) {
                            // The caller receives an empty message here, while the free path
                            // passes the returned message through.
                            callback.onResult(true, "", null);
                        }
                        dismiss();
                    } else {
                        if (object != null && (int) object == 2) {
                            DisplayUtil.showToast(getContext(), "昵称重复，请重新修改");
                        } else {
                            DisplayUtil.showToast(getContext(), "昵称修改失败");
                        }
                    }
                }
            });
        }
    }


    /**
     * toggleSoftInput switches the keyboard's current state, so if the keyboard is already open
     * this call hides it.
     */
    public void focusInput() {
        if (null != nickInput) {
            nickInput.setFocusable(true);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    private void hideKeyboard() {
        if (null != nickInput) {
            inputMethodManager.hideSoftInputFromWindow(nickInput.getWindowToken(), 0);
        }
    }


}
