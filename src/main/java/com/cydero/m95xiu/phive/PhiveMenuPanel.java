/*
 * Bottom menu bar whose four buttons each raise a PhiveEvents event through the activity. The
 * clear button alternates between LAE_CLEAR_IN and LAE_CLEAR_VI and records the current state in
 * cleared. Showing slides the bar up from one bar height below over 300 ms, starting after the
 * given delay. Hiding slides it down only for LAE_CLEAR_IN; for any other event it is hidden at
 * once.
 */
package com.cydero.m95xiu.phive;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.socket.PhiveEvents;

public class PhiveMenuPanel extends BasePhivePanel implements View.OnClickListener {
    private ImageView inputButton;
    private ImageView clearButton;
    private ImageView rankingButton;
    private ImageView giftMenuButton;

    /**
     * Starts false, so the first tap on the clear button sends LAE_CLEAR_IN; setCleared lets other
     * code set the state.
     */
    private boolean cleared;

    public PhiveMenuPanel(PhiveBaseActivity activity) {
        super(activity, R.id.in_menu);
        bindViews();
    }

    private void bindViews() {
        inputButton = (ImageView) container.findViewById(R.id.iv_menu_input);
        clearButton = (ImageView) container.findViewById(R.id.iv_menu_clear);
        rankingButton = (ImageView) container.findViewById(R.id.iv_menu_rangking);
        giftMenuButton = (ImageView) container.findViewById(R.id.iv_menu_gift);
        inputButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        rankingButton.setOnClickListener(this);
        giftMenuButton.setOnClickListener(this);
    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState visibility, PhiveEvents.EventType eventType, long delay) {
        // && binds tighter than ||, so this returns early when the bar is already in the requested
        // state.
        if(visibility == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown() ||
                visibility == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown()) {
            return;
        }
        super.onVisibilityChanged(visibility, eventType, delay);
        // Cancels any slide still running before a new one starts.
        container.clearAnimation();
        switch (visibility) {
            case AE_VISIABLE:
                // Y moves from 1.0 (one bar height below) to 0 (its layout position).
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        1.0f, Animation.RELATIVE_TO_SELF, 0f
                );
                ta.setDuration(300);
                // Fill-after holds the end position until the animation is cleared.
                ta.setFillAfter(true);
                ta.setInterpolator(new DecelerateInterpolator());
                // The caller's delay is applied as the animation's start offset.
                ta.setStartOffset(delay);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible when the slide starts, so the bar is seen sliding in.
                        if(!isContainerShown()) {
                            container.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The slide-in ends at the layout position, so clearing the animation
                        // causes no jump.
                        container.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                container.setAnimation(ta);
                ta.start();
                break;
            case AE_IN_VISIABLE:
                // For any hide other than LAE_CLEAR_IN, the bar is hidden at once with no
                // animation.
                if (eventType != PhiveEvents.EventType.LAE_CLEAR_IN) {
                    container.clearAnimation();
                    container.setVisibility(View.INVISIBLE);
                    break;
                }
                // Y moves from 0 down to one bar height below.
                ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 1.0f
                );
                ta.setDuration(300);
                ta.setFillAfter(true);
                ta.setInterpolator(new DecelerateInterpolator());
                ta.setStartOffset(delay);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if(!isContainerShown()) {
                            container.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        container.clearAnimation();
                        // Clearing the animation removes the off-screen offset, so the bar is set
                        // invisible at the same time to keep it from showing again in place.
                        if(isContainerShown()) {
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

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu_input:
                activity.handleAction(PhiveEvents.EventType.PAE_INPUT);
                break;
            case R.id.iv_menu_clear:
                // The event is chosen from the old value before the toggle: false sends
                // LAE_CLEAR_IN and true sends LAE_CLEAR_VI.
                activity.handleAction(cleared ? PhiveEvents.EventType.LAE_CLEAR_VI : PhiveEvents.EventType.LAE_CLEAR_IN);
                cleared = !cleared;
                break;
            case R.id.iv_menu_rangking:
                activity.handleAction(PhiveEvents.EventType.PAE_RANGKING);
                break;
            case R.id.iv_menu_gift:
                activity.handleAction(PhiveEvents.EventType.PAE_GIFT);
                break;
            default:
                break;
        }
    }

    public boolean isCleared() {
        return cleared;
    }

    /**
     * Sets the flag only; no event is raised.
     */
    public void setCleared(boolean cleared) {
        this.cleared = cleared;
    }
}
