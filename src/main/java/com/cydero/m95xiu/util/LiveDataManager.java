/*
 * Holds one shared store of live-room data: five game settings kept as JSON through
 * SharedPrefsUtil, pop-activity beans and titles held in memory, a paging state for the room list,
 * and an anchor cache. cacheAnchors parses an anchor array on DisplayUtil.executorService into two
 * static maps, and buildAnchorRows later reads them back as two-per-row data. Those maps are only
 * touched under the LiveDataManager.class lock, which cacheAnchors, buildAnchorRows and
 * getCachedAnchors share. Rows for a key only exist once its background caching task has run.
 */
package com.cydero.m95xiu.util;

import com.cj.xinhai.show.pay.ww.sms.util.SharedPrefsUtil;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.CityBean;
import com.cydero.m95xiu.bean.GameSetBean;
import com.cydero.m95xiu.bean.LiveAnchorData;
import com.cydero.m95xiu.bean.LiveOtherPopActivityBean;
import com.cydero.m95xiu.bean.LivePopActivityBean;
import com.cydero.m95xiu.bean.ManGodBean;
import com.cydero.m95xiu.bean.PhonePopActivityBean;
import com.cydero.m95xiu.bean.TitleBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveDataManager {
    /**
     * Each of these five keys backs one get/set pair, naming the SharedPrefsUtil entry that
     * loadGameSet reads and saveGameSet writes.
     */
    private final String ggbKey = "GGB";
    private final String ngbKey = "NGB";
    private final String fgbKey = "FGB";
    private final String dgbKey = "DGB";
    private final String tgbKey = "TGB";
    private static LiveDataManager instance;
    private LiveOtherPopActivityBean otherPopActivity;
    private LivePopActivityBean livePopActivity;
    private PhonePopActivityBean phonePopActivity;
    private ManGodBean manGod;
    private List<TitleBean> titles;
    /**
     * markShown appends and isShown checks membership; the list is static, so it is shared by
     * every caller regardless of instance.
     */
    private static List<String> shownKeys; // 已经弹出过的活动KEY

    /**
     * Shared across all keys: when two keys cache an anchor with the same id, the later bean
     * replaces the earlier one, so rows built for either key show the newest data.
     */
    private static Map<Integer, AnchorBean> anchorsById; // 以anchorId为key的主播数据
    /**
     * Keeps each key's ids in the order of its JSON array; buildAnchorRows pairs them in this
     * order.
     */
    private static Map<String, List<Integer>> anchorIdsByKey; // 设置过数据的key对应的anchorId list
    private static JSONArray popJsonArray; // 弹出信息数组
    /**
     * Stays 0 until setRoomType is called.
     */
    private static int roomType = 0;

    private LiveRoomState roomState;
    private DiscoveryData discoveryData = new DiscoveryData();

    /**
     * Created on the first call; the constructor also builds a LiveRoomState, so getRoomState
     * never returns null afterwards.
     */
    public static LiveDataManager getInstance() {
        if (instance == null)
            instance = new LiveDataManager();
        return instance;
    }

    private LiveDataManager() {
        roomState = new LiveRoomState();
    }

    public GameSetBean getGgbSet() {
        return loadGameSet(ggbKey);
    }

    public void setGgbSet(GameSetBean ggbSet) {
        saveGameSet(ggbSet, ggbKey);
    }

    public GameSetBean getNgbSet() {
        return loadGameSet(ngbKey);
    }

    public void setNgbSet(GameSetBean ngbSet) {
        saveGameSet(ngbSet, ngbKey);
    }

    public GameSetBean getFgbSet() {
        return loadGameSet(fgbKey);
    }

    public void setFgbSet(GameSetBean fgbSet) {
        saveGameSet(fgbSet, fgbKey);
    }

    public GameSetBean getDgbSet() {
        return loadGameSet(dgbKey);
    }

    public void setDgbSet(GameSetBean dgbSet) {
        saveGameSet(dgbSet, dgbKey);
    }

    public GameSetBean getTgbSet() {
        return loadGameSet(tgbKey);
    }

    public void setTgbSet(GameSetBean tgbSet) {
        saveGameSet(tgbSet, tgbKey);
    }

    public LiveOtherPopActivityBean getOtherPopActivity() {
        return otherPopActivity;
    }

    public void setOtherPopActivity(LiveOtherPopActivityBean otherPopActivity) {
        this.otherPopActivity = otherPopActivity;
    }

    public void setManGod(ManGodBean manGod) {
        this.manGod = manGod;
    }

    public LivePopActivityBean getLivePopActivity() {
        return livePopActivity;
    }

    public void setLivePopActivity(LivePopActivityBean livePopActivity) {
        this.livePopActivity = livePopActivity;
    }

    public LiveRoomState getRoomState() {
        return roomState;
    }

    public DiscoveryData getDiscoveryData() {
        return discoveryData;
    }

    /** Every anchor cached by cacheAnchors so far. */
    public static Collection<AnchorBean> getCachedAnchors() {
        // Returns a copy, so callers can iterate it after the lock is released; before any caching
        // it is an empty list, not null.
        synchronized (LiveDataManager.class) {
            return anchorsById == null ? new ArrayList<AnchorBean>()
                    : new ArrayList<AnchorBean>(anchorsById.values());
        }
    }

    public static JSONArray getPopJsonArray() {
        return popJsonArray;
    }

    public static void setPopJsonArray(JSONArray popJsonArray) {
        LiveDataManager.popJsonArray = popJsonArray;
    }

    public static int getRoomType() {
        return roomType;
    }

    public static void setRoomType(int roomType) {
        LiveDataManager.roomType = roomType;
    }

    /**
     * Inner (non-static) class, so each state belongs to the singleton; it tracks whether a
     * refresh is running, when the data expires, the page and city lists, and whether loading has
     * finished.
     */
    public class LiveRoomState {
        private boolean loading = false; // 是否在刷新中
        private long expireTime = 0; // 过期时间（过了此时间就要刷新）

        private int pageIndex = 0;
        private CityBean city = null; // 城市数据
        private List<CityBean> cities = null; // 城市列表
        private List<AnchorBean> anchors = null; // 主播列表

        private List<String> cityNames = null; // 城市名列表
        private List<String> anchorNames = null; // 主播昵称列表

        private boolean finished = false;

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public CityBean getCity() {
            return city;
        }

        public void setCity(CityBean city) {
            this.city = city;
        }

        public List<CityBean> getCities() {
            return cities;
        }

        public void setCities(List<CityBean> cities) {
            this.cities = cities;
        }

        public List<AnchorBean> getAnchors() {
            return anchors;
        }

        public void setAnchors(List<AnchorBean> anchors) {
            this.anchors = anchors;
        }

        public void setCityNames(List<String> cityNames) {
            this.cityNames = cityNames;
        }

        public void setAnchorNames(List<String> anchorNames) {
            this.anchorNames = anchorNames;
        }

        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void refreshExpireTime() {
            // Expiry is one minute (60 * 1000 ms) from now, e.g. a call at 1,000,000 ms sets
            // 1,060,000 ms.
            this.expireTime = System.currentTimeMillis() + 60 * 1000;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

    }

    public ManGodBean getManGod() {
        return manGod;
    }

    /**
     * 在后台线程中缓存主播数据
     *
     * @param key 缓存key
     * @param anchorArray 主播数据
     */
    public void cacheAnchors(final String key, final JSONArray anchorArray) {
        // The caching runs later on DisplayUtil.executorService, so a buildAnchorRows call made right
        // after this may still return null or the previous rows for the key.
        DisplayUtil.executorService.execute(new Runnable() {

            @Override
            public void run() {
                // A null or empty key, or an empty array, leaves any list already cached for that
                // key untouched.
                if (key == null || key.equals("") || anchorArray == null
                        || anchorArray.toString().equals("[]"))
                    return;

                // Lazily creates both maps under the class lock that readers also take, so a
                // reader never sees a half-built map.
                synchronized (LiveDataManager.class) {
                    if (anchorIdsByKey == null)
                        anchorIdsByKey = new HashMap<String, List<Integer>>();

                    if (anchorsById == null)
                        anchorsById = new HashMap<Integer, AnchorBean>();

                    final int count = anchorArray.length();
                    List<Integer> anchorIdList = new ArrayList<Integer>();
                    // Array order is kept in the id list; an id that occurs twice is listed twice
                    // but stored once in anchorsById, with the later bean kept.
                    for (int i = 0; i < count; i++) {
                        AnchorBean anchorBean = new AnchorBean(
                                anchorArray.optJSONObject(i));
                        anchorIdList.add(anchorBean.anchorId);
                        anchorsById.put(anchorBean.anchorId, anchorBean);
                    }
                    // Replaces the whole id list previously cached under this key.
                    anchorIdsByKey.put(key, anchorIdList);
                }
            }
        });

    }

    // 每两个主播组成一行（左、右）
    public List<LiveAnchorData> buildAnchorRows(String key) {
        synchronized (LiveDataManager.class) {
            // Null, not an empty list, signals that nothing is cached yet, either in general or
            // for this key.
            if (anchorIdsByKey == null || anchorsById == null)
                return null;

            if (!anchorIdsByKey
                    .containsKey(key))
                return null;
            List<Integer> anchorIdList = anchorIdsByKey
                    .get(key);
            final int count = anchorIdList.size();
            if (anchorIdList == null || count <= 0)
                return null;

            List<LiveAnchorData> rows = new ArrayList<LiveAnchorData>();
            // A single anchor gives one row with only the left slot filled; the loop below would
            // produce the same row.
            if (count == 1) {
                LiveAnchorData row = new LiveAnchorData();
                row.lData = anchorsById
                        .get(anchorIdList.get(0));
                row.rData = null;
                rows.add(row);
            } else if (count > 1) {
                // Steps by two: with 5 ids, j = 0, 2, 4 gives rows (0,1), (2,3), (4,null), so 3
                // rows.
                for (int j = 0; j < count; j += 2) {
                    LiveAnchorData row = new LiveAnchorData();
                    row.lData = anchorsById
                            .get(anchorIdList.get(j));
                    // The last row of an odd-length list gets a null right slot.
                    if (j + 1 < count) {
                        row.rData = anchorsById
                                .get(anchorIdList.get(j + 1));
                    } else {
                        row.rData = null;
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    public PhonePopActivityBean getPhonePopActivity() {
        return phonePopActivity;
    }

    public void setPhonePopActivity(PhonePopActivityBean phonePopActivity) {
        this.phonePopActivity = phonePopActivity;
    }

    public static final boolean isShown(String key) {
        // False until some key has been marked, since the list is only created by markShown.
        return null != shownKeys && shownKeys.contains(key);
    }

    /**
     * No duplicate check: marking the same key twice stores it twice; clearShown empties the list
     * but keeps the object.
     */
    public static final void markShown(String key) {
        if (null == shownKeys)
            shownKeys = new ArrayList<String>();
        shownKeys.add(key);
    }

    public static final void clearShown() {
        if (null != shownKeys)
            shownKeys.clear();
    }

    /**
     * Any exception is printed and swallowed; a null bean fails on getJsonObject, so nothing is
     * saved.
     */
    private static void saveGameSet(GameSetBean gamebean, String key) {
        try {
            SharedPrefsUtil.save(LokApp.getInstance(), key, gamebean.getJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static GameSetBean loadGameSet(String key) {
        // Stays null when the stored string can't be parsed into a JSONObject or a GameSetBean, so
        // callers must check for null.
        GameSetBean result = null;
        String str = SharedPrefsUtil.load(LokApp.getInstance(), key);
        try {
            JSONObject json = new JSONObject(str);
            result = new GameSetBean(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setTitles(List<TitleBean> titles) {
        // Copies into the manager's own list, so later changes to the caller's list don't show
        // here.
        if (this.titles == null)
            this.titles = new ArrayList<TitleBean>();
        this.titles.clear();
        this.titles.addAll(titles);
    }

    public List<TitleBean> getTitles() {
        // Only a non-empty cached list is reused; an empty one makes every call reparse the stored
        // preference.
        if (this.titles != null && this.titles.size() > 0) {
            return this.titles;
        } else {
            // Fallback source is the JSON array string saved in AppPreferences; each element gives
            // a name from "name" and an id from "type".
            String localTitles = AppPreferences.getInstance().getLivingTitle();
            this.titles = new ArrayList<TitleBean>();
            if (null != localTitles) {
                try {
                    JSONArray jsonArray = new JSONArray(localTitles);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        TitleBean titleBean = new TitleBean();
                        // Only the first parsed title is marked selected.
                        if (i == 0) {
                            titleBean.setSelect(true);
                        }
                        titleBean.setTitleName(jsonObject.optString("name"));
                        titleBean.setTitleId(jsonObject.optInt("type"));
                        titles.add(titleBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Returns the manager's own list, so callers that change it change the cache.
            return this.titles;
        }
    }
}
