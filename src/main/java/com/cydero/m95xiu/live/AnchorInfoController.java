/*
 * Binds the live room's anchor header to a LiveRoomActivity and sends each tap back to the
 * activity or to its danmu and effect managers. The constructor looks up every view and sets the
 * starting button icons from AppPreferences, so the activity's layout must already be inflated.
 * setState slides the header and the effect button in or out with paired 300 ms animators. A
 * cached visibility value keeps a repeated request from starting the animation again.
 */
package com.cydero.m95xiu.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.LiveRoomActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.live.danmu.DanmuManager;
import com.cydero.m95xiu.live.gift.EffectManager;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.Logger;
import com.cydero.m95xiu.util.ProfileNavigator;

public class AnchorInfoController implements View.OnClickListener {

	/**
	 * Set before initViews runs, because initViews reads it to choose the starting danmu and
	 * effect icons.
	 */
	private AppPreferences settings;

	private LiveRoomActivity activity;

	private ImageView backButton;

	private TextView anchorNameView;

	private ImageView shareButton;

	private ImageView avatarView;

	private RelativeLayout freeGiftLayout;

	private ImageView danmuButton;

	private ImageView effectButton;

	/**
	 * Built in initViews over the danmu container; the danmu click handler uses
	 * activity.getDanmuView() instead.
	 */
	private DanmuManager danmuManager;

	private RelativeLayout anchorInfoLayout;

	private VisibilityState state;

	public AnchorInfoController(LiveRoomActivity activity) {
		this.activity = activity;
		settings = AppPreferences.getInstance();
		initViews();
	}

	@Override
	public void onClick(View view) {
		// The avatar container has no resource id of its own, so it is matched by the id 2000 that
		// initViews gives it.
		switch (view.getId()) {
		case R.id.iv_back:
			activity.handleBack();
			break;

		case R.id.iv_share:
			activity.shareLiveRoom();
			break;

		case R.id.rl_free_gift:
			// With no chat socket the tap does nothing; otherwise it sends one free gift, with
			// argument 1.
			if (activity != null && activity.getChatSocket() != null) {
				activity.getChatSocket().sendFreeGift(1);
			}
			break;

		case R.id.iv_danmu_controller:
			if (activity != null) {
				DanmuManager danmuManager = activity.getDanmuView();
				if (danmuManager != null && settings != null) {
					// The stored preference picks the branch. When it is on, danmu is hidden and
					// the open icon is shown; when it is off, danmu resumes and the close icon is
					// shown. Neither branch writes the preference.
					if (settings.isDanmuOn()) {
						danmuManager.hide();
						danmuButton.setImageResource(R.drawable.iv_open_danmu_normal);
					} else {
						danmuManager.resume();
						danmuButton.setImageResource(R.drawable.iv_close_danmu_normal);
					}
				}
			}
			break;
		case R.id.iv_clear_animation:
			if (activity != null) {
				EffectManager effectManager = activity.getGiftEffectView();
				if (effectManager != null) {
					// The manager's effectEnabled flag, not the preference, picks the branch. Each
					// branch shows a toast and switches the button to the other drawable.
					if (effectManager.effectEnabled) {
						effectManager.disableEffects();
						DisplayUtil.showToast("关闭特效");
						effectButton.setImageResource(R.drawable.selector_effect);
					} else {
						effectManager.enableEffects();
						DisplayUtil.showToast("打开特效");
						effectButton.setImageResource(R.drawable.selector_effect_close);
					}
				}
			}
			break;
		// the avatar's container, given this id in initViews
		case 2000:
			ProfileNavigator.openProfile(activity, activity.getAnchor().anchorId);
			break;

		default:
			break;
		}
	}

	/**
	 * setState uses this to skip repeated transitions. initViews seeds it from the layout's real
	 * visibility. On hide it becomes INVISIBLE at once, while the view itself only turns GONE when
	 * the animation ends.
	 */
	private int visibility = View.INVISIBLE;

	private void initViews() {
		backButton = (ImageView) activity.findViewById(R.id.iv_back);

		// The header container is taken as the back button's parent, so iv_back must sit directly
		// inside that RelativeLayout.
		anchorInfoLayout = (RelativeLayout) backButton.getParent();
		visibility = anchorInfoLayout.getVisibility();

		anchorNameView = (TextView) activity.findViewById(R.id.tv_anchor_name);
		shareButton = (ImageView) activity.findViewById(R.id.iv_share);
		avatarView = (ImageView) activity.findViewById(R.id.iv_anchor_avatar);
		freeGiftLayout = (RelativeLayout) activity.findViewById(R.id.rl_free_gift);

		danmuButton = (ImageView) activity.findViewById(R.id.iv_danmu_controller);
		effectButton = (ImageView) activity.findViewById(R.id.iv_clear_animation);

		if (settings != null && settings.isDanmuOn()) {
			danmuButton.setImageResource(R.drawable.iv_close_danmu_normal);
		} else {
			danmuButton.setImageResource(R.drawable.iv_open_danmu_normal);
		}

		if (settings != null && settings.isEffectOn()) {
			effectButton.setImageResource(R.drawable.selector_effect_close);
		} else {
			effectButton.setImageResource(R.drawable.selector_effect);
		}

		FrameLayout danmuContainer = (FrameLayout) activity.findViewById(R.id.fl_danmu_container);
		danmuManager = new DanmuManager(activity, danmuContainer);

		String anchorAvatar = "";
		if (activity != null && activity.getAnchor() != null) {
			anchorAvatar = activity.getAnchor().anr_imageUrl;
		}
		ImageLoader.displayImage(activity, anchorAvatar, avatarView, R.drawable.img_user_icon);

		// initViews gives the avatar's parent the id 2000 and listens on that container, not on
		// the image itself.
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		((View) avatarView.getParent()).setId(2000);
		((View) avatarView.getParent()).setOnClickListener(this);
		freeGiftLayout.setOnClickListener(this);
		danmuButton.setOnClickListener(this);
		effectButton.setOnClickListener(this);

		anchorNameView.setText(activity.getAnchor().anr_nick_name);

		state = VisibilityState.AE_INIT;
	}

	/**
	 * The new state is stored before the visibility check. So a request that matches the cached
	 * visibility changes getState() but starts no animation. For example, if the header was
	 * already visible when initViews ran, the first setState(AE_VISIABLE) only records the state.
	 * AE_INIT falls to the default case and does nothing.
	 */
	public void setState(VisibilityState vstate) {
		if (this.state != vstate) {
			this.state = vstate;
			switch (this.state) {
			case AE_VISIABLE:
				if (visibility == View.VISIBLE) {
					Logger.info("pkanim", "anchorinfo -->anchor_visible == View.VISIBLE return");
					return;
				}
				visibility = View.VISIBLE;
				Logger.info("pkanim", "anchorinfo -->View.VISIBLE execute");
				ProfileNavigator.clearAnimation(anchorInfoLayout, effectButton);
				anchorInfoLayout.setVisibility(View.VISIBLE);
				// The header slides from 23 dp above its place down to its place and fades from
				// alpha 0 to 1. The animator stays in the view's tag until it ends.
				ObjectAnimator va = createSlideAnimator(anchorInfoLayout, 300, -DisplayUtil.dpToPx(23.0F), 0, 0, 1);
				anchorInfoLayout.setTag(va);
				va.setInterpolator(new DecelerateInterpolator());
				va.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						anchorInfoLayout.setTag(null);
					}
				});
				va.start();

				effectButton.setVisibility(View.VISIBLE);
				// The effect button moves from a 33 dp offset with the same duration and fade, so
				// both finish together.
				ObjectAnimator vaa = createSlideAnimator(effectButton, 300, -DisplayUtil.dpToPx(33.0F), 0, 0, 1);
				effectButton.setTag(vaa);
				vaa.setInterpolator(new DecelerateInterpolator());
				vaa.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						effectButton.setTag(null);
						super.onAnimationEnd(animation);
					}
				});
				vaa.start();
				break;

			case AE_IN_VISIABLE:
				if (visibility == View.INVISIBLE) {
					Logger.info("pkanim", "anchorinfo -->anchor_visible == View.INVISIBLE return");
					return;
				}
				visibility = View.INVISIBLE;
				Logger.info("pkanim", "anchorinfo -->View.INVISIBLE execute");

				ProfileNavigator.clearAnimation(anchorInfoLayout, effectButton);

				// This reverses the show path: translationY goes from 0 to -23 dp and alpha from 1
				// to 0. The view is set GONE only in onAnimationEnd, so it stays laid out while it
				// slides.
				ObjectAnimator value = createSlideAnimator(anchorInfoLayout, 300, 0, -DisplayUtil.dpToPx(23.0F), 1, 0);
				anchorInfoLayout.setTag(value);
				value.setInterpolator(new DecelerateInterpolator());
				value.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {

						Logger.info("pkanim", "anchorinfo -->View.INVISIBLE execute end");
						anchorInfoLayout.setTag(null);
						super.onAnimationEnd(animation);
						anchorInfoLayout.setVisibility(View.GONE);
					}
				});
				value.start();

				ObjectAnimator vavalue = createSlideAnimator(effectButton, 300, 0, -DisplayUtil.dpToPx(33.0F), 1, 0);
				effectButton.setTag(vavalue);
				vavalue.setInterpolator(new DecelerateInterpolator());
				vavalue.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						effectButton.setTag(null);
						super.onAnimationEnd(animation);
						effectButton.setVisibility(View.GONE);
					}
				});
				vavalue.start();
				break;

			default:
				break;
			}
		}
	}

	public VisibilityState getState() {

		return state;
	}

	/**
	 * Builds one animator that runs translationY and alpha together for duration milliseconds.
	 * bottomMargin and offsetY are the start and end translationY in pixels. The last two
	 * arguments are the start and end alpha.
	 */
	private ObjectAnimator createSlideAnimator(View view, int duration, int bottomMargin, int offsetY,
			int offsetAlphaBegin, int offsetAlphaEnd) {
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", bottomMargin, offsetY);
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", offsetAlphaBegin, offsetAlphaEnd);
		ObjectAnimator slidValue = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhAlpha);

		slidValue.setDuration(duration);
		return slidValue;
	}

}
