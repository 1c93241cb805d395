/*
 * Shows a good number as plain text.
 */
package com.cydero.m95xiu.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows a good (liang) number. */
public class ShowGoodNumberView extends TextView {
    public ShowGoodNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(String number) {
        setText(number);
    }
}
