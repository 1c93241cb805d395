/*
 * Overlay banner that fades in when attached to an anchor view, hides itself after 15 s, and comes
 * back 15 min later unless the user tapped it. Its show and hide timers are posted on the anchor
 * view, so attachTo must set anchorView before either runs. showAlarm and hideAlarm each cancel
 * both pending runnables first, leaving at most one timer queued. setSuppressed cancels the timers
 * and hides the view, and while suppressed is true attachTo does nothing.
 */
package com.cydero.m95xiu.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.util.LoadingDialog;

public class AttentionAlarmView extends FrameLayout {
    private View alarmView;
    private View anchorView;
    /**
     * 15000 ms, or 15 s on screen before the automatic hide.
     */
    private final int showDelayMillis = 15000;
    /**
     * 900000 ms, or 15 min after a hide before the banner is shown again.
     */
    private final int reshowDelayMillis = 900000;
    /**
     * Set when the user taps the banner, which blocks the reshow posted at the end of the hide
     * animation. Each showAlarm clears it.
     */
    private boolean userDismissed;

    /**
     * Keeps a second fade-out from starting while one is still running.
     */
    private boolean hiding;

    private boolean suppressed;

    /**
     * Sets GONE through super even when called with false, so the visible flag is untouched and
     * the banner only returns through attachTo or a later showRunnable.
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        if (anchorView != null) {
            anchorView.removeCallbacks(hideRunnable);
            anchorView.removeCallbacks(showRunnable);
        }
        super.setVisibility(View.GONE);
    }

    /**
     * Stores the requested visibility in visible, which showAlarm checks before making the view
     * visible.
     */
    public void setVisibility(boolean visible){
        this.visible = visible;
        if (!this.visible) {
            super.setVisibility(View.GONE);
        } else {
            super.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Keeps visible in step with int-based calls. Both INVISIBLE and GONE count as not
        // visible.
        visible = visibility == View.VISIBLE;
        super.setVisibility(visibility);
    }

    private boolean visible;

    public AttentionAlarmView(Context context) {
        super(context);
        alarmView = LayoutInflater.from(getContext()).inflate(R.layout.view_attention_alarm, null);
        addView(alarmView);
        alarmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userDismissed = true;
                hideAlarm();
            }
        });
        visible = true;
    }

    public AttentionAlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        alarmView = LayoutInflater.from(getContext()).inflate(R.layout.view_attention_alarm, null);
        addView(alarmView);
        alarmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userDismissed = true;
                hideAlarm();
            }
        });
        visible = true;
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAlarm();
        }
    };

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (anchorView != null) {
                showAlarm();
            }
        }
    };

    /**
     * Depends on anchorView, which attachTo sets.
     */
    private void hideAlarm() {
        anchorView.removeCallbacks(hideRunnable);
        anchorView.removeCallbacks(showRunnable);
        if (!hiding) {
            hiding = true;
            // Fades out and slides up by the banner's own height over 1000 ms. showAlarm later
            // resets the translation.
            alarmView.animate().alpha(0f).translationY(-alarmView.getHeight()).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hiding = false;
                    // This runs before the reshow is posted below, so the timer cancelling inside
                    // setSuppressed does not remove that reshow.
                    if (LoadingDialog.isShowing()) {
                        setSuppressed(false);
                    }
                    if (anchorView != null && !userDismissed) {
                        anchorView.postDelayed(showRunnable, reshowDelayMillis);
                    }
                }
            });
        }
    }

    /**
     * An anchor with zero width has not been laid out yet, so showAlarm is deferred to a later
     * message on the anchor's queue.
     */
    public void attachTo(final View anchor) {
        if (suppressed) {
            return;
        }
        this.anchorView = anchor;
        if (anchor.getWidth() == 0) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    showAlarm();
                }
            });
        } else {
            showAlarm();
        }
    }

    private int dx = 0;

    public void setDx(int dx) {
        this.dx = dx;
    }

    private int dy = 0;

    public void setDy(int dy) {
        this.dy = dy;
    }

    /**
     * The visible flag is only checked, never set to false here. After setVisibility(false), the
     * fade-in and the hide timer still run but the view stays hidden.
     */
    private void showAlarm() {
        userDismissed = false;
        anchorView.removeCallbacks(hideRunnable);
        anchorView.removeCallbacks(showRunnable);

        if (visible) {
            setVisibility(true);
        }

        // Undoes the upward slide left by hideAlarm before fading back in.
        alarmView.setTranslationY(0);
        ObjectAnimator.ofFloat(alarmView, "alpha", 0f, 1f).setDuration(1000).start();
        anchorView.postDelayed(hideRunnable, showDelayMillis);
    }
}
