/*
 * Draws a dashed line, either horizontal or vertical, using the dash length, gap, stroke
 * thickness, color and orientation read from styled attributes. onMeasure makes the cross axis as
 * thick as the stroke and the main axis as long as the space offered minus padding. onDraw then
 * repeats one short segment along that length, stepping by dash plus gap.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gzlok.gamemarket.yese.show.R;

public class DashView extends View {
    /**
     * 虚线间隔
     */
    private float gap;
    /**
     * 虚线宽度
     */
    private float thickness;
    /**
     * Length of each drawn segment, in pixels.
     */
    private float dashLength;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 虚线颜色
     */
    private int color;
    /**
     * Compared with DIR_HORIZONTAL and DIR_VERTICAL below; any other value draws horizontally.
     */
    private int orientation;
    private int lineWidth, lineHeight;

    public DashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashView, defStyleAttr, 0);
        // Attributes are read by index into R.styleable.DashView: 0 gap, 1 dash length, 2
        // thickness, 3 color, 4 orientation. Unset values fall back to 2, 2, 100, gray and 1.
        gap = a.getDimension(0, 2f);
        thickness = a.getDimension(2, 100f);
        dashLength = a.getDimension(1, 2f);
        color = a.getColor(3, 0xff999999);
        // The default 1 equals DIR_VERTICAL, so a view without this attribute draws vertically.
        orientation = a.getInteger(4, 1);

        paint.setColor(color);
        paint.setStrokeWidth(thickness);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both lengths are kept even though only one is used, because onDraw picks its loop limit
        // from the orientation.
        lineWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        lineHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (orientation == DIR_HORIZONTAL) {
            // The cross size is thickness truncated to int, e.g. 100f gives 100 px, so the whole
            // stroke fits.
            setMeasuredDimension(lineWidth, (int) thickness);
        } else {
            setMeasuredDimension((int) thickness, lineHeight);
        }
    }

    private static final int DIR_HORIZONTAL = 0;
    private static final int DIR_VERTICAL = 1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (orientation) {
            case DIR_VERTICAL:
                drawVertical(canvas);
                break;
            case DIR_HORIZONTAL:
                // 没有break，默认为DIR_HORIZONTAL。
            default:
                drawHorizontal(canvas);
                break;
        }
    }

    public void drawHorizontal(Canvas canvas) {
        canvas.save();
        float[] pts = {0, 0, dashLength, 0};
        // Moves to the middle of the measured height, so a stroke of width thickness is centered
        // and not clipped.
        canvas.translate(0, thickness / 2);
        // Each pass draws at the current origin and then shifts it. For example, lineWidth 10,
        // dash 2 and gap 2 give x = 0, 4, 8, so three dashes are drawn and the last ends at 10.
        for (float x = 0; x <= lineWidth; x += (dashLength + gap)) {
            canvas.drawLines(pts, paint);
            canvas.translate(dashLength + gap, 0);
        }
        canvas.restore();
    }

    public void drawVertical(Canvas canvas) {
        canvas.save();
        // Vertical dashes are dashLength long and step by dashLength + gap.
        float[] pts = {0, 0, 0, dashLength};
        // Centers the stroke within the measured width, mirroring the horizontal case.
        canvas.translate(thickness / 2, 0);
        for (float x = 0; x <= lineHeight; x += (dashLength + gap)) {
            canvas.drawLines(pts, paint);
            canvas.translate(0, dashLength + gap);
        }
        canvas.restore();
    }

}
