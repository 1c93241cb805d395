/*
 * Builds a discovery screen with three grids of menu tiles: games in the upper grid, charts in the
 * centre grid and functions in the lower grid. After the host activity is created, the fragment
 * fills the menu lists, finds its views and attaches adapters. It then uses discovery data already
 * held by LiveDataManager, or requests it over HTTP and rebuilds the menus once results arrive.
 * The game list is kept across recreation as JSON in the saved state. Tapping a tile dispatches on
 * the tile's drawable id to an activity or a ProfileNavigator call. A card-game tile whose
 * download is running registers a progress listener with the current activity's game manager, and
 * onDestroyView detaches it.
 */
package com.cydero.m95xiu.discovery;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.google.gson.reflect.TypeToken;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.ChartsPopularActivity;
import com.cydero.m95xiu.ChartsStarActivity;
import com.cydero.m95xiu.ChartsWealthActivity;
import com.cydero.m95xiu.ChartsWeekActivity;
import com.cydero.m95xiu.DynamicActivity;
import com.cydero.m95xiu.KnightActivity;
import com.cydero.m95xiu.MarketActivity;
import com.cydero.m95xiu.PhiveRoomActivity;
import com.cydero.m95xiu.RecommendApplicationActivity;
import com.cydero.m95xiu.SameCityAnchorActivity;
import com.cydero.m95xiu.SearchActivity;
import com.cydero.m95xiu.SuperStarActivity;
import com.cydero.m95xiu.View.FindGridView;
import com.cydero.m95xiu.View.TasksCompletedView;
import com.cydero.m95xiu.activity.rankinglist.RankingListActivity;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.bean.CityBean;
import com.cydero.m95xiu.bean.NormalMenuBean;
import com.cydero.m95xiu.download.DownloadHelper;
import com.cydero.m95xiu.reciver.DownloadReceiver;
import com.cydero.m95xiu.util.AppConfig;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.JsonUtils;
import com.cydero.m95xiu.util.LiveDataManager;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout headerLayout;
    private RelativeLayout rootLayout;
    private TextView searchView;
    /**
     * upGrid shows gameMenus, centreGrid shows chartMenus and downGrid shows functionMenus, as
     * wired in setupAdapters.
     */
    private FindGridView downGrid, upGrid, centreGrid;
    /**
     * The adapters hold these same list objects, so loadMenus changes what the grids show by
     * mutating the lists in place. gameMenus is kept across refreshes and saved state, while the
     * other two lists are rebuilt on every load.
     */
    private List<NormalMenuBean> gameMenus, chartMenus, functionMenus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with no parent, so the root's layout params are not applied here. The rootView
        // assigned here is read later by bindViews.
        rootView = inflater.inflate(R.layout.fragment_find_v2, null);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title when the fragment is created, before any view exists.
        title = "发现";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: loadMenus creates the lists the adapters wrap, and bindViews sets the
        // grid fields that setupAdapters uses. loadAndRefresh runs last because it calls
        // refreshMenus, which needs both the lists and the grids.
        loadMenus();
        bindViews();
        setupAdapters();
        loadAndRefresh();
    }

    @Override
    public void onDestroyView() {
        // Progress listeners hold the grid's views, so they are taken off the game manager here.
        // getView adds them again when a new view is bound.
        if (gameMenus != null) {
            // Only beans that getView gave a listener have one, and only those are detached.
            for (NormalMenuBean bean : gameMenus) {
                if (bean.getUpdateListener() != null) {
                    // The listener is removed from the game manager of whatever activity the app
                    // reports as current at this moment.
                    LokApp.getInstance().getCurrentActivity().getDdzGameManager().removeDownloadListener(bean.getUpdateListener());
                    // Clearing the reference keeps getView from treating a listener that was
                    // already removed as the old one.
                    bean.setUpdateListener(null);
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (gameMenus != null) {
            // The list is stored as a JSON string under the FindGame key and read back with
            // getString in onViewStateRestored. Only the game list is saved, because the chart and
            // function lists come from fixed entries.
            outState.putSerializable(FindGame, JsonUtils.toJson(gameMenus));
        }
    }

    @Override
    public void onViewStateRestored(Bundle state) {
        super.onViewStateRestored(state);
        if (state != null) {
            String gameJson = state.getString(FindGame, "");
            if (!TextUtils.isEmpty(gameJson)) {
                try {
                    // The anonymous TypeToken keeps the generic element type, so Gson builds
                    // NormalMenuBean objects rather than maps.
                    gameMenus = JsonUtils.fromJson(gameJson, new TypeToken<List<NormalMenuBean>>() {
                    });
                } catch (Exception e) {
                    // If parsing fails, gameMenus keeps its earlier value. When that value is
                    // null, loadMenus later starts with an empty list.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates each list on first use. The chart and function lists are cleared and refilled on
     * every call, so repeated refreshMenus calls never stack duplicates. The game list is filled
     * only when it is empty, so a restored or earlier game list stays as it is.
     */
    private void loadMenus() {
        if (gameMenus == null) {
            gameMenus = new ArrayList<NormalMenuBean>();
        }
        if (chartMenus == null) {
            chartMenus = new ArrayList<NormalMenuBean>();
        }
        if (functionMenus == null) {
            functionMenus = new ArrayList<NormalMenuBean>();
        }
        chartMenus.clear();
        functionMenus.clear();

        if (gameMenus.isEmpty()) {
            // Each game tile is added only when its settings object exists and reports the game as
            // on. The order of these checks sets the order of the tiles; with every game on, the
            // list holds five entries.
            if (LiveDataManager.getInstance().getTgbSet() != null && LiveDataManager.getInstance().getTgbSet().isOnGGame()) {
                gameMenus.add(new NormalMenuBean(LokApp.getInstance().getResources()
                        .getString(R.string.m95_game_treasure_name), R.drawable.find_luck));
            }
            if (LiveDataManager.getInstance().getFgbSet() != null && LiveDataManager.getInstance().getFgbSet().isOnGGame()) {
                gameMenus.add(new NormalMenuBean("水果总动员", R.drawable.box_fruit_game));
            }
            if (LiveDataManager.getInstance().getGgbSet() != null && LiveDataManager.getInstance().getGgbSet().isOnGGame()) {
                gameMenus.add(new NormalMenuBean("幸运猜蛋", R.drawable.find_guess_egg));
            }
            if (LiveDataManager.getInstance().getNgbSet() != null && LiveDataManager.getInstance().getNgbSet().isOnGGame()) {
                gameMenus.add(new NormalMenuBean("牛牛", R.drawable.find_niu_game));
            }
            // This is the only entry built with the four-argument constructor. Its drawable id is
            // the one getView and onClick test for download progress.
            if (LiveDataManager.getInstance().getDgbSet() != null && LiveDataManager.getInstance().getDgbSet().isOnGGame()) {
                //斗地主
                gameMenus.add(new NormalMenuBean("95斗地主", R.drawable.m95_ddz_game, true,
                        4351));
            }
        }

        // The seven chart entries are fixed, and their order is the order the centre grid shows
        // them.
        chartMenus.add(new NormalMenuBean("明星Top20", R.drawable.find_start));
        chartMenus.add(new NormalMenuBean("财富Top20", R.drawable.find_wealth));
        chartMenus.add(new NormalMenuBean("人气Top20", R.drawable.find_popular));

        chartMenus.add(new NormalMenuBean("周星明星榜", R.drawable.find_week_gift));
        chartMenus.add(new NormalMenuBean("周星富豪榜", R.drawable.find_week_rich));
        chartMenus.add(new NormalMenuBean("95女神榜", R.drawable.find_super_star));
        chartMenus.add(new NormalMenuBean("95男神榜", R.drawable.find_knight));

        // The function list always has the dynamic and shop tiles, plus the app-recommendation
        // tile only when discovery data enables it, giving two or three entries.
        functionMenus.add(new NormalMenuBean("动态", R.drawable.find_dynamic));
        functionMenus.add(new NormalMenuBean("商城", R.drawable.find_shop));
        if (LiveDataManager.getInstance().getDiscoveryData().isRecommendAppEnabled()) {
            functionMenus.add(new NormalMenuBean("应用推荐",
                    R.drawable.find_recommd_app));
        }
    }

    private void bindViews() {
        upGrid = (FindGridView) rootView.findViewById(R.id.gv_find_up);
        downGrid = (FindGridView) rootView.findViewById(R.id.gv_find_down);
        centreGrid = (FindGridView) rootView.findViewById(R.id.gv_find_centre);
        searchView = (TextView) rootView.findViewById(R.id.tv_search);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
        // Within a RelativeLayout, later children are drawn on top, so moving the header to the
        // front keeps it above the grids.
        rootLayout.bringChildToFront(headerLayout);
    }

    private void setupAdapters() {
        searchView.setOnClickListener(this);
        // The game adapter is set only while the upper grid has no child views. A later
        // refreshMenus therefore keeps the existing game adapter, while the other two grids get
        // new adapters over the same lists each time.
        if (upGrid.getChildCount() == 0) {
            upGrid.setAdapter(new MenuGridAdapter(gameMenus, false));
        }
        downGrid.setAdapter(new MenuGridAdapter(functionMenus, false));
        centreGrid.setAdapter(new MenuGridAdapter(chartMenus, false));
    }

    /**
     * Both network callbacks use this method to rebuild the menus and then mark the discovery data
     * as refreshed.
     */
    private void refreshMenus() {
        loadMenus();
        setupAdapters();
        LiveDataManager.getInstance().getDiscoveryData().markRefreshed();
    }

    @Override
    public void onClick(View v) {
        // Only the search box is routed here; the grid tiles use the adapter's own listener.
        switch (v.getId()) {
            case R.id.tv_search:
                DisplayUtil.startActivity(activity, SearchActivity.class, null);
                break;
        }
    }

    /**
     * Adapts one menu list to a grid. It picks a layout per bean type, binds each tile's icon and
     * text, and turns tile taps into navigation.
     */
    private class MenuGridAdapter extends BaseAdapter implements View.OnClickListener {

        private List<NormalMenuBean> menus;
        private boolean clickable;
        /**
         * A single holder field is reassigned on every getView call, so it is valid only within
         * that call.
         */
        private MenuViewHolder holder;

        @Override
        public int getItemViewType(int position) {
            // The view type is the ordinal of the bean's ItemType. Recycled convertViews therefore
            // come back only for beans of the same type, with a matching holder in their tag.
            return menus.get(position).getItemType().ordinal();
        }

        @Override
        public int getViewTypeCount() {
            // Returns the number of ItemType constants, so every ordinal returned above stays
            // below this count.
            return NormalMenuBean.ItemType.class.getEnumConstants().length;
        }


        public MenuGridAdapter(List<NormalMenuBean> menus, boolean clickable) {
            super();
            this.menus = menus;
            this.clickable = clickable;
        }

        @Override
        public int getCount() {
            // Logs the list size on every call, which happens often during layout.
            Logger.info("fly_test", "----size" + menus.size());
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, because the lists have no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NormalMenuBean bean = menus.get(position);
            NormalMenuBean.ItemType type = bean.getItemType();
            switch (type) {
                case DOWNLOAD:
                    if (convertView == null) {
                        // A DOWNLOAD tile uses a layout that also holds a progress view, and the
                        // holder keeps both views.
                        convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_find_gv_item2, null);
                        holder = new MenuViewHolder();
                        holder.titleView = (TextView) convertView.findViewById(R.id.tv_menu);
                        holder.progressView = (TasksCompletedView) convertView.findViewById(R.id.tcv_complete);
                        convertView.setTag(holder);
                    } else {
                        holder = (MenuViewHolder) convertView.getTag();
                    }

                    // Download progress is handled only for the remote card-game tile, matched by
                    // its drawable id.
                    if (menus.get(position).isRemoteUnit() && menus.get(position).getMenuResId() == R.drawable.m95_ddz_game) {
                        if (LokApp.getInstance().getCurrentActivity().getDdzGameManager().isDownloading()) {
                            // Any earlier listener for this bean is detached before a new one is
                            // bound to this holder's progress view. That leaves each bean with at
                            // most one listener registered by this adapter, even when the same
                            // position is bound many times.
                            DownloadReceiver.DownloadListener oldListener = menus.get(position).getUpdateListener();
                            if (oldListener != null) {
                                LokApp.getInstance().getCurrentActivity().getDdzGameManager().removeDownloadListener(oldListener);
                            }
                            // The listener receives both the progress view and this adapter.
                            DownloadHelper.ProgressListener listener = new DownloadHelper.ProgressListener(holder.progressView, this);
                            LokApp.getInstance().getCurrentActivity().getDdzGameManager().addDownloadListener(listener);
                            menus.get(position).setUpdateListener(listener);
                            holder.progressView.setVisibility(View.VISIBLE);
                        } else {
                            // When no download is running, the bean's listener is taken off the
                            // manager and the progress view is hidden.
                            if (menus.get(position).getMenuResId() == R.drawable.m95_ddz_game) {
                                LokApp.getInstance().getCurrentActivity().getDdzGameManager().removeDownloadListener(menus.get(position).getUpdateListener());
                            }
                            holder.progressView.setVisibility(View.GONE);
                        }
                    }

                    break;
                case NORMAL:
                    if (convertView == null) {
                        // A NORMAL tile inflates the plain layout, so its holder has no progress
                        // view.
                        convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_find_gv_item, null);
                        holder = new MenuViewHolder();
                        holder.titleView = (TextView) convertView.findViewById(R.id.tv_menu);
                        convertView.setTag(holder);
                    } else {
                        holder = (MenuViewHolder) convertView.getTag();
                    }
                    break;
            }


            // A tile with a name gets its icon drawn above the text at 50 dp square, and the bean
            // goes into the text view's tag for onClick. A tile with an empty name is fully
            // cleared and disabled, so a recycled view cannot keep an old icon or click target.
            if (!TextUtils.isEmpty(bean.getMenuName())) {
                Drawable img = holder.titleView.getContext().getResources()
                        .getDrawable(bean.getMenuResId());
                int size = DisplayUtil.dpToPx(50.0f);
                // setCompoundDrawables uses the bounds set here rather than the drawable's
                // intrinsic size.
                img.setBounds(0, 0, size, size);
                holder.titleView.setCompoundDrawables(null, img, null, null);
                holder.titleView.setText(bean.getMenuName());
                holder.titleView.setTag(bean);
                holder.titleView.setEnabled(true);
                holder.titleView.setOnClickListener(this);
            } else {
                holder.titleView.setTag(null);
                holder.titleView.setEnabled(false);
                holder.titleView.setOnClickListener(null);
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.titleView.setText("");
            }

            return convertView;
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the drawable id of the bean in the tapped view's tag, which works
            // because resource ids are constants. Views without a bean are ignored.
            switch (view.getId()) {
                case R.id.tv_menu:
                    Object obj = view.getTag();
                    if (obj != null) {
                        NormalMenuBean bean = (NormalMenuBean) obj;
                        switch (bean.getMenuResId()) {
                            case R.drawable.ic_app:
                                DisplayUtil.startActivity(activity, PhiveRoomActivity.class,
                                        null);
                                break;
                            case R.drawable.find_same_city:
                                DisplayUtil.startActivity(activity,
                                        SameCityAnchorActivity.class, null);
                                break;
                            case R.drawable.find_dynamic:
                                // Resets the dynamic counter before its screen opens.
                                LiveDataManager.getInstance().getDiscoveryData().setDynamicCount(0);
                                DisplayUtil.startActivity(activity, DynamicActivity.class,
                                        null);
                                break;
                            case R.drawable.find_shop:
                                DisplayUtil.startActivity(activity, MarketActivity.class,
                                        null);
                                break;
                            case R.drawable.find_luck:
                                // Game tiles open through ProfileNavigator with the activity the
                                // app reports as current.
                                ProfileNavigator
                                        .openTreasure(getHostActivity());
                                break;
                            case R.drawable.find_start:
                                Bundle bdStar = new Bundle();
                                // Three chart tiles pass fromBangDan as false in their extras.
                                bdStar.putBoolean("fromBangDan", false);
                                DisplayUtil.startActivity(activity, ChartsStarActivity.class,
                                        bdStar);
                                break;
                            case R.drawable.find_popular:
                                Bundle bdPopular = new Bundle();
                                bdPopular.putBoolean("fromBangDan", false);
                                DisplayUtil.startActivity(activity, ChartsPopularActivity.class, bdPopular);
                                break;
                            case R.drawable.find_wealth:
                                DisplayUtil.startActivity(activity, ChartsWealthActivity.class,
                                        null);
                                break;
                            case R.drawable.find_week_gift:
                                Bundle bdWeekGift = new Bundle();
                                bdWeekGift.putBoolean("fromBangDan", false);
                                DisplayUtil.startActivity(activity, ChartsWeekActivity.class,
                                        bdWeekGift);
                                break;
                            case R.drawable.find_week_rich:
                                Bundle bdWeekRich = new Bundle();
                                // The two weekly tiles open the same ChartsWeekActivity and differ
                                // only in the extras bundle; this one passes isAnchor as false.
                                bdWeekRich.putBoolean("isAnchor", false);
                                DisplayUtil.startActivity(activity, ChartsWeekActivity.class,
                                        bdWeekRich);
                                break;
                            case R.drawable.find_super_star:
                                DisplayUtil.startActivity(activity, SuperStarActivity.class,
                                        null);
                                break;
                            case R.drawable.find_knight:
                                DisplayUtil
                                        .startActivity(activity, KnightActivity.class, null);
                                break;
                            case R.drawable.find_recommd_app:
                                DisplayUtil
                                        .startActivity(activity, RecommendApplicationActivity.class, null);
                                break;
                            case R.drawable.find_niu_game:
                                ProfileNavigator.openNiuGame(getHostActivity());
                                break;
                            case R.drawable.find_guess_egg:
                                ProfileNavigator.openGuessEgg(getHostActivity());
                                break;
                            case R.drawable.box_fruit_game:
                                ProfileNavigator.openFruitGame(getHostActivity());
                                break;
                            case R.drawable.m95_ddz_game:
                                // Unlike the other game tiles, this one passes the fragment's
                                // activity field.
                                ProfileNavigator.openDdzGame(activity);
                                // If a download is now running, rebinding the tiles lets getView
                                // attach a progress listener and show the progress view.
                                if (LokApp.getInstance().getCurrentActivity().getDdzGameManager().isDownloading()) {
                                    notifyDataSetChanged();
                                }
                                break;
                            case R.drawable.phone_ranking:
                                DisplayUtil.startActivity(activity, RankingListActivity.class, null);
                                break;
                        }
                    }
                    break;
            }
        }

        /**
         * Holds a tile's views; progressView is set only for DOWNLOAD tiles.
         */
        private class MenuViewHolder {
            public TextView titleView;
            public TasksCompletedView progressView;
        }
    }

    /**
     * Fetches the gift top-anchor list. Only a successful response with a non-empty gift_anchors
     * array replaces the stored anchors, updates the timestamp and rebuilds the menus; anything
     * else leaves the data unchanged and the screen as it was.
     */
    private void requestTopAnchors() {
        HttpUtil.get("/discovery/gif_topanchor.php", new HttpParams(), new HttpCallback() {
            @Override
            public void onHttpListener(boolean success, Object json) {
                // The callback treats the response body as a JSON object.
                handleResponse(success, (org.json.JSONObject) json);
            }

            public void handleResponse(boolean success, org.json.JSONObject obj) {
                if (success && obj != null) {
                    org.json.JSONArray topArr = obj.optJSONArray("gift_anchors");
                    if (topArr != null && topArr.length() > 0) {
                        List<AnchorBean> topDatas = new ArrayList<AnchorBean>();
                        for (int i = 0; i < topArr.length(); i++) {
                            AnchorBean anchor = new AnchorBean(topArr.optJSONObject(i));
                            topDatas.add(anchor);
                        }
                        LiveDataManager.getInstance().getDiscoveryData().setGiftAnchors(topDatas);
                        LiveDataManager.getInstance().getDiscoveryData().markUpdated();
                        refreshMenus();
                    }
                }
            }
        });
    }

    /**
     * Requests the full discovery data using the stored user's session id and uid and the build's
     * channel name. On success, every field is overwritten, and the method then refreshes the
     * menus and may chain a top-anchor request.
     */
    private void requestDiscovery() {
        HttpParams params = new HttpParams();
        params.put("session_id", AppPreferences.getInstance().getUser()
                .getuSessionId());
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("channel", AppConfig.channelName);
        HttpUtil.request("/discovery/index.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean success, Object obj) {
                handleResponse(success, (org.json.JSONObject) obj);
            }

            public void handleResponse(boolean success, org.json.JSONObject jsonObj) {
                if (success && jsonObj != null) {
                    List<AnchorBean> topRankAnchors = new ArrayList<AnchorBean>();
                    Logger.info("bbb", "数据++++++" + jsonObj);
                    List<String> countryAvatarArr = new ArrayList<String>();
                    List<String> richerAvatarArr = new ArrayList<String>();
                    // A missing array leaves its list empty, and that empty list still replaces
                    // the cached one below.
                    org.json.JSONArray giftArr = jsonObj.optJSONArray("gift_anchors");
                    if (giftArr != null) {
                        for (int i = 0; i < giftArr.length(); i++) {
                            AnchorBean anchor = new AnchorBean(giftArr.optJSONObject(i));
                            topRankAnchors.add(anchor);
                        }
                    }
                    org.json.JSONArray richArr = jsonObj.optJSONArray("rich_anchors");
                    if (richArr != null) {
                        for (int i = 0; i < richArr.length(); i++) {
                            // Only object entries are kept. For each one only head_image is taken,
                            // which org.json optString turns into an empty string when the key is
                            // missing.
                            if (richArr.optJSONObject(i) != null) {
                                org.json.JSONObject jsonAnchor = richArr.optJSONObject(i);
                                if (jsonAnchor != null) {
                                    richerAvatarArr.add(jsonAnchor
                                            .optString("head_image"));
                                }
                            }
                        }
                    }
                    org.json.JSONArray countryArr = jsonObj.optJSONArray("star_anchors");
                    if (countryArr != null) {
                        for (int i = 0; i < countryArr.length(); i++) {
                            if (countryArr.optJSONObject(i) != null) {
                                org.json.JSONObject jsonAnchor = countryArr.optJSONObject(i);
                                if (jsonAnchor != null) {
                                    countryAvatarArr.add(jsonAnchor
                                            .optString("head_image"));
                                }
                            }
                        }
                    }
                    // 动态数
                    int dynamicCount = jsonObj.optInt("dynamic_count", 0);
                    // 同城
                    CityBean cityBean = new CityBean(jsonObj.optJSONObject("city"));

                    // All setters run before setLoaded and markUpdated, so anything that checks
                    // isLoaded sees a full set of data.
                    LiveDataManager.getInstance().getDiscoveryData().setDynamicCount(dynamicCount);
                    LiveDataManager.getInstance().getDiscoveryData().setCity(cityBean);
                    LiveDataManager.getInstance().getDiscoveryData().setStarAvatars(countryAvatarArr);
                    LiveDataManager.getInstance().getDiscoveryData().setGiftAnchors(topRankAnchors);
                    LiveDataManager.getInstance().getDiscoveryData().setRichAvatars(richerAvatarArr);
                    // Once this is set, later calls to loadAndRefresh use the cache instead of
                    // calling requestDiscovery.
                    LiveDataManager.getInstance().getDiscoveryData().setLoaded(true);
                    LiveDataManager.getInstance().getDiscoveryData().markUpdated();
                    // Only a game_down value of 1 gives true. A missing key or any other number
                    // gives false.
                    boolean isOnDDZ = jsonObj.optInt("game_down", 0) == 1;
                    LiveDataManager.getInstance().getDiscoveryData().setGameDown(isOnDDZ);
                    // After a fresh load, this refreshes the menus and also issues the top-anchor
                    // request.
                    refreshAndRequestTopAnchors();
                }
            }
        });
    }

    // Uses cached discovery data if already loaded, otherwise requests it first
    private void loadAndRefresh() {
        if (LiveDataManager.getInstance().getDiscoveryData().isLoaded()) {
            refreshAndRequestTopAnchors();
        } else {
            requestDiscovery();
        }
    }

    /**
     * Rebuilds the menus, then asks for top anchors when the data is loaded and the clock is past
     * the last update time. For example, with an update time of 1000 ms and a clock of 1500 ms the
     * difference is 500, so the request is sent. If both fall in the same millisecond the
     * difference is 0, and it is skipped.
     */
    private void refreshAndRequestTopAnchors() {
        refreshMenus();
        if (LiveDataManager.getInstance().getDiscoveryData().isLoaded()
                && System.currentTimeMillis() - LiveDataManager.getInstance().getDiscoveryData().getUpdateTime() > 0) {
            requestTopAnchors();
        }
    }

    /**
     * Returns the activity the app singleton reports as current, not the fragment's own activity
     * field.
     */
    private Activity getHostActivity() {
        return LokApp.getInstance().getCurrentActivity();
    }

    /**
     * Bundle key shared by onSaveInstanceState and onViewStateRestored for the game list JSON.
     */
    private static final String FindGame = "find_game";
}
