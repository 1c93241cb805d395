/*
 * Decides whether to offer a gift pack by asking the server which packs remain for the current
 * user and device IMSI, caching the outcome in a process-wide singleton. checkGiftPack sends the
 * request only for logged-in users below wealth level 4 with uid at least 14000000 who have not
 * yet received a pack; finding pack id 11 sets hasGiftPack and notifies the registered listener.
 * needsGiftPackPopup starts that check lazily and answers from the cached flags, so its first call
 * returns false and the real answer arrives through the listener. showDialog and dismissDialog
 * manage one shared GiftPackDialog.
 */
package com.cydero.m95xiu.util;

import android.content.Context;
import android.text.TextUtils;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.lib.app.device.NetworkChecker;
import com.cydero.m95xiu.View.GiftPackDialog;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.callback.ResultCallback;

/**
 * 功能描述:检测是否需要弹出礼包
 */
public class GiftPackManager {
    private GiftPackListener listener;
    /**
     * True once a check has completed successfully or was skipped because the device or user does
     * not qualify.
     */
    private boolean checked;
    /**
     * Set while a request is in flight so needsGiftPackPopup does not start a second one; cleared
     * only when a successful reply arrives.
     */
    private boolean requesting;
    /**
     * Set only when pack 11 is listed; nothing in this class resets it to false.
     */
    private boolean hasGiftPack;
    private boolean hasImsi;
    /**
     * Kept between calls, so the context passed to the first showDialog stays with it until
     * dismissDialog clears the field.
     */
    private GiftPackDialog loadingDialog;
    private static GiftPackManager instance;

    // 单例
    private GiftPackManager() {
    }


    /**
     * Created on first use and then shared for the rest of the process.
     */
    public static GiftPackManager getInstance() {
        if (instance == null) {
            instance = new GiftPackManager();
        }
        return instance;
    }


    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    public boolean isChecked() {
        return checked;
    }


    /**
     * 设置监听
     */
    public void setListener(GiftPackListener listener) {
        this.listener = listener;
    }

    /**
     * 解除监听
     */
    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }


    /**
     * 显示礼包弹窗
     */
    public void showDialog(Context conn, ResultCallback callback ) {
        if (loadingDialog == null) {
            loadingDialog = new GiftPackDialog(conn);
        }
        // The callback is replaced on every show, so only the latest caller receives the dialog's
        // result.
        loadingDialog.setResultCallback(callback);
        loadingDialog.show();
    }


    /**
     * 判断是否需要弹出礼包
     */
    public void checkGiftPack() {
        String imsi = NetworkChecker.getImsi(LokApp.getInstance().getApplicationContext());
        if (!TextUtils.isEmpty(imsi)) {
            hasImsi = true;
            User user = AppPreferences.getInstance().getUser();
            // 需要满足4个条件才需要请求
            if (AppPreferences.getInstance().isLogin()
                    && user.getuWealthLev() < 4
                    && user.getuId() >= 14000000
                    && !AppPreferences.getInstance().hasReceivedGiftPack()) {
                // The same four conditions are checked again in needsGiftPackPopup, so a user who
                // later reaches wealth level 4 stops qualifying even with hasGiftPack set.
                HttpParams httpParams = new HttpParams();
                httpParams.put("uid", AppPreferences.getInstance().getUser().getuId());
                httpParams.put("imsi", NetworkChecker.getImsi(LokApp.getInstance().getApplicationContext()));

                requesting = true;
                Logger.info("gift_pack", "------params--" + httpParams.toString());
                HttpUtil.request("/app/giftpackge/get_giftpackge_id.php", httpParams, new HttpCallback() {
                    @Override
                    public void onHttpListener(boolean isSuccess, Object o) {
                        handleResponse(isSuccess, (org.json.JSONObject) o);
                    }

                    public void handleResponse(boolean isSuccess, org.json.JSONObject result) {
                        Logger.info("gift_pack", "------\u8bf7\u6c42\u8fd4\u56de--" + result);
                        if (isSuccess) {

                            checked = true;
                            requesting = false;

                            if (result.optInt("result") == 1) {
                                org.json.JSONArray msg = result.optJSONArray("msg");
                                if (msg != null && msg.length() > 0) {
                                    for (int i = 0; i < msg.length(); i++) {
                                        // 检测11号礼包是否还存在
                                        if (msg.optInt(i) == 11) {
                                            // For msg [3, 11, 12] the loop stops at index 1, sets
                                            // the flag and notifies once; an array without 11
                                            // leaves the flag false.
                                            hasGiftPack = true;
                                            // 通知监听者弹出礼包
                                            if (listener != null) {
                                                listener.onGiftPackResult(true);
                                            }

                                            break;
                                        }
                                    }
                                }
                            }
                        }


                    }
                });
            } else {
                // Ineligible users are marked checked without a request, so later calls do not
                // retry for them.
                checked = true;
            }
        } else {
            // 获取imsi失败时不请求礼包接口
            checked = true;
            Logger.info("gift_pack", "------imsi\u83b7\u53d6\u5931\u8d25");
        }
    }


    /**
     * 礼包是否需要弹出
     */
    public boolean needsGiftPackPopup() {

        // The IMSI is read again on every call rather than taken from an earlier check.
        hasImsi = !TextUtils.isEmpty(NetworkChecker.getImsi(LokApp.getInstance().getApplicationContext()));
        if (hasImsi) {
            if (!checked && !requesting) {
                checkGiftPack();
            }
        } else {
            checked = true;
        }

        User user = AppPreferences.getInstance().getUser();
        if (!hasImsi
                || !hasGiftPack
                || !AppPreferences.getInstance().isLogin()
                || user.getuWealthLev() >= 4
                || user.getuId() < 14000000
                || AppPreferences.getInstance().hasReceivedGiftPack()) {
            return false;
        }

        return true;
    }

    public interface GiftPackListener {
        void onGiftPackResult(boolean hasGiftPack);
    }

}
