package com.cydero.m95xiu.View;

import android.content.Context;
import android.widget.TextView;

/** A text that scrolls as a marquee without needing focus. */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
