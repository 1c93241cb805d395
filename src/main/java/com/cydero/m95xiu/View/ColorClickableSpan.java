/*
 * Provides a clickable text span whose colour comes either from a fixed colour int or from a
 * colour resource. The text has no underline unless setUnderlined(true) is called. onClick is
 * empty, so callers subclass it to handle taps.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {

    @SuppressWarnings("FieldCanBeLocal")
    public ColorClickableSpan(int fallbackColor) {
        this.fallbackColor = fallbackColor;
    }

    /**
     * 设置需要响应的view的颜色，无下划线
     */
    public ColorClickableSpan(Context context, @ColorRes int color) {
        // Only the application context is stored, not the context passed in.
        appContext = context.getApplicationContext();
        this.colorResId = color;
    }

    private boolean underlined = false;

    private int fallbackColor;

    private Context appContext;

    private int colorResId;

    @Override
    public void onClick(View widget) {
        // 在使用的时候实现这个函数，为控件设置点击控件TI
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (null == appContext) {
            ds.setColor(fallbackColor);

        } else {
            // If the resource id is missing, the exception is printed and the paint keeps whatever
            // colour it already had.
            try {
                ds.setColor(ContextCompat.getColor(appContext, colorResId));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        ds.setUnderlineText(underlined);
    }

    /**
     * @param underlined True for underlined text, False for normal text.
     */
    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }


}
