/*
 * Header view for a family detail screen. It inflates its layout, fills the labels from a
 * FamilyDetailBean and from the logged-in user's stored FamilyBean, and routes taps to sign-in,
 * join requests, the rank screen, notice editing and a manager popup menu. Every constructor runs
 * init, which lays the view out differently when the host context is MainActivity. setFamilyInfo
 * has to run before the sign button is tapped, because onClick reads that button's tag and the
 * stored familyDetail. The sign-in, apply and quit callbacks change familyDetail and the button in
 * place, and a quit runs setFamilyInfo again. The "tips" preference key "hasClick" ties the reward
 * menu entry to the red dot that setFamilyInfo shows.
 */
package com.cydero.m95xiu.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.FamilyAlterActivity;
import com.cydero.m95xiu.FamilyApplyManageActivity;
import com.cydero.m95xiu.FamilyMemberManageActivity;
import com.cydero.m95xiu.FamilyRankActivity;
import com.cydero.m95xiu.FamilyRewardActivity;
import com.cydero.m95xiu.FamilySignatureActivity;
import com.cydero.m95xiu.MainActivity;
import com.cydero.m95xiu.adapter.FamilyMenuAdapter;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.FamilyDetailBean;
import com.cydero.m95xiu.bean.NormalMenuBean;
import com.cydero.m95xiu.callback.ResultCallback;
import com.cydero.m95xiu.login.LoginActivity;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.FamilyManager;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.Logger;

import org.json.JSONObject;

public class FamilyHeadView extends FrameLayout implements View.OnClickListener, FamilyMenuAdapter.OnMenuItemClickListener {

    public FamilyHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FamilyHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FamilyHeadView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Kept from init and used for image loading, preferences, toasts and starting activities;
     * onClick and showManagerPopup also cast it to Activity.
     */
    private Context context;
    private PopupWindow managerPopup;
    private TextView backView, familyNameText, rankNumText, memberText, valuesText, signText, signButton, applyTipsText,
            publicContentText, publicChangeText, titleText, managerText;
    private FamilyMarkView markView;
    private RelativeLayout rankLayout;
    private ImageView familyHeadImage, managerIcon;
    private View rankCenterContent;
    /**
     * Last bean passed to setFamilyInfo; the click handlers and network callbacks read and change
     * this same object.
     */
    private FamilyDetailBean familyDetail;

    private void init(Context context){
        this.context = context;
        // Passing this as the root attaches the inflated children to this FrameLayout, so the
        // findViewById calls in initView can find them.
        inflate(this.context, R.layout.family_head_layout, this);

        initView();

    }

    private void initView() {
        rankLayout = (RelativeLayout) findViewById(R.id.rl_rank);
        managerIcon = (ImageView) findViewById(R.id.iv_manager);

        familyHeadImage = (ImageView) findViewById(R.id.iv_family_head);
        backView = (TextView) findViewById(R.id.tv_back);
        rankNumText = (TextView) findViewById(R.id.tv_rank_num);
        familyNameText = (TextView) findViewById(R.id.tv_family_name);
        managerText = (TextView) findViewById(R.id.tv_family_manager);
        memberText = (TextView) findViewById(R.id.tv_menber);
        valuesText = (TextView) findViewById(R.id.tv_values);
        signText = (TextView) findViewById(R.id.tv_sign);
        signButton = (TextView) findViewById(R.id.btn_sign);
        applyTipsText = (TextView) findViewById(R.id.tv_apply_tips);
        markView = (FamilyMarkView) findViewById(R.id.view_mark);

        publicContentText = (TextView) findViewById(R.id.tv_public_content);
        publicChangeText = (TextView) findViewById(R.id.tv_public_change);

        rankCenterContent = findViewById(R.id.rank_center_content2);
        titleText = (TextView) findViewById(R.id.tv_title);

        rankLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
        signButton.setOnClickListener(this);
        managerIcon.setOnClickListener(this);
        publicChangeText.setOnClickListener(this);
        // Inside MainActivity the back button and title are hidden, the head image sits 71dp down
        // and the rank block 11dp down on a larger background; any other host uses 81dp and 21dp
        // and shows back and title.
        if (context instanceof MainActivity) {
            backView.setVisibility(GONE);
            titleText.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) familyHeadImage.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dpToPx(71.0F);
            familyHeadImage.setLayoutParams(layoutParams);
            findViewById(R.id.rl_base_info).setBackgroundResource(R.drawable.family_top_bg_big);
            // The unqualified LayoutParams is FrameLayout.LayoutParams, so this cast relies on
            // rankLayout's parent being a FrameLayout.
            LayoutParams layoutParams1 = (LayoutParams) rankLayout.getLayoutParams();
            layoutParams1.topMargin = DisplayUtil.dpToPx(11.0F);
            rankLayout.setLayoutParams(layoutParams1);

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) familyHeadImage.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dpToPx(81.0F);
            familyHeadImage.setLayoutParams(layoutParams);
            LayoutParams layoutParams1 = (LayoutParams) rankLayout.getLayoutParams();
            layoutParams1.topMargin = DisplayUtil.dpToPx(21.0F);
            rankLayout.setLayoutParams(layoutParams1);
            backView.setVisibility(VISIBLE);
            titleText.setVisibility(VISIBLE);

        }
    }

    /**
     * With a null argument it only resets the title and disables the rank block. Otherwise it
     * fills the common fields, then takes one of three branches on the user's stored family: none,
     * the same id as this detail, or a different one.
     */
    public void setFamilyInfo(FamilyDetailBean familyInfo) {
        if (familyInfo != null) {
            titleText.setText("帮会详情");
            familyDetail = familyInfo;
            ImageLoader.displayImage(context, familyDetail.getFamilyUrl(), familyHeadImage, R.drawable.img_user_icon);
            familyNameText.setText(familyDetail.getFamilyName());
            markView.setFamily(familyDetail.getFamilyLevel(), familyDetail.getBadgeName());
            managerText.setText("帮主：" + familyDetail.getFamilyManager());
            memberText.setText("成员：");
            // The member count is shown against a fixed 30, and the whole string is coloured; for
            // example 12 members gives "12/30" in orange after the plain "成员：" prefix.
            Spannable span = new SpannableString(familyDetail.getFamilyMemberCount() + "/30");
            span.setSpan(new ForegroundColorSpan(getResources().getColor(com.cj.xinhai.show.pay.R.color.main_orange_ffa827)), 0, span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            memberText.append(span);
            valuesText.setText("声望：");
            Spannable span2 = new SpannableString("" + familyDetail.getReputation());
            span2.setSpan(new ForegroundColorSpan(getResources().getColor(com.cj.xinhai.show.pay.R.color.main_orange_ffa827)), 0,
                    span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rankNumText.setText(String.valueOf(familyDetail.getFamilyRank()));
            valuesText.append(span2);
            if (!TextUtils.isEmpty(familyDetail.getDescription())) {
                publicContentText.setText(familyDetail.getDescription());
            } else {
                publicContentText.setText("暂无帮会公告");
            }

            // Assumes getUser() returns a user; a null stored family means the user has joined no
            // family.
            FamilyBean familyBean = AppPreferences.getInstance().getUser().getUserFamily();
            if (familyBean == null) {//未加入帮会
                // A user whose uType is 1 gets no apply button; everyone else gets an enabled
                // apply button.
                if (AppPreferences.getInstance().getUser().getuType() != 1) {
                    signButton.setVisibility(VISIBLE);
                    signButton.setText("申请加入");
                    // A tag of true marks the button as "apply", and onClick uses this tag to
                    // choose between applying and signing in.
                    signButton.setTag(true);
                    signButton.setEnabled(true);
                } else {
                    signButton.setVisibility(GONE);
                }
                rankLayout.setEnabled(false);
                publicChangeText.setVisibility(GONE);
                managerIcon.setVisibility(GONE);
                applyTipsText.setVisibility(GONE);
                signText.setVisibility(GONE);
                adjustContainerHeight();
                titleText.setText("帮会详情");
            } else if (familyBean.getId().equals(familyDetail.getId())) {//是我的帮会
                rankLayout.setEnabled(true);
                titleText.setText("我的帮会");

                // Stored status 1 shows the sign-in controls, status 2 shows a disabled pending
                // label, and any other status hides the button.
                if (familyBean.getFamilyStatus() == 1) {
                    signButton.setVisibility(VISIBLE);
                    signText.setVisibility(VISIBLE);
                    signText.setText("今天" + familyDetail.getSignCount() + "人已签到");
                    // Called after signText becomes visible, so the container grows to its taller
                    // height.
                    adjustContainerHeight();
                    if (familyDetail.isHasSign()) {
                        signButton.setText("已签到");
                        signButton.setEnabled(false);
                    } else {
                        signButton.setText("签到");
                        // A tag of false sends a tap to the sign-in path in onClick; the
                        // already-signed state sets no tag because the button is disabled.
                        signButton.setTag(false);
                        signButton.setEnabled(true);
                    }
                    managerIcon.setVisibility(VISIBLE);
                } else if (familyBean.getFamilyStatus() == 2) {
                    signButton.setVisibility(VISIBLE);
                    signButton.setText("审核中");
                    signButton.setEnabled(false);
                    managerIcon.setVisibility(GONE);
                } else {
                    signButton.setVisibility(GONE);
                    signText.setVisibility(GONE);
                    adjustContainerHeight();
                    managerIcon.setVisibility(GONE);
                }

                // Member types 1 and 2 can edit the notice. The image, name, badge and notice are
                // then taken from the stored FamilyBean instead of the detail bean, and the tip
                // dot reflects pending applications.
                if (familyBean.getMemberType() == 1 || familyBean.getMemberType() == 2) {
                    publicChangeText.setVisibility(VISIBLE);
                    ImageLoader.displayImage(context, familyBean.getFamilyUrl(), familyHeadImage, R.drawable.img_user_icon);
                    familyNameText.setText(familyBean.getFamilyName());
                    markView.setFamily(familyBean.getFamilyLevel(), familyBean.getBadgeName());
                    if (!TextUtils.isEmpty(familyBean.getDescription())) {
                        publicContentText.setText(familyBean.getDescription());
                    } else {
                        publicContentText.setText("暂无帮会公告");
                    }
                    if (familyDetail.getApplyCount() > 0) {
                        applyTipsText.setVisibility(VISIBLE);
                    } else {
                        applyTipsText.setVisibility(GONE);
                    }
                } else {
                    publicChangeText.setVisibility(GONE);
                    applyTipsText.setVisibility(GONE);
                }
                //宝箱未点过且有宝箱时显示红点
                if (!context.getSharedPreferences("tips", Context.MODE_PRIVATE).getBoolean("hasClick", false)) {
                    // The unclicked-box dot uses the same applyTipsText view, so it can appear for
                    // any member of this family even when the block above hid it; the reward menu
                    // entry sets "hasClick" to true, which turns this check off.
                    if (familyDetail.getBoxCount() > 0) {
                        applyTipsText.setVisibility(VISIBLE);
                    }
                }

            } else {//其他帮会
                rankLayout.setEnabled(false);
                managerIcon.setVisibility(GONE);
                applyTipsText.setVisibility(GONE);
                signText.setVisibility(GONE);
                adjustContainerHeight();
                titleText.setText("帮会详情");
                // For a user who belongs to another family, memberType 1 hides the apply button
                // and any other type shows it with the apply tag.
                if (familyBean.getMemberType() != 1) {
                    signButton.setVisibility(VISIBLE);
                    signButton.setText("申请加入");
                    signButton.setTag(true);
                    signButton.setEnabled(true);
                } else {
                    signButton.setVisibility(GONE);
                }
            }
        } else {
            titleText.setText("帮会详情");
            rankLayout.setEnabled(false);
        }
    }

    /**
     * 根据签到显示情况,调整布局
     */
    private void adjustContainerHeight() {
        // The title's parent is the container being resized. It is 325dp when signText is visible
        // and 317dp otherwise, so every change to signText's visibility is followed by a call
        // here.
        View relativeLayout = (View) titleText.getParent();
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        //动态控制高度
        if (signText.getVisibility() == VISIBLE) {
            layoutParams.height = DisplayUtil.dpToPx(325.0F);
        } else {
            layoutParams.height = DisplayUtil.dpToPx(317.0F);
        }
        relativeLayout.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View view) {
        // One handler serves this view's children and also the popup's rl_pop_parent, which
        // showManagerPopup registers with this listener.
        switch (view.getId()) {
            case R.id.tv_back:
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                break;
            case R.id.iv_manager:
                // Skips the call while a popup is already showing, so taps cannot stack a second
                // window.
                if (managerPopup == null || !managerPopup.isShowing()) {
                    showManagerPopup(view);
                }
                break;
            case R.id.btn_sign:
                // The Boolean tag comes from setFamilyInfo: false means sign in, true means apply.
                // In the apply case status 2 gives a "wait for review" toast, status 0 sends a
                // join request, and any other status does nothing.
                if (!(Boolean) signButton.getTag()) {
                    if (familyDetail.isHasSign()) {
                        DisplayUtil.showToast(context, "亲，您今天已经签到过了");
                    } else {
                        requestSign();
                    }
                } else {
                    if (familyDetail.getFamilyStatus() == 2) {
                        DisplayUtil.showToast(context, "请耐心等待审核");
                    } else if (familyDetail.getFamilyStatus() == 0) {
                        applyOrQuitFamily(0);
                    }

                }
                break;
            case R.id.rl_rank:
                DisplayUtil.startActivity(context, FamilyRankActivity.class, null);
                break;
            case R.id.rl_pop_parent:
                if (managerPopup != null && managerPopup.isShowing()) {
                    managerPopup.dismiss();
                }
                break;
            case R.id.tv_public_change:
                Intent changePublicIntent = new Intent(context, FamilySignatureActivity.class);
                // The current notice goes to the editor as "content_public", read from the user's
                // stored family rather than from familyDetail.
                changePublicIntent.putExtra("content_public", AppPreferences.getInstance().getUser().getUserFamily().getDescription());
                context.startActivity(changePublicIntent);
                break;
        }
    }

    /**
     * Posts uid, session_id and family_id to the sign-in endpoint; nothing is sent when
     * familyDetail is null. On a failed request no toast is shown.
     */
    private void requestSign() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("uid", AppPreferences.getInstance().getUser().getuId());
        httpParams.put("session_id", AppPreferences.getInstance().getUser().getuSessionId());
        if (familyDetail != null){
            httpParams.put("family_id", familyDetail.getId());
            HttpUtil.request("/app/family/familysign.php", httpParams, new HttpCallback() {
                @Override
                public void onHttpListener(boolean isSuccess, Object result) {
                    // The callback result is cast to JSONObject before the response is handled.
                    onSignResponse(isSuccess, (JSONObject) result);
                }

                public void onSignResponse(boolean isSuccess, JSONObject result) {
                    Logger.info("family", "------帮会签到--"+result );
                    if (isSuccess){
                        // Result 1 means signed in, 2 means already signed today, and any other
                        // code shows the server's "msg" or the default failure text.
                        if (result.optInt("result") == 1){
                            DisplayUtil.showToast(context, "签到成功");
                            // optInt gives 0 when "signed_count" is missing, so the label would
                            // then read zero signed.
                            int signCount = result.optInt("signed_count");
                            familyDetail.setSignCount(signCount);
                            familyDetail.setHasSign(true);
                            signButton.setText("已签到");
                            signButton.setEnabled(false);
                            signButton.setVisibility(VISIBLE);
                            signText.setText("今天" + signCount + "人已签到");
                            // The container height is updated in case the sign text was hidden
                            // before this response.
                            adjustContainerHeight();
                        } else if(result.optInt("result") == 2){//已签到
                            DisplayUtil.showToast(context, "您今天已经签到过了！");
                        } else {
                            DisplayUtil.showToast(context, result.optString("msg", "签到失败"));
                        }
                    }

                }
            });
        }
    }


    /**
     * Action 0 requests to join and 1 quits; anyone not logged in is sent to LoginActivity. The
     * toast with the returned message shows whether or not the action succeeded.
     */
    private void applyOrQuitFamily(final int qulifyActiion) {//0为申请，1为退出
        if (AppPreferences.getInstance().isLogin()) {//登录了
            if (familyDetail != null) {
                new FamilyManager(context, qulifyActiion, new ResultCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String msg) {
                        if (isSuccess) {
                            if (qulifyActiion == 0) {//申请加入
                                // After a join request the detail bean itself, marked pending with
                                // status 2, becomes the user's family and is saved, so later
                                // screens see the pending state.
                                familyDetail.setFamilyStatus(2);
                                AppPreferences.getInstance().getUser().setUserFamily(familyDetail);
                                AppPreferences.getInstance().saveUser();
                                signButton.setVisibility(VISIBLE);
                                signButton.setText("审核中");
                                signButton.setEnabled(false);
                            } else {//退出帮会
                                familyDetail.setFamilyStatus(0);
                                AppPreferences.getInstance().getUser().setUserFamily(null);
                                AppPreferences.getInstance().saveUser();
                                // With the stored family cleared, setFamilyInfo takes the
                                // no-family branch and rebuilds the header for a non-member.
                                setFamilyInfo(familyDetail);
                                if (managerPopup != null && managerPopup.isShowing()) {
                                    managerPopup.dismiss();
                                }
                            }
                        }
                        DisplayUtil.showToast(context, msg);
                    }
                }, familyDetail.getId());
            }
        } else {
            DisplayUtil.startActivity(context, LoginActivity.class, null);
        }
    }

    /**
     * Builds a full-screen, focusable popup with a transparent background; the back key or a tap
     * on its root layout dismisses it. The popup is shown first and then dismissed at once unless
     * the stored family has createStatus 2. Only then is the menu list filled.
     */
    private void showManagerPopup(View view) {
        if (null == familyDetail) return;
        View pop = LayoutInflater.from(context).inflate(R.layout.pop_family_manager, null);
        ListView pop_lv = (ListView) pop.findViewById(R.id.lv_pop);
        FrameLayout pop_parent_layout = (FrameLayout) pop.findViewById(R.id.rl_pop_parent);
        FamilyBean familyBean = AppPreferences.getInstance().getUser().getUserFamily();
        managerPopup = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        managerPopup.setFocusable(true);
        managerPopup.setOutsideTouchable(true);
        managerPopup.setBackgroundDrawable(new ColorDrawable(0));
        managerPopup.getContentView().setClickable(true);
        pop_parent_layout.setOnClickListener(this);
        managerPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean action = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && managerPopup != null && managerPopup.isShowing()) {
                    managerPopup.dismiss();
                    action = true;
                }
                return action;
            }
        });
        int defaultH = 0;
        if (backView.getVisibility() == GONE) {//在MainActivity里边显示
            defaultH = DisplayUtil.dpToPx(0.0F);
        }
        managerPopup.showAsDropDown(view, 0, defaultH);
        // 帮会未创建成功时不显示管理菜单
        if (familyBean == null || familyBean.getCreateStatus() != 2) {
            managerPopup.dismiss();
            return;
        }
        Log.i("family_debug", "++++++人数=" + familyDetail.getApplyCount());
        // The adapter gets the apply and box counts from familyDetail along with the popup, and it
        // needs the context to be an Activity.
        FamilyMenuAdapter menuAdapter = new FamilyMenuAdapter((Activity) context, familyDetail.getApplyCount(), familyDetail.getBoxCount());
        pop_lv.setAdapter(menuAdapter);
        menuAdapter.setOnMenuItemClickListener(this);
        menuAdapter.setPopupWindow(managerPopup);
    }

    @Override
    public void onMenuItemClick(NormalMenuBean menu) {
        switch (menu.getMenuResId()) {
            case R.drawable.family_manage:
                Bundle bundle = new Bundle();
                bundle.putString("family_id", familyDetail.getId());
                DisplayUtil.startActivity(context, FamilyMemberManageActivity.class, bundle);
                break;
            case R.drawable.family_check:
                //清红点
                if (familyDetail != null) {
                    familyDetail.setApplyCount(0);
                }
                DisplayUtil.startActivity(context, FamilyApplyManageActivity.class, null);
                break;
            case R.drawable.family_edit_icon:
                DisplayUtil.startActivity(context, FamilyAlterActivity.class, null);
                break;
            case R.drawable.family_reward:

                //清红点
                if (familyDetail != null) {
                    familyDetail.setBoxCount(0);
                }

                Log.i("family_debug", "++++++点击了宝盒");
                SharedPreferences pg = context.getSharedPreferences("tips", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pg.edit();
                edit.putBoolean("hasClick", true);
                // commit writes synchronously, so the next setFamilyInfo already sees "hasClick"
                // as true and stops showing the box dot.
                edit.commit();
                DisplayUtil.startActivity(context, FamilyRewardActivity.class, null);
                break;
            case R.drawable.family_exit_icon:
                applyOrQuitFamily(1);
                break;
            default:
                break;
        }
    }

}
