/*
 * Runs the live lobby screen: it loads the tab titles from LiveDataManager into a ViewPager and
 * TabPageIndicator, and keeps each TitleBean's select flag in step with the current page. When the
 * tab titled 同城 is selected, a floating overlay is added to the activity's decor view over that
 * tab, and tapping it opens a city selector that changes the room type and refreshes the current
 * page. onResume refreshes a pulsing mini-game icon and the gift-pack / headlines-gift icons from
 * LiveDataManager, AppPreferences and GiftPackManager state. Claiming the headlines gift checks
 * login, then wealth level, then VIP, and only then posts the HTTP request.
 */
package com.cydero.m95xiu.discovery;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.LastSeeActivity;
import com.cydero.m95xiu.SearchActivity;
import com.cydero.m95xiu.View.BuyVipDialog;
import com.cydero.m95xiu.View.LiveMainOpenTipDialog;
import com.cydero.m95xiu.View.TitleSelectorView;
import com.cydero.m95xiu.adapter.TitleGridAdapter;
import com.cydero.m95xiu.adapter.TitlePagerAdapter;
import com.cydero.m95xiu.bean.CityBean;
import com.cydero.m95xiu.bean.GameSetBean;
import com.cydero.m95xiu.bean.TitleBean;
import com.cydero.m95xiu.bean.User;
import com.cydero.m95xiu.callback.BuyCallback;
import com.cydero.m95xiu.callback.ResultCallback;
import com.cydero.m95xiu.live.chat2.PayHelper;
import com.cydero.m95xiu.util.AccountManager;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.GiftPackManager;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LiveDataManager;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.PopupViewHelper;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.cydero.m95xiu.View.TabPageIndicator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LiveMainFragment extends BaseFragment implements OnPageChangeListener, OnClickListener, TitleSelectorView.OnTitleSelectListener, ResultCallback, GiftPackManager.GiftPackListener, PopupViewHelper.PopupListener {
    /**
     * Static, so it is shared by every instance in the process: the gift-pack dialog opens on its
     * own at most once, and refreshPackIcons clears the flag after the first automatic show.
     */
    private static boolean pendingPackPrompt = true;
    private TitlePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ImageView searchIcon;
    private TabPageIndicator tabIndicator;
    private ImageView moreIcon;
    private ImageView lastSeeIcon;
    private PopupWindow titlePopup;
    private List<TitleBean> titles;
    private ImageView gameIcon;
    /**
     * Empty layout placed on the decor view over the city tab. While it is shown its tag holds
     * that tab's position; hideCityTag sets the tag back to null, and the scroll listener and
     * click listener both read it.
     */
    private RelativeLayout cityTagLayout;
    private TitleSelectorView titleSelector;
    private ImageView titleBackgroundIcon;
    private ImageView packNewIcon;
    /**
     * Guide view returned by PopupViewHelper; onDestroy removes it from the window manager, and
     * onItemSelected drops the reference once the guide is finished.
     */
    private View guideView;
    private ImageView headlinesGiftIcon;
    /**
     * True only between tapping search and the next onResume, so onPause leaves the city overlay
     * visible while SearchActivity is on top.
     */
    private boolean returningFromSearch;
    /**
     * Kept in a field so the purchase callback, which runs later, can dismiss the dialog it
     * belongs to.
     */
    private Dialog vipDialog;


    @Override
    @TargetApi(23)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        title = "直播大厅";
        rootView = inflater.inflate(R.layout.fragment_live_main, null);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        lastSeeIcon = (ImageView) rootView.findViewById(R.id.iv_last_see);
        moreIcon = (ImageView) rootView.findViewById(R.id.iv_more);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator_live_main);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_live_main);
        gameIcon = (ImageView) rootView.findViewById(R.id.iv_game);
        packNewIcon = (ImageView) rootView.findViewById(R.id.iv_pack_new);
        headlinesGiftIcon = (ImageView) rootView.findViewById(R.id.iv_headlines_gift);
        titleBackgroundIcon = (ImageView) rootView.findViewById(R.id.iv_white);
        titleSelector = new TitleSelectorView(activity, this);
        cityTagLayout = new RelativeLayout(activity);
        // The overlay sits on the decor view and does not scroll with the tab strip. While a city
        // position is stored in the tag, each scroll repositions the overlay over the tab.
        tabIndicator.setScrollChangeListener(new TabPageIndicator.OnScrollChangeListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (cityTagLayout.getTag() != null) {
                    int position = (int) cityTagLayout.getTag();
                    showCityTag(position);
                }
            }
        });
        tabIndicator.setOnPageChangeListener(this);
        titles = new ArrayList<>();
        // addAll copies only references, so the list is separate but the TitleBean objects are
        // shared with LiveDataManager, and setSelect changes are visible there too.
        titles.addAll(LiveDataManager.getInstance().getTitles());
        // Page 0 is the pager's starting item, so only the first title begins selected.
        for (int i = 0; i < titles.size(); i++) {
            if (i == 0) {
                titles.get(i).setSelect(true);
            } else {
                titles.get(i).setSelect(false);
            }
        }
        pagerAdapter = new TitlePagerAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        // Bound after setAdapter because the indicator builds its tabs from the pager's adapter.
        tabIndicator.setViewPager(viewPager);

        searchIcon.setOnClickListener(this);
        lastSeeIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        gameIcon.setOnClickListener(this);
        packNewIcon.setOnClickListener(this);
        headlinesGiftIcon.setOnClickListener(this);
        // Registers for gift-pack results through onGiftPackResult; onDestroy clears it so the
        // singleton does not call back into a destroyed fragment.
        GiftPackManager.getInstance().setListener(this);
        return rootView;
    }

    @Override
    public void onResume(){
        refreshPackIcons();
        updateGameIcon();
        super.onResume();
        returningFromSearch = false;
        // onPause may have hidden the overlay. It is shown again only if it is still attached,
        // meaning the city tab was selected when the user left.
        if (cityTagLayout.getParent() != null) {
            cityTagLayout.setVisibility(View.VISIBLE);
        } else {
            cityTagLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 更新主页面小游戏图标显示
     */
    private void updateGameIcon() {
        // Clears the running pulse first, because a new pulse animation is attached at the end of
        // every call.
        gameIcon.clearAnimation();
        gameIcon.setVisibility(View.VISIBLE);
        GameSetBean fbs = LiveDataManager.getInstance().getFgbSet();
        GameSetBean ggs = LiveDataManager.getInstance().getGgbSet();
        GameSetBean nbs = LiveDataManager.getInstance().getNgbSet();
        GameSetBean dgs = LiveDataManager.getInstance().getDgbSet();
        int level = AppPreferences.getInstance().getUser().getuWealthLev();

        // Two passes, both in the order fruit, guess egg, niu, ddz. The first pass needs the game
        // to be on, marked for the main page and within the user's wealth level; the second drops
        // the level test. Example: at level 2, if fruit needs 5 and niu needs 1, niu wins the
        // first pass; if every game needs 5, fruit is shown by the second pass.
        if (fbs != null && fbs.isOnGGame() && fbs.isShowMain() && level >= fbs.getUserLevl()) {
            gameIcon.setImageResource(R.drawable.icon_game_fruit);
            // The tag stores the drawable id, and onClick switches on it to decide which game to
            // open.
            gameIcon.setTag(R.drawable.icon_game_fruit);
        } else if (ggs != null && ggs.isOnGGame() && ggs.isShowMain() && level >= ggs.getUserLevl()) {
            gameIcon.setImageResource(R.drawable.game_attract);
            gameIcon.setTag(R.drawable.game_attract);
        } else if (nbs != null && nbs.isOnGGame() && nbs.isShowMain() && level >= nbs.getUserLevl()) {
            gameIcon.setImageResource(R.drawable.icon_game_niu);
            gameIcon.setTag(R.drawable.icon_game_niu);
        } else if (dgs != null && dgs.isOnGGame() && dgs.isShowMain() && level >= dgs.getUserLevl()) {
            gameIcon.setImageResource(R.drawable.icon_game_ddz);
            gameIcon.setTag(R.drawable.icon_game_ddz);
        } else { // 未达到等级的话，按开启状态显示第一个游戏
            if (fbs != null && fbs.isOnGGame() && fbs.isShowMain()) {
                gameIcon.setImageResource(R.drawable.icon_game_fruit);
                gameIcon.setTag(R.drawable.icon_game_fruit);
            } else if (ggs != null && ggs.isOnGGame() && ggs.isShowMain()) {
                gameIcon.setImageResource(R.drawable.game_attract);
                gameIcon.setTag(R.drawable.game_attract);
            } else if (nbs != null && nbs.isOnGGame() && nbs.isShowMain()) {
                gameIcon.setImageResource(R.drawable.icon_game_niu);
                gameIcon.setTag(R.drawable.icon_game_niu);
            } else if (dgs != null && dgs.isOnGGame() && dgs.isShowMain()) {
                gameIcon.setImageResource(R.drawable.icon_game_ddz);
                gameIcon.setTag(R.drawable.icon_game_ddz);
            } else {
                gameIcon.setVisibility(View.GONE);
                gameIcon.setTag(null);//用tag来记录当前显示的是哪个游戏，所以要设为空
            }
        }
        // Attached even when the icon is GONE, so it starts pulsing whenever the icon becomes
        // visible.
        gameIcon.setAnimation(createPulseAnimation());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:// 搜索
                // Set before starting the activity so the onPause that follows keeps the city
                // overlay up.
                returningFromSearch = true;
                DisplayUtil.startActivity(activity,
                        SearchActivity.class, null);
                break;
            case R.id.iv_more:// 标签管理
                showMoreMenu(v);
                break;
            // These ids belong to the views inflated in showMoreMenu, which sends their clicks to
            // this listener.
            case R.id.v_bg:
            case R.id.iv_up:
                if (titlePopup != null && titlePopup.isShowing()) {
                    titlePopup.dismiss();
                    // Set to null after dismissal; showMoreMenu builds a new popup on every open.
                    titlePopup = null;
                }
                break;
            case R.id.iv_last_see:
                DisplayUtil.startActivity(activity, LastSeeActivity.class, null);
                break;
            case R.id.iv_pack_new:
                GiftPackManager.getInstance().showDialog(activity, this);
                break;
            case R.id.iv_headlines_gift:
                onHeadlinesGiftClick();
                break;
            case R.id.iv_game:
                // Reads the drawable id stored by updateGameIcon; an id not listed here does
                // nothing.
                switch ((Integer) v.getTag()) {
                    case R.drawable.icon_game_niu:
                        ProfileNavigator.openNiuGame(activity);
                        break;
                    case R.drawable.icon_game_ddz:
                        ProfileNavigator.openDdzGame(activity);
                        break;
                    case R.drawable.icon_game_fruit:
                        ProfileNavigator.openFruitGame(activity);
                        break;
                    case R.drawable.game_attract:
                        ProfileNavigator.openGuessEgg(activity);
                        break;
                }
                break;
        }
    }

    /**
     * Builds a pulse that fades between 0.8 and 1.0 alpha and scales between 92% and 100%, 500 ms
     * each way, reversing forever (repeat count -1). Each call returns a new set, so the three
     * icons that use it each get their own animation.
     */
    private AnimationSet createPulseAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.8f, 1.0f);
        alphaAnim.setDuration(500);
        alphaAnim.setRepeatMode(AlphaAnimation.REVERSE);
        alphaAnim.setRepeatCount(-1);

        // The pivot is at 92% of the view's own width and height, so the shrink is centred near
        // the lower-right corner instead of the middle.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.92f, 1.0f, 0.92f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.92f, ScaleAnimation.RELATIVE_TO_SELF, 0.92f);
        scaleAnim.setDuration(500);
        scaleAnim.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnim.setRepeatCount(-1);

        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(scaleAnim);
        return animationSet;
    }

    /**
     * 弹出更多菜单
     */
    private void showMoreMenu(View v) {
        // Full-width popup that lists every title in a grid for jumping straight to a tab.
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.pop_title_manager, null);
        View v_bg = contentView.findViewById(R.id.v_bg);
        ImageView iv_up = (ImageView) contentView.findViewById(R.id.iv_up);
        v_bg.setOnClickListener(this);
        iv_up.setOnClickListener(this);
        GridView gd_pop = (GridView) contentView.findViewById(R.id.gd_pop);
        gd_pop.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    if (titles != null && titles.get(position) != null) {
                        // setCurrentItem triggers onPageSelected, which clears every flag and sets
                        // this one again along with the city-tab and background handling.
                        titles.get(position).setSelect(true);
                        viewPager.setCurrentItem(position);
                        titlePopup.dismiss();
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        gd_pop.setAdapter(new TitleGridAdapter(activity, titles));
        // The popup reaches from the tapped icon's top edge to the bottom of the screen. Example:
        // with a 1920 px screen and the icon at y = 60, h is 1860.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int originY = location[1];
        int h = DisplayUtil.getScreenHeight(activity)
                - originY;
        titlePopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                h);
        titlePopup.setFocusable(true);
        titlePopup.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform versions; a transparent one keeps the layout's own look.
        titlePopup.setBackgroundDrawable(new ColorDrawable(0));
        titlePopup.getContentView().setClickable(true);
        // Back is handled on the content view, which receives keys because the popup is focusable.
        titlePopup.getContentView().setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && titlePopup.isShowing()) {
                    titlePopup.dismiss();
                    return true;
                }

                return false;
            }

        });
        // Shown with Gravity.TOP at the icon's screen y, matching the height worked out above.
        titlePopup.showAtLocation(v, Gravity.TOP, 0, location[1]);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Keeps exactly one title selected, swaps the title-bar background for pages 3 and up, shows
     * or removes the city overlay, and calls notifyDataSetChanged so the adapter redraws with the
     * new flags.
     */
    @Override
    public void onPageSelected(int arg0) {
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setSelect(false);
        }
        if (arg0 >= 3) {
            titleBackgroundIcon
                    .setBackgroundResource(R.drawable.main_live_title_left);
        } else {
            titleBackgroundIcon.setBackgroundResource(R.color.title_bg_color);
        }
        titles.get(arg0).setSelect(true);
        // The city page is found by its literal title text, not by its position, so it works
        // wherever that title sits in the list.
        if (titles.get(arg0).getTitleName().equals("同城")) {
            showCityTag(arg0);
        } else {
            hideCityTag();
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Styles the city tab, sizes it to match tab 0, then places the overlay at the tab's screen
     * coordinates. The overlay is added to the decor view only on the first call, with the tab's
     * width and the tab strip's height; later calls just move it and store the position in its
     * tag.
     */
    public void showCityTag(int position) {
        TextView tabItem = tabIndicator.getTabView(position);
        tabItem.setBackgroundResource(R.drawable.selector_city);
        ViewGroup.LayoutParams layoutParams = tabItem.getLayoutParams();
        // Tab 0's measured size is used so the restyled city tab matches the others.
        layoutParams.width = tabIndicator.getTabView(0).getWidth();
        layoutParams.height = tabIndicator.getTabView(0).getHeight();
        tabItem.setLayoutParams(layoutParams);
        cityTagLayout.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        tabItem.getLocationOnScreen(location);
        cityTagLayout.setTag(position);
        cityTagLayout.setX(location[0]);
        cityTagLayout.setY(location[1]);
        // The overlay is attached only when it has no parent; hideCityTag detaches it, so the next
        // call adds it again.
        if (cityTagLayout.getParent() == null) {
            FrameLayout decor = (FrameLayout) activity.getWindow()
                    .getDecorView();
            decor.addView(cityTagLayout, tabItem.getWidth(),
                    ((View) tabItem.getParent()).getHeight());
        }
        cityTagLayout.setOnClickListener(cityTagClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Otherwise the overlay, which lives on the decor view and not inside this fragment, would
        // stay drawn over whatever screen comes next.
        if (!returningFromSearch) {
            cityTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the tag stops the scroll listener from moving the overlay. removeView does nothing
     * when the overlay is not a child of the decor view.
     */
    public void hideCityTag() {
        cityTagLayout.setTag(null);
        FrameLayout decor = (FrameLayout) activity.getWindow()
                .getDecorView();
        decor.removeView(cityTagLayout);
    }

    private OnClickListener cityTagClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The position was stored by showCityTag before this listener was set.
            int position = (int) v.getTag();
            tabIndicator.setCurrentItem(position);
            // Waits 200 ms after switching tabs before showing the city selector anchored to the
            // overlay.
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    titleSelector.showAt(v);
                }
            }, 200);
        }
    };

    @Override
    public void onDestroy() {
        GiftPackManager.getInstance().clearListener();
        if (guideView != null) {
            WindowManager wm = activity.getWindowManager();
            // isAttachedToWindow exists only from KitKat on; on earlier versions the reference is
            // dropped without calling removeView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && guideView.isAttachedToWindow()) {
                wm.removeView(guideView);
            }
            guideView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here and not in onCreateView because the guide popup needs the activity's window.
        showGuideIfNeeded();
    }

    /**
     * Called when the guide is finished. It clears the guide flag in preferences and then
     * refreshes the icons, which may now open the gift-pack dialog that the guide was holding
     * back.
     */
    @Override
    public void onItemSelected(int index) {
        if (guideView != null) {
            guideView = null;
        }
        AppPreferences.getInstance().setHomeGuide(false);
        refreshPackIcons();
    }

    private void showGuideIfNeeded() {
        // Only one guide at a time, and only while the stored preference still asks for it.
        if (AppPreferences.getInstance().isHomeGuide() && guideView == null) {
            guideView = new PopupViewHelper(getActivity(), this).showPopupView(1, R.layout.home_guide);
        }
    }

    /**
     * If a gift pack is pending, shows the pulsing pack icon and opens its dialog automatically
     * once per process, but never while the home guide is still due. Otherwise hides the pack icon
     * and shows the headlines-gift icon only when preferences allow it and GiftPackManager reports
     * it has checked.
     */
    private void refreshPackIcons() {
        if (GiftPackManager.getInstance().needsGiftPackPopup()) {
            Logger.info("test_pack", "-------有礼包--");
            packNewIcon.clearAnimation();
            packNewIcon.setVisibility(View.VISIBLE);
            packNewIcon.setAnimation(createPulseAnimation());
            if (pendingPackPrompt && !AppPreferences.getInstance().isHomeGuide()) {
                GiftPackManager.getInstance().showDialog(activity, this);
                pendingPackPrompt = false;
            }
        } else {
            Logger.info("test_pack", "-------没有礼包--");
            packNewIcon.clearAnimation();
            packNewIcon.setVisibility(View.GONE);
            if (AppPreferences.getInstance().shouldShowHeadlinesGift() && GiftPackManager.getInstance().isChecked()) {
                headlinesGiftIcon.setVisibility(View.VISIBLE);
                // Skips a new animation if one is already attached, so repeated refreshes do not
                // restart the pulse.
                if (headlinesGiftIcon.getAnimation() == null) {
                    headlinesGiftIcon.setAnimation(createPulseAnimation());
                }
            } else {
                if (headlinesGiftIcon.getAnimation() != null) {
                    headlinesGiftIcon.clearAnimation();
                }
                headlinesGiftIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResult(boolean result, String message) {
        if (result) {//成功后，礼包图标置为不可见，并关闭弹层
            packNewIcon.clearAnimation();
            packNewIcon.setVisibility(View.GONE);
            GiftPackManager.getInstance().dismissDialog();
        }
    }

    /**
     * Checks run in this order: login, then wealth level 3 or higher, then a non-zero VIP type,
     * and only then the request. Example: level 5 with VIP type 0 gets the VIP prompt; level 2
     * gets a toast and the event web page.
     */
    private void onHeadlinesGiftClick() {
        if (!ProfileNavigator.checkLogin(activity)) {
            return;
        }
        User user = AppPreferences.getInstance().getUser();
        if (user.getuWealthLev() < 3) {
            DisplayUtil.showToast(activity, "亲，要3富以上等级才能领取哦~");
            openHeadlinesActivity();
            return;
        }
        if (user.getVipType() == 0) {
            showVipPrompt();
            return;
        }
        // 可以领取奖励
        if (user.getuWealthLev() >= 3 && user.getVipType() != 0) {
            requestHeadlinesGift();
        } else {
            DisplayUtil.showToast(activity, "领取失败");
        }
    }

    /**
     * 显示VIP提示，
     */
    private void showVipPrompt() {
        // Anonymous subclass; confirming goes on to the VIP purchase list, and closing only runs
        // the base behaviour.
        LiveMainOpenTipDialog dialog = new LiveMainOpenTipDialog(activity, R.style.DialogTheme) {
            @Override
            public void onClose(View v) {
                super.onClose(v);
            }

            @Override
            public void onConfirm(View v) {
                super.onConfirm(v);
                showVipChooser(0);
            }
        };
        dialog.getTitleView().setText("温馨提醒");
        dialog.getExplainView().setText("开通VIP每天都能领取哦~");
        dialog.getConfirmView().setText("开通");
        dialog.setCancelable(true);
        dialog.show();
    }

    private void showVipChooser(int vipType) {

        // The clicked position indexes the same AccountManager VIP list to get the price and month
        // count passed to PayHelper.
        vipDialog = new BuyVipDialog(activity, "开通VIP", AccountManager
                .getInstance().getVipList(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                PayHelper.buyItemType5(activity,
                        AccountManager.getInstance().getVipList().get(position).getVipPrice(),
                        AccountManager.getInstance().getVipList().get(position).getVipMonth(), new BuyCallback(){
                            @Override
                            public void onResult(boolean z, String s, Object arg2) {
                                if(z) {
                                    // Runs the lifecycle refresh again so the game and gift icons
                                    // reflect the new VIP state.
                                    onResume();
                                    DisplayUtil.showToast(activity, "购买VIP成功");
                                }else {
                                    DisplayUtil.showToast(activity, "购买VIP失败");
                                }
                                // Dismissed after either outcome, once the toast is shown.
                                if(vipDialog != null)
                                    vipDialog.dismiss();
                            }
                        });
            }
        });
        vipDialog.show();
    }

    /**
     * 发起领取头条礼物请求
     */
    private void requestHeadlinesGift() {
        // The loading dialog is dismissed at the start of handleResult, so it closes on success,
        // error and network failure alike.
        LoadingDialog.show(activity, "", "请求中...", true, null);
        HttpParams params = new HttpParams();
        params.put("uid", AppPreferences.getInstance().getUser().getuId());
        params.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        // The server identifies the user by uid and session_id taken from the stored user.
        HttpUtil.request("/app/user/get_headlines_gift.php", params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean isOk, Object rc) {
                handleResult(isOk, (JSONObject) rc);
            }

            public void handleResult(boolean isOk, JSONObject rc) {
                Log.i("devlog", "asyncGetHeadlineGift RC :" + rc);
                LoadingDialog.dismiss();
                // On a failed call or an empty response nothing else happens: no toast, and the
                // icon stays.
                if (!isOk || rc == null) {
                    return;
                }
                // Result 1 means claimed and 2 means refused with a server message; both hide the
                // icon and store the user id through saveHeadlinesGiftStatus. Any other code shows
                // the message and opens the event page.
                int errorCode = rc.optInt("result", 0);
                if (errorCode == 1) {
                    DisplayUtil.showToast(activity, "领取成功,请进入背包查看");
                    // 添加背包礼物
                    JSONObject gift = rc.optJSONObject("backpack_gift");
                    // The nested backpack_gift object only decides whether to update the backpack;
                    // the count and gift id are read from the top level of the response.
                    if (gift != null && !gift.toString().equals("") && !gift.toString().equals("{}")) {
                        int gift_count = rc.optInt("acount", 0);
                        int gift_id = rc.optInt("gift_id", 0);
                        // Both must hold: a non-zero count and a positive gift id. Example: acount
                        // 2 with gift_id 15 adds two of gift 15 to the local backpack, while
                        // acount 0 adds nothing.
                        boolean is_correct = ((gift_count == 0 ? false : true) & (gift_id > 0 ? true : false));
                        if (is_correct) {
                            AppPreferences.getInstance().getUser().addBackPkgGifCount(gift_id, gift_count);
                        }
                    }
                    headlinesGiftIcon.clearAnimation();
                    headlinesGiftIcon.setVisibility(View.GONE);
                    AppPreferences.getInstance().saveHeadlinesGiftStatus(AppPreferences.getInstance().getUser().getuId());
                } else if (errorCode == 2) {
                    String msg = rc.optString("msg");
                    DisplayUtil.showToast(activity, msg);
                    headlinesGiftIcon.clearAnimation();
                    headlinesGiftIcon.setVisibility(View.GONE);
                    AppPreferences.getInstance().saveHeadlinesGiftStatus(AppPreferences.getInstance().getUser().getuId());
                } else {
                    String msg = rc.optString("msg");
                    DisplayUtil.showToast(activity, msg);
                    openHeadlinesActivity();
                }
            }
        });

    }

    /**
     * Opens the event introduction in the in-app web page, passing the address and title under the
     * web_url and web_title keys.
     */
    private void openHeadlinesActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", "http://www.liveshow.example/anchorheadlineactive/phone");
        bundle.putString("web_title", "活动介绍");
        ProfileNavigator.openWebPage(activity, bundle);
    }

    @Override
    public void onGiftPackResult(boolean loggedIn) {
        // Icons are refreshed only when the result reports a login; otherwise they are left as
        // they are.
        if (loggedIn) {
            refreshPackIcons();
        }
    }

    /**
     * 选择同城城市后刷新当前页
     */
    @Override
    public void onCitySelected(CityBean bean) {
        // The room type changes only when the city id is non-empty and not the literal text
        // "null"; in every case the current page is refreshed.
        if(!TextUtils.isEmpty(bean.getCityId()) && !bean.getCityId().equals("null")) {
            LiveDataManager.setRoomType(Integer.valueOf(bean.getCityId()).intValue());
        }
        // Looks up the fragment for the current pager position and casts it to LivingFragment;
        // nothing is refreshed if none is found.
        LivingFragment livingFragment = (LivingFragment) pagerAdapter.findFragmentByPosition(viewPager.getCurrentItem());
        if(livingFragment != null) {
            livingFragment.refresh();
        }
    }
}
