package com.cydero.m95xiu.View;

import android.text.Editable;
import android.widget.EditText;

import com.cydero.m95xiu.util.TextCountWatcher;

/** Keeps an input within limit characters and reports how many are left (of the trimmed text). */
public class TextLimitWatcher extends TextCountWatcher {
    public TextLimitWatcher(EditText editText, int limit) {
        super(limit, editText, null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        onCountChanged(maxCount - s.toString().trim().length());
    }

    public void onCountChanged(int remain) {
    }
}
