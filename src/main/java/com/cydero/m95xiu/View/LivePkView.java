/*
 * Shows a two-sided PK panel: avatar, progress bar and score text per side, a minute countdown,
 * floating score-gain labels and a winner badge. updatePkInfo is the entry point: each call
 * restarts the countdown, refreshes both sides, compares new totals with the UserTotals kept from
 * the previous call to animate gains, and for status 2 or 3 schedules hiding the whole panel ten
 * seconds later. One lazily created Handler carries the countdown tick and all delayed hides;
 * stopTimer drops every pending task and the Handler, and a later updatePkInfo creates a new one.
 */
package com.cydero.m95xiu.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.img.RoundedBitmapDrawable;
import com.cydero.m95xiu.live.model.PkInfo;
import com.cydero.m95xiu.live.model.UserTotals;
import com.cydero.m95xiu.util.DisplayUtil;
import com.cydero.m95xiu.util.ProfileNavigator;

public class LivePkView extends LinearLayout {
    private ImageView leftHeadView;
    private ImageView rightHeadView;
    private ImageView leftWinView;
    private ImageView rightWinView;
    private ProgressBar leftProgress;
    private ProgressBar rightProgress;
    private TextView leftFireText;
    private TextView rightFireText;
    private TextView leftFireAddText;
    private TextView rightFireAddText;
    private StrokeTextView timeText;
    private Context context;
    /**
     * Totals from the previous updatePkInfo call; the rise to the new totals drives
     * showFireIncrease, and rightUser's uid opens the profile on an avatar tap.
     */
    private UserTotals leftUser;
    private UserTotals rightUser;
    /**
     * Created on first need and nulled by stopTimer; Handler() binds to the looper of the creating
     * thread, which runs every posted task.
     */
    private Handler handler;
    /**
     * Minutes left on the countdown, lowered once per minute by countdownTask and set to 0 when
     * the win badge hides, which stops further ticks.
     */
    public int countdownSeconds;
    /**
     * Created once and reused, so removeCallbacks in updatePkInfo can cancel the pending tick
     * before a new one is posted.
     */
    private Runnable countdownTask;

    public LivePkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LivePkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LivePkView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the panel layout into this view, looks up every child once and shows the same round
     * default avatar on both sides until images load. Only the right avatar opens a profile, using
     * the uid kept in rightUser.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(this.context).inflate(R.layout.live_pk, this, true);
        leftHeadView = (ImageView) findViewById(R.id.iv_head_left);
        rightHeadView = (ImageView) findViewById(R.id.iv_head_right);
        leftWinView = (ImageView) findViewById(R.id.iv_win_left);
        rightWinView = (ImageView) findViewById(R.id.iv_win_right);
        leftProgress = (ProgressBar) findViewById(R.id.pb_left);
        rightProgress = (ProgressBar) findViewById(R.id.pb_right);
        leftFireText = (TextView) findViewById(R.id.tv_fire_left);
        rightFireText = (TextView) findViewById(R.id.tv_fire_right);
        leftFireAddText = (TextView) findViewById(R.id.tv_fire_add_left);
        rightFireAddText = (TextView) findViewById(R.id.tv_fire_add_right);
        timeText = (StrokeTextView) findViewById(R.id.tv_time);
        timeText.setStroke(getResources().getColor(R.color.black_alph60),3f);
        RoundedBitmapDrawable defaultDrawable = new RoundedBitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.img_user_icon));
        leftHeadView.setImageDrawable(defaultDrawable);
        rightHeadView.setImageDrawable(defaultDrawable);
        rightHeadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightUser != null) {
                    ProfileNavigator.openProfile(LivePkView.this.context, rightUser.getUid());
                }
            }
        });
    }

    /**
     * Null info is ignored. Each call cancels any pending tick and posts a fresh one a minute
     * ahead, so ticks never pile up.
     */
    public void updatePkInfo(PkInfo info) {
        if (info != null) {
            countdownSeconds = info.getRemainMinutes();
            if (handler != null) {
                handler.removeCallbacks(countdownTask);
            }
            Log.e("pkinfo", info.toString());
            if (handler == null) {
                handler = new Handler();
            }
            if (countdownTask == null) {
                countdownTask = new Runnable() {
                    @Override
                    public void run() {
                        if (countdownSeconds > 0) {
                            // The label shows the value after decrementing. Example: with 5
                            // remaining, the label reads 5 at once, 4 at the first tick a
                            // minute later, then 3 a minute after that.
                            timeText.setText((--countdownSeconds) + "分后截止");
                            if (handler != null) {
                                handler.postDelayed(this, 1000 * 60);
                            }
                        }
                    }
                };

            }

            handler.postDelayed(countdownTask, 1000 * 60);
            timeText.setText(info.getRemainMinutes() + "分后截止");
            // assign values to items
            if (info.getLeftUser() != null) {
                // Progress is totals as a percentage of max fire; the 100L factor makes the
                // product a long. Example: 250 of 1000 gives 25000 / 1000 = 25. getMaxFire must be
                // non-zero, as long division by zero throws.
                leftProgress.setProgress((int) ((info.getLeftUser().getTotals() * 100L) / info.getMaxFire()));
                leftFireText.setText(info.getLeftUser().getTotals() + "/" + info.getMaxFire() + "火力");
                com.cj.xinhai.show.pay.util.ImageLoader.displayImage(getContext(), info.getLeftUser().getAvatarUrl(), leftHeadView, R.drawable.img_user_icon);
                // Gains animate only from the second update on and only when the total rises; the
                // first update or a drop just stores the totals.
                if (leftUser != null && info.getLeftUser().getTotals() - leftUser.getTotals() > 0) {
                    showFireIncrease(true, info.getLeftUser().getTotals() - leftUser.getTotals());
                }
                leftUser = info.getLeftUser();
            }
            if (info.getRightUser() != null) {
                rightProgress.setProgress((int) ((info.getRightUser().getTotals() * 100L) / info.getMaxFire()));
                rightFireText.setText(info.getRightUser().getTotals() + "/" + info.getMaxFire() + "火力");
                com.cj.xinhai.show.pay.util.ImageLoader.displayImage(getContext(), info.getRightUser().getAvatarUrl(), rightHeadView, R.drawable.img_user_icon);
                if (rightUser != null && info.getRightUser().getTotals() - rightUser.getTotals() > 0) {
                    showFireIncrease(false, info.getRightUser().getTotals() - rightUser.getTotals());
                }
                rightUser = info.getRightUser();
            }
            // show win
            // 状态 2：一方赢 3：平局
            if (info.getStatus() == 2) {
                // When the winner uid matches neither side, no badge is shown and the panel just
                // hides after ten seconds.
                if (info.getLeftUser() != null && info.getLeftUser().getUid() == info.getWinnerId()) {
                    showWinAnimation(true);

                } else if (info.getRightUser() != null && info.getRightUser().getUid() == info.getWinnerId()) {
                    showWinAnimation(false);

                } else {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(View.INVISIBLE);
                        }
                    }, 1000 * 10);
                }


            }
            // A draw shows no badge and hides the panel after ten seconds.
            if (info.getStatus() == 3) {
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.INVISIBLE);
                    }
                }, 1000 * 10);
            }
        }
    }

    int pkIndex = 0;

    /**
     * Floats the gain label up while fading it in and out over one second; the left label puts the
     * plus before the number, the right one after it. The label is visible only while the
     * animation runs.
     */
    private void showFireIncrease(final boolean isLeft, long increase) {
        int duration = 1000;
        float yDis = -DisplayUtil.dpToPx(14);// view向上偏移14dp
        final TextView target;
        if (isLeft) {
            target = leftFireAddText;
            target.setText(" +" + increase);
        } else {
            target = rightFireAddText;
            target.setText(increase + "+ ");

        }
        // 移動動畫
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(target, "translationY", 0, yDis);
        // 渐变动画
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(target, "alpha", 0, 1, 0);
        //动画集合
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                target.setVisibility(View.INVISIBLE);
            }
        });
        mAnimatorSet.playTogether(anim1, anim2);//设置动画，两个一起开始
        mAnimatorSet.start();

    }

    private void showWinAnimation(final boolean isLeft) {
        // Does nothing unless the whole panel is visible.
        if (getVisibility() == View.VISIBLE) {
            final ImageView target;
            if (isLeft) {
                target = leftWinView;
            } else {
                target = rightWinView;
            }
            // The badge shrinks from 1.6x to normal size while fading in over 250ms, slowing
            // toward the end.
            int duration = 250;
            // 缩放动画
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(target, "scaleX", 1.6f, 1f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(target, "scaleY", 1.6f, 1f);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
            //动画集合
            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.setDuration(duration);
            mAnimatorSet.setInterpolator(new DecelerateInterpolator());
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    target.setVisibility(View.VISIBLE);
                    Log.e("pkinfo", "onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Log.e("pkinfo", "onAnimationEnd");
                    // stopTimer may have nulled the handler before the animation ends, so it is
                    // recreated here.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Ten seconds after the badge appears, badge and panel are hidden and
                            // the countdown is zeroed, so a pending tick ends without reposting.
                            target.setVisibility(View.INVISIBLE);
                            setVisibility(View.INVISIBLE);
                            countdownSeconds = 0;
                        }
                    }, 1000 * 10);
                }
            });
            mAnimatorSet.playTogether(anim1, anim2, anim3);//设置动画，三个一起开始
            mAnimatorSet.start();
        }

    }

    public void stopTimer() {
        if (handler != null) {
            // A null token removes every callback and message, including the countdown tick and
            // any delayed hide.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }
}
