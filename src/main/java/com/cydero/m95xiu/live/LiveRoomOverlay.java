/*
 * Drives the overlay controls of a live room screen: the activity entry icon and its web popup,
 * the anchor level and experience bar, the PK panel, the headline gift rank and the free gift
 * button. The constructor looks up every view once, and all later calls work on those cached
 * views. One Handler runs the repeating check that auto-hides the experience bar and the delayed
 * dismissal of the rank dialog, and release() clears it. The entry icon's tag, set in
 * refreshActivityEntry, is read again on click by getActivityEntry to decide between launching a
 * screen and opening the web popup.
 */
package com.cydero.m95xiu.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.MakeCoinTaskActivity;
import com.cydero.m95xiu.View.HeadlineGiftDialog;
import com.cydero.m95xiu.View.LiveExpBar;
import com.cydero.m95xiu.View.LivePkView;
import com.cydero.m95xiu.bean.LiveOtherPopActivityBean;
import com.cydero.m95xiu.bean.LivePopActivityBean;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.chat2.LevelIcons.LoginAnimEndListener;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.live.model.HeadlineGiftBean;
import com.cydero.m95xiu.live.model.PkInfo;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LiveDataManager;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.lang.ref.SoftReference;

public class LiveRoomOverlay implements View.OnClickListener {

    private ImageView quitButton;
    private ImageView activityImage;
    private TextView activityTitleText;

    private ProgressBar webProgress;

    private ImageView anchorLevImage;
    private TextView headlineGiftText;

    private RelativeLayout anchorLevLayout;
    private RelativeLayout freeGiftLayout;

    private RelativeLayout popWindowLayout;
    private RelativeLayout activityContainer;

    private LivePkView pkView;
    private WebView webView;
    private LiveExpBar anchorExpBar;
    private HeadlineGiftDialog headlineDialog;

    private TextView anchorExpText;

    private LiveRoomActivity activity;
    private SoftReference<LiveRoomActivity> activityRef;

    private long lastExpUpdateTime;
    private Handler handler;
    private boolean experienceEnabled;

    /**
     * Experience held back by accumulateExp while the gift effect queue is busy. It is handed
     * over, in one addExp call, together with the next experience that arrives once the queue has
     * room.
     */
    private int pendingExp = 0;

    /**
     * Last visibility requested for the PK panel, compared with View.VISIBLE and View.INVISIBLE so
     * that repeated show or hide requests do nothing. initViews overwrites it with the container's
     * real visibility.
     */
    private int pkState = 4;

    public LiveRoomOverlay(LiveRoomActivity activity) {
        activityRef = new SoftReference(activity);
        this.activity = activityRef.get();
        handler = new Handler();
        initViews();
    }

    private void initViews() {
        anchorLevLayout = (RelativeLayout) activity.findViewById(R.id.rl_anchor_lev_info);
        anchorLevImage = (ImageView) activity.findViewById(R.id.iv_anchor_lev);
        activityImage = (ImageView) activity.findViewById(R.id.iv_activite);
        headlineGiftText = (TextView) activity.findViewById(R.id.tv_headline_gift);
        freeGiftLayout = (RelativeLayout) activity.findViewById(R.id.rl_free_gift);
        pkView = (LivePkView) activity.findViewById(R.id.live_pk);
        popWindowLayout = (RelativeLayout) activity.findViewById(R.id.rl_pop_window);
        quitButton = (ImageView) activity.findViewById(R.id.iv_quit);
        webView = (WebView) activity.findViewById(com.viewpagerindicator.R.id.webview);
        webProgress = (ProgressBar) activity.findViewById(R.id.live_webProgres);
        activityTitleText = (TextView) activity.findViewById(R.id.tv_activite_title);
        anchorExpText = (TextView) activity.findViewById(R.id.tv_anchor_exp);
        anchorExpBar = (LiveExpBar) activity.findViewById(R.id.pb_anchor_exp);
        activityContainer = (RelativeLayout) activity.findViewById(R.id.rl_activite_and_first_parent);

        // Starts the PK state from the container's current visibility, so a first request for the
        // state the screen already shows is ignored.
        pkState = activityContainer.getVisibility();

        quitButton.setOnClickListener(this);
        activityImage.setOnClickListener(this);
        freeGiftLayout.setOnClickListener(this);
    }

    /**
     * Picks the entry icon in priority order: a visible "other" pop activity (tag 2), then a pop
     * activity (tag 1), then the daily task page when the user's daily task switch is 1 (tag 3).
     * When none applies the icon is hidden.
     */
    public void refreshActivityEntry() {
        LiveOtherPopActivityBean otherPopActivity = LiveDataManager.getInstance().getOtherPopActivity();

        if (otherPopActivity != null && otherPopActivity.isView()) {
            activityImage.setVisibility(View.VISIBLE);
            activityImage.setTag(2);
            ImageLoader.displayImage(activityRef.get(), otherPopActivity.getUrl(), activityImage, R.drawable.activite_default_logo);
        } else {
            LivePopActivityBean popActivity = LiveDataManager.getInstance().getLivePopActivity();

            if (popActivity != null) {
                activityImage.setVisibility(View.VISIBLE);
                activityImage.setTag(1);
                ImageLoader.displayImage(activityRef.get(), popActivity.getEntranceImageUrl(), activityImage, R.drawable.activite_default_logo);
            } else if (AppPreferences.getInstance().getUser().getDaily_task_switch() == 1) {
                activityImage.setVisibility(View.VISIBLE);
                activityImage.setTag(3);
                activityImage.setImageResource(R.drawable.make_money);
            } else {
                activityImage.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebPopup() {
        // Only entries that carry a URL open here. Screen-launch entries are routed by onClick
        // before this is reached, and an entry with no URL hides the icon instead.
        ActivityEntry activityEntry = getActivityEntry();

        if (activityEntry != null && !TextUtils.isEmpty(activityEntry.url)) {
            if (activity != null) {
                // Clears the activity's current layout before the popup fades in over it.
                activity.switchLayout(LevelIcons.LayoutState.LAE_NULL);
            }

            ProfileNavigator.fadeIn(popWindowLayout, new LoginAnimEndListener(popWindowLayout));
            activityTitleText.setText(activityEntry.title);
            popWindowLayout.setVisibility(View.VISIBLE);
            webProgress.setIndeterminate(true);
            webProgress.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            // Keeps link navigation inside this WebView by loading each clicked URL itself, and
            // hides the indeterminate progress bar once a page finishes.
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return true;
                }

                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    webProgress.setVisibility(View.GONE);
                }
            });
            String url = activityEntry.url;

            // For a logged-in user the user id, session id and anchor id are appended as query
            // parameters. For example, "page" becomes "page?uid=7&session_id=S&anchor_id=9", while
            // "page?a=1" gets "&uid=7..." because a '?' is already present.
            if (AppPreferences.getInstance().isLogin()) {
                url = url + (url.contains("?") ? "&" : "?") + "uid=" + AppPreferences.getInstance().getUser().getuId();
                url = url + "&session_id=" + AppPreferences.getInstance().getUser().getuSessionId();
                url = url + "&anchor_id=" + this.activity.getAnchor().anchorId;
            }
            // Logs the entry URL as configured, without the appended user parameters.
            Log.i("web_url", "--------url--" + activityEntry.url);
            webView.loadUrl(url);
        } else {
            activityImage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the popup only if it is visible. The view is set to GONE, and an empty URL is loaded
     * into the web view, only when the fade-out ends, so the content stays on screen during the
     * animation.
     */
    public void hidePopWindow() {
        if (popWindowLayout != null && popWindowLayout.getVisibility() == View.VISIBLE) {
            ProfileNavigator.fadeOut(popWindowLayout, new LoginAnimEndListener(popWindowLayout) {
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    popWindowLayout.setVisibility(View.GONE);
                    webView.loadUrl("");
                }
            });
        }
    }

    public boolean isPopWindowShowing() {
        return popWindowLayout != null && popWindowLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows or hides the anchor level bar with an alpha fade. Showing happens only when the bar is
     * INVISIBLE (not GONE) and showAnchorExp has enabled experience. Showing first flushes any
     * held-back experience.
     */
    public void updateExpVisibility(VisibilityState visibilityState) {
        switch (visibilityState) {
            case AE_VISIABLE:
                if (anchorLevLayout.getVisibility() == View.INVISIBLE && experienceEnabled) {
                    Logger.info("pkanim", "experience -->mRl_parent View.VISIBLE execute");
                    flushPendingExp();
                    ProfileNavigator.animateAlpha(anchorLevLayout, 0.0F, 1.0F, true, new LoginAnimEndListener(anchorLevLayout));
                    anchorLevLayout.setVisibility(View.VISIBLE);
                    anchorExpBar.setVisibility(View.VISIBLE);
                }

                // Refreshed even when the bar is already visible, so the 5 s auto-hide check in
                // scheduleHideCheck restarts from this moment.
                lastExpUpdateTime = System.currentTimeMillis();
                break;
            case AE_IN_VISIABLE:
                if (anchorLevLayout.getVisibility() == View.VISIBLE) {
                    Logger.info("pkanim", "experience -->mRl_parent View.INVISIBLE execute");
                    ProfileNavigator.animateAlpha(anchorLevLayout, 1.0F, 0.0F, true, new LoginAnimEndListener(anchorLevLayout));
                    anchorLevLayout.setVisibility(View.INVISIBLE);
                    anchorExpBar.setVisibility(View.INVISIBLE);
                }
        }
    }

    /**
     * Slides the PK panel and the activity container in or out together. The PK panel moves
     * vertically between -23 dp and 0, and the container moves horizontally between 30 dp and 0,
     * both fading in alpha. pkState makes a repeated request for the same state a no-op.
     */
    public void updatePkVisibility(VisibilityState visibilityState) {
        ObjectAnimator objectAnimator;

        switch (visibilityState) {
            case AE_VISIABLE:
                if (pkState == View.VISIBLE) {
                    Logger.info("pkanim", "experience -->pk_visible == View.VISIBLE return");
                } else {
                    pkState = View.VISIBLE;
                    Logger.info("pkanim", "experience -->View.VISIBLE execute");
                    // Stops animations still running on both views before new ones start, so a
                    // quick show after a hide does not overlap.
                    ProfileNavigator.clearAnimation(activityContainer, pkView);
                    AnimatorSet animatorSet = new AnimatorSet();
                    Logger.error("anima", "显示PK----------------........");
                    objectAnimator = createPkAnimator(pkView, 300, -DisplayUtil.dpToPx(23.0F), 0, 0, 1, true);
                    // The running animator is kept in the view's tag and set back to null when it
                    // ends.
                    pkView.setTag(objectAnimator);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationStart(Animator animator) {
                            Logger.info("pkanim", "experience -->View.VISIBLE execute start");
                            super.onAnimationStart(animator);
                            // The PK panel becomes visible only while its countdown is positive.
                            // Otherwise it stays GONE even though the container still slides in.
                            if (pkView.countdownSeconds > 0) {
                                pkView.setVisibility(View.VISIBLE);
                            } else {
                                pkView.setVisibility(View.GONE);
                            }
                        }

                        public void onAnimationEnd(Animator animator) {
                            Logger.info("pkanim", "experience -->View.VISIBLE execute end");
                            pkView.setTag(null);
                            super.onAnimationEnd(animator);
                            if (pkView.countdownSeconds <= 0) {
                                pkView.setVisibility(View.GONE);
                            }
                        }
                    });
                    ObjectAnimator objectAnimator2 = createPkAnimator(activityContainer, 300, DisplayUtil.dpToPx(30.0F), 0, 0, 1, false);
                    activityContainer.setTag(objectAnimator2);
                    objectAnimator2.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            activityContainer.setVisibility(View.VISIBLE);
                        }

                        public void onAnimationEnd(Animator animator) {
                            activityContainer.setTag(null);
                            super.onAnimationEnd(animator);
                        }
                    });
                    animatorSet.playTogether(new Animator[]{objectAnimator, objectAnimator2});
                    animatorSet.start();
                }
                break;
            case AE_IN_VISIABLE:
                if (pkState == View.INVISIBLE) {
                    Logger.info("pkanim", "experience -->pk_visible == View.INVISIBLE return");
                } else {
                    pkState = View.INVISIBLE;
                    Logger.info("pkanim", "experience -->View.INVISIBLE execute");
                    ProfileNavigator.clearAnimation(activityContainer, pkView);
                    Logger.error("anima", "隐藏PK----------------........");
                    AnimatorSet animatorSet = new AnimatorSet();
                    // Reverse of the show path. Both views end as GONE after the animation, not
                    // INVISIBLE.
                    objectAnimator = createPkAnimator(pkView, 300, 0, -DisplayUtil.dpToPx(23.0F), 1, 0, true);
                    pkView.setTag(objectAnimator);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            Logger.info("pkanim", "experience -->View.INVISIBLE execute end");
                            pkView.setTag(null);
                            super.onAnimationEnd(animator);
                            pkView.setVisibility(View.GONE);
                        }
                    });
                    ObjectAnimator objectAnimator2 = createPkAnimator(activityContainer, 300, 0, DisplayUtil.dpToPx(30.0F), 1, 0, false);
                    activityContainer.setTag(objectAnimator2);
                    objectAnimator2.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            activityContainer.setTag(null);
                            super.onAnimationEnd(animator);
                            activityContainer.setVisibility(View.GONE);
                        }
                    });
                    animatorSet.playTogether(new Animator[]{objectAnimator, objectAnimator2});
                    animatorSet.start();
                }
        }
    }

    /**
     * Detaches the WebView from its parent before destroying it. It then removes all pending
     * handler work, which stops the auto-hide loop and the rank dialog timer, closes an open rank
     * dialog and stops the PK timer.
     */
    public void release() {
        if (webView != null && webView != null) {
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // With the handler null, the polling runnable stops re-posting itself and showRankPopup
        // skips its timed dismissal.
        handler = null;

        if (headlineDialog != null && headlineDialog.isShowing()) {
            headlineDialog.dismiss();
        }

        if (pkView != null) {
            pkView.stopTimer();
        }
    }

    /**
     * vertical selects translationY or translationX for the from1 and to1 offsets in pixels. from2
     * and to2 are alpha values. Every animator built here runs for 400 ms and decelerates.
     */
    private ObjectAnimator createPkAnimator(View view, int duration, int from1, int to1, int from2, int to2, boolean vertical) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(vertical ? "translationY" : "translationX", from1, to1), PropertyValuesHolder.ofFloat("alpha", from2, to2)});
        objectAnimator.setDuration(400);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        return objectAnimator;
    }

    /**
     * Turns on experience display, shows the level bar and starts the auto-hide polling. It then
     * sets the level icon and the experience bar, and asks the chat socket for the free gift time.
     * A null userInfo changes nothing.
     */
    public void showAnchorExp(UserInfo userInfo) {
        if (userInfo != null) {
            experienceEnabled = true;
            updateExpVisibility(VisibilityState.AE_VISIABLE);
            scheduleHideCheck();

            try {
                // A failure while resolving the level icon is only printed, so the experience bar
                // below still updates.
                anchorLevImage.setImageResource(LevelIcons.getWealthLevelIcon(userInfo.getWealthLevel()).resId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            anchorExpBar.setExp(userInfo.getExp(), userInfo.getMaxExp());

            if (this.activity != null && this.activity.getChatSocket() != null) {
                this.activity.getChatSocket().requestFreeGiftTime(0);
            }
        }
    }

    /**
     * Status 1 forces the PK panel visible before the new data is passed to it. Other statuses
     * leave visibility as it is.
     */
    public void updatePk(PkInfo pkInfo) {
        if (pkInfo.getStatus() == 1 && pkView.getVisibility() != View.VISIBLE) {
            pkView.setVisibility(View.VISIBLE);
        }

        pkView.updatePkInfo(pkInfo);
    }

    // Holds experience back while the effect queue has more than 5 entries and hands it over once it drains
    public void accumulateExp(int exp) {
        // Nothing happens without an activity or a gift effect view, so experience passed then is
        // neither added nor held. Example: with 7 effects queued, exp 3 makes pendingExp 3. Later,
        // with 4 queued, exp 2 sends addExp(5) and resets pendingExp to 0.
        if (activity != null && activity.getGiftEffectView() != null) {
            if (activity.getGiftEffectView().getQueueSize() <= 5) {
                // Skips the addExp call when there is nothing to deliver, for example a flush with
                // no held experience.
                if (exp > 0 || pendingExp > 0) {
                    activity.getGiftEffectView().addExp(Integer.valueOf(pendingExp + exp));
                    pendingExp = 0;
                }
            } else {
                pendingExp += exp;
            }
        }
    }

    public TextView getAnchorExpText() {
        return anchorExpText;
    }

    /**
     * Each update restarts the auto-hide timer and re-shows a bar that was faded out, before
     * setting the new values.
     */
    public void refreshExp(UserInfo userInfo) {
        if (userInfo != null) {
            lastExpUpdateTime = System.currentTimeMillis();

            if (anchorLevLayout.getVisibility() == View.INVISIBLE) {
                updateExpVisibility(VisibilityState.AE_VISIABLE);
            }

            anchorExpBar.setExp(userInfo.getExp(), userInfo.getMaxExp());
        }
    }

    public void flushPendingExp() {
        // A zero amount sends only the held-back experience, and only if the queue now has room.
        accumulateExp(0);
    }

    // Polls every 500 ms and hides the anchor level bar after 5 s without an update
    private void scheduleHideCheck() {
        if (handler == null) {
            handler = new Handler();
        }

        // The runnable re-posts itself every 500 ms for as long as the handler exists. It
        // therefore runs until release() clears the handler, hiding the bar whenever 5 s pass
        // without an update.
        handler.post(new Runnable() {
            public void run() {
                if (System.currentTimeMillis() - lastExpUpdateTime > 5000L && anchorLevLayout.getVisibility() == View.VISIBLE) {
                    updateExpVisibility(VisibilityState.AE_IN_VISIABLE);
                }

                if (handler != null) {
                    handler.postDelayed(this, 500L);
                }
            }
        });
    }

    /**
     * Type 0 only updates the rank text. Type 1 also opens the rank dialog. Any other type is
     * ignored. A rank of 0 is shown as outside the top 20, and any other rank as that place
     * number.
     */
    public void updateRank(HeadlineGiftBean headlineGiftBean) {
        if (headlineGiftBean != null) {
            switch (headlineGiftBean.getType()) {
                case 0:
                    if (headlineGiftBean.getRank() == 0) {
                        headlineGiftText.setText("20名以外");
                    } else {
                        headlineGiftText.setText("第" + headlineGiftBean.getRank() + "名");
                    }
                    break;
                case 1:
                    if (headlineGiftBean.getRank() == 0) {
                        headlineGiftText.setText("20名以外");
                    } else {
                        headlineGiftText.setText("第" + headlineGiftBean.getRank() + "名");
                    }
                    showRankPopup(headlineGiftBean);
                    break;
            }
        }
    }

    /**
     * Replaces any dialog still showing and then schedules a 10 s animated dismissal. The delayed
     * task checks the field at run time, so it closes whichever dialog is current then.
     */
    private void showRankPopup(HeadlineGiftBean headlineGiftBean) {
        if (activity != null && headlineGiftBean != null) {
            if (headlineDialog != null && headlineDialog.isShowing()) {
                headlineDialog.dismiss();
            }

            headlineDialog = new HeadlineGiftDialog(activity, headlineGiftBean);
            headlineDialog.show();

            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (headlineDialog != null && headlineDialog.isShowing()) {
                            headlineDialog.animateDismiss();
                        }
                    }
                }, 10000);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_quit:
                hidePopWindow();
                break;
            case R.id.rl_free_gift:
                if (activity != null && activity.getChatSocket() != null) {
                    // Tapping the free gift area sends a free gift request with the value 1
                    // through the chat socket, if one exists.
                    activity.getChatSocket().sendFreeGift(1);
                }
                break;
            case R.id.iv_activite:
                ActivityEntry activityEntry = getActivityEntry();

                if (activityEntry != null) {
                    // Entries with a target class launch that screen. URL entries open the web
                    // popup, but only when the popup is fully GONE, so a tap during a fade-out is
                    // ignored.
                    if (activityEntry.targetClass != null) {
                        DisplayUtil.startActivity(activity, activityEntry.targetClass, activityEntry.extras);
                    } else if (popWindowLayout.getVisibility() == View.GONE) {
                        showWebPopup();
                    }
                }
                break;
        }
    }

    // Tag of the entry image: 1 = pop activity, 2 = other pop activity, 3 = daily task page
    private ActivityEntry getActivityEntry() {
        // An untagged icon keeps type 0 and yields null.
        int tagType = 0;

        if (activityImage.getTag() != null) {
            tagType = ((Integer) activityImage.getTag()).intValue();
        }

        LivePopActivityBean livePopActivityBean;
        LiveOtherPopActivityBean liveOtherPopActivityBean;
        switch (tagType) {
            case 1:
                livePopActivityBean = LiveDataManager.getInstance().getLivePopActivity();
                // The bean is fetched again at click time. If it has disappeared since the icon
                // was tagged, null is returned and the click does nothing.
                if (livePopActivityBean != null) {
                    return new ActivityEntry(livePopActivityBean.getPopActivityUrl(), livePopActivityBean.getEntranceDecription());
                }
                break;
            case 2:
                liveOtherPopActivityBean = LiveDataManager.getInstance().getOtherPopActivity();
                // The "other" entry is offered only while its bean still reports isView(),
                // matching the check made when the tag was set.
                if (liveOtherPopActivityBean != null && liveOtherPopActivityBean.isView()) {
                    return new ActivityEntry(liveOtherPopActivityBean.getUrl(), liveOtherPopActivityBean.getName());
                }
                break;
            case 3:
                // The daily task entry has no URL and no extras. It only names the screen to
                // launch.
                return new ActivityEntry(MakeCoinTaskActivity.class, null);
            default:
                break;
        }

        return null;
    }

    /**
     * Holds one of two kinds of target: a URL with a title for the web popup, or a screen class
     * with optional extras to launch. Each constructor fills only its own pair, and onClick checks
     * targetClass first to tell them apart.
     */
    private class ActivityEntry {
        Bundle extras;
        Class<?> targetClass;
        String title;
        String url;

        public ActivityEntry(String url, String title) {
            this.url = url;
            this.title = title;
        }

        public ActivityEntry(Class<?> targetClass, Bundle extras) {
            this.targetClass = targetClass;
            this.extras = extras;
        }
    }
}
