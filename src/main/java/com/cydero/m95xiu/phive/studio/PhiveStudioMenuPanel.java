/*
 * Drives the studio's bottom menu: five image buttons in the in_menu layout send their clicks
 * here. Each click asks the activity to handle an event type, opens the exit flow, or shows a
 * toast. Showing slides the container up from one of its own heights below. Hiding is immediate
 * unless the event is LAE_CLEAR_IN, which slides the menu down first. Requests that would not
 * change visibility return before any animation starts.
 */
package com.cydero.m95xiu.phive.studio;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveStudioActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons.VisibilityState;
import com.cydero.m95xiu.phive.BasePhivePanel;
import com.cydero.m95xiu.phive.socket.PhiveEvents.EventType;
import com.cydero.m95xiu.util.DisplayUtil;

public class PhiveStudioMenuPanel extends BasePhivePanel implements View.OnClickListener {

    private ImageView inputButton;
    private ImageView rankingButton;
    private ImageView switchButton;
    private ImageView beautyButton;
    private ImageView exitButton;
    private boolean shown;

	public PhiveStudioMenuPanel(PhiveStudioActivity activity) {
		super(activity, R.id.in_menu);
        // Needs container, which the parent constructor must already have resolved from
        // R.id.in_menu.
        initButtons();
	}

    private void initButtons() {
        inputButton = (ImageView) container.findViewById(R.id.iv_menu_input);
        rankingButton = (ImageView) container.findViewById(R.id.iv_menu_rangking);
        switchButton = (ImageView) container.findViewById(R.id.iv_menu_switch);
        beautyButton = (ImageView) container.findViewById(R.id.iv_menu_beauty);
        exitButton = (ImageView) container.findViewById(R.id.iv_exitRoom);
        inputButton.setOnClickListener(this);
        rankingButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
	public void onVisibilityChanged(VisibilityState visibilityState,
                                    EventType eventType, long animStartOffset) {
        if((visibilityState == VisibilityState.AE_VISIABLE && isContainerShown())||
                (visibilityState == VisibilityState.AE_IN_VISIABLE && !isContainerShown())) {
            return;
        }
        super.onVisibilityChanged(visibilityState, eventType, animStartOffset);
        // Cancels a slide still in progress so a new one does not run on top of it.
        container.clearAnimation();
        switch (visibilityState) {
            case AE_VISIABLE:
                // Y goes from 1 to 0 of the view's own height: a 120px menu starts 120px lower and
                // reaches its layout position after 300 ms, slowing as it arrives.
                TranslateAnimation show = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0
                );
                show.setDuration(300);
                show.setFillAfter(true);
                show.setInterpolator(new DecelerateInterpolator());
                show.setStartOffset(animStartOffset);
                show.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                        // Becomes visible only when the slide actually begins, so a start offset
                        // does not make the menu appear in place while it waits.
                        if (!isContainerShown()) {
                            container.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Drops the held end transform; the end offset is zero, so the menu stays
                        // where it is.
                        container.clearAnimation();
                    }
                });
                container.setAnimation(show);
                show.start();
                break;
            case AE_IN_VISIABLE:
                // Any hide other than LAE_CLEAR_IN drops the running animation and hides the menu
                // with no slide.
                if (eventType != EventType.LAE_CLEAR_IN) {
                    container.clearAnimation();
                    container.setVisibility(View.INVISIBLE);
                } else {
                    // Mirrors the show slide: Y goes from 0 to 1 of the view's height, so the menu
                    // moves down by its own height.
                    TranslateAnimation trans = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 1
                    );
                    trans.setDuration(300);
                    trans.setFillAfter(true);
                    trans.setInterpolator(new DecelerateInterpolator());
                    trans.setStartOffset(animStartOffset);
                    trans.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                            if (!isContainerShown()) {
                                container.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            container.clearAnimation();
                            // Clearing the animation puts the menu back in its layout position, so
                            // it is hidden in the same step.
                            if (isContainerShown()) {
                                container.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    container.setAnimation(trans);
                    trans.start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleBackPress() {
        // Never claims a back press, whatever the menu state.
        boolean result = false;
        return result;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_exitRoom:
                ((PhiveStudioActivity) activity).destroyWebSocket().show();
                break;
            case R.id.iv_menu_input:
                activity.handleAction(EventType.PAE_INPUT);
                break;
            case R.id.iv_menu_rangking:
                activity.handleAction(EventType.PAE_RANGKING);
                break;
            case R.id.iv_menu_switch:
                // Only shows a toast; no event reaches the activity.
                DisplayUtil.showToast("切换摄像头");
                break;
            case R.id.iv_menu_beauty:
                activity.handleAction(EventType.LAE_BEAUTY);
                break;
        }
    }

    @Override
	public void release() {
		
	}

    /**
     * A plain flag for callers; the visibility logic above reads isContainerShown rather than this
     * field.
     */
    public boolean getShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
