/*
 * Builds an end-of-broadcast panel laid over an Activity's window by adding the inflated layout
 * straight to the decor view instead of using a dialog. show fills it from an AnchorBean with
 * avatar, name, follow-button visibility and a list of recommended anchors. It then re-adds the
 * panel, using a layout that depends on the SDK level so it clears the status bar. The follow
 * button calls ProfileNavigator.setAttention when the host is a PhiveRoomActivity and fades itself
 * out once the follow succeeds. The confirm button and any recommended-anchor tap finish the
 * Activity. The context must be an Activity for construction and a PhiveBaseActivity for show.
 */
package com.cydero.m95xiu.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.PhiveRoomActivity;
import com.cydero.m95xiu.bean.AnchorBean;
import com.cydero.m95xiu.callback.AttentionCallback;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.phive.view.RecommendAnchorListView;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.LoadingDialog;
import com.cydero.m95xiu.util.ProfileNavigator;

public class PlayEndingView implements View.OnClickListener {
    private ImageView bgImage;
    private ViewGroup decorView;
    private Context context;
    private final View rootView;
    /**
     * Base avatar margin of 8 dp; setTopMargin adds the status-bar allowance to it.
     */
    private final int topOffset;
    private CircleImageView avatar;
    private TextView nameText;
    private RecommendAnchorListView anchorList;
    private TextView attentionButton;
    /**
     * Set true at the end of show and false only when show removes an earlier copy, so it reports
     * whether show has placed the panel.
     */
    private boolean attached;

    public PlayEndingView(Context context) {
        this.context = context;
        topOffset = DisplayUtil.dpToPx(8.0f);
        rootView = LayoutInflater.from(context).inflate(R.layout.phive_play_ending, null);
        bgImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        bgImage.setImageResource(R.drawable.icon_loading_bg);
        attentionButton = (TextView) rootView.findViewById(R.id.tv_attention);
        attentionButton.setOnClickListener(this);
        rootView.findViewById(com.cj.xinhai.show.pay.R.id.btn_confirm).setOnClickListener(this);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        avatar = (CircleImageView) rootView.findViewById(R.id.iv_avatar);
        // Casts the context to Activity, so building this from any other context throws
        // ClassCastException.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        anchorList = (RecommendAnchorListView) rootView.findViewById(R.id.lv);
        // The list takes 31.8% of the screen height; on a 1920 px tall screen that is about 610.6
        // px.
        anchorList.setHeight(decorView.getResources().getDisplayMetrics().heightPixels * 0.318f);
        anchorList.show();
        anchorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                close();
            }
        });
    }

    public void close() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void show(AnchorBean anchorBean) {
        int top;
        int height;
        ((PhiveBaseActivity) context).handleAction(PhiveEvents.EventType.PAE_INPUT_KEYBOARD_HIDE);
        anchorList.loadRecommendAnchors(String.valueOf(anchorBean.anchorId));

        // Hides the follow button when the anchor is already followed, so it only appears when
        // there is something to do.
        if (AnchorBean.isAttention(anchorBean.anchorId)) {
            attentionButton.setVisibility(View.GONE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
        }

        ImageLoader.displayImage(context, anchorBean.anr_imageUrl, avatar, R.drawable.img_user_icon);
        nameText.setText(anchorBean.anr_nick_name);

        // A view that already has a parent cannot be added again, so an earlier copy is removed
        // before each repeat call to show.
        if (rootView.getParent() != null) {
            attached = false;
            decorView.removeView(rootView);
        }

        int statusbarHeight = DisplayUtil.getStatusBarHeight((Activity) context);
        // The content view's current laid-out height; it is used as the panel height only on the
        // older-SDK path.
        int contentHeight = decorView.findViewById(android.R.id.content).getHeight();
        int topMargin;
        // Above SDK 19 the panel fills the decor view from its top, and the avatar is pushed down
        // by the status-bar height instead. For example, at density 3 with a 72 px bar the avatar
        // margin is 24 + 72 = 96 px. On SDK 19 and below the panel starts below the bar, takes the
        // content height, and the avatar uses only the 8 dp base.
        if (Build.VERSION.SDK_INT > 19) {
            height = -1;
            topMargin = statusbarHeight;
            top = 0;
        } else {
            height = contentHeight;
            topMargin = 0;
            top = statusbarHeight;
        }
        setTopMargin(topMargin);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = top;
        decorView.addView(rootView, params);

        attached = true;
    }

    /**
     * Assumes the avatar sits in a RelativeLayout; the cast fails for any other parent.
     */
    public void setTopMargin(int top) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        layoutParams.topMargin = topOffset + top;
        avatar.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing unless the host is a PhiveRoomActivity. It follows the room's current anchor
     * (getAnchor2), not the bean passed to show. If the request fails nothing is shown. If it
     * succeeds without a follow, a failure toast appears. If it follows, the room's anchor flag
     * and header are updated, the button text changes, and the button fades over 500 ms before
     * being set to GONE.
     */
    private void attentionAnchor() {
        if (context instanceof PhiveRoomActivity) {
            final PhiveRoomActivity room = (PhiveRoomActivity) context;
            ProfileNavigator.setAttention(true, "" + AppPreferences.getInstance().getUser().getuId(), String.valueOf(room.getAnchor2().anchorId), new AttentionCallback() {
                @Override
                public void onResult(boolean success, boolean isAttent) {
                    LoadingDialog.dismiss();
                    if (success) {
                        if (isAttent) {
                            room.getAnchor2().anr_is_attent = true;
                            room.getRoomHeader().updateAttention();
                            DisplayUtil.showToast(room.getString(R.string.attention_success));
                            attentionButton.setText(R.string.attented);
                            attentionButton.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    attentionButton.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            DisplayUtil.showToast(room.getString(R.string.attention_failed));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_attention:
                attentionAnchor();
                break;
            // This id comes from the pay library's resources, not the app's own R, and matches the
            // button wired in the constructor.
            case com.cj.xinhai.show.pay.R.id.btn_confirm:
                close();
                break;
        }
    }

    public boolean isAttached() {
        return this.attached;
    }
}
