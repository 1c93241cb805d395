/*
 * A picker for a beauty level from 0 to 5, drawn as five cells side by side with one coloured cell
 * per level. setLevel clamps the level, redraws and, when asked, reports it to the listener.
 * increase and decrease step the level through setLevel.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 美颜等级 0-5, 画成 5 格
 */
public class PhiveStudioBeautyLvPickerView extends View {
    private static final int MAX = 5;
    private int level;
    private BeautyLvListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface BeautyLvListener {
        void onBeautyLevelChanged(int level);
    }

    public PhiveStudioBeautyLvPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBeautyLvChangedListener(BeautyLvListener listener) {
        this.listener = listener;
    }


    public void setLevel(int level, boolean notify) {
        // Clamps to 0..MAX, so setLevel(7, …) stores 5 and setLevel(-1, …) stores 0.
        this.level = Math.max(0, Math.min(MAX, level));
        invalidate();
        // The listener is told even when the clamped level is unchanged, so increase at level 5
        // reports 5 again.
        if (notify && listener != null)
            listener.onBeautyLevelChanged(this.level);
    }

    public void increase() {
        setLevel(level + 1, true);
    }

    public void decrease() {
        setLevel(level - 1, true);
    }

    // 释放时不再通知
    public void reset() {
        // Only the listener is dropped. The level stays, and later changes still redraw.
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 500, each cell is 100 px wide, and cell 2 spans 202..298 because of the
        // 2 px gap on each side.
        float w = getWidth() / (float) MAX;
        for (int i = 0; i < MAX; i++) {
            // Cells with an index below the level are pink, so level 3 colours cells 0 to 2.
            paint.setColor(i < level ? Color.rgb(255, 64, 129) : Color.LTGRAY);
            canvas.drawRect(i * w + 2, 0, (i + 1) * w - 2, getHeight(), paint);
        }
    }
}
