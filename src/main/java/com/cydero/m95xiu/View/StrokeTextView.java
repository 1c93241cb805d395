/*
 * Draws outlined text by pairing this TextView with a hidden second TextView built from the same
 * attributes. The second view's paint is switched to stroke style in the stroke colour. Text size,
 * gravity, background, layout params, measuring and layout are copied to that overlay. onDraw
 * paints the overlay first so the normal fill text lands on top of its outline, and setStroke
 * changes colour and width and redraws.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

public class StrokeTextView extends TextView {
    private TextView overlayView = null;
    /**
     * Default outline: the gift user-name colour resource at a 4 px stroke.
     */
    private int strokeColor = getResources().getColor(R.color.gift_user_name_bg_color);
    private float strokeWidth = 4.0f;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The overlay is never added to a parent; it is measured, laid out and drawn only through
        // the calls this class makes.
        overlayView = new TextView(context, attrs, defStyle);
        updateStroke();
    }

    /**
     * Must rerun after the colour or width changes, because only the overlay's paint carries them.
     * It also copies the current gravity.
     */
    public void updateStroke() {
        TextPaint tp = overlayView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        overlayView.setTextColor(strokeColor);
        overlayView.setGravity(getGravity());
    }

    public void setStroke(int color, float width) {
        strokeColor = color;
        strokeWidth = width;
        updateStroke();
        invalidate();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        overlayView.setTextSize(size);
    }

    @Override
    public void setGravity(int gravity) {
        // Field initializers run after super(), so overlayView is still null if the superclass
        // constructor calls setGravity; the check lets that call pass.
        if (overlayView != null) overlayView.setGravity(gravity);
        super.setGravity(gravity);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        overlayView.setBackgroundResource(resId);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        overlayView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The overlay's text is synced here and again in onDraw, so the two views always measure the same string.
        CharSequence overlayText = overlayView.getText();
        // Copies any new text before both views measure, so the outline and fill are sized for the
        // same string.
        if (overlayText == null || !overlayText.equals(getText())) {
            overlayView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        overlayView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        overlayView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence overlayText = overlayView.getText();
        if (overlayText == null || !overlayText.equals(getText())) {
            overlayView.setText(getText());
        }
        // The outline is painted first and the fill text second, leaving the fill on top with the
        // stroke showing around its edges.
        overlayView.draw(canvas);
        super.onDraw(canvas);
    }
}
