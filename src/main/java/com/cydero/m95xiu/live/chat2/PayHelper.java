/*
 * Wraps the payment module for the live chat screen: recharging coins, PC-side recharge, and
 * spending coins on purchases through several server endpoints. Recharges go through
 * payAndSyncCoins, which builds PayParams from the stored user and, once the server confirms,
 * refreshes the cached user so later balance checks see the new coin count. Purchase entry points
 * pass a numeric type into purchaseWithChecks, which checks login and balance and then routes
 * types 10 and 12 to buySongs and all others to buyGoods. Results reach callers only through
 * BuyCallback or MoneyChangeListener, and toasts, the loading dialog and analytics reporting
 * happen inside these helpers.
 */
package com.cydero.m95xiu.live.chat2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cj.lib.app.device.NetworkChecker;
import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.PayManager;
import com.cj.xinhai.show.pay.R;
import com.cj.xinhai.show.pay.activity.PcPayActivity;
import com.cj.xinhai.show.pay.activity.WebLoadActivity;
import com.cj.xinhai.show.pay.bean.DiscountBean;
import com.cj.xinhai.show.pay.util.PayInitializer;
import com.cj.xinhai.show.pay.listener.PayByPcListener;
import com.cj.xinhai.show.pay.listener.PayCallback;
import com.cj.xinhai.show.pay.callback.PcPayInterface;
import com.cj.xinhai.show.pay.params.PayParams;
import com.cj.xinhai.show.pay.status.PayResult.PayState;
import com.cydero.m95xiu.View.AccountSetupDialog;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.callback.MoneyChangeListener;
import com.cydero.m95xiu.live.ggwebview.JsCallGlobalDispatcher;
import com.cydero.m95xiu.live.model.ToolUsage;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LiveItemManager;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.PayDiscountManager;
import com.tendcloud.tenddata.TDGAItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值与购买相关的逻辑
 */
public class PayHelper {
    /**
     * @param coin 消费金额
     * @return 当前金币是否足够付钱
     */
    public static boolean hasEnoughCoins(int coin) {
        // Compares against the cached balance in AppPreferences rather than asking the server, so
        // it is only as fresh as the last updateUserBasic call; a balance of 100 against a cost of
        // 100 counts as enough.
        if (AppPreferences.getInstance().getUser().getuCoin() >= coin) {
            return true;
        }
        return false;
    }

    /**
     * Each field is read from the currently stored user at call time, so it must be called after
     * login or the session id and coin count sent to the payment module are whatever the
     * preferences hold.
     */
    private static PayParams buildPayParams() {
        PayParams payParams = new PayParams();
        payParams.setAccount(AppPreferences.getInstance().getUser().getuName());
        payParams.setUid(AppPreferences.getInstance().getUser().getuId());
        payParams.setNickName(AppPreferences.getInstance().getUser().getuNickName());
        payParams.setSession_id(AppPreferences.getInstance().getUser().getuSessionId());
        payParams.setCur_user_coins(AppPreferences.getInstance().getUser().getuCoin());
        payParams.setConsumeType(1);
        return payParams;
    }

    /*
     * 获取当前的优惠码
     */
    private static DiscountBean getDiscountBean() {
        // Attached to every recharge in payAndSyncCoins so the payment module receives whatever
        // discount the manager currently holds.
        return PayDiscountManager.getInstance().getCurrentDiscount();
    }

    /**
     * 需要处理charge result
     *
     * @param listener 可为空,秀币同步结果回调
     */
    public static void payAndSyncCoins(final Context context, final MoneyChangeListener listener) {
        // Not logged in: the listener gets false right away and no payment module call is made.
        if (!AppPreferences.getInstance().isLogin()) {
            DisplayUtil.showToast(context, "");
            if (listener != null)
                listener.onMoneyChanged(false, "");

            return;
        }

        // Created lazily and shared as a static on WebLoadActivity, so it survives across
        // recharges once set.
        if (WebLoadActivity.allocor == null)
            WebLoadActivity.allocor = new JsCallGlobalDispatcher.Allocor();

        PayParams payParams = buildPayParams();
        payParams.setDiscountBean(getDiscountBean());
        // PayManager reports twice: onPayListener for the payment outcome and onMoneyCheckListener
        // for the later balance sync; only the second one drives the listener.
        PayManager.pay(context, payParams, new PayCallback() {
            @Override
            public void onPayListener(PayState pyResult, int requestCode) {

                // Only shows feedback; PSE_NULL is silent, and every state other than success,
                // cancel and null falls to the default toast.
                switch (pyResult) {
                    case PSE_SUCCESSED:
                        DisplayUtil.showToast(context, "已提交，如有延迟请耐心等待！");
                        break;
                    case PSE_CANCLE:
                        DisplayUtil.showToast(context, "");
                        break;
                    case PSE_NULL:
                        break;
                    default:
                        DisplayUtil.showToast(context, "");
                }
            }

            @Override
            public void onMoneyCheckListener(PayState pyResult, boolean isSuccessed, int payWay, Object payResult) {
                // States other than success never call the listener, so a caller waiting on
                // onMoneyChanged gets no answer after a cancelled or failed payment.
                if (pyResult == PayState.PSE_SUCCESSED) {
                    if (isSuccessed) { // 只有同步到对应钱成功了回调才能执行下一步
                        // 同步秀币
                        if (payWay == 1 && payResult instanceof JSONObject) {
                            // Only payWay 1 delivers a JSONObject with a userinfo block; for other
                            // pay ways the cached user is left as is even though success is
                            // reported.
                            AppPreferences.getInstance().updateUserBasic(((JSONObject) payResult).optJSONObject("userinfo"));
                        }

                        DisplayUtil.showToast(context, "秀币同步成功");
                        if (listener != null)
                            listener.onMoneyChanged(true, null);
                    } else {
                        // The error text is passed on only when the payment module hands back a
                        // String; any other result type becomes an empty message.
                        DisplayUtil.showToast(context, "秀币同步失败");
                        if (listener != null)
                            listener.onMoneyChanged(false, (payResult instanceof String) ? ((String) payResult) : "");
                    }
                }
            }
        });
    }

    /**
     * 开始充值流程
     */
    public static void startPayment(Context context, MoneyChangeListener listener) {
        // Same flow as payAndSyncCoins, with the same login check and nullable listener.
        payAndSyncCoins(context, listener);
    }

    public static void startPcPay(Context context, String url, String explain) {
        PayInitializer.init(LokApp.getInstance().getApplicationContext());
        // The switch has only a default branch, so every network type leads to the same PC payment
        // launch.
        switch (NetworkChecker.getNetworkType(context)) {
            default:
                PayManager.payByPc(context, url, explain);
                // The listener is set on PcPayActivity after payByPc is called, and it replaces
                // any earlier one because it is a single static instance.
                PcPayActivity.setPayByPCListener(pcPayListener);
                break;
        }
    }

    private static PayByPcListener pcPayListener = new PayByPcListener() {
        @Override
        public void onPayByPc(Context context) {
            // The explain and account text shown on the PC payment screen depend on the user's
            // register type: 6 also opens the account dialog, 2 and 5 share one resource string, 3
            // uses another, and every other type gets the same text as 6 without the dialog.
            if (AppPreferences.getInstance().getUser().getuRegisterType() == 6) {
                ((PcPayActivity) context).getExplainTextView().setText(context.getString(R.string.pc_pay_url));
                ((PcPayActivity) context).getAccountTextView().setText(
                        "你的账号是：" + AppPreferences.getInstance().getUser().getuName());
                // The dialog reports back only if the screen implements PcPayInterface; otherwise
                // it is shown with no callback set.
                AccountSetupDialog dialog = new AccountSetupDialog(context);
                dialog.show();
                if (context instanceof PcPayInterface) {
                    dialog.setCallback(((PcPayInterface) context));
                }

            } else if (AppPreferences.getInstance().getUser().getuRegisterType() == 2
                    || AppPreferences.getInstance().getUser().getuRegisterType() == 5) {
                // Unlike the type 6 and fallback branches, this and the type 3 branch check the
                // context before casting and leave the text unchanged for other contexts.
                if (context instanceof PcPayActivity) {
                    ((PcPayActivity) context).getExplainTextView().setText(
                            context.getString(com.gzlok.gamemarket.yese.show.R.string.pcpay_by_qqweibo) + ""
                                    + AppPreferences.getInstance().getUser().getuId()
                                    + "");
                }
            } else if (AppPreferences.getInstance().getUser().getuRegisterType() == 3) {
                if (context instanceof PcPayActivity) {
                    ((PcPayActivity) context).getExplainTextView().setText(
                            context.getString(com.gzlok.gamemarket.yese.show.R.string.pcpay_by_sinaweibo) + ""
                                    + AppPreferences.getInstance().getUser().getuId()
                                    + "");
                }
            } else {
                ((PcPayActivity) context).getExplainTextView().setText(context.getString(R.string.pc_pay_url));
                ((PcPayActivity) context).getAccountTextView().setText(
                        "你的账号是：" + AppPreferences.getInstance().getUser().getuName());
            }
        }
    };

    private static void buyGoods(final Context context, final int type, final int gold, final int item,
                                 final int month, final int songId, final String nickname,
                                 final BuyCallback callback) {
        // Rechecks the cached balance itself, so an insufficient balance fails here even when
        // purchaseWithChecks has just started a recharge.
        if (!hasEnoughCoins(gold)) {
            DisplayUtil.showToast(context, "");
            if (callback != null)
                callback.onResult(false, "", null);

            return;
        }

        // Dismissing first keeps a single loading dialog visible when purchases are started back
        // to back; every response path below dismisses it again.
        LoadingDialog.dismiss();
        LoadingDialog.show(context, "", "", false, null);
        HttpParams params = new HttpParams();
        params.put("uid", "" + AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("gold", "" + gold);
        params.put("type", "" + type);
        // Props purchases (type 53) send the item id under "props"; every other type sends it
        // under a different key.
        if (type == 53) {
            params.put("props", Integer.toString(item));
        } else {
            params.put("", "" + item);
        }
        params.put("month", "" + month);
        params.put("song_id", "" + songId);
        params.put("nickname", nickname);

        Log.i("ffff", "buyGoods： " + params.toString());

        HttpUtil.request("/app/mallbuy/gold_buy.php", params, new HttpCallback() {

            @Override
            public void onHttpListener(boolean successed, Object httpResponseData) {
                // The raw response is cast to JSONObject, so the request helper is expected to
                // hand back parsed JSON or null.
                onResponse(successed, (JSONObject) httpResponseData);
            }

            public void onResponse(boolean isOk, JSONObject response) {
                LoadingDialog.dismiss();
                Logger.info("ffff", "" + response);

                if (isOk && response != null) {
                    // A missing code reads as 0 and is treated as failure; any code other than 0
                    // or 1 calls no callback and only closes the dialog.
                    int result = response.optInt("code", 0);

                    if (result == 1) {
                        // Reporting runs before the user update, so the purchase is counted even
                        // if the data block turns out to be missing.
                        reportPurchase(type, 1, gold);

                        AppPreferences.getInstance().updateUserBasic(response.optJSONObject("data"));
                        DisplayUtil.showToast(context, "");
                        if (callback != null)
                            callback.onResult(true, "", response);
                    } else if (result == 0) {
                        // Falls back to an empty message when the server omits desc or sends it
                        // empty.
                        String desc = "";
                        if (!TextUtils.isEmpty(response.optString("desc"))) {
                            desc = response.optString("desc");
                        }

                        DisplayUtil.showToast(context, desc);
                        if (callback != null)
                            callback.onResult(false, desc, null);
                    }
                } else {
                    // Covers both a transport failure and a null body.
                    DisplayUtil.showToast(context, "");
                    if (callback != null)
                        callback.onResult(false, "", null);
                }
            }

        });
    }

    /**
     * Unlike buyGoods, shows no loading dialog or toasts and does no balance or login check; the
     * caller handles all feedback from the callback.
     */
    public static void exchangeBeans(final Context context, final int type, final int gold, String extraParams, final BuyCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", "" + AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("gold", "" + gold);
        params.put("type", "" + type);
        params.put("extraParams", extraParams);
        HttpUtil.request("/app/landlords/bean_exchange.php", params, new HttpCallback() {

            @Override
            public void onHttpListener(boolean successed, Object httpResponseData) {
                onResponse(successed, (JSONObject) httpResponseData);
            }

            public void onResponse(boolean isOk, JSONObject response) {
                if (isOk && response != null) {
                    int result = response.optInt("code", 0);
                    if (result == 1) {
                        reportPurchase(type, 1, gold);
                        JSONObject data = response.optJSONObject("data");
                        // Updates through updateUserSummary instead of updateUserBasic, with the
                        // data block as returned.
                        AppPreferences.getInstance().updateUserSummary(data);
                        // On success the third callback argument is url_param serialized as a
                        // string, or an empty string when data or url_param is absent.
                        if (callback != null)
                            callback.onResult(true, "", (data != null ? data.optJSONObject("url_param") : null) == null ? "" : data.optJSONObject("url_param").toString());
                    } else if (result == 0) {
                        String desc = "";
                        if (!TextUtils.isEmpty(response.optString("desc"))) {
                            desc = response.optString("desc");
                        }
                        // Code 0 reports desc or an empty string; as in buyGoods, other codes
                        // leave the callback uncalled.
                        if (callback != null)
                            callback.onResult(false, desc, null);
                    }
                } else {
                    if (callback != null)
                        callback.onResult(false, "", null);
                }
            }

        });
    }

    /**
     * Reached from purchaseWithChecks for types 10 and 12; it does not check the balance itself,
     * so for type 12 with item 102 still available no balance check happens at all.
     */
    private static void buySongs(final Context context, final int type, final int gold, final int item,
                                 final int month, final int songId, String nickname, final BuyCallback callback) {
        LoadingDialog.dismiss();
        LoadingDialog.show(context, "", "", false, null);
        HttpParams params = new HttpParams();
        params.put("uid", "" + AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        params.put("gold", "" + gold);
        params.put("type", "" + type);
        params.put("", "" + item);
        params.put("month", "" + month);
        params.put("song_id", "" + songId);
        params.put("nickname", nickname);
        Log.i("ffff", "buySongs： " + params.toString());
        HttpUtil.request("/pay/pay_gold.php", params, new HttpCallback() {

            @Override
            public void onHttpListener(boolean successed, Object httpResponseData) {
                onResponse(successed, (JSONObject) httpResponseData);
            }

            public void onResponse(boolean isOk, JSONObject response) {
                LoadingDialog.dismiss();
                Logger.info("ffff", "" + response);
                if (isOk && response != null) {
                    try {
                        // This endpoint reports its status in "result", not "code" as the other
                        // two do, and a missing field reads as 0, which is failure.
                        int result = response.optInt("result", 0);
                        if (result == 1) {
                            reportPurchase(type, 1, gold);
                            // getJSONObject throws when userinfo is missing, sending a response
                            // that says success to the catch block, which reports failure after
                            // the purchase was already reported.
                            AppPreferences.getInstance().updateUserBasic(response.getJSONObject("userinfo"));
                            DisplayUtil.showToast(context, "");
                            if (callback != null)
                                callback.onResult(true, "", response);
                        } else {
                            // For type 12 both branches pass the Integer result code as the third
                            // argument instead of the response, so callers can tell code 2 from
                            // others themselves.
                            if (type == 12) {
                                if (result == 2) {
                                    if (callback != null)
                                        callback.onResult(false, "", result);
                                } else {
                                    if (callback != null)
                                        callback.onResult(false, "", result);
                                }
                            } else if (type == 8) {
                                if (result == 4) { // 用户被禁止发广播
                                    if (callback != null)
                                        callback.onResult(false, "你已被禁止发送广播", response);
                                } else {
                                    if (callback != null)
                                        callback.onResult(false, "", response);
                                }
                            } else {
                                if (callback != null)
                                    callback.onResult(false, "", response);
                            }
                        }
                    } catch (JSONException e) {
                        // Only the getJSONObject call above can throw here; the callback then gets
                        // a failure with no data.
                        e.printStackTrace();
                        DisplayUtil.showToast(context, "");
                        if (callback != null)
                            callback.onResult(false, "", null);
                    }
                } else {
                    DisplayUtil.showToast(context, "");
                    if (callback != null)
                        callback.onResult(false, "", null);
                }

            }

        });
    }

    /**
     * Gives no result back: when the balance is short it only starts a recharge and forwards a
     * failed sync to the callback, and a successful sync does not call the callback at all.
     */
    private static void ensureCoins(final Context context, final int neededCoin, final BuyCallback callback) {
        if (!hasEnoughCoins(neededCoin)) {
            DisplayUtil.showToast(context, "");
            payAndSyncCoins(context, new MoneyChangeListener() {
                @Override
                public void onMoneyChanged(boolean isMoneyGreaterThanZero, String errorMsg) {
                    // The listener's success flag marks a successful balance sync; only the false
                    // case is turned into a BuyCallback failure, with a null message mapped to an
                    // empty string.
                    if (!isMoneyGreaterThanZero) {
                        if (callback != null) {
                            callback.onResult(false, errorMsg == null ? "" : errorMsg, null);
                        }
                    }
                }
            });
        }
    }

    private static void purchaseWithChecks(final Context context, final int type, final int gold, final int item,
                                           final int month, final int songId, final String nickname,
                                           final BuyCallback callback) {
        // Not logged in: the callback gets a failure and neither the balance check nor the request
        // runs.
        if (!AppPreferences.getInstance().isLogin()) {
            DisplayUtil.showToast(context, "");
            if (callback != null)
                callback.onResult(false, "", null);

            return;
        }

        // 类型12只在道具102用完时才检查余额
        if (type == 12) {
            // For type 12 an item 102 with a positive data value lets the purchase skip the
            // balance check; for example a value of 3 skips ensureCoins, while 0, a negative value
            // or no item at all runs it.
            ToolUsage runTool = LiveItemManager.getInstance().getItem(102);
            if (runTool != null) {
                if (runTool.getDataValue() <= 0) {
                    ensureCoins(context, gold, callback);
                }
            } else {
                ensureCoins(context, gold, callback);
            }
        } else {
            ensureCoins(context, gold, callback);
        }

        // Runs in every logged-in case whatever ensureCoins did above, since ensureCoins returns
        // nothing to stop it.
        if (type == 10 || type == 12) {
            buySongs(context, type, gold, item, month, songId, nickname, callback);
        } else {
            buyGoods(context, type, gold, item, month, songId, nickname, callback);
        }
    }

    public static void buyItemType5(Context context, int gold, int month, final BuyCallback callback) {
        // Item and song id are 0 and nickname is empty, so the request carries only type 5, gold
        // and month.
        purchaseWithChecks(context, 5, gold, 0, month, 0, "", callback);
    }

    public static void buyItemType6(Context context, int gold, int month, final BuyCallback callback) {
        purchaseWithChecks(context, 6, gold, 0, month, 0, "", callback);
    }

    public static void buyRoomItem(Context context, int gold, int item, int month, final BuyCallback callback) {
        // Type 41 goes through buyGoods, which sends the item id under its generic key.
        purchaseWithChecks(context, 41, gold, item, month, 0, "", callback);
    }

    public static void buyProps(Context context, int gold, int item, int month, final BuyCallback callback) {
        // Type 53 is the only type buyGoods sends under the "props" key.
        purchaseWithChecks(context, 53, gold, item, month, 0, "", callback);
    }

    public static void buySeat(Context context, int gold, int item, int month, final BuyCallback callback) {
        purchaseWithChecks(context, 56, gold, item, month, 0, "", callback);
    }

    public static void buyOptionType7(Context context, int gold, int item, int month, final BuyCallback callback) {
        purchaseWithChecks(context, 7, gold, item, month, 0, "", callback);
    }

    public static void buyWithExtraCode(Context context, int songId, int gold, BuyCallback callback) {
        // Type 10 takes the buySongs path, with the song id as the only extra field.
        purchaseWithChecks(context, 10, gold, 0, 0, songId, "", callback);
    }

    public static void buyWithParams(Context context, String nickname, final BuyCallback callback) {
        // Type 12 uses a fixed gold value of 1000 and, like type 10, goes through buySongs.
        purchaseWithChecks(context, 12, 1000, 0, 0, 0, nickname, callback);
    }

    /**
     * Called only after a server-confirmed success, with count 1 and the gold amount as value.
     */
    private static void reportPurchase(int optionType, int count, int value) {
        String modelName = "";
        switch (optionType) {
            case 5:
                modelName = "";
                break;
            case 6:
                modelName = "";
                break;
            case 7:
                modelName = "";
                break;
            case 8:
                modelName = "";
                break;
            case 9:
                modelName = "";
                break;
            case 10:
                modelName = "";
                break;
            case 11:
                modelName = "";
                break;
            case 12:
                modelName = "";
                break;
            case 41:
                modelName = "";
                break;
            default:
                break;
        }

        // An analytics purchase event is sent only when the type mapped to a non-empty model name;
        // unmapped types fall through the default branch and are not reported.
        if (!modelName.equals(""))
            TDGAItem.onPurchase(modelName, count, value);
    }

}
