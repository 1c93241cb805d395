/*
 * Shows a three-tab gift ranking pager whose layout is inflated from a ViewStub the first time the
 * root view is asked for. Inflation binds the indicator and pager, builds one GiftRankingFragment
 * per tab (indices 0, 1, 2) and then calls scheduleRefresh. That call asks the websocket client
 * for the top ranks when none are cached or the cached ones are more than a minute old.
 * setRankings stores the reply and hands one entry to each page in tab order. Showing and hiding
 * run through ProfileNavigator animations, and the root view's visibility is settled when each
 * animation ends.
 */
package com.cydero.m95xiu.phive;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.AudienceRankInfo;
import com.cydero.m95xiu.live.model.AudienceUser;
import com.cydero.m95xiu.phive.fragment.GiftRankingFragment;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.ProfileNavigator;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物榜面板
 */
public class GiftRankingPanel extends BasePhivePanel {
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;

    /**
     * Pages in tab order: 0 is the session list, 1 the month list, 2 the total list; the pager
     * adapter reads pages from this list by position.
     */
    private List<GiftRankingFragment> fragments;
    private List<String> tabTitles;

    private Handler handler;
    private GiftRankingFragment sessionFragment;
    private GiftRankingFragment monthFragment;
    private GiftRankingFragment totalFragment;
    /**
     * One AudienceRankInfo per tab, in the same order as fragments. It is empty until setRankings
     * runs, and scheduleRefresh sends a request while it is empty.
     */
    public List<AudienceRankInfo> topRanks;

    private LinearLayout container2;
    private boolean hidden;

    public List<AudienceUser> sessionRanks;
    public List<AudienceUser> monthRanks;
    public List<AudienceUser> totalRanks;

    private View rootView;

    /**
     * Time of the last setRankings call; the starting 0 makes isRankingExpired true until the
     * first data arrives.
     */
    private long lastUpdateTime = 0L;
    public static int tabIndex = 0;

    public GiftRankingPanel(PhiveBaseActivity activity) {
        // No container id is passed, so container is assigned later in inflateView from the
        // inflated layout.
        super(activity, null);
        panelType=1;
    }

    /**
     * 绑定对应的元素
     */
    private void bindViews() {
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator_like);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_like);
    }

    /**
     * 设置榜单相关的TAB
     */
    private void setupTabs() {
        // The lists are created here rather than in the constructor, so they stay null until the
        // stub is inflated; release null-checks each one for that reason.
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        topRanks = new ArrayList<>();
        tabTitles.add("本场");
        tabTitles.add("月排行");
        tabTitles.add("总排行");
        sessionRanks = new ArrayList<>();
        monthRanks = new ArrayList<>();
        totalRanks = new ArrayList<>();
        handler = new Handler();
        // The argument is the tab index, matching the order of tabTitles.
        sessionFragment = GiftRankingFragment.newInstance(0);
        monthFragment = GiftRankingFragment.newInstance(1);
        totalFragment = GiftRankingFragment.newInstance(2);
        fragments.add(sessionFragment);
        fragments.add(monthFragment);
        fragments.add(totalFragment);

        viewPager.setAdapter(new RankPagerAdapter(activity.getSupportFragmentManager()));
        tabIndicator.setViewPager(viewPager);
        // A limit of 3 with 3 pages keeps every page alive, so onRankingLoaded and completeRefresh
        // reach fragments that are off screen.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Refreshes right after setup, so the first showing of the panel triggers a request when
        // there is no data.
        scheduleRefresh();
    }


    /**
     * Inflates on first use; the result stays null if the ViewStub cannot be found.
     */
    private View getRootView() {
        if (rootView == null) {
            inflateView();
        }

        return rootView;
    }

    private void inflateView() {
        // A ViewStub can be inflated only once and is removed from the hierarchy afterwards, so
        // later lookups would fail; rootView guards against a second attempt.
        if (rootView == null) {

            ViewStub root = (ViewStub) activity.findViewById(R.id.vs_gift_rangking);
            if (root != null) {
                root.setLayoutResource(R.layout.phive_gift_ranking_layout);
                rootView = root.inflate();
                // The inflated root becomes container; setContainer is then given the inner
                // LinearLayout when the layout has one.
                container = (ViewGroup) rootView;
                container2 = (LinearLayout) rootView.findViewById(R.id.ll_container);
                if (container2 != null) {
                    setContainer(container2);
                }
                // bindViews must run before setupTabs, because setupTabs sets the adapter on
                // viewPager.
                bindViews();
                setupTabs();
            }
        }
    }


    public void setRankings(List<AudienceRankInfo> noble_rangking) {
        // The timestamp is set before the null check, so a call made before inflation still counts
        // as fresh data even though the ranks are dropped.
        lastUpdateTime = System.currentTimeMillis();
        if (topRanks != null) {
            topRanks.clear();
            topRanks.addAll(noble_rangking);
            // Expects at least three entries, in tab order; a shorter list throws
            // IndexOutOfBoundsException here.
            sessionFragment.onRankingLoaded(topRanks.get(0));
            monthFragment.onRankingLoaded(topRanks.get(1));
            totalFragment.onRankingLoaded(topRanks.get(2));

        }
    }

    /**
     * 刷新榜单，没有数据或数据超过一分钟时重新请求
     */
    public void scheduleRefresh() {
        // After one second, every page gets completeRefresh, whether or not a request is sent
        // below.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sessionFragment.completeRefresh();
                    monthFragment.completeRefresh();
                    totalFragment.completeRefresh();
                }
            }, 1000L);
        }

        // A request is sent when nothing is cached or the data is stale. Example: last update at
        // t; a call at t+30000 sends nothing, while a call at t+61000 sends requestTopThree.
        if (topRanks.size() < 1) {
            if(null != activity && null != activity.getWebSocketClient()) {
                activity.getWebSocketClient().requestTopThree();
            }
        } else {
            if (isRankingExpired()) {
                if(null != activity && null != activity.getWebSocketClient()) {
                    activity.getWebSocketClient().requestTopThree();
                }
            }
        }
    }

    private boolean isRankingExpired() {
        // Strictly more than 60000 ms, so exactly one minute still counts as fresh.
        return (System.currentTimeMillis() - lastUpdateTime) > 60000L;
    }
    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState visibility, final PhiveEvents.EventType eventType, long delay) {
        // && binds tighter than ||, so this returns early when the panel is already in the
        // requested state.
        if (visibility == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown() ||
                visibility == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown()) {
            return;
        }
        super.onVisibilityChanged(visibility, eventType, delay);
        switch (visibility) {
            case AE_VISIABLE:
                // Starts invisible and becomes VISIBLE only when the animation ends, and only if
                // isContainerShown still reports false.
                getRootView().setVisibility(View.INVISIBLE);
                ProfileNavigator.animateIn(getRootView(), new LevelIcons.LoginAnimEndListener(getRootView()) {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        if (!isContainerShown()) {
                            getRootView().setVisibility(View.VISIBLE);
                        }
                        // hidden is written only by these two animation end handlers.
                        hidden = false;
                    }
                });
                break;
            case AE_IN_VISIABLE:
                // When the slide-out ends, the root is set to GONE if isContainerShown reports
                // true.
                ProfileNavigator.animateOut(getRootView(), new LevelIcons.LoginAnimEndListener(getRootView()) {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        if (isContainerShown()) {
                            getRootView().setVisibility(View.GONE);
                        }
                        hidden = true;
                    }
                });
                break;
        }
    }

    @Override
    public void release() {
        // The lists are cleared but left non-null; each check covers the case where the stub was
        // never inflated.
        if (null != fragments) {
            fragments.clear();
        }
        if (null != tabTitles) {
            tabTitles.clear();
        }
        if (null != topRanks) {
            topRanks.clear();
        }
        if (null != sessionRanks) {
            sessionRanks.clear();
        }
        if (null != monthRanks) {
            monthRanks.clear();
        }
        if (null != totalRanks) {
            totalRanks.clear();
        }
    }

    class RankPagerAdapter extends FragmentPagerAdapter {
        public RankPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {
            // Positions outside 0..2 fall back to the first page.
            Fragment ret = null;
            switch (pos) {
                case 0:
                    ret = fragments.get(0);
                    break;
                case 1:
                    ret = fragments.get(1);
                    break;
                case 2:
                    ret = fragments.get(2);
                    break;
                default:
                    ret = fragments.get(0);
                    break;
            }
            return ret;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles directly, so position must be below getCount.
            return tabTitles.get(position).toUpperCase();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so pages are
            // looked up again.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Returns 0 before setupTabs, and returns 0 again after release has cleared tabTitles.
            return tabTitles == null ? 0 : tabTitles.size();
        }
    }
}
