/*
 * Drives the guild (family) join, quit and create flows against the server, using the user cached
 * in AppPreferences to decide locally whether a request may be sent at all. The four-argument
 * constructor starts a join or quit at once: handleJoinOrQuit checks the cached family state, may
 * show a ConfirmDialog2, and then sendJoinRequest posts the change and reports through the
 * ResultCallback. The context-only constructor serves startCreateFamily, which checks login and
 * wealth level, then routes to screens, toasts or a cost dialog that leads to
 * sendCreateFamilyRequest. After a create request the cached user is updated and saved from the
 * server's reply.
 */
package com.cydero.m95xiu.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.FamilyAuditActivity;
import com.cydero.m95xiu.FamilyCreateActivity;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.callback.MoneyChangeListener;
import com.cydero.m95xiu.callback.ResultCallback;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.View.ConfirmDialog2;

/**
 * 功能描述: 帮会管理
 */
public class FamilyManager {

    /**
     * Used for dialogs, toasts, starting activities and the loading indicator, so it must be a
     * context that can show windows.
     */
    private Context context;
    /**
     * Read both when choosing the local checks and when building the request action and result
     * text, so each instance handles one direction only.
     */
    private int joinMode;
    /**
     * May be null, and every call on it is null-checked; with the context-only constructor it
     * stays null, so cancelling a dialog on the create path reports nothing.
     */
    private ResultCallback callback;
    /**
     * Sent as family_id; for a join it is also compared with the cached guild id to detect a
     * repeat application to the same guild.
     */
    private String familyId;
    /**
     * Coin price for creating a guild; it is both displayed in the cost dialog and compared with
     * the balance on confirm, so changing it changes both.
     */
    public static int createCost = 50000;


    /**
     * @param joinMode 0 加入， 其他 退出
     * @param callback 回调
     */
    public FamilyManager(Context context, int joinMode, ResultCallback callback, String familyId) {
        this.context = context;
        this.joinMode = joinMode;
        this.callback = callback;
        this.familyId = familyId;

        // Work starts inside the constructor, so every field must already be assigned when this
        // runs.
        handleJoinOrQuit();
    }

    /**
     * Leaves joinMode at 0 and callback and familyId null; intended for startCreateFamily, not for
     * join or quit.
     */
    public FamilyManager(Context context) {
        this.context = context;
    }


    /**
     * 处理加入或退出
     */
    private void handleJoinOrQuit() {

        // Only the locally cached family state is consulted; no server check happens before
        // deciding.
        FamilyBean familyBean = AppPreferences.getInstance().getUser().getUserFamily();
        if (joinMode == 0) {

            // With no cached guild or an empty id the user counts as unattached and the join is
            // sent directly.
            if (familyBean != null && !TextUtils.isEmpty(familyBean.getId())) {
                // 帮主不能加入
                if (familyBean.getMemberType() == 1) {
                    // Member type 1 (leader) blocks joining: the callback gets false and no
                    // request is sent.
                    if (callback != null) {
                        callback.onResult(false, "\u5e2e\u4e3b\u4e0d\u80fd\u52a0\u5165\u522b\u7684\u5e2e\u4f1a");
                    }
                    return;
                }
                // 已经加入其他帮会,需要先退出帮会才能操作
                if (familyBean.getFamilyStatus() == 1) {
                    // Family status 1 (already a member) also blocks joining without any request.
                    if (callback != null) {
                        callback.onResult(false, "\u60a8\u5df2\u7ecf\u52a0\u5165\u5176\u4ed6\u5e2e\u4f1a\u4e86\uff0c\u8bf7\u5148\u9000\u51fa\u5e2e\u4f1a\u518d\u64cd\u4f5c");
                    }
                    return;
                }
                // 已经申请加入帮会
                if (familyBean.getFamilyStatus() == 2) {
                    // 本帮会去重复申请
                    if (familyBean.getId().equals(familyId)) {
                        // Status 2 is a pending application; a second application to the same id
                        // is refused here. A null familyId never matches, so the other branch
                        // runs.
                        if (callback != null) {
                            callback.onResult(false, "\u60a8\u5df2\u7533\u8bf7\u52a0\u5165\u672c\u5e2e\u4f1a\uff0c\u8bf7\u7b49\u5f85\u5ba1\u6838");
                        }
                        return;
                    } else {
                        // 其他帮会重复申请
                        showConfirmDialog("\u60a8\u53ea\u80fd\u7533\u8bf7\u52a0\u5165\u4e00\u4e2a\u5e2e\u4f1a\u3002\n\u5982\u9700\u7533\u8bf7\u52a0\u5165\u8be5\u5e2e\u4f1a\uff0c\u5c06\u4f1a\u64a4\u9500\u4e4b\u524d\u7684\u7533\u8bf7");
                        // The join to a different guild is sent only after the user confirms in
                        // showConfirmDialog; cancel reports false instead.
                        return;
                    }
                }

                // 加入
                sendJoinRequest();
            } else {
                // 加入
                sendJoinRequest();
            }

        } else {
            // 退出
            if (familyBean.getFamilyStatus() == 1) {
                // Both members (status 1) and pending applicants (status 2) confirm first, and
                // either way the same delete action is sent. Any other status shows nothing and
                // never calls the callback.
                showConfirmDialog("\u786e\u5b9a\u9000\u51fa\u5e2e\u4f1a\u629b\u5f03\u5c0f\u4f19\u4f34\u5417\uff1f");
            } else if (familyBean.getFamilyStatus() == 2) {
                showConfirmDialog("\u786e\u5b9a\u53d6\u6d88\u7533\u8bf7\u5417\uff1f");
            }
        }

    }


    /**
     * 发送加入或者退出帮会的请求
     */
    private void sendJoinRequest() {

        // The action is insert for joinMode 0 and delete otherwise, so one endpoint covers
        // joining, leaving and withdrawing an application.
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", AppPreferences.getInstance().getUser().getuId());
        httpParams.put("family_id", familyId);
        if (joinMode == 0) {
            httpParams.put("action", "insert");
        } else {
            httpParams.put("action", "delete");
        }
        Logger.info("family", "---\u52a0\u5165\u6216\u9000\u51fa\u5e2e\u4f1a-params--" + httpParams.toString());

        // The loading dialog is dismissed at the top of handleResponse before any branching, so
        // every reply path closes it.
        LoadingDialog.show(context, "", "\u7533\u8bf7\u4e2d...", false, null);
        HttpUtil.request("/family/join_family.php", httpParams, new HttpCallback() {
            @Override
            public void onHttpListener(boolean isSuccess, Object o) {
                // The HTTP library hands back an untyped object, cast here to JSONObject.
                handleResponse(isSuccess, (org.json.JSONObject) o);
            }

            public void handleResponse(boolean isSuccess, org.json.JSONObject result) {
                Logger.info("family", "---\u52a0\u5165\u6216\u9000\u51fa\u5e2e\u4f1a---" + result);
                LoadingDialog.dismiss();
                if (isSuccess) {
                    // Only result 1 counts as success. Any other value passes the server's msg, or
                    // a join- or quit-specific fallback when msg is absent; for example joinMode 1
                    // with {"result":0} yields false and the quit fallback text.
                    if (result.optInt("result") == 1) {
                        if (callback != null) {
                            if (joinMode == 0) {
                                callback.onResult(true, "\u7533\u8bf7\u6210\u529f");
                            } else {
                                callback.onResult(true, "\u9000\u51fa\u6210\u529f");
                            }
                        }
                    } else {
                        if (callback != null) {
                            if (joinMode == 0) {
                                callback.onResult(false, result.optString("msg", "\u7533\u8bf7\u5931\u8d25"));
                            } else {
                                callback.onResult(false, result.optString("msg", "\u9000\u51fa\u5931\u8d25"));
                            }
                        }
                    }
                } else {
                    // On a transport failure only a toast appears; the callback is not invoked, so
                    // a caller waiting on it gets no result.
                    DisplayUtil.showToast(context, R.string.unknow_err);
                }
            }
        });

    }


    /**
     * 提示
     */
    private void showConfirmDialog(String content) {
        // OK sends the insert or delete chosen by joinMode; Cancel reports false. The super calls
        // keep ConfirmDialog2's own button handling.
        ConfirmDialog2 cd = new ConfirmDialog2(context) {
            @Override
            public void onConfirm(View v) {
                super.onConfirm(v);
                sendJoinRequest();
            }

            @Override
            public void onCancel(View v) {
                super.onCancel(v);
                if (callback != null) {
                    callback.onResult(false, "\u53d6\u6d88\u64cd\u4f5c");
                }
            }
        };
        // Only content and title are set, so the buttons keep ConfirmDialog2's default labels.
        cd.getContentView().setText(content);
        cd.getTitleView().setText("\u6e29\u99a8\u63d0\u793a");
        cd.show();
    }


    /**
     * 开始创建帮会
     */
    public void startCreateFamily() {

        User user = AppPreferences.getInstance().getUser();
        FamilyBean familyBean = user.getUserFamily();
        // Logged-out users get a toast and the login screen instead of any dialog.
        if (AppPreferences.getInstance().isLogin()) {
            // Wealth level 8 or higher is required; a level 7 user goes to showLowLevelDialog.
            if (user.getuWealthLev() >= 8) {
                // 帮会信息不为空
                if (familyBean != null) {
                    // 是帮主
                    if (familyBean.getMemberType() == 1) {
                        // For a leader the create status picks the next step: 0 and 3 open the
                        // creation form, 1 the audit screen, 2 and 4 only toast. Any other value
                        // does nothing.
                        switch (familyBean.getCreateStatus()) {
                            case 0:
                                DisplayUtil.startActivity(context, FamilyCreateActivity.class, null);
                                break;

                            // 审核中
                            case 1:
                                DisplayUtil.startActivity(context, FamilyAuditActivity.class, null);
                                break;

                            // 已成功创建
                            case 2:
                                DisplayUtil.showToast(context, "\u4f60\u5df2\u7ecf\u6210\u529f\u521b\u5efa\u5e2e\u4f1a");
                                break;

                            case 3:
                                DisplayUtil.startActivity(context, FamilyCreateActivity.class, null);
                                break;

                            // 已经有帮会
                            case 4:
                                DisplayUtil.showToast(context, "\u4e00\u4e2a\u7528\u6237\u4e0d\u80fd\u521b\u5efa\u591a\u4e2a\u5e2e\u4f1a");
                                break;

                        }

                    } else {
                        // 不是帮主
                        // 加入了帮会
                        if (familyBean.getFamilyStatus() == 1) {
                            // Non-leaders already in a guild are stopped here; a pending applicant
                            // (status 2) must confirm before seeing the cost dialog, and anyone
                            // else goes straight to it.
                            DisplayUtil.showToast(context, "\u4f60\u5df2\u7ecf\u52a0\u5165\u5176\u4ed6\u5e2e\u4f1a\uff0c\u8bf7\u5148\u9000\u51fa\u518d\u521b\u5efa\u5e2e\u4f1a");
                        } else if (familyBean.getFamilyStatus() == 2) {
                            // 已申请加入帮会
                            showOnlyOneFamilyDialog();
                        } else {
                            // 没加入帮会
                            showCreateCostDialog();
                        }

                    }

                } else {
                    // 帮会信息为空
                    showCreateCostDialog();
                }
            } else {
                // 财富等级不足8
                showLowLevelDialog();
            }

        } else {
            DisplayUtil.showToast(context, "\u4eb2\uff0c\u767b\u5f55\u4ee5\u540e\uff0c\u4f60\u60f3\u5e72\u561b\u90fd\u6210");
            DisplayUtil.startActivity(context, LoginActivity.class, null);
        }


    }


    /**
     * 加入多个帮会提示
     */
    private void showOnlyOneFamilyDialog() {

        // Confirming only advances to the cost dialog; no request is sent from this dialog.
        ConfirmDialog2 cd = new ConfirmDialog2(context) {
            @Override
            public void onConfirm(View v) {
                super.onConfirm(v);
                showCreateCostDialog();
            }

            @Override
            public void onCancel(View v) {
                super.onCancel(v);
                if (callback != null) {
                    callback.onResult(false, "\u53d6\u6d88\u64cd\u4f5c");
                }
            }
        };
        cd.getContentView().setText("\u53ea\u80fd\u7533\u8bf7\u52a0\u5165\u4e00\u4e2a\u5e2e\u4f1a\uff0c\u7ee7\u7eed\u64cd\u4f5c\u5c06\u4f1a\u64a4\u9500\u4e4b\u524d\u7684\u7533\u8bf7");
        cd.getTitleView().setText("\u6e29\u99a8\u63d0\u793a");
        cd.show();
    }


    /**
     * 显示创建费用
     */
    private void showCreateCostDialog() {

        // Only onConfirm is overridden, so cancelling uses ConfirmDialog2's default and never
        // reaches the callback.
        ConfirmDialog2 cd = new ConfirmDialog2(context) {
            @Override
            public void onConfirm(View v) {
                // The balance is read from the cached user at the moment of confirming: with
                // 49,999 coins and the default cost of 50,000 the user is sent to payment, with
                // exactly 50,000 the create request goes out.
                if (AppPreferences.getInstance().getUser().getuCoin() < createCost) {
                    DisplayUtil.showToast(context, "\u79c0\u5e01\u4e0d\u8db3\uff0c\u8bf7\u5145\u503c");
                    // The listener is empty, so a completed payment does not resume creation by
                    // itself.
                    PayHelper.payAndSyncCoins(context, new MoneyChangeListener() {
                        @Override
                        public void onMoneyChanged(boolean success, String prompt) {
                        }
                    });
                } else {
                    sendCreateFamilyRequest();
                }
                // Runs after either branch, so the default confirm handling happens whether
                // payment or creation was chosen.
                super.onConfirm(v);
            }
        };

        cd.getConfirmButton().setText("\u786e\u8ba4\u652f\u4ed8");
        cd.getTitleView().setText("\u6e29\u99a8\u63d0\u793a");

        // Content is assembled in three parts: the prefix text, the cost as a span colored with
        // main_orange_ffa827, then the unit suffix, so the default reads prefix, an orange
        // "50000", suffix.
        cd.getContentView().setText("\u521b\u5efa\u5e2e\u4f1a\u9700\u8981\u652f\u4ed8\n");
        Spannable span = new SpannableString(String.valueOf(createCost));
        // The color comes from another module's R class; Resources.getColor(int) is the older call
        // that takes no theme.
        span.setSpan(new ForegroundColorSpan(
                        context.getResources().getColor(com.cj.xinhai.show.pay.R.color.main_orange_ffa827)), 0,
                span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cd.getContentView().append(span);
        cd.getContentView().append(" \u79c0\u5e01");

        cd.show();
    }


    /**
     * 财富等级低于8
     */
    private void showLowLevelDialog() {
        // A plain ConfirmDialog2 with no overrides, so its button only performs the default
        // behavior.
        ConfirmDialog2 cd = new ConfirmDialog2(context);
        cd.getConfirmButton().setText("\u77e5\u9053\u4e86");
        cd.getTitleView().setText("\u6e29\u99a8\u63d0\u793a");
        cd.getContentView().setText("\u5ba2\u5b98\u7b49\u7ea7\u504f\u4f4e\u54e6~\n\u5347\u5230\u516b\u5bcc\u6216\u4ee5\u4e0a\u518d\u6765\u5427~");
        cd.show();
    }


    /**
     * 发起创建帮会的请求
     */
    private void sendCreateFamilyRequest() {

        // The create request identifies the user by uid and session id from the cached user; no
        // family id is sent.
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", AppPreferences.getInstance().getUser().getuId());
        httpParams.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());

        LoadingDialog.show(context, null, "\u8bf7\u6c42\u4e2d\u2026", false, null);
        HttpUtil.request("/app/family/familycreate.php", httpParams, new HttpCallback() {
            @Override
            public void onHttpListener(boolean isSuccess, Object o) {
                handleResponse(isSuccess, (org.json.JSONObject) o);
            }

            public void handleResponse(boolean isSuccess, org.json.JSONObject result) {
                // Dismissed before inspecting the reply so the indicator closes on every outcome.
                LoadingDialog.dismiss();
                Log.i("family", "\u521b\u5efa\u5e2e\u4f1a\uff1a" + result);
                if (isSuccess) {
                    // Result 1 means created: the coin balance is replaced by userinfo.gold, which
                    // becomes 0 if gold is missing, then family_info becomes the cached family and
                    // the creation form opens.
                    if (result.optInt("result") == 1) {
                        org.json.JSONObject userinfo = result.optJSONObject("userinfo");
                        if (userinfo != null) {
                            int gold = userinfo.optInt("gold", 0);
                            AppPreferences.getInstance().getUser().setuCoin(gold);
                            AppPreferences.getInstance().saveUser();
                        }
                        FamilyBean familyBean = FamilyBean.parseFromJson(result.optJSONObject("family_info"));
                        AppPreferences.getInstance().getUser().setUserFamily(familyBean);
                        // Saved again after the family is set so the new family is persisted along
                        // with the balance.
                        AppPreferences.getInstance().saveUser();
                        DisplayUtil.startActivity(context, FamilyCreateActivity.class, null);
                    } else if (result.optInt("result") == 2) {
                        org.json.JSONObject type = result.optJSONObject("type");
                        if (type != null) {
                            int typeInt = type.optInt("type");
                            FamilyBean familyBean = FamilyBean.parseFromJson(type.optJSONObject("data"));
                            AppPreferences.getInstance().getUser().setUserFamily(familyBean);
                            AppPreferences.getInstance().saveUser();
                            switch (typeInt) {
                                case 1:
                                    DisplayUtil.startActivity(context, FamilyCreateActivity.class, null);
                                    break;

                                case 2:
                                    DisplayUtil.showToast(context, "\u4f60\u6b63\u5728\u7533\u8bf7\u52a0\u5165\u5176\u4ed6\u5e2e\u4f1a\uff0c\u8bf7\u5148\u53d6\u6d88\u7533\u8bf7\u518d\u521b\u5efa\u5e2e\u4f1a");
                                    break;

                                case 3:
                                    DisplayUtil.showToast(context, "\u4f60\u5df2\u7ecf\u6210\u529f\u521b\u5efa\u5e2e\u4f1a\u5e76\u5ba1\u6838\u901a\u8fc7\uff0c\u4e0d\u80fd\u521b\u5efa\u591a\u4e2a\u5e2e\u4f1a");
                                    break;

                                case 4:
                                    DisplayUtil.showToast(context, "\u4f60\u5df2\u7ecf\u52a0\u5165\u5176\u4ed6\u5e2e\u4f1a\uff0c\u8bf7\u5148\u9000\u51fa\u518d\u521b\u5efa\u5e2e\u4f1a");
                                    break;

                                case 5:
                                    DisplayUtil.startActivity(context, FamilyCreateActivity.class, null);
                                    break;


                                // Unknown types show the server's msg, or a generic failure text
                                // when msg is absent.
                                default:
                                    DisplayUtil.showToast(context, result.optString("msg", "\u521b\u5efa\u5931\u8d25"));
                                    break;

                            }

                        }
                    }
                } else {
                    // Transport failures get a toast and leave the cached user unchanged.
                    DisplayUtil.showToast(context, "\u7f51\u7edc\u9519\u8bef");
                }

            }
        });

    }


}
