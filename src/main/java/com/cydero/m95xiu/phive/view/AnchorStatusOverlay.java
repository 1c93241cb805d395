/*
 * Covers the current activity with a full-screen overlay while a live anchor is paused, calling or
 * on a weak network. The outer class holds the current state and attaches or detaches the overlay
 * on the window's decor view. The inner view reads that shared state to pick its texts and runs a
 * countdown circle. Near the end of the countdown it loads recommended anchors, then fades the
 * hint out and back in and reveals the list. Callers use show() to attach, updateState() to
 * refresh texts in place and hide() to detach and stop the circle.
 */
package com.cydero.m95xiu.phive.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.model.LiveStateInfo;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.DisplayUtil;

public class AnchorStatusOverlay {
	/**
	 * Current state, read by the inner view for its texts and, through getCode(), as the key for
	 * loading recommended anchors.
	 */
	private LiveStateInfo anchorState;

	private ViewGroup decorView;
	private Context context;
	private RecommendAnchorListView anchorList;
	private AnchorStatusOverlay.OverlayView overlayView;
	/**
	 * Stays null until the first show(), so hide() skips removal if the overlay was never
	 * attached.
	 */
	private ViewGroup parentView;

	public AnchorStatusOverlay(Context context) {
		this.context = context;
		overlayView = new AnchorStatusOverlay.OverlayView(context);
		// The cast requires an Activity context; any other context throws ClassCastException here.
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
	}

	public void hide() {
		if (parentView != null)
			parentView.removeView(overlayView);
		overlayView.stopLoading();
	}

	public void show(LiveStateInfo state) {
		// A WEAK_NETWORK state never replaces a GO_HOME state already held, and anchorState is not
		// cleared by hide(), so this holds across later shows too.
		if (anchorState != null && state.getType() == LiveStateInfo.StateType.WEAK_NETWORK && anchorState.getType() == LiveStateInfo.StateType.GO_HOME)
			return;
		anchorState = state;
		if (context instanceof Activity) {
			// Already attached: the state is stored but the texts are not redrawn; updateState()
			// does that.
			if (overlayView.getParent() != null) {
				return;
			}

			int topMargin = 0;
			int statusBarHeight = DisplayUtil.getStatusBarHeight((Activity) context);
			int height = decorView.findViewById(android.R.id.content).getHeight();
			// On API 19 and up the overlay fills the whole decor, status bar area included, so the
			// exit button is pushed down instead. With a 72px status bar, its top margin becomes
			// 15dp + 72px. Below 19 the overlay gets the content height and a 72px top margin.
			if (Build.VERSION.SDK_INT >= 19) {
				overlayView.setPaddingTop(statusBarHeight);
				height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				overlayView.setPaddingTop(0);
				topMargin = statusBarHeight;
			}

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			params.topMargin = topMargin;
			((PhiveBaseActivity) context).handleAction(PhiveEvents.EventType.PAE_INPUT_KEYBOARD_HIDE);
			decorView.addView(overlayView, params);
			parentView = decorView;
			// Normally does nothing, since initViews() already attached the button; it only
			// re-adds a detached one.
			overlayView.addExitButton();
			overlayView.show();
		}
	}

	/**
	 * Showing means attached to a parent, whatever the view's visibility.
	 */
	public boolean isShowing() {
		return overlayView.getParent() != null;
	}

	public void updateState(LiveStateInfo state) {
		this.anchorState = state;
		overlayView.updateStatusText();
	}

	public class OverlayView extends FrameLayout {
		/**
		 * The 15dp dimension in pixels, the base for the exit button's top margin.
		 */
		private final int baseMargin = (int) getResources().getDimension(R.dimen.dp15);

		private ViewGroup contentView;
		private View goToOther;
		private RotateCircleView circle;
		private TextView description;
		private TextView statusText;
		private ImageView exitButton;
		private ImageView background;

		public OverlayView(Context context) {
			super(context);
			initViews();
		}

		/**
		 * Replaces only the top margin, so the side and bottom margins set in addExitButton() are
		 * kept.
		 */
		public void setPaddingTop(int topPadding) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) exitButton.getLayoutParams();
			params.topMargin = baseMargin + topPadding;
			exitButton.setLayoutParams(params);
		}

		private void initViews() {
			background = new ImageView(context);
			background.setImageResource(R.drawable.icon_loading_bg);
			addView(background, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Being clickable, the background consumes touches so they don't reach views under the
			// overlay.
			background.setClickable(true);
			background.setScaleType(ImageView.ScaleType.CENTER_CROP);

			contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.rotate_circle, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(contentView, params);

			statusText = (TextView) contentView.findViewById(R.id.status);
			description = (TextView) contentView.findViewById(R.id.description);
			exitButton = new ImageView(context);
			exitButton.setImageResource(R.drawable.bt_exit_user_selector);
			// Added after contentView, so FrameLayout draws the button above the content.
			addExitButton();

			circle = (RotateCircleView) contentView.findViewById(R.id.rcv);
			goToOther = contentView.findViewById(R.id.go_to_other);
			goToOther.setVisibility(VISIBLE);

			goToOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					circle.setFinished(false);
				}
			});

			anchorList = (RecommendAnchorListView) contentView.findViewById(R.id.lv);
			// 31.8% of the screen height; on a 1920px screen that is about 610.6px.
			anchorList.setHeight(getContext().getResources().getDisplayMetrics().heightPixels * 0.318f);
			anchorList.hide();

			anchorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// This resolves to the outer hide(), so choosing any anchor detaches the
					// overlay and then finishes the activity.
					hide();
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			});
		}

		private void addExitButton() {
			if (exitButton.getParent() == null) {
				LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.RIGHT;
				int margin = (int) getContext().getResources().getDimension(R.dimen.dp15);
				params.setMargins(margin, 0, margin, margin);
				addView(exitButton, params);
				exitButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				});
			}
		}

		void show() {
			// Resets what a previous countdown changed: the list is hidden again and go_to_other,
			// faded to 0 earlier, is made opaque.
			anchorList.hide();
			goToOther.setAlpha(1.f);
			setVisibility(View.VISIBLE);
			updateStatusText();
			circle.startCountDown(new RotateCircleView.CountDownListener() {
				@Override
				public void onCountDown(int second, boolean finished) {
					// Loads at second 2 and again at the end if the list is still GONE.
					if (second == 2 || finished) {
						if (anchorList.getVisibility() == View.GONE) {
							anchorList.loadRecommendAnchors(String.valueOf(anchorState.getCode()));
						}
					}

					// Fades both views out over 1s. When the go_to_other fade ends, the
					// description fades back in over 2s with state-specific text and the list
					// appears.
					if (finished && anchorList.getVisibility() == View.GONE) {
						description.animate().alpha(0.f).setDuration(1000);
						goToOther.animate().alpha(0.f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								description.animate().alpha(1.f).setDuration(2000);
								switch (anchorState.getType()) {
									case CALLING:
										description.setText(getContext().getString(R.string.live_status_description, "主播接个电话"));
										break;
									case GO_HOME:
										description.setText(getContext().getString(R.string.live_status_description, "主播有事走开了"));
										break;
									case WEAK_NETWORK:
										description.setText(getContext().getString(R.string.live_status_description, "主播网络抽风了"));
										break;
								}
								anchorList.show();
							}
						});
					}
				}
			});
		}

		void updateStatusText() {
			// With no state yet, both texts keep their current values.
			if (anchorState != null) {
				switch (anchorState.getType()) {
					case CALLING:
						statusText.setText(R.string.play_pause);
						description.setText(R.string.anchor_calling);
						break;
					case GO_HOME:
						statusText.setText(R.string.play_pause);
						description.setText(R.string.anchor_walked_away);
						break;
					case WEAK_NETWORK:
						statusText.setText(R.string.connecting);
						description.setText(R.string.anchor_network_weak);
						break;
				}
			}
		}

		@Override
		public void setBackgroundDrawable(Drawable d) {
			background.setImageDrawable(d);
			// A null drawable hides the image; a later non-null drawable does not make it visible
			// again.
			if (d == null) {
				background.setVisibility(View.GONE);
			}
		}

		void stopLoading() {
			circle.setFinished(true);
		}
	}
}
