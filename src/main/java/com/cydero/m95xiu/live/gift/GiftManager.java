/*
 * Loads the live-room gift configuration from the server and caches it in one shared instance.
 * requestUpdate posts a delayed message to a Handler, and the Handler calls the gift endpoint with
 * the locally stored version. The JSON reply is parsed on DisplayUtil's executor into the shared
 * maps and lists and written to the gift table through GiftDao. The config store is then updated
 * or refreshed, and a result code goes back to the Handler. The Handler sets loaded/loading and
 * tells each registered GiftChangeListener whether the load succeeded; most getters return the
 * parsed collections only while isReady holds.
 */
package com.cydero.m95xiu.live.gift;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cydero.m95xiu.bean.ActiveGiftBean;
import com.cydero.m95xiu.bean.PhoneWeekGiftBean;
import com.cydero.m95xiu.db.bean.GiftBean;
import com.cydero.m95xiu.db.manager.DbManager;
import com.cydero.m95xiu.db.dao.GiftDao;
import com.cydero.m95xiu.live.gift.config.GiftConfigStore;
import com.cydero.m95xiu.live.gift.config.GiftUpdater;
import com.cydero.m95xiu.live.gift.panel.GiftPanel.GiftItem;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GiftManager {

    /**
     * Created lazily by getInstance.
     */
    private static GiftManager instance = null;

    /**
     * Static; set to true by the Handler after a successful parse, and no code here sets it back
     * to false.
     */
    private static boolean loaded = false;/* 礼物信息是否加载完毕 */
    /**
     * Set by requestUpdate when it queues a request, and cleared only by failure message 0; after
     * a success it stays true, which isReady depends on.
     */
    private boolean loading = false;/* 正在加载 */

    /**
     * Download address from the latest server reply; it is saved into the config store together
     * with the version when the version changes.
     */
    private String url = "";
    private Handler handler;
    /**
     * Starts from the stored config version and is replaced by the server's version whenever a
     * reply carries a different one.
     */
    private int version;// 发送版本号到更新礼物接口 ---根据此版本号 服务器比较礼物信息是否有更新

    private List<GiftType> giftTypes = new ArrayList<GiftType>();// 礼物类型列表
    private List<GiftChangeListener> listeners = new ArrayList<GiftChangeListener>();

    /**
     * 以下礼物id集合由服务器接口给出
     */
    private ConcurrentHashMap<Integer, Integer> luckGiftIds = new ConcurrentHashMap<Integer, Integer>();/* 幸运礼物id */
    /**
     * This map and the next three use each id as both key and value, so they work as concurrent id
     * sets; each is created on first use by its getter or parser.
     */
    private ConcurrentHashMap<Integer, Integer> freeGiftIds;/* 免费礼物id */
    private ConcurrentHashMap<Integer, Integer> chargeGiftIds;/* 付费礼物id */
    private ConcurrentHashMap<Integer, Integer> allPlayGiftIds;/* 全网礼物id */
    private ConcurrentHashMap<Integer, Integer> redpacketGiftIds;/* 红包礼物id */

    /**
     * Plain HashSets, created lazily by their getter or parser.
     */
    private Set<Integer> qsGiftIds;// 擎上同款礼物 qs=1
    private Set<Integer> bmGiftIds;// 首映礼 bm=1

    /**
     * Rebuilt at the end of parseGiftResponse: one database query per server type, plus key 10000
     * for activity gifts.
     */
    private ConcurrentHashMap<Integer, List<GiftBean>> giftsByType = new ConcurrentHashMap<Integer, List<GiftBean>>();// 按礼物类型分组的礼物集合
    private ConcurrentHashMap<Integer, GiftBean> giftDataById = new ConcurrentHashMap<Integer, GiftBean>();// 全部礼物，以giftId为key
    /**
     * Holds only the last ActiveGiftBean per gift id, while activeGiftList below keeps every pair.
     */
    private ConcurrentHashMap<Integer, ActiveGiftBean> activeGiftMap = new ConcurrentHashMap<Integer, ActiveGiftBean>();// 活动礼物,以giftId为key

    /**
     * Keeps every (active_type, gift id) pair in reply order, repeated ids included; it drives the
     * order of the activity tab.
     */
    private List<ActiveGiftBean> activeGiftList = new ArrayList<ActiveGiftBean>();/* 活动礼物集合 */
    /**
     * Every parsed gift in reply order; this is the source written to the database.
     */
    private List<GiftBean> giftDataList = new ArrayList<GiftBean>();

    /**
     * Keys 10002, 10003 and 10004 point to the normal, luxury and special lists below.
     */
    private ConcurrentHashMap<Integer, List<GiftBean>> giftsByGroup = new ConcurrentHashMap<>();
    private List<GiftBean> normalGifts = new ArrayList<>();/* 普通礼物 */
    private List<GiftBean> luxuryGifts = new ArrayList<>();/* 豪华礼物 */
    private List<GiftBean> specialGifts = new ArrayList<>();/* 特殊礼物 */
    /**
     * Input for splitting gifts into the three group lists by gift type.
     */
    private List<GiftBean> groupSourceGifts = new ArrayList<>();/* liveType 为 2 或 3 的礼物 */

    private GiftConfigStore giftConfigStore;

    /**
     * 手机周礼物，以giftId为key
     */
    public static HashMap<Integer, PhoneWeekGiftBean> phoneWeekGifts = new HashMap<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread needs a Looper; all message handling and listener callbacks run on that thread.
     */
    private GiftManager() {
        phoneWeekGifts = new HashMap<>();
        giftConfigStore = new GiftConfigStore();
        version = giftConfigStore.getConfig().getVersion();
        Logger.info("xxxx", "gift init :" + version);
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // -1 starts the request; 0 means failure; 1 means the version was unchanged and
                // the reply was parsed; 2 means a new version was parsed and saved; 3 is handled
                // as a success too.
                switch (msg.what) {
                    case -1:
                        requestGiftInfo();
                        break;

                    case 0:
                        // Clearing loading only on failure lets a later requestUpdate retry, while
                        // a success leaves it set.
                        loading = false;/* 标记为正常加载，为下一次请求做准备 */
                        notifyListeners(false);
                        break;

                    case 1:/* 版本无更新的情况 */
                        Logger.info("xxxx", "gift  msg.what == 1 : "
                                + giftConfigStore.getConfig().getVersion());
                        // With loaded true and loading still true, isReady now returns true and
                        // the gated getters expose the parsed data.
                        loaded = true;
                        notifyListeners(true);
                        break;

                    case 2:/* 版本有更新的情况 */
                        Logger.info("xxxx", "gift msg.what == 2 : "
                                + giftConfigStore.getConfig().getVersion());
                        loaded = true;
                        notifyListeners(true);
                        break;

                    case 3:
                        Logger.info("xxxx", "gift msg.what == 3 : "
                                + giftConfigStore.getConfig().getVersion());
                        loaded = true;
                        notifyListeners(true);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Runs on the Handler's thread; flag is true after a successful parse and false after a failed
     * request.
     */
    private void notifyListeners(boolean flag) {
        /*
	     * 需要通知的地方尽管注册即可，需要实现GiftChangeListener接口，并addListener
	     */
        if (listeners != null) {
            for (int index = 0; index < listeners.size(); index++) {
                listeners.get(index).onGiftsChanged(flag);
            }
        }
    }

    /**
     * Duplicates are rejected by equals, so each listener gets one call per notification.
     */
    public void addListener(GiftChangeListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(GiftChangeListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one Handler.
     */
    public static synchronized GiftManager getInstance() {

        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    /**
     * True only after a successful load: loaded is set by a success code, and loading is still
     * true from requestUpdate.
     */
    public boolean isReady() {
        return loaded && loading;
    }

    /**
     * Only the first call, or the first after a failure, starts a request. Example: a call at t=0
     * queues message -1 for 2000 ms later; a second call before the reply sees loading true and
     * only logs.
     */
    public void requestUpdate() {
        if (!loaded) {// 检测是否已加载
            if (!loading) {// 检测是否正在加载
                loading = true;// 标记为正在加载
                if (handler != null) {
                    // Message -1 runs requestGiftInfo on the Handler's thread after two seconds.
                    handler.sendMessageDelayed(handler.obtainMessage(-1), 2000);
                }
            } else {/* 正在加载 */
                Logger.info("xxxx", "gifts infor waitting checking........");
            }
        } else {/* 已经加载完 */
            Logger.info("xxxx", "gifts infor checking successed........");
        }
    }

    /* 幸运礼物id */
    public ConcurrentHashMap<Integer, Integer> getLuckGiftIds() {
        // Before the data is ready, each call returns a new empty map, so changes made to it are
        // not kept.
        return isReady() ? luckGiftIds : new ConcurrentHashMap<Integer, Integer>();
    }

    /* 限时免费礼物 */
    public ConcurrentHashMap<Integer, Integer> getFreeGiftIds() {
        // Unlike the luck and all-play getters this is not gated by isReady, so it can return an
        // empty or previous map before a load finishes.
        if (freeGiftIds == null) {
            freeGiftIds = new ConcurrentHashMap<>();
        }
        return freeGiftIds;
    }

    /* 限时付费礼物 */
    public ConcurrentHashMap<Integer, Integer> getChargeGiftIds() {
        if (chargeGiftIds == null) {
            chargeGiftIds = new ConcurrentHashMap<>();
        }
        return chargeGiftIds;
    }

    /* 全网礼物id */
    public ConcurrentHashMap<Integer, Integer> getAllPlayGiftIds() {
        // allPlayGiftIds stays null until the first non-empty all_play_gift array arrives, hence
        // the extra null check.
        return isReady() && allPlayGiftIds != null ? allPlayGiftIds : new ConcurrentHashMap<Integer, Integer>();
    }

    /* 擎上同款礼物 */
    public Set<Integer> getQsGiftIds() {
        if (qsGiftIds == null) {
            qsGiftIds = new HashSet<>();
        }

        return qsGiftIds;
    }

    /* 首映礼 */
    public Set<Integer> getBmGiftIds() {
        if (bmGiftIds == null) {
            bmGiftIds = new HashSet<>();
        }
        return bmGiftIds;
    }

    /* 礼物类型列表 从 gift_type 中解析出来的 */
    public List<GiftType> getGiftTypes() {
        // When ready, the list ends with the added activity type 10000.
        return isReady() ? giftTypes : new ArrayList<GiftType>();
    }

    /* 按礼物类型分组的礼物 */
    public ConcurrentHashMap<Integer, List<GiftBean>> getGiftsByType() {
        return isReady() ? giftsByType : new ConcurrentHashMap<Integer, List<GiftBean>>();
    }

    /* 全部礼物数据 从 gift_data 中解析出来的 */
    public ConcurrentHashMap<Integer, GiftBean> getGiftDataMap() {
        return isReady() ? giftDataById : new ConcurrentHashMap<Integer, GiftBean>();
    }

    /* 活动礼物 从 active_gift 中解析出来的 */
    public ConcurrentHashMap<Integer, ActiveGiftBean> getActiveGiftMap() {
        return isReady() ? activeGiftMap : new ConcurrentHashMap<Integer, ActiveGiftBean>();
    }

    /* 红包礼物数据源 */
    public ConcurrentHashMap<Integer, Integer> getRedpacketGiftIds() {
        if (redpacketGiftIds == null) {
            redpacketGiftIds = new ConcurrentHashMap<>();
        }
        return redpacketGiftIds;
    }

    /**
     * Returns null both for unknown ids and whenever the data is not ready, because the map comes
     * from the gated getter.
     */
    public GiftBean getGiftData(int giftId) {
        GiftBean giftBean = getGiftDataMap().get(giftId);
        return giftBean;
    }

    public GiftConfigStore getGiftConfigStore() {
        return giftConfigStore;
    }

    /**
     * 获取礼物动画帧播放间隔时间
     */
    public List<Integer> getIntervalList(int giftId) {
        // Example: intervals "80,80,x,120" give [80, 80, 120], with the bad entry logged and
        // dropped; null comes back when the gift is unknown or the data is not ready.
        GiftBean gift = this.getGiftData(giftId);

        if (gift != null) {
            Logger.info("aaaa", "间隔时间：" + gift.getAnimIntervals());

            String[] intervalStrs = gift.getAnimIntervals().split(",");
            if (intervalStrs.length <= 0)
                return null;
            List<Integer> list = new ArrayList<Integer>();
            for (String str : intervalStrs) {
                try {
                    list.add(Integer.valueOf(str));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Invoked on an executor pool thread, not on the Handler's thread.
     */
    public interface BitmapsCallback {

        void onBitmapsLoaded(List<Bitmap> bitmaps);
    }

    /**
     * 在后台线程中加载礼物动画帧图片
     */
    public void loadGiftImages(final int giftId, final BitmapsCallback callback) {
        // Runs on DisplayUtil.executorService. The callback fires on that pool thread, and only
        // when the gift is known and GiftImageLoader reports it is loaded; otherwise it is never
        // called.
        final Runnable loadGiftImages = new Runnable() {

            @Override
            public void run() {
                GiftBean gift = getGiftData(giftId);
                if (gift != null && GiftImageLoader.getInstance().isLoaded()) {
                    List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                    // One URL per animation frame; the loop below indexes this array up to
                    // animsCount.
                    String[] imageUrls = GiftImageLoader.getInstance().getImageUrls(giftId, gift.getAnimsCount());
                    Bitmap b = null;
                    for (int i = 0; i < gift.getAnimsCount(); i++) {
                        try {
                            b = GiftImageLoader.getInstance().loadBitmap(giftId, imageUrls[i]);
                            // Frames that throw or load as null are dropped, so the list can be
                            // shorter than animsCount and later frames move to lower indexes.
                            if (b != null)
                                bitmaps.add(b);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onBitmapsLoaded(bitmaps);
                }
            }
        };
        DisplayUtil.executorService.execute(loadGiftImages);
    }

    /**
     * 通过版本号判断是否更新，解析最新礼物信息，通过handler发送更新结果
     */
    private void requestGiftInfo() {
        // The request carries the current user's uid, the session and the local version, so the
        // server can compare versions.
        HttpParams param = new HttpParams();
        param.put("uid", String.valueOf(AppPreferences.getInstance().getUser()
                .getuId()));
        param.put("session_id", AppPreferences.getInstance().getUser()
                .getuSessionId());
        param.put("version", version);
        Logger.verbose("xxxx", "gift zip--> version=" + version);
        HttpUtil.request("/gift/update_giftv5.php", param, new HttpCallback() {

            @Override
            public void onHttpListener(boolean isSuccess, Object result) {
                // Runs in the HttpUtil callback; a failed call, a null result or an empty object
                // sends failure code 0.
                JSONObject json = (JSONObject) result;
                if (!isSuccess || json == null
                        || json.toString().equals("{}")) {
                    Logger.verbose("xxxx", "获取礼物信息失败");
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    return;
                }
                Logger.verbose("xxxx", json.toString());

                // A missing version reads as 0, which differs from any stored non-zero version and
                // so takes the update branch.
                int version = json.optInt("version", 0);
                url = json.optString("url", "");
                // The field is updated here on the callback thread, before parsing starts; after
                // parsing, the config store saves the new version and url and code 2 is sent.
                if (GiftManager.this.version != version) {
                    GiftManager.this.version = version;
                    // The success message is sent only after parseGiftResponse returns, so
                    // listeners are notified after every collection has been filled.
                    DisplayUtil.executorService.execute(new Runnable() {

                        @Override
                        public void run() {
                            /* 第一步 数据解析 */
                            parseGiftResponse(json);

                            /* 第二步 更新本地版本和地址 */
                            if (giftConfigStore != null)
                                giftConfigStore.update(GiftManager.this.version, url);

                            /* 第三步 通知加载结果 */
                            if (handler != null) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    });

                } else {
                    // Even when the version matches, the whole reply is parsed again, the config
                    // is refreshed and code 1 is sent.
                    DisplayUtil.executorService.execute(new Runnable() {

                        @Override
                        public void run() {
                            /* 第一步 数据解析 */
                            parseGiftResponse(json);

                            /* 第二步 刷新本地配置 */
                            if (giftConfigStore != null)
                                giftConfigStore.refresh();

                            /* 第三步 通知加载结果 */
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 解析活动礼物
     */
    private void parseActiveGifts(JSONArray array) {
        // A missing or empty array returns before clearing, so the previous activity gifts remain.
        if (array == null || array.length() <= 0 || activeGiftMap == null
                || activeGiftList == null)
            return;

        int length = array.length();
        int gid = 0;
        activeGiftMap.clear();
        activeGiftList.clear();

        for (int i = 0; i < length; i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            // An entry needs a non-zero active_type and an image_url, or it is skipped.
            int active_type = obj.optInt("active_type", 0);
            String img_url = obj.optString("image_url", null);
            if (active_type == 0 || img_url == null) {
                continue;
            }
            JSONArray gids = obj.optJSONArray("gift_id");
            if (gids == null || gids.length() <= 0) {
                continue;
            }
            int size = gids.length();
            for (int sub = 0; sub < size; sub++) {
                gid = gids.optInt(sub);
                // The list and the map each get their own bean; when an id repeats, the list keeps
                // every pair and the map keeps the last.
                activeGiftList.add(new ActiveGiftBean(active_type, gid,
                        img_url));
                activeGiftMap.put(gid, new ActiveGiftBean(active_type, gid,
                        img_url));
            }
        }
    }

    /**
     * 解析礼物类型
     */
    private void parseGiftTypes(JSONArray array) {
        // A missing or empty array returns early and keeps the previous types.
        if (array == null || array.length() <= 0 || giftTypes == null)
            return;

        giftTypes.clear();
        GiftType type = null;
        int length = array.length();
        for (int i = 0; i < length; i++) {
            type = GiftType.parseGiftType(array.optJSONObject(i));
            // parseGiftType returns null when type_id is 0 or the name is missing; type 6 is
            // excluded as well.
            if (type == null || type.getTypeId() == 6)
                continue;// 跳过类型6
            giftTypes.add(type);
        }
        // After a non-empty array, the activity type 10000 is appended last; parseGiftResponse
        // fills its gifts from activeGiftList.
        type = new GiftType();
        type.setTypeId(10000);
        type.setName("活动");
        giftTypes.add(type);
    }

    /**
     * 解析幸运礼物ids
     */
    private void parseLuckGifts(JSONArray array) {
        // Returns early on an empty array, so the previous lucky ids stay in place.
        if (array == null || array.length() <= 0 || luckGiftIds == null)
            return;

        luckGiftIds.clear();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            try {
                // Each element must be a JSON string: numeric elements fail the String cast and
                // are skipped. Example: ["12", 13, "a"] gives only 12.
                int id = Integer.valueOf((String) array.get(i));
                luckGiftIds.put(id, id);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 擎上同款礼物 qs=1
     */
    private void parseQsGifts(JSONArray array) {

        // The set is created before the empty check, so it exists even when the reply has no
        // qs_gift array.
        if (qsGiftIds == null) {
            qsGiftIds = new HashSet<>();
        }

        if (array == null || array.length() <= 0)
            return;

        // Cleared only when the new array is non-empty, so an empty or missing array keeps the old
        // ids.
        qsGiftIds.clear();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            try {
                // Same string-only rule as the lucky ids: numeric or non-numeric elements are
                // logged and skipped.
                int id = Integer.valueOf((String) array.get(i));
                qsGiftIds.add(id);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 首映礼 bm =1
     */
    private void parseBmGifts(JSONArray array) {
        // Created before the empty check, as with the qs set, and cleared only when new ids
        // arrive.
        if (bmGiftIds == null) {
            bmGiftIds = new HashSet<>();
        }

        if (array == null || array.length() <= 0)
            return;

        bmGiftIds.clear();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            try {
                int id = Integer.valueOf((String) array.get(i));
                bmGiftIds.add(id);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析全网礼物
     */
    private void parseAllPlayGifts(JSONArray array) {
        // If no non-empty array ever arrives, the map stays null; getAllPlayGiftIds handles that
        // case.
        if (array == null || array.length() <= 0)
            return;
        if (allPlayGiftIds == null) {
            allPlayGiftIds = new ConcurrentHashMap<Integer, Integer>();
        }
        allPlayGiftIds.clear();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            try {
                // Elements must be numeric strings; anything else is logged and skipped.
                int id = Integer.valueOf((String) array.get(i));
                allPlayGiftIds.put(id, id);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析红包礼物
     */
    private void parseRedpacketGifts(JSONArray array) {
        if (array == null || array.length() <= 0)
            return;
        if (redpacketGiftIds == null) {
            redpacketGiftIds = new ConcurrentHashMap<Integer, Integer>();
        }
        for (int i = 0; i < array.length(); i++) {
            // optInt accepts numbers and numeric strings; an element that converts to neither is
            // stored under key 0.
            redpacketGiftIds.put(array.optInt(i), array.optInt(i));
        }
    }

    /**
     * 解析礼物数据
     */
    private void parseGiftData(JSONArray array) {
        // A missing or empty gift_data array keeps the previous gift list and map.
        if (array == null || array.length() <= 0 || giftDataById == null
                || giftDataList == null)
            return;

        int length = array.length();
        GiftBean bean = null;
        giftDataById.clear();
        giftDataList.clear();

        LinkedList<GiftItem> items = new LinkedList<GiftItem>();

        for (int i = 0; i < length; i++) {
            JSONObject obj = array.optJSONObject(i);

            if (obj == null) {
                continue;
            }
            // The array index is passed as the bean's position; entries fromJson rejects are
            // skipped.
            bean = GiftBean.fromJson(i, obj);
            if (bean == null) {
                continue;
            }

            giftDataList.add(bean);
            giftDataById.put(bean.getGiftId(), bean);
            // Each GiftBean is also added as a GiftItem, in reply order.
            items.add(bean);
        }
        // GiftUpdater gets the whole parsed list in one call per parse.
        GiftUpdater.updateGifts(items);
    }

    /* 礼物接口解析 */
    private void parseGiftResponse(JSONObject object) {
        /* 解析活动礼物数据 */
        parseActiveGifts(object.optJSONArray("active_gift"));
        /* 幸运礼物数据 */
        parseLuckGifts(object.optJSONArray("luck_gift"));
        /* 礼物类型 数据源 */
        parseGiftTypes(object.optJSONArray("gift_type"));
        /* 礼物数据 */
        parseGiftData(object.optJSONArray("gift_data"));
        /* 全网礼物数据 */
        parseAllPlayGifts(object.optJSONArray("all_play_gift"));
        /* 限时免费礼物、限时付费礼物数据 */
        parseChargeAndFree(object.optJSONObject("headlines_gift"));
        /* 红包礼物数据 */
        parseRedpacketGifts(object.optJSONArray("redpacket_gift"));
        /* 手机周礼物 */
        if (object.optJSONObject("phone_week_gift") != null)
            parsePhoneWeekGifts(object.optJSONObject("phone_week_gift"));

        /* qs=1 */
        parseQsGifts(object.optJSONArray("qs_gift"));

        /* 首映礼 bm=1 */
        parseBmGifts(object.optJSONArray("bm_gift"));

        //将所有礼物写入数据库
        GiftDao dao = DbManager.getInstance().getGiftDao();
        // The table is replaced as a whole: it is cleared, then every parsed gift is inserted. The
        // type grouping below queries this table, so this step must come first.
        if (dao != null) {
            dao.clear();
            if (giftDataList != null) {
                for (int i = 0; i < giftDataList.size(); i++) {
                    GiftBean gift = giftDataList.get(i);
                    Logger.verbose("aaaa", "gType-->" + gift.getGiftType());
                    if (gift != null) {
                        dao.insert(gift);
                    }
                }
            }
            Logger.verbose("aaaa", "礼物信息表记录数： " + dao.count());
        }

        if (giftsByType != null && giftTypes != null) {
            giftsByType.clear();

            for (GiftType type : giftTypes) {
                if (type == null) {
                    continue;
                }
                Logger.verbose("aaaa", "gType-->" + type.getTypeId());
                // Type 0 and type 6 are already excluded by parseGiftTypes; 10000 is filled from
                // activity gifts just below.
                if (type.getTypeId() == 0 || type.getTypeId() == 6
                        || type.getTypeId() == 10000)
                    continue;// 10000为活动，由活动礼物单独填充
                // Each type's list comes from the database query, not from giftDataList.
                giftsByType.put(type.getTypeId(), dao.queryByType(type.getTypeId()));
            }

            GiftBean bean = null;
            List<GiftBean> targets = new ArrayList<>();

            // Follows activity order; activity ids with no matching entry in gift_data are
            // skipped.
            for (int i = 0; i < activeGiftList.size(); i++) {
                ActiveGiftBean activeGift = activeGiftList.get(i);

                bean = giftDataById.get(activeGift.getGiftId());
                if (bean != null) {
                    targets.add(bean);
                }
            }

            // Key 10000 is set only when at least one activity gift matched; otherwise it has no
            // entry.
            if (targets != null && targets.size() > 0) {
                giftsByType.put(10000, targets);
            }

            if (giftDataList != null && giftDataList.size() > 0) {

                for (int i = 0; i < giftDataList.size(); i++) {
                    bean = giftDataList.get(i);
                    int liveType = bean.getLiveType();
                    // Only gifts with liveType 2 or 3 go into the grouped lists.
                    if (liveType == 2 || liveType == 3) {
                        groupSourceGifts.add(bean);
                    }
                }
            }

            if (groupSourceGifts != null && groupSourceGifts.size() > 0) {
                for (int i = 0; i < groupSourceGifts.size(); i++) {
                    bean = groupSourceGifts.get(i);
                    int giftType = bean.getGiftType();
                    // Example: liveType 3 with giftType 10 goes to luxury, liveType 2 with
                    // giftType 5 goes to normal, and liveType 1 goes to no group.
                    if (giftType == 10) {
                        luxuryGifts.add(bean);
                    } else if (giftType == 9) {
                        specialGifts.add(bean);
                    } else {
                        normalGifts.add(bean);
                    }
                }
            }
            // All three keys are always put, even when their lists are empty.
            giftsByGroup.put(10002, normalGifts);
            giftsByGroup.put(10003, luxuryGifts);
            giftsByGroup.put(10004, specialGifts);

        }
    }

    /**
     * loadingState is true after a successful parse and false after a failed request.
     */
    public interface GiftChangeListener {
        /**
         * 礼物数据加载结果通知
         */
        void onGiftsChanged(boolean loadingState);
    }

    /**
     * One gift tab parsed from gift_type, or the added activity tab 10000.
     */
    public static class GiftType {

        private int typeId;
        private String name;

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns null for a null or empty object, or when type_id is 0 or name is missing.
         */
        public static GiftType parseGiftType(JSONObject obj) {
            if (obj == null || obj.toString().equals("")
                    || obj.toString().equals("{}"))
                return null;

            GiftType type = null;
            int typeId = 0;
            String name = null;

            typeId = obj.optInt("type_id", 0);
            name = obj.optString("name", null);

            if (typeId != 0 && name != null) {
                type = new GiftType();
                type.typeId = typeId;
                type.name = name;
            }
            return type;
        }
    }

    /**
     * 手机周礼物
     */
    public static HashMap<Integer, PhoneWeekGiftBean> getPhoneWeekGifts() {
        return phoneWeekGifts;
    }

    /**
     * One image_url is shared by every listed id; entries are added or overwritten per id, and
     * this method does not clear the map.
     */
    private void parsePhoneWeekGifts(JSONObject phone_week_gift) {
        String image_url = phone_week_gift.optString("image_url");
        JSONArray jsonArray = phone_week_gift.optJSONArray("gift_id");
        if (jsonArray == null) {
            return;
        }
        for (int index = 0; index < jsonArray.length(); index++) {
            PhoneWeekGiftBean bean = new PhoneWeekGiftBean();
            int gift_id = jsonArray.optInt(index);
            bean.gift_id = gift_id;
            bean.image_url = image_url;
            phoneWeekGifts.put(gift_id, bean);
        }
    }

    /**
     * 限时付费礼物和限时免费礼物解析
     */
    private void parseChargeAndFree(JSONObject headlines_gift) {
        // A missing headlines_gift object leaves both the charge and free maps as they were.
        if (headlines_gift == null) {
            return;
        }
        parseChargeGifts(headlines_gift.optJSONArray("charge"));
        parseFreeGifts(headlines_gift.optJSONArray("free"));
    }

    private void parseChargeGifts(JSONArray chargeGiftsJson) {
        // An empty or missing charge array keeps the previous ids.
        if (chargeGiftsJson == null || chargeGiftsJson.length() <= 0)
            return;
        if (chargeGiftIds == null) {
            chargeGiftIds = new ConcurrentHashMap<Integer, Integer>();
        }
        chargeGiftIds.clear();
        int length = chargeGiftsJson.length();
        for (int i = 0; i < length; i++) {
            // optInt turns an element that is not a number into id 0.
            int gift_id = chargeGiftsJson.optInt(i);
            chargeGiftIds.put(gift_id, gift_id);
        }
    }

    private void parseFreeGifts(JSONArray freeGiftsJson) {
        // Same rules as the charge list: an empty array keeps the old ids, and an element that is
        // not a number becomes 0.
        if (freeGiftsJson == null || freeGiftsJson.length() <= 0)
            return;
        if (freeGiftIds == null) {
            freeGiftIds = new ConcurrentHashMap<Integer, Integer>();
        }
        freeGiftIds.clear();
        int length = freeGiftsJson.length();
        for (int i = 0; i < length; i++) {
            int gift_id = freeGiftsJson.optInt(i);
            freeGiftIds.put(gift_id, gift_id);
        }
    }

    /**
     * Created lazily if null; unlike the type map, this getter is not gated by isReady.
     */
    public ConcurrentHashMap<Integer, List<GiftBean>> getGiftsByGroup() {
        if (giftsByGroup == null) {
            giftsByGroup = new ConcurrentHashMap<>();
        }
        return giftsByGroup;
    }

    /**
     * A GiftBean with its own giftId2 and count; equality uses giftId2 only.
     */
    public static class GiftCount extends GiftBean {

        private int giftId2, count;

        /**
         * Sets only giftId2 and count; the inherited GiftBean fields keep their defaults.
         */
        public GiftCount(int gid, int count) {
            super();
            this.giftId2 = gid;
            this.count = count;
        }

        public GiftCount() {
        }

        /**
         * Copies the bean's display and animation fields and sets both giftId and giftId2 to its
         * id; count stays 0.
         */
        public GiftCount(GiftBean bean) {

            this.setPosition(bean.getPosition());
            this.setGiftType(bean.getGiftType());
            this.setGiftId2(bean.getGiftId());
            this.setGiftId(bean.getGiftId());
            this.setGiftName(bean.getGiftName());
            this.setPrice(bean.getPrice());
            this.setGiftImage(bean.getGiftImage());
            this.setAnimIntervals(bean.getAnimIntervals());
            this.setAnimAudio(bean.getAnimAudio());
            this.setAnimType(bean.getAnimType());
            this.setAnimValue(bean.getAnimValue());
            this.setAnimsCount(bean.getAnimsCount());
            this.setCombo(bean.getCombo());
            this.setLiveType(bean.getLiveType());
            this.setEnabled(bean.isEnabled());
        }

        public int getGiftId2() {
            return giftId2;
        }

        public void setGiftId2(int giftId2) {
            this.giftId2 = giftId2;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Returns a non-null object whenever obj has content. giftId2 and count are set only when
         * gift_id is non-zero and acount is positive; otherwise both stay 0. Example:
         * {"gift_id":5,"acount":0} gives 0 and 0.
         */
        public static GiftCount parseGiftCount(JSONObject obj) {
            if (obj == null || obj.toString().equals("")
                    || obj.toString().equals("{}"))
                return null;

            GiftCount giftCount = new GiftCount();
            int giftId2 = 0;
            int count = 0;

            giftId2 = obj.optInt("gift_id", 0);
            count = obj.optInt("acount", 0);

            if (giftId2 != 0 && count > 0) {
                giftCount.giftId2 = giftId2;
                giftCount.count = count;
            }
            return giftCount;
        }

        /**
         * Two GiftCounts are equal when their giftId2 matches, whatever their counts; any other
         * object is compared with GiftBean's equals.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof GiftCount) {
                return this.giftId2 == ((GiftCount) o).giftId2;
            }
            return super.equals(o);
        }

    }
}
