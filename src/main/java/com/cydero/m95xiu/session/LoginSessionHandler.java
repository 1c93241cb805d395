/*
 * Fetches session settings from the server for the current user and device, applies them across
 * shared singletons and static fields, and reports the login outcome. requestSession picks the uid
 * and session id, then hands them to postSession, which builds the request with device, SIM and
 * carrier parameters. A successful response is parsed on DisplayUtil.executorService. Category
 * titles, game switches, banners, free-gift limits, pay codes and discount info are written to
 * LiveDataManager, AppConfig, pay preferences and SmsPayCodeManager. The login block then goes
 * through handleLoginResult to the LoginCallback. A failed request or a JSONException reschedules
 * requestSession one second later on the Handler created in the constructor.
 */
package com.cydero.m95xiu.session;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cj.lib.app.device.NetworkChecker;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.PayInitializer;
import com.cj.xinhai.show.pay.ww.sms.SmsPayCodeManager;
import com.cj.xinhai.show.pay.ww.sms.code.MobilePayCode;
import com.cj.xinhai.show.pay.ww.sms.code.TelecomPayCode;
import com.cj.xinhai.show.pay.ww.sms.code.UnicomPayCode;
import com.cj.xinhai.show.pay.ww.sms.type.init.PayInitConfig;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.GameSetBean;
import com.cydero.m95xiu.bean.LivePopActivityBean;
import com.cydero.m95xiu.bean.ManGodBean;
import com.cydero.m95xiu.bean.PhonePopActivityBean;
import com.cydero.m95xiu.bean.TitleBean;
import com.cydero.m95xiu.bean.UserInforShareBean;
import com.cydero.m95xiu.live.LiveConfig;
import com.cydero.m95xiu.util.AccountManager;
import com.cydero.m95xiu.util.AppConfig;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LiveDataManager;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.PayDiscountManager;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.cydero.m95xiu.util.ShareInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no parsed response state; every value goes into shared singletons or static
 * fields, so two handlers running at once overwrite each other's settings.
 */
public class LoginSessionHandler {

    /**
     * Used for operator and SIM lookups, for the package name sent as pkg, and for clearing user
     * data when login fails.
     */
    private Context context;
    /**
     * Sent unchanged as the infoType request parameter.
     */
    private int infoType;
    /**
     * May be null, and every call through it is guarded; on the postSession path its methods run
     * on an executor thread.
     */
    private LoginCallback callback;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the constructor must run on
     * a thread that has one, such as the main thread; retries run on that thread.
     */
    private Handler handler;

    public LoginSessionHandler(Context context, int infoType, LoginCallback callback) {
        this.context = context;
        this.infoType = infoType;
        this.callback = callback;
        handler = new Handler();
    }

    /**
     * Uid and sid are chosen independently: a shared uid with a null shared sid is paired with the
     * stored session id. A null shared uid falls back to the stored user's numeric id, so 12345 is
     * sent as "12345".
     */
    public void requestSession() {
        UserInforShareBean share = ShareInfoManager.getInstance().getShareInfo();
        postSession(share.getUid() == null ? String.valueOf(AppPreferences.getInstance().getUser().getuId()) : share.getUid(),
                share.getSid() == null ? AppPreferences.getInstance().getUser().getuSessionId() : share.getSid());
    }

    /**
     * 上传用户和设备信息获取session配置，并处理登录结果
     */
    public void postSession(String uid, String sId) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("session_id", sId);
        params.put("infoType", infoType + "");
        // The isp value comes from getOperatorCode, so operator type 2 is sent as "5" and an
        // unrecognised operator as "0".
        params.put("isp", getOperatorCode(context) + "");
        params.put("interface", "95mv1");
        params.put("imei", AppConfig.deviceId);
        params.put("imsi", NetworkChecker.getImsi(context));
        params.put("channel", AppConfig.channelName);
        params.put("iccid", NetworkChecker.getIccid(context));
        params.put("version_code", AppConfig.deviceModel);
        params.put("client_side", 4);

        // At most one carrier key is added, chosen by operator type. Each list matches the codes
        // its converter maps to named types; for example, use_mobile lists 6, 7 and 10 to 25, all
        // of which toMobileCode names. Other operator types send none of the three keys.
        if (NetworkChecker.getOperatorType(context) == 1) {
            params.put("use_mobile", "6,7,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25");
        } else if (NetworkChecker.getOperatorType(context) == 2) {
            params.put("use_telcom", "1,2,3,4");
        } else if (NetworkChecker.getOperatorType(context) == 3) {
            params.put("use_unicom", "1,2,3,4");
        }
        params.put("pkg", context.getPackageName());
        // On success, all parsing moves to DisplayUtil.executorService, so every setter below and
        // every LoginCallback method runs on that executor rather than on the thread that
        // delivered the response.
        HttpUtil.request("/user2/session95bobov4.php", params, (final boolean status, final Object response) -> {

            Log.i("ffff", "session 信息" + response);

            // On failure nothing is applied and requestSession is retried after one second; this
            // repeats for as long as requests keep failing.
            if (status) {
                DisplayUtil.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = (JSONObject) response;

                            // getJSONArray throws JSONException when the key is missing or is not
                            // an array. That skips every later step, including the login result,
                            // and schedules a retry.
                            JSONArray titleArray = json.getJSONArray("anchor_category_v2");
                            if (titleArray != null && titleArray.length() > 0) {
                                AppPreferences.getInstance().saveLivingTitle(titleArray);
                                List<TitleBean> titles = new ArrayList<>();

                                for (int i = 0; i < titleArray.length(); i++) {
                                    JSONObject o = titleArray.optJSONObject(i);
                                    TitleBean title = new TitleBean();
                                    // Only the first category is marked selected; a missing name
                                    // becomes "" and a missing type becomes 0 through optString
                                    // and optInt.
                                    if (i == 0) {
                                        title.setSelect(true);
                                    }
                                    title.setTitleName(o.optString("name"));
                                    title.setTitleId(o.optInt("type"));
                                    titles.add(title);
                                }

                                LiveDataManager.getInstance().setTitles(titles);

                                // area_id is stored only inside this branch, so a response with an
                                // empty category array leaves the previous room type unchanged.
                                LiveDataManager.setRoomType(json.optInt("area_id", 0));

                            }
                            Log.i("bqt05", "session 信息++++++" + json.toString());

                            // From here on, keys are read with opt methods, so a missing key
                            // yields a default or null that the callee handles instead of
                            // throwing.
                            applyRangeMoneyReward(json.optJSONArray("range_money_reward"));
                            // god_uid defaults to 0 when absent, and a bean is still stored for
                            // that value.
                            saveManGod(json.optInt("god_uid", 0));
                            //LiveConfig 保存心跳时间
                            LiveConfig.heartbeatTime = json.optInt("heartbit_time", 0);
                            showActivityBanner(json.optJSONObject("ative_banner"));
                            showPhoneBanner(json.optJSONObject("ative_phone_banner"));

                            //免费礼物数量和设置

                            applyFreeGiftConfig(json.optJSONObject("free_gift"));
                            //水果机和猜大小
                            applyFruitSwitch(json.optJSONObject("fruitgame_switch"));
                            applyGuessSwitch(json.optJSONObject("guess_switch"));
                            //牛牛小开关设置
                            applyNiuniuSwitch(json.optJSONObject("niuniu_switch"));
                            //斗地主小开关；
                            applyLandlordSwitch(json.optJSONObject("landlords_switch"));
                            applyTreasureSwitch(json.optJSONObject("treasure_switch"));
                            // applyAccountInfo calls onSaveResult before the login block below
                            // runs, so callers see the save result before the login result.
                            applyAccountInfo(json.optJSONObject("goodsInfo"));
                            // handlePayInit starts the SMS check as a separate executor task, so
                            // the PayInitializer flag is not guaranteed to be updated when the
                            // login callback fires.
                            handlePayInit(json.optJSONObject("payinfo"));
                            //保存老用户属性
                            LokApp.getInstance().getPayPreferences().setOldUser(json.optInt("old_user", 0) != 0);

                            // A missing login object is treated like result 0, which logs the user
                            // out and clears stored data. Results 0, 1 and 2 pass through
                            // unchanged. Any other value becomes code 3, which reports 0 but keeps
                            // the current login state.
                            JSONObject login = json.optJSONObject("login");
                            if (login != null) {
                                final int result = login.optInt("result", 0);
                                switch (result) {
                                    case 0:
                                        handleLoginResult(0, null);

                                        break;

                                    case 1:
                                        handleLoginResult(1, login);

                                        break;

                                    case 2:
                                        handleLoginResult(2, null);

                                        break;

                                    default:
                                        handleLoginResult(3, null);

                                        break;
                                }
                            } else {
                                handleLoginResult(0, null);
                            }

                        } catch (JSONException e) {

                            // This path never reaches the login result, so no onLoginResult call
                            // happens until a retry parses successfully.
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // requestSession re-reads the shared info and the stored
                                        // user, so the retry may send different ids than this call
                                        // received.
                                        requestSession();
                                    }

                                }, 1000);
                            }
                        }

                        // Runs after both the parsed path and the JSONException path, so it fires
                        // once for every successful HTTP response, even when a retry was also
                        // scheduled.
                        DisplayUtil.onSessionLoaded(context);
                    }

                });
            } else {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            requestSession();
                        }

                    }, 1000);
                }
            }
        });
    }

    /**
     * Code 1 needs a non-null login object; the other codes ignore it. The callback only ever
     * receives 0, 1 or 2, because code 3 and any unknown code report 0.
     */
    public void handleLoginResult(int code, JSONObject login) {
        switch (code) {
            case 0: {
                // Codes 0 and 2 run the same logout steps and differ only in the value they
                // report.
                AppPreferences.getInstance().setLogin(false);
                AppPreferences.getInstance().clearUserData(context);
                if (callback != null) {
                    callback.onLoginResult(0);
                }
                break;
            }
            case 1: {
                // These steps run in order. An exception partway through leaves the earlier
                // steps applied and sends no callback.
                try {
                    // updateUserOnLogin and saveUser run before setLogin(true), so the login flag
                    // is raised only after the user record has been updated and saved.
                    AppPreferences.getInstance().updateUserOnLogin(AppPreferences.LoginType.pt_normalLogin, login);
                    AppPreferences.getInstance().saveUser();
                    AppPreferences.getInstance().reportAccount();
                    AppPreferences.getInstance().setLogin(true);
                    AppPreferences.loadCounts(login);
                    AppPreferences.saveUserRecord(LokApp.getInstance(), false);
                    if (callback != null) {
                        callback.onLoginResult(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                AppPreferences.getInstance().setLogin(false);
                AppPreferences.getInstance().clearUserData(context);
                if (callback != null) {
                    callback.onLoginResult(2);
                }
                break;
            }
            // Reports 0 without clearing login state or user data, unlike codes 0 and 2.
            default:
                if (callback != null) {
                    callback.onLoginResult(0);
                }
                break;
        }
    }

    /**
     * A missing payinfo leaves every pay setting from earlier responses in place. Otherwise
     * pay_init is persisted and passed to PayInitConfig, then each carrier string is applied, and
     * keyword starts the SMS check.
     */
    private void handlePayInit(JSONObject jsonObject) {
        if (jsonObject != null) {
            LokApp.getInstance().getPayPreferences().setPayInit(jsonObject.optString("pay_init", null));
            PayInitConfig.getInstance().init(jsonObject.optString("pay_init", null));
            handleMobileSmsPay(jsonObject.optString("pay_mobile", null));
            handleTelecomSmsPay(jsonObject.optString("pay_telcom", null));
            handleUnicomSmsPay(jsonObject.optString("pay_unicom", null));

            // 初始化短信计费module
            initSmsPay(jsonObject.optString("keyword", null));
        }
    }

    // 运营商类型转换为isp参数值
    private int getOperatorCode(Context context) {
        // Operator types 1, 2 and 3 become 2, 5 and 3; any other type returns 0.
        int i = 0;
        switch (NetworkChecker.getOperatorType(context)) {
            case 1:
                i = 2;
                break;
            case 2:
                i = 5;
                break;
            case 3:
                i = 3;
                break;
            default:
                break;
        }
        return i;
    }

    private void handleTelecomSmsPay(String payCodeType) {
        // The raw string is saved before it is parsed, so malformed JSON is still persisted. It
        // leaves the registered telecom codes untouched, because the parse throws before clear()
        // runs.
        if (payCodeType != null && !payCodeType.equals("")) {
            Logger.verbose("aaaa", "handleTeleSmsPayCodeType-->" + payCodeType);
            LokApp.getInstance().getPayPreferences().setTelecomPayCode(payCodeType);
            try {
                JSONObject payCode = new JSONObject(payCodeType);
                // After clear, only keys 2, 6, 10 and 20 are re-registered, and a missing key
                // leaves that account type with no codes. For example, {"2":"1,3"} registers
                // TTE_AI and TTE_TIANYI under account type 2 and nothing else.
                SmsPayCodeManager.telecom().clear(); // 清除电信类型code
                // 电信类型code注册
                registerSmsPayCodes(2, 2, payCode.optString("2", null));
                registerSmsPayCodes(2, 6, payCode.optString("6", null));
                registerSmsPayCodes(2, 10, payCode.optString("10", null));
                registerSmsPayCodes(2, 20, payCode.optString("20", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleUnicomSmsPay(String payCodeType) {
        // Same flow as the telecom handler, using carrier 3. For example, {"6":"2,4"} registers
        // UPTE_POP_EPAY and UPTE_POP_EPAY_V2 under account type 6.
        if (payCodeType != null && !payCodeType.equals("")) {
            Logger.verbose("aaaa", "handleSmsPayCodeType-->" + payCodeType);
            LokApp.getInstance().getPayPreferences().setUnicomPayCode(payCodeType);
            try {
                JSONObject payCode = new JSONObject(payCodeType);
                SmsPayCodeManager.unicom().clear(); // 清除联通类型code
                // 联通类型code注册
                registerSmsPayCodes(3, 2, payCode.optString("2", null));
                registerSmsPayCodes(3, 6, payCode.optString("6", null));
                registerSmsPayCodes(3, 10, payCode.optString("10", null));
                registerSmsPayCodes(3, 20, payCode.optString("20", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleMobileSmsPay(String payCodeType) {
        // Same flow using carrier 1. For example, {"10":"7"} registers PCTE_POP_MM_PAY for account
        // type 10, while an unlisted code such as 3 registers PCTE_NULL.
        if (payCodeType != null && !payCodeType.equals("")) {
            Logger.verbose("aaaa", "handleSmsPayCodeType-->" + payCodeType);
            LokApp.getInstance().getPayPreferences().setMobilePayCode(payCodeType);
            try {
                JSONObject payCode = new JSONObject(payCodeType);
                SmsPayCodeManager.mobile().clear(); // 清除移动类型code

                // 移动类型code注册
                registerSmsPayCodes(1, 2, payCode.optString("2", null));
                registerSmsPayCodes(1, 6, payCode.optString("6", null));
                registerSmsPayCodes(1, 10, payCode.optString("10", null));
                registerSmsPayCodes(1, 20, payCode.optString("20", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces any earlier value, even with uid 0.
     */
    private void saveManGod(int uid) {
        LiveDataManager.getInstance().setManGod(new ManGodBean(uid));
    }

    /**
     * 注册计费code
     *
     * @param carrier     运营商
     * @param accountType 接口类型
     * @param subTypes    子类型
     */
    public void registerSmsPayCodes(int carrier, int accountType, String subTypes) {
        // split drops trailing empty strings, so "," yields an empty array and the loop does
        // nothing. "1,,3" keeps an empty middle entry, which fails Integer.valueOf and is skipped,
        // while 1 and 3 still register.
        if (subTypes != null && !subTypes.equals("")) {
            String[] accountTypes = subTypes.split(",");
            if (accountTypes.length > 0) {
                for (int i = 0; i < accountTypes.length; i++) {
                    try {
                        // An entry with spaces, such as " 3", also throws and is skipped. A number
                        // outside the converter's cases still registers, as that carrier's NULL
                        // type.
                        int type = Integer.valueOf(accountTypes[i]);
                        // A carrier other than 1, 2 or 3 registers nothing.
                        if (carrier == 1) { // 移动
                            SmsPayCodeManager.mobile().register(accountType, toMobileCode(type));
                        } else if (carrier == 2) { // 电信
                            SmsPayCodeManager.telecom().register(accountType, toTelecomCode(type));
                        } else if (carrier == 3) { // 联通
                            SmsPayCodeManager.unicom().register(accountType, toUnicomCode(type));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 移动code类型转换
    private MobilePayCode.CodeType toMobileCode(int type) {
        // Types 1, 6, 7 and 10 to 25 map to named codes; every other value, including 2 to 5, 8
        // and 9, becomes PCTE_NULL.
        MobilePayCode.CodeType eType;
        switch (type) {
            case 1:
                eType = MobilePayCode.CodeType.PCTE_EPAY;
                break;
            case 6:
                eType = MobilePayCode.CodeType.PCTE_MM_PAY;
                break;
            case 7:
                eType = MobilePayCode.CodeType.PCTE_POP_MM_PAY;
                break;
            case 10:
                eType = MobilePayCode.CodeType.PCTE_MM_HD_PAY;
                break;
            case 11:
                eType = MobilePayCode.CodeType.PCTE_POP_MM_HD_PAY;
                break;
            case 12:
                eType = MobilePayCode.CodeType.PCTE_MM_GOLD_PAY;
                break;
            case 13:
                eType = MobilePayCode.CodeType.PCTE_POP_MM_GOLD_PAY;
                break;
            case 14:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_ELITE;
                break;
            case 15:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_ELITE_POP;
                break;
            case 16:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_SPEC;
                break;
            case 17:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_SPEC_POP;
                break;
            case 18:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_NOBLE;
                break;
            case 19:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_NOBLE_POP;
                break;
            case 20:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_IP6;
                break;
            case 21:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_IP6_POP;
                break;
            case 22:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_EXP;
                break;
            case 23:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_EXP_POP;
                break;
            case 24:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_BEST;
                break;
            case 25:
                eType = MobilePayCode.CodeType.PCTE_CMCC_SP_BEST_POP;
                break;
            default:
                eType = MobilePayCode.CodeType.PCTE_NULL;
                break;
        }
        return eType;
    }

    // 电信code类型转化
    private TelecomPayCode.CodeType toTelecomCode(int type) {
        // Only 1 to 4 map to named codes; any other value becomes TTE_NULL.
        TelecomPayCode.CodeType tType;
        switch (type) {
            case 1:
                tType = TelecomPayCode.CodeType.TTE_AI;
                break;
            case 2:
                tType = TelecomPayCode.CodeType.TTE_POP_AI;
                break;
            case 3:
                tType = TelecomPayCode.CodeType.TTE_TIANYI;
                break;
            case 4:
                tType = TelecomPayCode.CodeType.TTE_POP_TIANYI;
                break;
            default:
                tType = TelecomPayCode.CodeType.TTE_NULL;
                break;
        }
        return tType;
    }

    // 联通code类型转化
    private UnicomPayCode.CodeType toUnicomCode(int type) {
        // Only 1 to 4 map to named codes; any other value becomes UPTE_NULL.
        UnicomPayCode.CodeType uType;
        switch (type) {
            case 1:
                uType = UnicomPayCode.CodeType.UPTE_EPAY;
                break;
            case 2:
                uType = UnicomPayCode.CodeType.UPTE_POP_EPAY;
                break;
            case 3:
                uType = UnicomPayCode.CodeType.UPTE_EPAY_V2;
                break;
            case 4:
                uType = UnicomPayCode.CodeType.UPTE_POP_EPAY_V2;
                break;
            default:
                uType = UnicomPayCode.CodeType.UPTE_NULL;
                break;
        }
        return uType;
    }

    /**
     * A null accountInfo is passed to AccountManager as is; onSaveResult(false) is reported only
     * when setGoodsInfo throws.
     */
    private void applyAccountInfo(JSONObject accountInfo) {
        try {
            AccountManager.getInstance().setGoodsInfo(accountInfo);
            if (callback != null) {
                callback.onSaveResult(true);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onSaveResult(false);
            }
            e.printStackTrace();
        }
    }

    private void applyGuessSwitch(JSONObject guessSwitch) {
        // Null or empty objects are skipped, so a response with guess_switch set to {} keeps the
        // previous setting in LiveDataManager instead of clearing it.
        if (guessSwitch == null || guessSwitch.toString().equals("") || guessSwitch.toString().equals("{}"))
            return;

        GameSetBean guessbean = new GameSetBean(guessSwitch);
        LiveDataManager.getInstance().setGgbSet(guessbean);
    }

    /**
     * Same skip rule as applyGuessSwitch; the result is stored through setNgbSet.
     */
    private void applyNiuniuSwitch(JSONObject niuniuSwitch) {
        if (niuniuSwitch == null || niuniuSwitch.toString().equals("") || niuniuSwitch.toString().equals("{}"))
            return;

        GameSetBean guessbean = new GameSetBean(niuniuSwitch);
        LiveDataManager.getInstance().setNgbSet(guessbean);
    }
    /**
     * Same skip rule as applyGuessSwitch, with the raw value logged first, even when it is null.
     */
    private void applyFruitSwitch(JSONObject fruitSwitch) {
        Log.i("bqt05", "水果机++++++" + (fruitSwitch == null ? "null" : fruitSwitch.toString()));

        if (fruitSwitch == null || fruitSwitch.toString().equals("") || fruitSwitch.toString().equals("{}"))
            return;

        GameSetBean fruitbean = new GameSetBean(fruitSwitch);
        LiveDataManager.getInstance().setFgbSet(fruitbean);
    }

    /**
     * Same skip rule as applyGuessSwitch; the result is stored through setDgbSet.
     */
    private void applyLandlordSwitch(JSONObject landlordSwitch) {
        Logger.info("rgy", "斗地主++++++" + (landlordSwitch == null ? "null" : landlordSwitch.toString()));

        if (landlordSwitch == null || landlordSwitch.toString().equals("") || landlordSwitch.toString().equals("{}"))
            return;

        GameSetBean landlordbean = new GameSetBean(landlordSwitch);
        LiveDataManager.getInstance().setDgbSet(landlordbean);
    }

    /**
     * Same skip rule as applyGuessSwitch; the result is stored through setTgbSet.
     */
    private void applyTreasureSwitch(JSONObject treasureSwitch) {
        Logger.info("rgy", "幸运夺宝++++++" + (treasureSwitch == null ? "null" : treasureSwitch.toString()));

        if (treasureSwitch == null || treasureSwitch.toString().equals("") || treasureSwitch.toString().equals("{}"))
            return;

        GameSetBean landlordbean = new GameSetBean(treasureSwitch);
        LiveDataManager.getInstance().setTgbSet(landlordbean);
    }

    private void applyFreeGiftConfig(JSONObject freeGiftConfig) {
        // A missing free_gift keeps all four AppConfig values from before; missing keys inside it
        // fall back to 10, 120 seconds, 20 and 40.
        if (freeGiftConfig != null) {
            AppConfig.pageSize = freeGiftConfig.optInt("apple_num", 10);
            // apple_time is read in seconds and stored in milliseconds, so the default 120 becomes
            // 120000.
            AppConfig.requestTimeoutMs = freeGiftConfig.optInt("apple_time", 120) * 1000;
            AppConfig.maxListSize = freeGiftConfig.optInt("liangweeknum", 20);
            AppConfig.maxCacheSize = freeGiftConfig.optInt("liangweekendnum", 40);
        }
    }

    private void showActivityBanner(JSONObject jsonObject) {
        // Same empty-object rule as the game switches: {} leaves the previous pop activity in
        // place.
        if (jsonObject == null || jsonObject.toString().equals("") || jsonObject.toString().equals("{}"))
            return;
        LiveDataManager.getInstance().setLivePopActivity(new LivePopActivityBean(jsonObject));
    }

    private void showPhoneBanner(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.toString().equals("") || jsonObject.toString().equals("{}"))
            return;
        LiveDataManager.getInstance().setPhonePopActivity(new PhonePopActivityBean(jsonObject));
    }

    private void applyRangeMoneyReward(JSONArray reward) {
        // A missing or empty array leaves the earlier discount info; otherwise the whole array is
        // stored as its JSON text.
        if (reward == null || reward.length() <= 0) return;
        PayDiscountManager.getInstance().setDiscountInfo(reward.toString());
    }

    private void initSmsPay(final String jifenqiangStr) {
        // An empty or missing keyword skips the check and leaves the flag unchanged. Otherwise the
        // check runs as its own executor task, after the surrounding parse has moved on.
        if (jifenqiangStr == null || jifenqiangStr.equals("")) return;
        Logger.verbose("ffff", "jifenqiangStr-->" + jifenqiangStr);
        DisplayUtil.executorService.execute(new Runnable() {
            @Override
            public void run() {
                boolean smsCanPay = isSmsPayable(context, jifenqiangStr);
                PayInitializer.setSmsPayEnabled(smsCanPay);//短信支付是否可用
                Logger.verbose("ffff", "Sms can Pay: " + PayInitializer.isSmsPayEnabled());
            }

        });
    }

    /**
     * The iccid argument is the comma-separated keyword list. SMS pay is disabled when the SIM
     * info string contains any entry as a substring; for example, the list "ab,cd" against SIM
     * info "xxcdyy" returns false. An empty entry between two commas matches any SIM info, because
     * contains("") is true.
     */
    private boolean isSmsPayable(Context context, String iccid) {
        if (iccid != null) {
            String[] cards = iccid.split(",");
            String iccidStr = ProfileNavigator.getSimInfo(context);

            for (String id : cards) {
                if (iccidStr.contains(id)) {
                    Logger.verbose("ffff", "SmsCanPay: false");
                    return false;
                }
            }
        }
        Logger.verbose("ffff", "SmsCanPay: true");
        return true;
    }

    /**
     * onLoginResult receives 0, 1 or 2 from handleLoginResult; onSaveResult receives true or false
     * from applyAccountInfo, once per parsed response.
     */
    public interface LoginCallback {
        void onLoginResult(int result);

        void onSaveResult(boolean status);
    }
}
