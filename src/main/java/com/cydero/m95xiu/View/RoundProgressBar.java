/*
 * Draws a ring: a full light-grey circle, with an orange arc over it running clockwise from the
 * top for the share progress/max. Changing either value redraws the view.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top with progress / max. */
public class RoundProgressBar extends View {
    /**
     * Each frame reuses this paint and this oval rather than allocating new ones in onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An inset of 3 px is half the 6 px stroke, so the whole ring stays inside the view's
        // bounds.
        oval.set(3, 3, getWidth() - 3, getHeight() - 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFFA726);
        // The angle -90 starts the arc at the top. For example, 25 of 100 gives a 90° sweep.
        // Progress above max is capped at a full ring, and a max of 0 or less draws no arc.
        canvas.drawArc(oval, -90, max > 0 ? 360f * Math.min(progress, max) / max : 0, false, paint);
    }
}
