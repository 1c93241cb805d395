/*
 * Shows the current anchor's avatar, nickname, star-level icon, audience count and follow, gift
 * and report controls, along with a list of audience members. All of it lives in a layout that is
 * inflated from a ViewStub the first time the view is needed. ensureViewInflated inflates it and
 * then runs bindViews, bindListeners and initAudienceList in that order, because the later steps
 * dereference the views found by the earlier ones. Audience messages reach onAudienceUpdate, which
 * refills the shared list, appends a blank placeholder entry, records the total and re-renders the
 * header. Showing the panel animates it in and then asks the web socket client for the online
 * list, and hiding animates it out to GONE.
 */
package com.cydero.m95xiu.phive;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.PhiveRoomActivity;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.callback.AttentionCallback;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.model.AudienceInfo;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.phive.adapter.AudienceAdapter;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.ProfileNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播信息及观众列表
 */
public class AnchorAudiencePanel extends BasePhivePanel implements View.OnClickListener {
    /**
     * 观众的头像+昵称列表
     */
    private ListView audienceList;
    /**
     * Backing list shared with AudienceAdapter. onAudienceUpdate mutates it in place and then
     * notifies the adapter, so this instance must not be replaced. It stays null until the view is
     * inflated, and its last entry is a placeholder UserInfo that item clicks skip.
     */
    private List<UserInfo> audiences;
    /**
     * Created in initAudienceList over the same audiences instance, and told the server-side total
     * through setTotalCount.
     */
    private AudienceAdapter audienceAdapter;
    /**
     * 由view stub加载出的视图
     */
    private View audienceView;
    /**
     * 主播头像
     */
    private ImageView anchorImage;
    /**
     * 主播昵称
     */
    private TextView nickName;
    /**
     * 主播等级图标
     */
    private ImageView levelIcon;
    /**
     * 观众人数
     */
    private TextView audienceCountView;
    /**
     * 关注按钮图标
     */
    private Drawable careDrawable;
    /**
     * 关注
     */
    private Button careButton;
    /**
     * 送礼
     */
    private Button giftButton;
    /**
     * 举报
     */
    private TextView complainView;
    /**
     * 观众总数
     */
    private int audienceTotal = 0;
    /**
     * 当前主播
     */
    private AnchorBean anchor;
    /**
     * 无观众时的显示
     */
    private RelativeLayout tipLayout;
    /**
     * Only repositioned by updateMargins; no text is set on it in this class.
     */
    private TextView tipCountView;
    /**
     * 最后一次观众信息更新的时间
     */
    private long lastUpdateTime = 0;

    /**
     * Passes a null container resource, so container stays null until bindViews assigns
     * ll_audience. Until then isContainerShown returns false and the base class's visibility work
     * has no container to act on.
     */
    public AnchorAudiencePanel(PhiveBaseActivity activity) {
        super(activity, null);
        panelType = 1;
    }

    /**
     * Must run right after inflation, since every lookup goes through audienceView, and before
     * bindListeners and initAudienceList, which use these fields without null checks.
     */
    private void bindViews() {
        // Assigning container here lets the base class's isContainerShown and clearAnimation act
        // on this layout.
        container = (ViewGroup) audienceView.findViewById(R.id.ll_audience);
        audienceList = (ListView) audienceView.findViewById(R.id.prs_info_show);

        anchorImage = (ImageView) audienceView.findViewById(R.id.iv_anchor_img);
        nickName = (TextView) audienceView.findViewById(R.id.tv_nick_name);
        levelIcon = (ImageView) audienceView.findViewById(R.id.iv_class);
        audienceCountView = (TextView) audienceView.findViewById(R.id.tv_nums);
        careButton = (Button) audienceView.findViewById(R.id.bt_care);
        giftButton = (Button) audienceView.findViewById(R.id.iv_send_gift);
        complainView = (TextView) audienceView.findViewById(R.id.tv_comlain);

        //设置没有用户时的特殊视图
        tipLayout = (RelativeLayout) audienceView.findViewById(R.id.rl_tip);
        tipCountView = (TextView) audienceView.findViewById(R.id.tv_tip_nums);

        updateMargins();
    }

    /**
     * Studio mode (activity.isStudio) hides the follow and gift buttons and pushes the text down:
     * 27dp top margin for the nickname and level icon, and 8dp for the two count views. Otherwise
     * the buttons are shown and the margins are 14dp and 4dp. The casts require these views'
     * parents to be RelativeLayouts.
     */
    private void updateMargins() {
        if (activity.isStudio()) {
            careButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nickName.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(27);
            nickName.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) levelIcon.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(27);
            levelIcon.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) tipCountView.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(8);
            tipCountView.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) audienceCountView.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(8);
            audienceCountView.setLayoutParams(params);
        } else {
            careButton.setVisibility(View.VISIBLE);
            giftButton.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nickName.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(14);
            nickName.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) levelIcon.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(14);
            levelIcon.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) tipCountView.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(4);
            tipCountView.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) audienceCountView.getLayoutParams();
            params.topMargin = DisplayUtil.dpToPx(4);
            audienceCountView.setLayoutParams(params);
        }
    }

    private void bindListeners() {
        careButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        complainView.setOnClickListener(this);

        audienceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the last position because it holds the placeholder. For example, 3
                // viewers make the list size 4, so positions 0 to 2 open a viewer's info and
                // position 3 does nothing.
                if (audiences != null && audiences.size() > 0 && position != audiences.size() - 1) {
                    activity.getViewController().setUser(audiences.get(position));
                    // pendingState is reset before handleAction so the audience-info action runs
                    // from a known state.
                    activity.pendingState = 0;
                    activity.handleAction(PhiveEvents.EventType.LAE_AUD_INFO);
                }
            }
        });
    }

    private void initAudienceList() {
        // Loaded before refreshAnchorInfo because updateCareButton sets this drawable's bounds.
        careDrawable = activity.getResources().getDrawable(R.drawable.bt_love_attend_selector);
        // This call runs before audiences exists, which is fine because refreshAnchorInfo does not
        // touch the list.
        refreshAnchorInfo();
        audiences = new ArrayList<UserInfo>();
        audienceAdapter = new AudienceAdapter(activity, audiences);
        audienceList.setAdapter(audienceAdapter);
    }

    /**
     * Re-reads the anchor from activity.getAnchor2 on every call. When that returns null, the
     * views keep their previous contents. The count comes from audienceTotal, which shows 0 until
     * the first audience update.
     */
    public void refreshAnchorInfo() {
        if (audienceView == null) {
            getAudienceView();
        }

        anchor = activity.getAnchor2();
        if (anchor != null) {
            nickName.setText(anchor.anr_nick_name);
            audienceCountView.setText(Integer.toString(audienceTotal));
            levelIcon.setImageResource(LevelIcons.getStarLevelIcon(anchor.anr_lev).resId);

            ImageLoader.displayImage(activity, anchor.anr_imageUrl, anchorImage, R.drawable.img_user_icon);

            updateCareButton();
        }
    }

    /**
     * Dereferences anchor, so it relies on an earlier refreshAnchorInfo having stored a non-null
     * anchor. A followed anchor gets the text 已关注, no icon and a disabled button. A logged-out
     * user or an unfollowed anchor gets the text 关注 with careDrawable on the left, 5dp padding and
     * an enabled button.
     */
    private void updateCareButton() {
        if (AppPreferences.getInstance().isLogin()) {
            int anchorId = anchor.anchorId;

            // if followed
            if (AppPreferences.getInstance().getUser().isAttenId(Integer.toString(anchorId))) {
                careButton.setText("已关注");
                careButton.setCompoundDrawablePadding(DisplayUtil.dpToPx(0f));
                careButton.setCompoundDrawables(null, null, null, null);
                careButton.setEnabled(false);
                careButton.setClickable(true);
            } else {
                careButton.setEnabled(true);
                careButton.setClickable(true);

                careButton.setText("关注");
                // setCompoundDrawables draws the drawable with the bounds it already has, so the
                // bounds are set to the intrinsic size first.
                careDrawable.setBounds(0, 0, careDrawable.getIntrinsicWidth(),
                        careDrawable.getIntrinsicHeight());
                careButton.setCompoundDrawablePadding(DisplayUtil.dpToPx(5));
                careButton.setCompoundDrawables(careDrawable, null, null, null);
            }
        } else {
            careButton.setEnabled(true);
            careButton.setClickable(true);

            careButton.setText("关注");
            careDrawable.setBounds(0, 0, careDrawable.getIntrinsicWidth(),
                    careDrawable.getIntrinsicHeight());
            careButton.setCompoundDrawablePadding(DisplayUtil.dpToPx(5));
            careButton.setCompoundDrawables(careDrawable, null, null, null);
        }
    }


    /**
     * 处理视图的点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_care:
                // The follow request is sent only when checkLoggedIn passes and
                // AnchorBean.isAttention reports the anchor as not yet followed. toggleFollow then
                // requests the opposite of anr_is_attent.
                if (activity.checkLoggedIn()) {
                    if (!AnchorBean.isAttention(anchor.anchorId)) {
                        toggleFollow(anchor.anr_is_attent);
                    }
                }
                break;

            case R.id.iv_send_gift:
                activity.handleAction(PhiveEvents.EventType.PAE_GIFT);
                break;

            case R.id.tv_comlain:
                // A user whose own id matches the anchor id gets a refusal toast and an early
                // return. Any other user gets a confirmation toast.
                if (anchor.anchorId == AppPreferences.getInstance().getUser().getuId()) {
                    DisplayUtil.showToast(activity, "不能举报自己");
                    return;
                }
                DisplayUtil.showToast(activity, "您的举报已发送成功！");
                break;

            default:
                break;
        }
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState e, PhiveEvents.EventType evt, long type) {
        // Drops a request that would not change the state, such as a show while the container is
        // already shown or a hide while it is already hidden. This prevents the animations and the
        // back-listener update from repeating.
        if (// visiable->visiable
                (e == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown())
                        ||
                        // invisiable->invisiable
                        (e == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown())) {
            return;
        }

        // The base call clears the container's animation and moves this panel to the front of the
        // back listeners when it is shown, or removes it when it is hidden.
        super.onVisibilityChanged(e, evt, type);

        switch (e) {
            case AE_VISIABLE:
                // The view is made INVISIBLE before animateIn and only set VISIBLE in the end
                // listener, so it stays hidden until the animation finishes.
                getAudienceView().setVisibility(View.INVISIBLE);// 先隐藏
                ProfileNavigator.animateIn(getAudienceView(),
                        new LevelIcons.LoginAnimEndListener(getAudienceView()) {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                getAudienceView().setVisibility(View.VISIBLE);
                                // The online list is requested only after the panel has finished
                                // appearing.
                                updateLoadingState();
                            }
                        });
                break;

            case AE_IN_VISIABLE:
                ProfileNavigator.animateOut(getAudienceView(),
                        new LevelIcons.LoginAnimEndListener(getAudienceView()) {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                getAudienceView().setVisibility(View.GONE);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Each listener is detached behind a null check because the stub may never have been inflated,
     * which leaves these views null.
     */
    @Override
    public void release() {
        if (audienceList != null) {
            audienceList.setOnItemClickListener(null);
        }

        if (careButton != null) {
            careButton.setOnClickListener(null);
        }

        if (giftButton != null) {
            giftButton.setOnClickListener(null);
        }

        if (complainView != null) {
            complainView.setOnClickListener(null);
        }
    }

    /**
     * Reads audiences.size(), so it needs the view to be inflated. Because canLoadMore returns
     * true, both branches request the online list whenever a web socket client exists, whether the
     * list is empty or not.
     */
    private void updateLoadingState() {
        if (audiences.size() < 1) {
            if (activity instanceof PhiveBaseActivity
                    && activity.getWebSocketClient() != null) {
                activity.getWebSocketClient().requestOnlineList();
            }
        } else {
            if (canLoadMore()
                    && activity instanceof PhiveBaseActivity
                    && activity.getWebSocketClient() != null) {
                activity.getWebSocketClient().requestOnlineList();
            }
        }
    }

    /**
     * Sends setAttention with the opposite of attent, plus the user id and anchor id as strings.
     * The callback dismisses the loading dialog and refreshes the room header for
     * PhiveRoomActivity. If result and accountAttended are both true, it refreshes the button,
     * starts the room timers and shows a follow-success toast. If result is false and
     * accountAttended is true, it refreshes the button, stops the timers and shows an
     * unfollow-success toast. The other combinations show a failure toast.
     */
    private void toggleFollow(final boolean attent) {
        ProfileNavigator.setAttention(!attent, ""
                + AppPreferences.getInstance().getUser().getuId(), ""
                + activity.getAnchor2().anchorId, new AttentionCallback() {
            @Override
            public void onResult(boolean result,
                                 boolean accountAttended) {
                LoadingDialog.dismiss();
                if (activity instanceof PhiveRoomActivity)
                    ((PhiveRoomActivity) activity).getRoomHeader().updateAttention();
                if (result) {
                    if (accountAttended) {
                        updateCareButton();

                        activity.startRoomTimers();

                        DisplayUtil.showToast(activity,
                                "关注成功，你可收到Ta的开播提醒");
                    } else {
                        DisplayUtil.showToast(activity,
                                result ? "关注失败" : "取消关注失败");
                    }
                } else {
                    if (accountAttended) {
                        updateCareButton();

                        activity.stopRoomTimers();

                        DisplayUtil.showToast(activity, "取消关注成功");
                    } else {
                        DisplayUtil.showToast(activity,
                                result ? "关注失败" : "取消关注失败");
                    }
                }
            }
        });
    }

    /**
     * 收到观众信息消息则更新UI
     */
    public void onAudienceUpdate(AudienceInfo audienceInfo) {
        // The timestamp is stored before the null checks, so even a null or empty message updates
        // it.
        lastUpdateTime = System.currentTimeMillis();// 记录最后更新时间

        // audiences is null until the view is inflated, so updates that arrive earlier are
        // dropped.
        if (audienceInfo == null || this.audiences == null) {
            return;
        }

        List<UserInfo> beanList = audienceInfo.getBeanList();
        if (beanList != null && beanList.size() > 0) {
            //观众列表显示
            audienceList.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);

            this.audiences.clear();
            this.audiences.addAll(beanList);
            // Placeholder tail entry. For example, 5 viewers become 6 list items, and the item
            // click handler skips the last one.
            this.audiences.add(new UserInfo());
            // The server total can be larger than the number of entries shown, so it is passed to
            // the adapter separately.
            audienceAdapter.setTotalCount(audienceInfo.getAudienceCount());
            audienceAdapter.notifyDataSetChanged();

            //记录人数
            audienceTotal = audienceInfo.getAudienceCount();
            // Re-renders the header so audienceCountView shows the new audienceTotal.
            refreshAnchorInfo();//人数发生变化
        } else {
            // A null or empty list shows the tip layout but leaves the previous audiences contents
            // and audienceTotal in place.
            audienceList.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean canLoadMore() {
        return true;
    }

    /**
     * Inflates lazily, but it can still return null when vs_audience is not found in the activity.
     */
    private View getAudienceView() {
        if (audienceView == null) {
            ensureViewInflated();
        }
        return audienceView;
    }

    /**
     * ViewStub.inflate replaces the stub in the hierarchy, so vs_audience can be found only once.
     * The audienceView null check keeps later calls from looking it up again.
     */
    public void ensureViewInflated() {
        if (audienceView == null) {
            View v = activity.findViewById(R.id.vs_audience);
            if (v != null) {
                ViewStub vs = (ViewStub) v;
                vs.setLayoutResource(R.layout.anchor_audience_layout);
                audienceView = vs.inflate();

                bindViews();

                bindListeners();

                initAudienceList();
            }
        }
    }
}
