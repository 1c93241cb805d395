/*
 * A full-screen loading screen with an animated fish, cat and eyes that is attached to an
 * Activity's window and later removes itself. The caller shows it with `showOnActivity` (decor
 * view, with an exit button) or `attachToContent` (inside the content root, no exit button or
 * background). `LoadingLayout.start` then schedules the spin, the bounce and a 5.5 s timeout.
 * `show` only asks the animation to stop: on the next spin repeat the layout fades out and calls
 * `dismiss`, which detaches it from whichever parent was recorded. If no stop is requested in
 * time, the timeout calls the fallback listener.
 */
package com.cydero.m95xiu.phive.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.PhiveBaseActivity;
import com.cydero.m95xiu.application.LokApp;
import com.cydero.m95xiu.phive.LiveVideoController;
import com.cydero.m95xiu.phive.socket.PhiveEvents;
import com.cydero.m95xiu.util.DisplayUtil;

public class LoadingOverlay {
    private Context context;
    private LoadingLayout loadingLayout;
    private ViewGroup attachedParent;
    private ViewGroup decorView;

    public static interface FallbackListener{
        public void onFallback();
    }

    /**
     * The context must be an Activity, because its window's decor view is fetched at once.
     */
    public LoadingOverlay(Context content) {
        this.context = content;
        loadingLayout = new LoadingLayout(content);
        decorView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
    }

    /**
     * Does not attach anything. It flags a stop and cancels the timeout, and the running spin
     * animation then finishes the layout on its next repeat.
     */
    public void show(){
        loadingLayout.requestStop();
    }

    /**
     * Removes the layout from the parent recorded at attach time. Until an attach has happened
     * this does nothing.
     */
    public void dismiss(){
        if(attachedParent != null){
            attachedParent.removeView(loadingLayout);
        }
    }

    /**
     * Runs only when not already attached. The context must also be a PhiveBaseActivity, because
     * the keyboard is hidden before the overlay is added.
     */
    public void showOnActivity(){
        if(context instanceof Activity) {
            if (loadingLayout.getParent() == null) {
                final int statusBarHeight = DisplayUtil.getStatusBarHeight((Activity) context);
                FrameLayout.LayoutParams params;
                View realContentView = decorView.findViewById(android.R.id.content);
                int height = realContentView.getHeight();
                int topMargin = 0;
                // From API 19 the overlay fills the decor view and the status bar height goes into
                // the exit button's top margin. Older versions use the content view's current
                // height and push the whole overlay down by the status bar height instead.
                if(Build.VERSION.SDK_INT >= 19){
                    height = -1;
                    loadingLayout.setPaddingTop(statusBarHeight);
                }else{
                    loadingLayout.setPaddingTop(0);
                    topMargin = statusBarHeight;
                }
                params = new FrameLayout.LayoutParams(-1, height);
                params.topMargin = topMargin;
                ((PhiveBaseActivity)context).handleAction(PhiveEvents.EventType.PAE_INPUT_KEYBOARD_HIDE);
                decorView.addView(loadingLayout, params);
                attachedParent = decorView;
                loadingLayout.showExitButton();
                loadingLayout.start();
            }
        }
    }

    /**
     * Inserts the overlay at index 2 of the content root's first child, so that child needs at
     * least two children already. The exit button is removed and the background image hidden
     * first.
     */
    public void attachToContent(){
        if(context instanceof Activity){
            if(loadingLayout.getParent() == null){
                final int statusBarHeight = DisplayUtil.getStatusBarHeight((Activity)context);
                ViewGroup contentGroup = (ViewGroup) decorView.findViewById(android.R.id.content);
                int height = contentGroup.getHeight();
                FrameLayout.LayoutParams params;
                int topMargin = 0;
                if(Build.VERSION.SDK_INT >= 19){
                    loadingLayout.setPaddingTop(statusBarHeight);
                    topMargin = 0;
                    height = -1;
                }else{
                    loadingLayout.setPaddingTop(0);
                    topMargin = statusBarHeight;
                }
                loadingLayout.hideExitButton();
                setOverlayBackground((Drawable) null);
                params = new FrameLayout.LayoutParams(-1, height);
                params.topMargin = topMargin;
                ((PhiveBaseActivity)context).handleAction(PhiveEvents.EventType.PAE_INPUT_KEYBOARD_HIDE);
                ((ViewGroup)contentGroup.getChildAt(0)).addView(loadingLayout, 2, params);
                attachedParent = (ViewGroup) contentGroup.getChildAt(0);
                loadingLayout.start();
            }
        }
    }

    public boolean isShowing() {
        return loadingLayout.getParent() != null;
    }

    public void setOverlayBackground(Drawable background) {
        loadingLayout.setBackgroundDrawable(background);
    }

    /**
     * The controller is passed where a FallbackListener is expected, so it receives `onFallback`
     * on timeout.
     */
    public void setFailedListener(LiveVideoController listener){
        loadingLayout.setLoadedFailListener(listener);
    }

    /**
     * Inner class that uses the outer `context` field and calls the outer `dismiss`. Its flags
     * `cancelRequested` and `ready` link the spin animation, the bounce and the fade-out.
     */
    public class LoadingLayout extends FrameLayout{
        private ViewGroup progressContainer;
        private View fishView;
        private boolean cancelRequested;
        private ImageView eyeLeft;
        private ImageView eyeRight;
        private FallbackListener failListener;
        private boolean ready;
        private Runnable fadeRunnable;
        private Runnable rotateRunnable;
        private View catView;
        private ImageView exitButton;
        private ImageView bgImage;
        /**
         * Equals the dp15 dimension read from the application resources. The exit button's top
         * margin is this plus the status bar padding, e.g. 45 + 60 = 105 px.
         */
        private final int edgeMargin = (int) LokApp.getInstance().getResources().getDimension(R.dimen.dp15);

        public void setPaddingTop(int padding){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) exitButton.getLayoutParams();
            params.topMargin = edgeMargin + padding;
            exitButton.setLayoutParams(params);
        }

        public LoadingLayout(Context context) {
            super(context);
            initViews();
        }

        private void initViews(){
            bgImage = new ImageView(context);
            bgImage.setImageResource(R.drawable.icon_loading_bg);
            this.addView(bgImage, -1, -1);
            // Being clickable, the full-size background consumes touches so they do not reach
            // views under the overlay.
            bgImage.setClickable(true);
            bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            progressContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.loading_progress, null);
            LayoutParams params = new LayoutParams(-1, -1);
            this.addView(progressContainer, params);
            fishView = progressContainer.findViewById(R.id.iv_fish);
            eyeRight = (ImageView)progressContainer.findViewById(R.id.iv_eyes_re);
            eyeLeft = (ImageView)progressContainer.findViewById(R.id.iv_eyes_le);
            exitButton = new ImageView(context);
            exitButton.setImageResource(R.drawable.bt_exit_user_selector);
            showExitButton();
            exitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof Activity){
                        ((Activity)context).finish();
                    }
                }
            });
            catView = progressContainer.findViewById(R.id.iv_cat);
        }

        /**
         * Moves the progress block up by `marginBottom`. It is 0 while the exit button is shown
         * and 50dp once it is hidden.
         */
        private void setParentParam(int marginBottom){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressContainer.getLayoutParams();
            params.bottomMargin = marginBottom;
            progressContainer.setLayoutParams(params);
        }

        private void showExitButton(){
            if(exitButton.getParent() == null){
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params1.gravity = Gravity.RIGHT;
                int margin = (int) getContext().getResources().getDimension(R.dimen.dp15);
                params1.setMargins(margin, 0, margin, margin);
                this.addView(exitButton, params1);
                setParentParam(0);
            }
        }

        private void hideExitButton(){
            if(exitButton.getParent() != null){
                removeView(exitButton);
                setParentParam(DisplayUtil.dpToPx(50));
            }
        }

        /**
         * Timeline from a call: the spin starts at 200 ms, the cat and eyes bounce at 500 ms, and
         * the timeout fires at 5500 ms unless `requestStop` cancels it. Pending callbacks are
         * cleared first so a restart does not stack timers.
         */
        void start(){
            setVisibility(View.VISIBLE);
            removeAllCallbacks();
            fishView.clearAnimation();
            // Keeping the runnable in a field lets `removeAllCallbacks` cancel a spin that has not
            // started yet.
            postDelayed(rotateRunnable = new Runnable() {
                @Override
                public void run() {
                    RotateAnimation animation = new RotateAnimation(0f, -359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(1250);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setInterpolator(new LinearInterpolator());
                    fishView.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        // The loop only ends from here. A pending stop starts the fade-out. Once
                        // the bounce has finished, each 1250 ms repeat starts one fresh eye spin,
                        // and its animator is kept in the view tag so `fadeOut` can end it.
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            if(cancelRequested){
                                finishLoading();
                            }else if(ready){
                                ObjectAnimator eyeAnimatorLeft = ObjectAnimator.ofFloat(eyeLeft, "rotation", 0, -359).setDuration(1250);
                                ObjectAnimator eyetAnimatorRight = ObjectAnimator.ofFloat(eyeRight, "rotation", 0, -359).setDuration(1250);
                                eyeAnimatorLeft.setInterpolator(new LinearInterpolator());
                                eyetAnimatorRight.setInterpolator(new LinearInterpolator());
                                eyeAnimatorLeft.start();
                                eyetAnimatorRight.start();
                                eyeLeft.setTag(eyeAnimatorLeft);
                                eyeRight.setTag(eyetAnimatorRight);
                            }
                        }
                    });
                }
            }, 200);
            // Reset after the spin is posted but before it can run, so a stop left from an earlier
            // run cannot end this one.
            cancelRequested = false;
            progressContainer.setVisibility(View.VISIBLE);
            progressContainer.setAlpha(1f);
            progressContainer.setScaleX(1f);
            progressContainer.setScaleY(1f);
            progressContainer.setTranslationY(0f);
            catView.setAlpha(0f);
            catView.setScaleX(1f);
            catView.setScaleY(1f);
            catView.setTranslationY(0f);
            eyeRight.setTranslationY(0f);
            eyeLeft.setTranslationY(0f);
            // Delayed, presumably so `catView` has been laid out, since `playBounce` reads its
            // height.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    playBounce(catView);
                    playBounce(eyeRight);
                    playBounce(eyeLeft);
                }
            }, 500);
            postDelayed(timeoutRunnable, 5500);
        }

        public void setLoadedFailListener(FallbackListener listener){
            failListener = listener;
        }

        /**
         * Cancelling the timeout here means the fallback listener is not called for a run that was
         * stopped before 5500 ms.
         */
        public void requestStop(){
            cancelRequested = true;
            removeCallbacks(timeoutRunnable);
        }

        public void finishLoading(){
            fadeOut();
        }

        /**
         * Final step: cancels every pending callback, lets the spin stop at the end of its current
         * cycle, detaches from the parent and hides the layout.
         */
        private void dismissLayout(){
            removeAllCallbacks();
            if(fishView.getAnimation() != null) {
                fishView.getAnimation().setRepeatCount(0);
            }
            dismiss();
            setVisibility(GONE);
        }

        private void removeAllCallbacks() {
            removeCallbacks(timeoutRunnable);
            removeCallbacks(fadeRunnable);
            removeCallbacks(rotateRunnable);
        }

        /**
         * Only reached from a spin repeat, so the fish animation exists here. The cat and eyes
         * fade over 250 ms, the fish's container shrinks and fades at 750 ms, and the layout is
         * dismissed 500 ms after that.
         */
        private void fadeOut(){
            fishView.getAnimation().setRepeatCount(0);
            if(eyeLeft.getTag() != null){
                ((ObjectAnimator)eyeLeft.getTag()).end();
            }
            if(eyeRight.getTag() != null){
                ((ObjectAnimator)eyeRight.getTag()).end();
            }
            catView.animate().alpha(0f).setDuration(250).translationY(0).setDuration(250);
            eyeRight.animate().alpha(0f).setDuration(250).translationY(0).setDuration(250);
            eyeLeft.animate().alpha(0f).setDuration(250).translationY(0).setDuration(250);
            postDelayed(fadeRunnable = new Runnable() {
                @Override
                public void run() {
                    ((View)fishView.getParent()).animate().setDuration(250).alpha(0).scaleX(0).scaleY(0);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLayout();
                        }
                    }, 500);
                }
            }, 750);
        }

        /**
         * Scales the target 1.0→1.2→0.9→1 while raising it over 900 ms. Heights come from
         * `catView`, so the eyes move with the cat; for a height of 90 the offsets are 0, -50,
         * -32.1, -50. Its end sets `ready`, which allows the eye spins.
         */
        private void playBounce(View target){
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 0.9f, 1), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 0.9f, 1)).setDuration(900);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            ObjectAnimator translateAnimator = ObjectAnimator.ofPropertyValuesHolder(target,
                    PropertyValuesHolder.ofFloat("translationY", 0, -catView.getHeight() / 1.8f, -catView.getHeight() / 2.8f, -catView.getHeight() / 1.8f),
                    PropertyValuesHolder.ofFloat("alpha", 0, 1, 1, 1)).setDuration(900);
            translateAnimator.setInterpolator(new LinearInterpolator());
            set.play(scaleAnimator).with(translateAnimator);
            set.start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ready = true;
                }
            });
        }

        @Override
        public void setBackgroundDrawable(Drawable d) {
            bgImage.setImageDrawable(d);
            if(d==null){
                bgImage.setVisibility(GONE);
            }
        }

        /**
         * Prefers the listener set explicitly and otherwise falls back to the context if it
         * implements FallbackListener. With neither, the timeout does nothing.
         */
        private Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if(failListener != null){
                    failListener.onFallback();
                }else if(getContext() instanceof FallbackListener){
                    ((FallbackListener) getContext()).onFallback();
                }
            }
        };
    }
}
