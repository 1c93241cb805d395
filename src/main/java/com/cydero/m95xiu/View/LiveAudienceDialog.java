/*
 * Shows a user's profile card in a live room with a grid of actions, and the action list depends
 * on whether the card belongs to the signed-in user. The constructor builds the menu and views in
 * setupViews. show() then sizes the window, and a background request in loadSignature fills in the
 * signature text and family badge. A grid tap passes the chosen item's drawable id and the
 * UserInfo to OnFunctionClickListener and dismisses the dialog. dismiss() clears that listener, so
 * later taps report nothing. The context must be an Activity, because the layout is inflated
 * through it.
 */
package com.cydero.m95xiu.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.lib.app.net.http.HttpCallback;
import com.cj.lib.app.net.http.HttpParams;
import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.ChatDialogData;
import com.cydero.m95xiu.live.adapter.ChatDialogAdapter;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.live.fruitgame.LiveFruitGameActivity;
import com.cydero.m95xiu.live.model.UserInfo;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.HttpUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LiveAudienceDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;

    private TextView idText;

    private TextView nickName;

    private GridView functionPanel;

    private ImageView cancelButton;

    private ImageView avatar;

    private ImageView wealthLevel;

    private ImageView starLevel;

    private ImageView vipIcon;

    private TextView signatureText;

    private ExpBar expBar;

    private UserInfo userInfo;

    private List<ChatDialogData> menuItems;

    private OnFunctionClickListener functionListener;

    private FamilyMarkView familyMark;

    /**
     * Set only in the own-profile branch. loadSignature reads it so that the owner's text is not
     * overwritten by the fetched signature.
     */
    private boolean isOwner;

    public LiveAudienceDialog(Context context, UserInfo userInfo, OnFunctionClickListener listener) {
        super(context, R.style.LiveAudienceDialog);
        this.context = context;
        this.userInfo = userInfo;
        menuItems = new ArrayList<>();
        functionListener = listener;
        setupViews();
    }

    /**
     * Because the listener is dropped here, any item click that arrives later is ignored by the
     * null check in onItemClick.
     */
    @Override
    public void dismiss() {
        if (functionListener != null) {
            functionListener = null;
        }
        super.dismiss();
    }

    private void setupViews() {
        View dialog = ((Activity) context).getLayoutInflater().inflate(R.layout.live_audience_dialog, null);
        setContentView(dialog);
        nickName = (TextView) dialog.findViewById(R.id.tv_nick_name);
        idText = (TextView) dialog.findViewById(R.id.tv_id);
        functionPanel = (GridView) dialog.findViewById(R.id.gv_function_panel);
        cancelButton = (ImageView) dialog.findViewById(R.id.iv_cancel);
        avatar = (ImageView) dialog.findViewById(R.id.iv_avatar);
        vipIcon = (ImageView) dialog.findViewById(R.id.vip_icon);
        wealthLevel = (ImageView) dialog.findViewById(R.id.iv_wealth_level);
        starLevel = (ImageView) dialog.findViewById(R.id.iv_star_level);
        familyMark = (FamilyMarkView) dialog.findViewById(R.id.iv_family_level);
        FrameLayout placeholder = (FrameLayout) dialog.findViewById(R.id.placeholder);
        if (null != userInfo) {
            // The own-profile menu applies only when the IDs match and the level is a valid index
            // into LevelIcons.wealthLevels. For example, with 10 icons, levels 0..9 qualify, and
            // anything higher falls through to the viewer menu.
            if (userInfo.getUid() == AppPreferences.getInstance().getUser().getuId()
                    && userInfo.getWealthLevel() <= LevelIcons.wealthLevels.size() - 1) {
                // Owner entries are added in a fixed order, and grid positions follow the order of
                // menuItems.
                isOwner = true;
                menuItems.add(new ChatDialogData(R.drawable.public_change_info,


                        "修改资料"));
                menuItems.add(new ChatDialogData(R.drawable.public_attend,
                        "我的关注"));
                menuItems.add(new ChatDialogData(R.drawable.public_familly,
                        "我的帮会"));
                menuItems.add(new ChatDialogData(R.drawable.public_tools, "我的道具"));
                // Below the top level an ExpBar shows progress; at the top index (size-1) a
                // marquee text is shown instead. With 10 icons, level 8 shows the bar and level 9
                // shows the top-level message.
                if (userInfo.getWealthLevel() < LevelIcons.wealthLevels.size() - 1) {
                    //显示升级进度条
                    expBar = new ExpBar(getContext());
                    placeholder.addView(expBar);
                    expBar.setExperience(userInfo.getWealthLevel(), (int) userInfo.getWealthExp(), (int) userInfo.getNextWealthExp());
                } else {
                    signatureText = new AlwaysMarqueeTextView(getContext());
                    placeholder.addView(signatureText);
                    signatureText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    signatureText.setTextColor(Color.parseColor("#666666"));
                    // A repeat limit of -1 makes the marquee repeat without end.
                    signatureText.setMarqueeRepeatLimit(-1);
                    signatureText.setGravity(Gravity.CENTER);
                    signatureText.setSingleLine();
                    signatureText.setTextSize(12);
                    if (userInfo.getWealthLevel() == LevelIcons.wealthLevels.size() - 1) {
                        // A uSex value of 1 picks one top-level message, and any other value picks
                        // the other.
                        if (AppPreferences.getInstance().getUser().getuSex() == 1)
                            signatureText.setText("哥们，你已经升到顶级了");
                        else
                            signatureText.setText("美妞，你已经升到顶级了");
                    }
                }
            } else {
                // For other users the marquee starts with placeholder text, which loadSignature
                // may later replace with the fetched signature.
                signatureText = new AlwaysMarqueeTextView(getContext());
                placeholder.addView(signatureText);
                signatureText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                signatureText.setTextColor(Color.parseColor("#666666"));
                signatureText.setMarqueeRepeatLimit(-1);
                signatureText.setGravity(Gravity.CENTER);
                signatureText.setSingleLine();
                signatureText.setText("总有刁民想要我留下点什么...");
                signatureText.setTextSize(12);

                menuItems.add(new ChatDialogData(R.drawable.public_chat, "公聊"));
                // Because entries here are conditional, an item's grid position varies. Listeners
                // therefore receive the drawable id rather than the position.
                if (!(context instanceof LiveFruitGameActivity))//水果机场景隐藏私聊功能
                    menuItems.add(new ChatDialogData(R.drawable.public_whisper,
                            "私聊"));
                // The manager entry depends only on the signed-in user's knight type being 2, not
                // on the shown user's data.
                if (AppPreferences.getInstance().getUser().getKnightType() == 2)
                    menuItems.add(new ChatDialogData(R.drawable.public_setting_manager,
                            "设为管理"));
                if (!(context instanceof LiveFruitGameActivity))//水果机场景隐藏送礼功能
                    menuItems.add(new ChatDialogData(R.drawable.public_gift, "送礼"));
                menuItems.add(new ChatDialogData(R.drawable.public_kick,
                        "踢出"));
                // The mute entry switches with the current state, so its drawable id tells the
                // listener which action was picked.
                if (userInfo.isMuted())
                    menuItems.add(new ChatDialogData(R.drawable.public_can_talking,
                            "取消禁言"));
                else
                    menuItems.add(new ChatDialogData(R.drawable.public_no_taling,
                            "禁言"));
                menuItems.add(new ChatDialogData(R.drawable.public_report,
                        "举报"));
            }
            // The avatar loads with img_user_icon passed as the default drawable.
            ImageLoader.displayImage(getContext(), userInfo.getAvatarUrl(), avatar, R.drawable.img_user_icon);
            nickName.setText(userInfo.getNickName());

            // The ID line shows the uid with the longer prefix, or the display ID with the shorter
            // prefix when idType is 1. For example, uid 1234 with idType 1 and displayId 88 gives
            // "ID:88".
            int shortID = userInfo.getUid();
            String idPrefix = "ID号:";
            if (userInfo.getIdType() == 1) {
                shortID = userInfo.getDisplayId();
                idPrefix = "ID:";
            }
            idText.setText(idPrefix.concat(String.valueOf(shortID)));

            // Both level icons come from LevelIcons lookups keyed by the user's star and wealth
            // levels.
            starLevel.setImageResource(LevelIcons.getStarLevelIcon(userInfo.getStarLevel()).resId);
            wealthLevel.setImageResource(LevelIcons.getWealthLevelIcon(userInfo.getWealthLevel()).resId);

            // Started here, before the dialog is shown. The response updates the views later.
            loadSignature(userInfo.getUid());

            int vipResId;
            // VIP types 1 to 3 map to their own icons; any other value, including 0, falls back to
            // vip0.
            switch (userInfo.getVipType()) {
                case 1:
                    vipResId = R.drawable.vip1;
                    break;
                case 2:
                    vipResId = R.drawable.vip2;
                    break;
                case 3:
                    vipResId = R.drawable.vip3;
                    break;
                default:
                    vipResId = R.drawable.vip0;
            }
            vipIcon.setImageResource(vipResId);
        } else {
            // With no user the dialog dismisses itself, but the adapter and listeners below are
            // still set up, with an empty menu.
            dismiss();
        }
        ChatDialogAdapter adapter = new ChatDialogAdapter(menuItems, context, this);
        functionPanel.setAdapter(adapter);
        cancelButton.setOnClickListener(this);
        functionPanel.setOnItemClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // Window size is set after super.show(). The height is 230dp when the uid matches the
        // signed-in user and 305dp otherwise; this check does not look at the wealth level.
        if (getWindow() != null) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.width = DisplayUtil.dpToPx(295);
            if (null != userInfo && userInfo.getUid() == AppPreferences.getInstance().getUser().getuId()) {
                attrs.height = DisplayUtil.dpToPx(230);
            } else {
                attrs.height = DisplayUtil.dpToPx(305);
            }
            getWindow().setAttributes(attrs);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checks for an empty list and a cleared listener. The callback fires before dismiss(),
        // which then clears the listener.
        if (null != menuItems && !menuItems.isEmpty() && menuItems.get(position) != null && functionListener != null) {
            functionListener.onFunctionSelected(menuItems.get(position).resid, userInfo);
            dismiss();
        }
    }

    //获取用户的签名和帮会徽章信息
    private void loadSignature(int userID) {
        // Posts user_id to the signature endpoint. The callback ignores failed requests and any
        // response whose result is not 1.
        HttpParams params = new HttpParams();
        String mySignaturePath = "/app/myprofile/mysignature.php";
        params.put("user_id", userID);
        HttpUtil.request(mySignaturePath, params, new HttpCallback() {
            @Override
            public void onHttpListener(boolean isOk, Object object) {
                parseResponse(isOk, (JSONObject) object);
            }

            public void parseResponse(boolean isOk, JSONObject object) {
                if (isOk) {
                    if (object.optInt("result", 0) != 1) return;
                    if (!object.isNull("signature")) {
                        // A signature replaces the marquee text only for non-owners. The owner
                        // branch may have no signatureText at all when the ExpBar is shown.
                        String signature = object.optString("signature", null);
                        if (signature != null && !isOwner)
                            signatureText.setText(signature);
                    }
                    if (!object.isNull("family_badge")) {
                        String familyBadge = object.optString("family_badge", null);
                        // The badge appears only when both family_badge and family_level are
                        // present, and showFamilyBadge also requires a level above 0.
                        if (familyBadge != null && !object.isNull("family_level")) {
                            int familyLevel = object.optInt("family_level");
                            showFamilyBadge(familyLevel, familyBadge);
                        }
                    }
                }
            }
        });
    }

    private void showFamilyBadge(int familyLevel, String familyBadge) {
        // A level of 0 or below leaves the family mark at the visibility its layout gives it.
        if (familyLevel <= 0) return;

        familyMark.setVisibility(View.VISIBLE);
        familyMark.setFamily(familyLevel, familyBadge);
    }

    public interface OnFunctionClickListener {
        /**
         * 用户选择了某个功能
         *
         * @param resid    资源id
         * @param userInfo 当前操作的用户
         */
        void onFunctionSelected(int resid, UserInfo userInfo);
    }

}
