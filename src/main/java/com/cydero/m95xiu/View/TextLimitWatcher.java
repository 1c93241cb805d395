package com.cydero.m95xiu.View;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps an input within limit characters and reports how many are left (of the trimmed text). */
public class TextLimitWatcher implements TextWatcher {
    private EditText editText;
    private int limit;

    public TextLimitWatcher(EditText editText, int limit) {
        this.editText = editText;
        this.limit = limit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > limit) {
            s.delete(limit, s.length());
            editText.setSelection(limit);
        }
        onCountChanged(limit - s.toString().trim().length());
    }

    public void onCountChanged(int remain) {
    }
}
