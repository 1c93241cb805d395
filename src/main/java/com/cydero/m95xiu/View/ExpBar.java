/*
 * A TextView that shows how many 秀币 remain to the next wealth level, with the current and next
 * level icons as left and right compound drawables. Below the text it draws a gray rounded track
 * and a gradient progress bar. setExperience stores the numbers and starts an animation. onLayout
 * computes the track rectangle and gradient, then tries to start it too. The animator drives the
 * "currentValues" property, whose name matches setCurrentValues, to widen progressRect frame by
 * frame. The animating flag blocks a second run while one is in progress.
 */
package com.cydero.m95xiu.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.live.chat2.LevelIcons;
import com.cydero.m95xiu.util.DisplayUtil;

public final class ExpBar extends TextView {

    private int startColor;
    private int endColor;
    private int level;

    private Paint gradientPaint;
    private Paint backgroundPaint;

    private long currentExp;
    private long totalExp;
    private float padding;

    /**
     * Set true right after an animator starts and false in its end callback. While true,
     * runProgressAnimation does nothing, so values set meanwhile are not shown until a later call.
     */
    private boolean animating;

    /**
     * The full track rectangle, computed in onLayout. It stays empty until the first layout.
     */
    private RectF bounds;
    private RectF progressRect;

    /**
     * All three constructors repeat the same setup, so a change to paints, colors or text style
     * must be made in each one.
     */
    public ExpBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIncludeFontPadding(false);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        startColor = Color.parseColor("#ffff00");
        endColor = Color.parseColor("#ff0000");

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#bdbdbd"));
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        padding = getResources().getDimension(R.dimen.dp3);

        bounds = new RectF(0, 0, 0, 0);
        progressRect = new RectF(0, 0, 0, 0);

        setTextColor(Color.parseColor("#666666"));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.phive_audience_info_exprience_text_size));
        setCompoundDrawablePadding(DisplayUtil.dpToPx(8));
    }

    public ExpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        startColor = Color.parseColor("#ffff00");
        endColor = Color.parseColor("#ff0000");

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#bdbdbd"));
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        padding = getResources().getDimension(R.dimen.dp3);

        bounds = new RectF(0, 0, 0, 0);
        progressRect = new RectF(0, 0, 0, 0);

        setTextColor(Color.parseColor("#666666"));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.phive_audience_info_exprience_text_size));
        setCompoundDrawablePadding(DisplayUtil.dpToPx(8));
    }

    public ExpBar(Context context) {
        super(context);
        setIncludeFontPadding(false);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        startColor = Color.parseColor("#ffff00");
        endColor = Color.parseColor("#ff0000");

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#bdbdbd"));
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        padding = getResources().getDimension(R.dimen.dp3);

        bounds = new RectF(0, 0, 0, 0);
        progressRect = new RectF(0, 0, 0, 0);

        setTextColor(Color.parseColor("#666666"));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.phive_audience_info_exprience_text_size));
        setCompoundDrawablePadding(DisplayUtil.dpToPx(8));
    }


    public void setExperience(int level, long currentExp, long totalExp) {
        this.level = level;
        this.currentExp = currentExp;
        this.totalExp = totalExp;
        runProgressAnimation();
    }

    private void runProgressAnimation() {
        if (!animating) {
            int currentLevelRes = LevelIcons.getWealthLevelIcon(level).resId;
            // Uses level + 1 for the right icon unless level is already the last index of
            // wealthLevels; then both sides show the same icon.
            int nextLevelRes = LevelIcons.getWealthLevelIcon(level < LevelIcons.wealthLevels.size() - 1 ? level + 1 : level).resId;
            Drawable leftDrawable = getResources().getDrawable(currentLevelRes);
            // setCompoundDrawables uses the bounds as given, so each icon is placed 30 dp wide,
            // from 1 dp to 13 dp down.
            leftDrawable.setBounds(0, DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(30), DisplayUtil.dpToPx(13));
            Drawable rightDrawable = getResources().getDrawable(nextLevelRes);
            rightDrawable.setBounds(0, DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(30), DisplayUtil.dpToPx(13));
            setCompoundDrawables(leftDrawable, null, rightDrawable, null);

            // Worked example: currentExp 300 and totalExp 1000 give progress 0.3. With a 200 px
            // track, running is 60 px, duration is 900 ms and the text reads 700. If totalExp is
            // 0, the float division gives Infinity or NaN rather than throwing.
            float progress = 1.0F * currentExp / totalExp;
            // Before the first layout, bounds has zero width, so running is 0 and no animator
            // starts. The call from onLayout then repeats this with real bounds.
            final float running = bounds.width() * progress;
            long duration = (long) (progress * 3000f);
            // The remaining amount is shown even when no animation is started.
            setValues((totalExp - currentExp));
            // Skips the animator when there is nothing to draw, which leaves animating false so a
            // later call can retry.
            if (running != 0) {
                ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, "currentValues", 0F, running);
                progressAnimator.setDuration(duration);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                progressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;
                    }
                });
                progressAnimator.start();
                animating = true;
            }
        }
    }

    private void setValues(long sub) {
        String subS = String.valueOf(sub);
        String content = "差 " + subS + " 秀币升级";
        SpannableString spannableStr = new SpannableString(content);
        // The content starts with "差 " (2 chars), so indices 2 to 2 + length cover only the
        // number. For 700 that is 2 to 5, drawn 1.22 times larger and in orange.
        spannableStr.setSpan(new RelativeSizeSpan(1.22f), 2, 2 + subS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5722")), 2, 2 + subS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableStr);
    }

    private void setCurrentValues(float cur) {
        // Grows the bar from the track's left edge by cur pixels, keeping the track's top and
        // bottom.
        progressRect.set(bounds.left, bounds.top, bounds.left + cur, bounds.bottom);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // This local value shadows the padding field. It includes the left drawable and its
        // padding, and the same inset is applied on both sides, so the track spans between the
        // icons.
        int padding = getCompoundPaddingLeft();
        // The track lies just below the text: its top is half a padding below the text height, and
        // it is one padding tall (from 0.5 to 1.5 times padding).
        bounds.set(padding, this.padding / 2f + textHeight, getWidth() - padding, 1.5f * this.padding + textHeight);
        // Rebuilt on each layout so the yellow-to-red shader follows the new bounds. MIRROR
        // reflects the colors beyond the end point.
        Shader gradient = new LinearGradient(bounds.left, bounds.top, bounds.width(), bounds.height(), startColor, endColor, Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);
        // Skipped in the layout editor preview, where isInEditMode is true.
        if (!isInEditMode()) {
            runProgressAnimation();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gray track is always drawn at full width. The gradient bar is painted over it and
        // stays empty until the animator sets progressRect.
        canvas.drawRoundRect(bounds, 5, 5, backgroundPaint);
        canvas.drawRoundRect(progressRect, 5, 5, gradientPaint);
    }
}
