package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** One privilege row of the good-number page: an icon, a title and a detail line. */
public class GoodNumberView extends TextView {
    public GoodNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int icon, String title, String detail) {
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        setText(title + "\n" + detail);
    }
}
