/*
 * Draws the image clipped to the largest centred circle, then strokes a ring on top of it. The
 * ring is transparent until setBorderColorResource gives it a colour.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image cut to a circle, with an optional coloured ring. */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The ring is 2dp wide, converted to pixels with the screen density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Colour 0 is fully transparent, so the ring draws nothing by default.
        borderPaint.setColor(0);
    }

    public void setBorderColorResource(int colorRes) {
        borderPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side; a 100×80 view gives centre (50, 40) and radius 40.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        // save and restore keep the clip to the image alone, so the ring drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // The ring is inset by half its stroke so it stays inside the view; with density 2 the 4px
        // stroke gives radius 38.
        canvas.drawCircle(cx, cy, r - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
