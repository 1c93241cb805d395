/*
 * A square countdown dial that draws a grey ring, a gradient progress arc starting at twelve
 * o'clock, and a light-point bitmap at the arc's tip, with the remaining seconds as text in the
 * middle. `startCountDown` runs a single 10 s ObjectAnimator that calls `setAngle` (0→357) and
 * `setCountDown` (9→0) by property name. `finishCountDown` then reports completion once, fades the
 * view out and clears the animator so a new countdown can begin.
 */
package com.cydero.m95xiu.phive.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

public class RotateCircleView extends TextView {
    private Paint trackPaint;
    private Paint progressPaint;
    private RectF arcRect;
    private float angle;
    /**
     * Decoded per instance. Its height sets the stroke width and its position marks the tip of the
     * arc.
     */
    private Bitmap pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_point);
    int startColor;
    int endColor;
    private ObjectAnimator animator;
    private CountDownListener countDownListener;
    private boolean finished;

    public RotateCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Integer arithmetic until the assignment, e.g. a bitmap height of 40 gives 80 / 11 = 7.
        float strokeWidth = pointBitmap.getHeight() * 2 / 11;
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#7F575149"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        arcRect = new RectF(0,0,getWidth(), getHeight());
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        setGravity(Gravity.CENTER);
        startColor = Color.parseColor("#fdc97d");
        endColor = Color.parseColor("#ffa827");
    }

    public RotateCircleView(Context context){
        super(context);
        float strokeWidth = pointBitmap.getHeight() * 2 / 11;
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#7F575149"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        arcRect = new RectF(0,0,getWidth(), getHeight());
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        setGravity(Gravity.CENTER);
        startColor = Color.parseColor("#fdc97d");
        endColor = Color.parseColor("#ffa827");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the width spec is used for both sides
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The arc box is 80% of the view size, and the sweep gradient is centred on it. Both must
        // be rebuilt whenever the size changes.
        arcRect.set(0,0,getWidth() * 0.8F, getHeight() * 0.8F);
        SweepGradient gradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), new int[]{startColor, endColor}, null);
        progressPaint.setShader(gradient);
    }

    public void setAngle(float angle){
        this.angle = angle;
        invalidate();
    }

    /**
     * Target of the animator's "countDown" property. For 7 the text is "7 s", with the " s" part
     * shown at half size. The listener is also called with finished = false on every step.
     */
    public void setCountDown(int countdown){
        String text = String.valueOf(countdown);
        Spannable spannable = SpannableString.valueOf(text + " s");
        spannable.setSpan(new RelativeSizeSpan(0.5f), text.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
        if(countDownListener != null){
            countDownListener.onCountDown(countdown, false);
        }
    }

    /**
     * Makes the view visible again at full alpha and cancels a running fade. A new animator starts
     * only when none exists, so calling this during a countdown keeps the current run and its
     * listener.
     */
    public void startCountDown(CountDownListener listener){
        animate().cancel();
        finished = false;
        setVisibility(View.VISIBLE);
        setAlpha(1);
        PropertyValuesHolder angleHolder = PropertyValuesHolder.ofFloat("angle", 0, 357);
        PropertyValuesHolder countdownHolder = PropertyValuesHolder.ofInt("countDown", 9, 0);
        if(animator == null){
            animator = ObjectAnimator.ofPropertyValuesHolder(this, angleHolder, countdownHolder).setDuration(10 * 1000);
            animator.start();
            countDownListener = listener;
            if(listener != null){
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finishCountDown();
                    }
                });
            }
        }
    }

    /**
     * The `finished` flag makes this run once per countdown. Completion is reported with 0, the
     * view fades over one second and is then set to GONE, and the animator is cleared for the next
     * start.
     */
    private void finishCountDown() {
        if(!finished){
            countDownListener.onCountDown(0, true);
            animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(View.GONE);
                }
            });
            animator = null;
            finished = true;
        }
    }

    /**
     * With false, cancelling the animator fires its end listener, which finishes the countdown, so
     * the direct call afterwards finds `finished` already set. With true, the flag is set before
     * `end`, so the end listener's call to `finishCountDown` does nothing and no completion
     * callback or fade happens.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
        if(!finished){
            if(animator != null){
                animator.cancel();
            }
            finishCountDown();
        }else if(animator != null){
            animator.end();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centres the 80% arc box inside the view, so the ring and text share the same centre.
        canvas.translate( (getWidth() - arcRect.width()) / 2f, (getHeight()  - arcRect.height()) / 2f);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        canvas.save();
        // Turning by -90 puts the arc's 0 degrees at twelve o'clock. The progress then starts 3
        // degrees past the top and sweeps `angle` degrees clockwise.
        canvas.rotate(- 90, arcRect.centerX(), arcRect.centerY());
        canvas.drawArc(arcRect, 3, angle, false, progressPaint);
        canvas.restore();
        canvas.save();
        // This rotation has no -90 because the bitmap is drawn at the top centre of the box, at y
        // = 0. Turning it by angle + 3 places it on the arc's leading end.
        canvas.rotate(angle + 3, arcRect.centerX(), arcRect.centerY());
        canvas.drawBitmap(pointBitmap, arcRect.centerX() - pointBitmap.getWidth() / 2, -pointBitmap.getHeight() / 2, null);
        canvas.restore();
    }

    public interface CountDownListener{
        public void onCountDown(int countDown, boolean finished);
    }
}
