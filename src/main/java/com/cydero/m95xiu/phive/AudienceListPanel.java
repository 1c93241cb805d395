/*
 * Shows the room's audience as a horizontal strip and opens a viewer's detail when one is tapped.
 * Construction builds the adapter over a LinkedList the panel owns, sets up the RecyclerView and
 * asks the web-socket client for the knight list at once. setAudienceList, called from outside,
 * replaces the list contents, notifies the adapter and re-arms a 60-second handler message.
 * Visibility changes slide the panel container in from the left, or out past its left edge.
 */
package com.cydero.m95xiu.phive;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.adapter.ItemSpacingDecoration;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.UserCardInfo;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.phive.adapter.KnightAdapter;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.Logger;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

public class AudienceListPanel extends BasePhivePanel {
    /**
     * 5 dp is converted to pixels once and used as the gap that ItemSpacingDecoration puts between
     * items.
     */
    private static final int itemSpacingPx = DisplayUtil.dpToPx(5.0f);

    private RecyclerView audienceList;

    private KnightAdapter audienceAdapter;
    /**
     * The adapter shares this list, and setAudienceList changes the same instance in place, so the
     * adapter must be notified after every change.
     */
    private LinkedList<UserCardInfo> audienceItems;
    private LinearLayoutManager layoutManager;

    /**
     * This is the delay for message code 100, which scheduleRefresh re-arms. lastUpdateTime
     * records when the last list arrived, whether or not it held anything.
     */
    private long refreshIntervalMs = 60 * 1000;
    private long lastUpdateTime = 0;
    public int audienceCount = 0;

    /**
     * The handler holds the panel only through a SoftReference.
     */
    private Handler refreshHandler = new AudienceRefreshHandler(this);

    public AudienceListPanel(PhiveBaseActivity activity) {
        super(activity, null);
        bindViews();
        setupList();
    }

    private void bindViews() {
        audienceList = (RecyclerView) activity.findViewById(R.id.rv_recyclerview_mood);
    }

    private void setupList() {
        audienceItems = new LinkedList<UserCardInfo>();
        audienceAdapter = new KnightAdapter(audienceItems, activity);
        // A tap while a dialog is showing becomes a PAE_VIDEO action instead of opening the
        // detail. Otherwise a non-null card is copied into a fresh UserInfo that carries only uid,
        // nickname and avatar URL.
        audienceAdapter.setClickListener(new KnightAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View v) {
                if (!activity.getViewController().isDialogShowing()) {
                    if (item != null) {
                        UserCardInfo card = (UserCardInfo) item;

                        UserInfo user = new UserInfo();
                        user.setUid(card.getUid());
                        user.setNickname(card.getNickname());
                        user.setAvatarUrl(card.getAvatarUrl());
                        openAudienceDetail(user);
                    }
                } else {
                    activity.handleAction(PhiveEvents.EventType.PAE_VIDEO);
                }
            }
        });
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        audienceList.setLayoutManager(layoutManager);
        audienceList.setItemAnimator(new DefaultItemAnimator());
        audienceList.addItemDecoration(new ItemSpacingDecoration(itemSpacingPx));
        audienceList.setAdapter(audienceAdapter);
        refreshAudience();
    }

    private void refreshAudience() {
        requestAudienceList();
    }

    private void requestAudienceList() {
        // No request is made when the activity or its web-socket client is null, so the strip
        // stays empty until setAudienceList is called.
        if (activity != null
            && activity.getWebSocketClient() != null) {
            Logger.error("321", "mActivity.getPhiveWebSocket().getPhoneAudienceList();");
            activity.getWebSocketClient().requestKnightList();
        }
    }

    private void openAudienceDetail(UserInfo user) {
        // pendingState is set and the user handed to the view controller before LAE_AUD_INFO is
        // dispatched, so both are in place when the action runs.
        activity.pendingState = 2;
        activity.getViewController().setUser(user);
        activity.handleAction(PhiveEvents.EventType.LAE_AUD_INFO);
    }

    public void setAudienceList(List<UserCardInfo> audienceList) {
        lastUpdateTime = System.currentTimeMillis();

        // A null or empty list leaves the current items and the adapter untouched and schedules
        // nothing. A non-empty list replaces every item in its own order, so three cards become
        // items 0 to 2.
        if (audienceList != null && audienceList.size() > 0) {
            audienceItems.clear();
            for (int i = 0; i < audienceList.size(); i++) {
                audienceItems.addLast(audienceList.get(i));
            }

            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
        if (audienceAdapter != null) {
            Logger.error("321", "mAdapter.notifyDataSetChanged()--观众数据");
            audienceAdapter.notifyDataSetChanged();
        }

        // 重新安排刷新消息，间隔60s
        if (refreshHandler != null && refreshHandler.hasMessages(100)) {
            refreshHandler.removeMessages(100);
        }

        // The hasMessages check above removes any earlier code-100 message, so at most one stays
        // pending. For example, a list arriving at t gives a message due at t + 60 s, and a second
        // list at t + 10 s moves it to t + 70 s.
        refreshHandler.sendEmptyMessageDelayed(100, refreshIntervalMs);
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState state, PhiveEvents.EventType transAnimEvent, long delayMilli) {
        // A request that matches the current state is ignored, so repeated show or hide calls do
        // not restart the slide.
        if (state == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown()) {
            return;
        }

        if (state == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown()) {
            return;
        }

        if (container != null) {
            switch (state) {
                case AE_VISIABLE:
                {
                    container.clearAnimation();
                    // 动画进入
                    TranslateAnimation ta = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, -1f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    // On entry the container moves from one full width of itself to the left back
                    // to its place, over 400 ms with deceleration. fillAfter holds the end
                    // position, and the start offset delays the slide by delayMilli.
                    ta.setDuration(400);
                    ta.setFillAfter(true);
                    ta.setInterpolator(new DecelerateInterpolator());
                    ta.setStartOffset(delayMilli);
                    ta.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The container becomes visible only when the slide actually begins,
                            // after the offset, so it does not flash in place first.
                            if (!isContainerShown()) {
                                container.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            container.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    container.setAnimation(ta);
                    ta.start();
                    break;
                }
                case AE_IN_VISIABLE:
                {
                    container.clearAnimation();
                    // 动画离场
                    TranslateAnimation ta = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, -1.25f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    // The exit slide ends 1.25 widths to the left. For example, a 400 px wide
                    // container ends 500 px left of its place.
                    ta.setDuration(400);
                    ta.setFillAfter(true);
                    ta.setInterpolator(new DecelerateInterpolator());
                    ta.setStartOffset(delayMilli);
                    ta.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (!isContainerShown()) {
                                container.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // After the exit the animation is cleared and the view is made
                            // INVISIBLE rather than GONE, so it keeps its layout space.
                            container.clearAnimation();
                            if (isContainerShown()) {
                                container.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    container.setAnimation(ta);
                    ta.start();
                    break;
                }
            }
        }
    }

    @Override
    public void release() {

    }

    private static class AudienceRefreshHandler extends Handler {
        private SoftReference<AudienceListPanel> panelRef;

        public AudienceRefreshHandler(AudienceListPanel panel) {
            panelRef = new SoftReference<AudienceListPanel>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The panel may already have been reclaimed, and in that case the message is dropped.
            AudienceListPanel panel = panelRef.get();
            if (panel == null) {
                return;
            }

            switch (msg.what) {
                default:
                    break;
            }
        }
    }
}
