/*
 * Slide-up panel for choosing the beauty level in the studio. Its view is inflated from a ViewStub
 * the first time visibility changes. The picker starts at the level stored in AppPreferences and
 * writes every change back there. The plus and minus buttons step the picker, and their image
 * levels mark the bounds 0 and 5. Showing slides the container up from one own height below over
 * 400 ms. Hiding slides it down, then sets it GONE and moves it a screen width to the right.
 */
package com.cydero.m95xiu.phive.studio;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.View.PhiveStudioBeautyLvPickerView;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.phive.BasePhivePanel;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.AppPreferences;
import com.cydero.m95xiu.util.DisplayUtil;

/**
 * Phive 直播间美颜
 */
public class PhiveStudioBeautyPanel extends BasePhivePanel implements
        View.OnClickListener, View.OnTouchListener, PhiveStudioBeautyLvPickerView.BeautyLvListener {

    private ImageView addButton;
    private ImageView decreaseButton;
    private View beautyView;
    private PhiveStudioBeautyLvPickerView beautyPicker;
    private ViewStub beautyStub;

    public PhiveStudioBeautyPanel(PhiveBaseActivity activity) {
        super(activity, null);
        panelType = 1;
    }

    /**
     * ViewStub.inflate works only once, because the stub leaves its parent. onVisibilityChanged
     * therefore calls this only while container is null.
     */
    protected void inflateBeautyView() {
        beautyStub = (ViewStub) getActivity().findViewById(R.id.vs_beauty);
        beautyView = beautyStub.inflate();

        beautyPicker = (PhiveStudioBeautyLvPickerView) getActivity().findViewById(
                R.id.beauty_picker);
        // The panel reopens at the last saved level.
        beautyPicker.setLevel(AppPreferences.getInstance().getBeautyLevel(), false);
        beautyPicker.setOnBeautyLvChangedListener(this);

        addButton = (ImageView) getActivity().findViewById(R.id.iv_add);
        addButton.setOnClickListener(this);

        decreaseButton = (ImageView) getActivity().findViewById(R.id.iv_decrease);
        decreaseButton.setOnClickListener(this);
        
        // If the base class already set a container, it is kept. Otherwise the inflated root
        // becomes the container that is animated and receives touches.
        if (container == null) {
            container = (ViewGroup) beautyView;
        }
        container.setOnTouchListener(this);
    }

    @Override
    public void onBeautyLevelChanged(int level) {
        // Each change is persisted immediately, so the level survives leaving the room.
        AppPreferences.getInstance().setBeautyLevel(level);
        if (activity != null) {
        }

        // Image level 2 goes to the button at a bound. Level 5 or more gives add 2 and decrease 1;
        // 0 or less gives add 1 and decrease 2; 3 gives 1 for both.
        if (level >= 5) {
            addButton.setImageLevel(2);
            decreaseButton.setImageLevel(1);
        } else if (level <= 0) {
            addButton.setImageLevel(1);
            decreaseButton.setImageLevel(2);
        } else {
            addButton.setImageLevel(1);
            decreaseButton.setImageLevel(1);
        }

    }

    @Override
    public void onVisibilityChanged(LevelIcons.VisibilityState state, PhiveEvents.EventType type, long fromId) {
        // A request for the state the container is already in returns early, so a running slide is
        // not restarted.
        if (state == LevelIcons.VisibilityState.AE_VISIABLE && isContainerShown()) {
            return;
        }
        if (state == LevelIcons.VisibilityState.AE_IN_VISIABLE && !isContainerShown()) {
            return;
        }

        if (container == null) {
            inflateBeautyView();
        }

        // The base handler runs only after the container exists.
        super.onVisibilityChanged(state, type, fromId);

        // Cancels any slide still running, so the new one starts from its own start values.
        container.clearAnimation();

        TranslateAnimation a = null;
        switch (state) {
            case AE_VISIABLE:
                // Undoes the off-screen X offset set at the end of the hide animation.
                container.setX(0);
                container.setVisibility(View.VISIBLE);
                // Y moves from 1 to 0 of the view's own height, so the panel rises from just below
                // its place.
                a = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f);
                a.setDuration(400);
                // fillAfter keeps the view at the animation's end position.
                a.setFillAfter(true);
                a.setInterpolator(new DecelerateInterpolator());
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        
                    }
                });
                container.startAnimation(a);
                break;

            case AE_IN_VISIABLE:
                // Y moves from 0 to 1 of its own height, so the panel sinks out of view.
                a = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f);
                a.setDuration(400);
                a.setFillAfter(true);
                a.setInterpolator(new DecelerateInterpolator());
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the slide ends, the container is removed from layout and parked a
                        // screen width to the right until the next show resets X.
                        container.setVisibility(View.GONE);
                        container.setX(DisplayUtil.getScreenWidth(LokApp.getInstance()));
                    }
                });
                container.startAnimation(a);
                break;

            default:
                break;
        }
    }
    @Override
    public void release() {
        // The picker is only reset if the view was ever inflated.
        if (beautyPicker != null) {
            beautyPicker.reset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // The picker holds the level; these buttons only step it up or down.
                if (beautyPicker != null) {
                    beautyPicker.increase();
                }
                break;

            case R.id.iv_decrease:
                if (beautyPicker != null) {
                    beautyPicker.decrease();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the rl_beauty_parent view are consumed, which stops them reaching views
        // behind the panel. Other views return false.
        boolean res = false;
        switch (v.getId()) {
            case R.id.rl_beauty_parent:
                int action = event.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                }
                res = true;
                break;

            default:
                break;
        }
        return res;
    }

    protected Activity getActivity() {
        return activity;
    }
}
