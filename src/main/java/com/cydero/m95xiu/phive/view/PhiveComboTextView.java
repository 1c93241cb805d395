/*
 * Draws outlined text by pairing this TextView with a second, inner TextView whose paint strokes
 * the glyphs. Font, stroke width and stroke color come from the constructor or from XML
 * attributes, and applyStyle applies them. Size, typeface, shadow and layout params are passed on
 * to the inner view so both views line up. Each draw first copies this view's text to the inner
 * view, paints the stroke, then paints the normal fill on top.
 */
package com.cydero.m95xiu.phive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gzlok.gamemarket.yese.show.R;

public class PhiveComboTextView extends TextView {

    private TextView innerText = null;
    private String fontPath = null;
    private int strokeSize = 2;
    /**
     * Alpha is zero, so the outline is fully transparent until a stroke color is given.
     */
    private int strokeColor = 0x00FFFFFF;

    public PhiveComboTextView(Context context) {
        super(context);
        innerText = new TextView(context);
        applyStyle();
    }

    public PhiveComboTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerText = new TextView(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PhiveComboTextView);
        // Styleable indices 0, 1 and 2 hold the font file name, the stroke size in pixels and the
        // stroke color; a missing size or color keeps the default above.
        fontPath = a.getString(0);
        strokeSize = a.getDimensionPixelOffset(1, strokeSize);
        strokeColor = a.getColor(2, strokeColor);
        a.recycle();
        applyStyle();
    }

    public PhiveComboTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innerText = new TextView(context, attrs ,defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PhiveComboTextView);
        fontPath = a.getString(0);
        strokeSize = a.getDimensionPixelOffset(1, strokeSize);
        strokeColor = a.getColor(2, strokeColor);
        a.recycle();
        applyStyle();
    }

    public PhiveComboTextView(Context context, String fontPath, int strokeSize, int strokeColor) {
        super(context);
        innerText = new TextView(context);
        this.fontPath = fontPath;
        this.strokeSize = strokeSize;
        this.strokeColor = strokeColor;
        applyStyle();
    }

    public void applyStyle() {

        if (!TextUtils.isEmpty(fontPath)) {
            try {
                // Loads fonts/<fontPath> from assets for both views; if loading fails, the trace
                // is printed and both views keep their current typeface.
                Typeface face =Typeface.createFromAsset(getResources().getAssets(), "fonts/" + fontPath);
                innerText.setTypeface(face);
                setTypeface(face);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TextPaint paint = innerText.getPaint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeSize);
        // STROKE makes the inner view paint only glyph outlines, strokeSize pixels wide and in
        // strokeColor.
        paint.setStyle(Paint.Style.STROKE);
        innerText.setTextColor(strokeColor);
        innerText.setGravity(getGravity());

    }

    @Override
    public void setShadowLayer(float xOffset, float yOffset, float blurRadius, int color){
        // The null check covers calls made while the superclass constructor is still running,
        // before innerText is assigned.
        if(innerText != null)
            innerText.setShadowLayer(xOffset, yOffset, blurRadius, color);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        innerText.setTextColor(color);
    }

    /**
     * in pixel
     */
    public void setStrokeSize(float width) {
        // The field keeps the truncated int while the paint gets the exact width: 2.7 stores 2 but
        // strokes 2.7 pixels.
        strokeSize = (int)width;
        innerText.getPaint().setStrokeWidth(width);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        if(innerText != null)
            innerText.setTypeface(tf);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        innerText.setTextSize(size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        innerText.setTextSize(unit, size);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        innerText.setLayoutParams(params);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence content = innerText.getText();
        // Text reaches the outline view during measure, and again before drawing when no
        // measure pass follows a setText.
        if(content == null || !content.equals(getText())) {
            innerText.setText(getText());
            // Schedules a redraw so the new text is painted.
            postInvalidate();
        }
        innerText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The inner view gets the same bounds, so its outline sits under this view's fill.
        innerText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence content = innerText.getText();
        if(content == null || !content.equals(getText())) {
            innerText.setText(getText());
        }
        TextPaint tp = innerText.getPaint();
        tp.setAntiAlias(true);
        tp.setDither(true);
        // The stroke is drawn first and the fill after, so the fill covers the inner half of each
        // stroke and only the outer part shows.
        innerText.draw(canvas);
        super.onDraw(canvas);
    }
}
