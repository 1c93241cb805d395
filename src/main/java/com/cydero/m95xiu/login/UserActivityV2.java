/*
 * Shows another user's profile page, looked up by the "uid" extra; the activity finishes at once
 * when that extra is missing or empty. loadProfile finds the views, wires the listeners and
 * requests the profile. The callback either builds userDocument and fills the views through
 * bindProfile, or shows an error toast and finishes. Until that response arrives userDocument
 * stays null, so every click branch that uses it checks for null first. Scrolling fades in the
 * title bar, with its height measured once after the first layout.
 */
package com.cydero.m95xiu.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.BadgeActivity;
import com.cydero.m95xiu.BaseActivity;
import com.cydero.m95xiu.DynamicOfTa;
import com.cydero.m95xiu.FamilyDetailActivity;
import com.cydero.m95xiu.UserCarActivity;
import com.cydero.m95xiu.View.OtherBottomItemView;
import com.cydero.m95xiu.View.ShowGoodNumberView;
import com.cydero.m95xiu.View.TitleScrollView;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.bean.FamilyBean;
import com.cydero.m95xiu.bean.UserDocumentBean;
import com.cydero.m95xiu.callback.AttentionCallback;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.ProfileNavigator;

import org.json.JSONObject;

/**
 * 查找资料
 */
public class UserActivityV2 extends BaseActivity
        implements View.OnClickListener,TitleScrollView.OnScrollChangedListener {
    /**
     * Holds this activity for toasts, dialogs and navigation from inside the anonymous callbacks.
     */
    private Context context;

    private ImageView headImage;
    private ImageView headCoverImage;// 头像遮罩
    private ImageView vipImage;
    private ImageView wealthImage;
    private ImageView diamondImage;
    private TextView nameText;
    private TextView idText;
    private TextView attendText;
    private TextView livingText;
    private TextView backText;

    private TextView signatureText;

    /**
     * id提示
     */
    private LinearLayout idTipLayout;
    private ShowGoodNumberView numberView;

    private OtherBottomItemView activeItem;
    private OtherBottomItemView familyItem;
    private OtherBottomItemView badgeItem;
    private OtherBottomItemView carItem;
    private RelativeLayout titleLayout;
    private TextView anchorNameText;
    private RelativeLayout rootLayout;
    private TitleScrollView scrollView;
    private View dividerView;

    /**
     * Height of the title bar in pixels, measured once after the first layout pass; it stays 0
     * until then, which affects the fade bands in onScrollChanged.
     */
    private int titleHeight=0;

    /**
     * Target user's id from the launching intent; it is the only input sent to the profile
     * request.
     */
    private String uid;
    /**
     * Family taken from the loaded profile, kept so the family item click can read its id later.
     */
    private FamilyBean family;
    /**
     * 用户信息的文档对象（主播和非主播共用）
     */
    private UserDocumentBean userDocument;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_head_view_v2);

        // Title for this page, stored in the base class field.
        this.pageName = "个人档案";
        this.context = this;
        Bundle extras = getIntent().getExtras();
        // Either missing extras or an empty uid finishes the activity without calling loadProfile,
        // so views are never looked up and no request is sent.
        if (extras != null) {
            uid = extras.getString("uid");
            if (uid != null && !uid.equals("")) {
                loadProfile();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * 加载用户信息
     */
    public void loadProfile() {
        // initViews has to run first because bindListeners and bindProfile use the view fields it
        // assigns; running bindListeners before it would throw on null views.
        initViews();
        bindListeners();
        // 主页用户信息接口
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        // The response is delivered to httpCallback, which decides between binding the page and
        // closing it.
        HttpUtil.request("/myprofile/profileinfo.php", params, httpCallback);
    }

    /**
     * Handles the profile request; it casts the result to JSONObject, so the request must deliver
     * a JSONObject or null.
     */
    private HttpCallback httpCallback = new HttpCallback() {

        @Override
        public void onHttpListener(boolean success, Object obj) {
            onProfileResult(success, (JSONObject) obj);
        }

        public void onProfileResult(boolean success, JSONObject obj) {
            Log.i("result", "个人档案obj："+(obj==null ? "null" : obj.toString()));

            // Success needs all three: the transport flag, a non-null body, and a "result" field
            // equal to 1. optInt yields 0 when the field is absent, so such a body counts as a
            // failure.
            if (success && obj != null && obj.optInt("result") == 1) {
                userDocument=new UserDocumentBean(obj);
                bindProfile();
            } else {
                // On any failure the user sees a generic error and the page closes rather than
                // showing empty views.
                DisplayUtil.showToast(UserActivityV2.this, R.string.unknow_err);
                finish();
            }
        }

    };

    /**
     * 绑定用户信息
     */
    public void bindProfile() {
        // Guards against a call made before a successful response has set userDocument.
        if(userDocument!=null){
            // 头像
            ImageLoader.displayImage(LokApp.getInstance(), userDocument.getuAvatarUrl(), headImage, R.drawable.img_user_icon);
            // 等级
            diamondImage.setImageResource(LevelIcons.getStarLevelIcon(userDocument.getuStarLev()).resId);
            // 用户名
            nameText.setText(userDocument.getuNickName());
            // VIP type 1, 2 and 3 each get their own badge; any other value, including 0, shows
            // the no-VIP image.
            switch (userDocument.getVipType()){
                case 1:
                    vipImage.setImageResource(R.drawable.ic_vip_smaller);
                    break;
                case 2:
                    vipImage.setImageResource(R.drawable.ic_svip_smaller);
                    break;
                case 3:
                    vipImage.setImageResource(R.drawable.ic_dvip_smaller);
                    break;
                default:
                    vipImage.setImageResource(R.drawable.no_vip);
                    break;
            }
            // 财富等级
            wealthImage.setImageResource(LevelIcons.getWealthLevelIcon(userDocument.getuWealthLev()).resId);
            // An empty or null signature shows a fixed placeholder line instead of a blank area.
            if (TextUtils.isEmpty(userDocument.getuSignature())) {
                signatureText.setGravity(Gravity.LEFT);
                signatureText.setText("总有刁民想要我留下些什么...");
            } else {
                signatureText.setGravity(Gravity.LEFT);
                // Newlines in the signature become spaces, so "a\nb" is shown as "a b".
                String signature=userDocument.getuSignature().replace('\n', ' ');
                signatureText.setText(signature);

            }

            // Cached here because onClick's family branch reads this field, not userDocument.
            family=userDocument.getUserFamilyBean();
            familyItem.setFamilyInfo(family);

            // Only users with type 1 get the follow button, the live-status label and the
            // latest-activity item; every other type has all three hidden.
            if(userDocument.getuType()==1){
                attendText.setVisibility(View.VISIBLE);
                livingText.setVisibility(View.VISIBLE);
                // 最新动态
                activeItem.setVisibility(View.VISIBLE);
                activeItem.setActivte(userDocument);

                if(userDocument.isPlay()){
                    livingText.setText("直播中...");
                    userDocument.getLive_mode();
                } else {
                    livingText.setText("休息中...");
                }
                // Follow state comes from the locally stored logged-in user's followed-id list,
                // compared by the target id as a string.
                if(AppPreferences.getInstance().getUser() //
                        .isAttenId(String.valueOf(userDocument.getuId()))){
                    attendText.setText("已关注");
                    attendText.setSelected(true);
                } else {
                    attendText.setText("关注");
                    attendText.setSelected(false);
                }
            } else {
                activeItem.setVisibility(View.GONE);

                attendText.setVisibility(View.GONE);
                livingText.setVisibility(View.GONE);
            }

            // 勋章
            badgeItem.setBadgeInfo(userDocument);
            // 爱车
            carItem.setCarInfo(userDocument);
            // 是否是靓号
            if (userDocument.getIs_liang().equals("1")) {
                // Special-number accounts hide the plain ID text and show the number in
                // ShowGoodNumberView; for sid 8888 it receives "8888", otherwise idText reads
                // "ID:8888".
                idText.setVisibility(View.GONE);
                idTipLayout.setVisibility(View.VISIBLE);

                numberView.setNumber(Integer.toString(userDocument.getSid()));
            } else {
                idTipLayout.setVisibility(View.GONE);
                idText.setVisibility(View.VISIBLE);
                idText.setText("ID:"+userDocument.getSid());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views registered in bindListeners that have no case here, such as the avatar and level
        // icons, fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.tv_living:
                if(userDocument!=null){
                    // Type 1 users open their live room by uid; other types only get a toast.
                    if(userDocument.getuType() == 1){
                        // 是主播，跳转到当前正在直播的直播间
                        ProfileNavigator.enterLiveRoom(context, userDocument.getuId()); // 进入主播直播间
                    } else {
                        DisplayUtil.showToast(context, "该用户暂未开通主播");

                    }

                }
                break;
            case R.id.tv_attend:
                if(userDocument != null){
                    // A guest is sent to the login screen and the method returns before any dialog
                    // or request.
                    if(!AppPreferences.getInstance().isLogin()) {
                        DisplayUtil.startActivity(context, LoginActivity.class, null);
                        return;
                    }

                    // The request asks for the opposite of the current local state: an
                    // already-followed user is unfollowed, otherwise followed.
                    boolean isAttended= AppPreferences.getInstance().getUser() //
                            .isAttenId(String.valueOf(userDocument.getuId()));

                    // The loading dialog is shown before the request and dismissed first thing in
                    // the callback, whatever the result.
                    LoadingDialog.show(context, "", "请求中...", true, null);
                    ProfileNavigator.setAttention(!isAttended, AppPreferences.getInstance().getUser().getuId() + "", userDocument.getuId() + "",
                            new AttentionCallback() {
                                @Override
                                public void onResult(boolean success, boolean isFollow) {
                                    // Button text and selected state change only in the two
                                    // branches that toast a success; the failure toasts leave the
                                    // button as it was.
                                    LoadingDialog.dismiss();
                                    if (success) { //
                                        if (isFollow) {
                                            DisplayUtil.showToast(context, "关注成功");
                                            attendText.setSelected(true);
                                            attendText.setText("已关注");
                                        } else {
                                            DisplayUtil.showToast(context, "关注失败");
                                        }
                                    } else {
                                        if(isFollow) {
                                            DisplayUtil.showToast(context, "取消关注成功");
                                            attendText.setSelected(false);
                                            attendText.setText("关注");
                                        } else {
                                            DisplayUtil.showToast(context, "取消关注失败");
                                        }
                                    }
                                }
                            });
                }
                break;
            case R.id.item_activite:
                if(userDocument==null)return;
                Bundle params = new Bundle();
                params.putString("uid", ""+userDocument.getuId());
                DisplayUtil.startActivity(context, DynamicOfTa.class, params);
                break;
            case R.id.item_family:
                // Family details open only when a family with a non-empty id was loaded; otherwise
                // the click is ignored.
                if(family==null || userDocument==null)return;
                // 进入家族详情
                if (family == null || family.getId() == null || family.getId().equals("")) {
                    return;
                }
                Bundle params1 = new Bundle();
                params1.putString("family_id", family.getId());
                DisplayUtil.startActivity(context, FamilyDetailActivity.class, params1);
                break;
            case R.id.item_badge:
                if(userDocument==null) {return;}
                // Tells BadgeActivity this is someone else's profile and passes the badge ids and
                // user type it needs to render them.
                Intent intent = new Intent(context, BadgeActivity.class);
                intent.putExtra("badge_activity_is_self", false);
                intent.putExtra("badge_activity_badge_ids", userDocument.getAllBadgeIds());
                intent.putExtra("badge_activity_user_type", userDocument.getuType());
                context.startActivity(intent);
                break;
            case R.id.item_car:
                if(userDocument==null) {return;}
                // Passes the user id with the raw car list and car-time strings from the profile
                // for UserCarActivity to read.
                Bundle params3 = new Bundle();
                params3.putInt("user_id", userDocument.getuId());
                params3.putString("user_all_car", userDocument.getuAllCars());
                params3.putString("user_car_time", userDocument.getuCarTime());

                DisplayUtil.startActivity(context, UserCarActivity.class, params3);
                break;
            case R.id.back_tv:
                finish();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        attendText= (TextView) findViewById(R.id.tv_attend);
        livingText=(TextView)findViewById(R.id.tv_living);
        backText=(TextView) findViewById(R.id.back_tv);

        headImage= (ImageView) findViewById(R.id.iv_user_head);
        headCoverImage= (ImageView) findViewById(R.id.iv_head_cover);
        nameText= (TextView) findViewById(R.id.tv_user_name);
        idText=(TextView) findViewById(R.id.tv_user_id);
        vipImage=(ImageView) findViewById(R.id.iv_vip);
        wealthImage= (ImageView) findViewById(R.id.iv_wealth);
        diamondImage= (ImageView) findViewById(R.id.iv_diamond);
        signatureText=(TextView) findViewById(R.id.tv_signature);

        idTipLayout= (LinearLayout) findViewById(R.id.ll_tip2);
        numberView= (ShowGoodNumberView) findViewById(R.id.show_number);

        // 最新动态
        activeItem = (OtherBottomItemView) findViewById(R.id.item_activite);
        familyItem = (OtherBottomItemView) findViewById(R.id.item_family);
        badgeItem=(OtherBottomItemView) findViewById(R.id.item_badge);
        carItem= (OtherBottomItemView) findViewById(R.id.item_car);

        // The title layout and scroll view ids come from the pay library's R class, not this
        // app's.
        titleLayout= (RelativeLayout) findViewById(com.cj.xinhai.show.pay.R.id.rl_title);
        anchorNameText=(TextView) findViewById(R.id.tv_anchor_name);
        rootLayout=(RelativeLayout) findViewById(R.id.rl_parent);
        scrollView=(TitleScrollView) findViewById(com.cj.xinhai.show.pay.R.id.scrollview);
        dividerView=findViewById(R.id.view_divider);

        // The listener removes itself at its first call, so titleHeight is read once after
        // measurement and the title is set to match the current scroll position.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                titleHeight=titleLayout.getHeight();
                onScrollChanged(scrollView.getScrollY());
            }
        });
        // Initial name color; the first onScrollChanged call from the layout listener replaces it.
        anchorNameText.setTextColor(Color.argb(255, 0xff, 0xff, 0xff));

    }
    private void bindListeners() {
        // Scroll events drive onScrollChanged, which needs titleLayout, anchorNameText and
        // dividerView from initViews.
        scrollView.setOnScrollChangedListener(this);

        backText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        headCoverImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        idText.setOnClickListener(this);
        vipImage.setOnClickListener(this);
        wealthImage.setOnClickListener(this);
        diamondImage.setOnClickListener(this);
        livingText.setOnClickListener(this);
        attendText.setOnClickListener(this);

        activeItem.setOnClickListener(this);
        familyItem.setOnClickListener(this);
        badgeItem.setOnClickListener(this);
        carItem.setOnClickListener(this);
    }

    @Override
    public void onScrollChanged(int scrollY) {
        // Up to 76dp of scroll the title text, background and divider stay fully transparent.
        if (scrollY <= DisplayUtil.dpToPx(76.0F)) {
            anchorNameText.setTextColor(Color.argb(0, 0x33, 0x33, 0x33));
            titleLayout.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff));
            dividerView.setBackgroundColor(Color.argb(0, 0xdb, 0xdb, 0xdb));
        } else if (scrollY > DisplayUtil.dpToPx(76.0F) &&
                scrollY <= (titleHeight * 2)) {
            // Alpha grows with scroll over twice the title height. With titleHeight 150 and
            // scrollY 240 it is 240 / 300 * 255 = 204. Before layout, or when twice the title
            // height is at most 76dp, this band is never reached and scrolling past 76dp goes
            // straight to fully opaque.
            float alpha = (float) scrollY / (titleHeight * 2) * 255;
            anchorNameText.setTextColor(Color.argb((int) alpha, 0x33, 0x33, 0x33));
            titleLayout.setBackgroundColor(Color.argb((int) alpha, 0xff, 0xff, 0xff));
            dividerView.setBackgroundColor(Color.argb((int) alpha, 0xdb, 0xdb, 0xdb));
        } else {
            // Past twice the title height, or before titleHeight is measured, the title bar is
            // drawn fully opaque.
            anchorNameText.setTextColor(Color.argb(255, 0x33, 0x33, 0x33));
            titleLayout.setBackgroundColor(Color.argb(255, 0xff, 0xff, 0xff));
            dividerView.setBackgroundColor(Color.argb(255, 0xdb, 0xdb, 0xdb));
        }
    }
}
